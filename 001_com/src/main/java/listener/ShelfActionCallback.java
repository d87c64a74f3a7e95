package listener;

import android.view.View;

/**
 * Hears a long press on a cover of the shelf's short list (ShelfRVAdapter), which a tap
 * (ShelfItemListener) does not cover.
 */
public interface ShelfActionCallback {

    void onItemLongClick(View view, int position);
}
