package listener;

import android.view.View;

/**
 * A choice made in the shelf's bottom menu; the view is the clicked item.
 */
public interface BottomClickListener {
    void onClick(View view);
}
