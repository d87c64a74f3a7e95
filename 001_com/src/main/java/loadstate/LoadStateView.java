package loadstate;

import android.view.View;

/** The load state at the end of a list: loading more, failed, or no more items. */
public interface LoadStateView {
    void onLoading();

    void onError();

    void showNoMore();

    View getView();
}
