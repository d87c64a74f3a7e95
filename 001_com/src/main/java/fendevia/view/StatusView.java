/*
 * Contract for a view that shows loading and error states, with retry.
 */
package fendevia.view;

import android.view.View;

public interface StatusView {

    void onLoading();

    void onError();

    void retry();

    View getView();
}
