package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fetcher.FetchResult;

/**
 * The store's operation shown first as a dialog with its picture; when it goes (tapped, timed out or pressed back)
 * the picture shrinks towards the float's place on the screen, so the user sees where the float went.
 */
public class TransformDialogToPendantDialog extends Dialog {
    private static final long SHRINK_MS = 400;

    private final FetchResult fetchResult;
    private final ImageView imageView;
    private ITransformDialogDismiss selfDismissListener;
    private int[] targetLocation;
    private boolean hasDoDismiss;

    public TransformDialogToPendantDialog(Activity activity, Bitmap icon, FetchResult fetchResult) {
        super(activity);
        this.fetchResult = fetchResult;
        imageView = new ImageView(activity);
        imageView.setImageBitmap(icon);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(v -> {
            Bundle data = new Bundle();
            data.putBoolean("newActivity", true);
            PluginRely.startActivityOrFragment(activity, this.fetchResult.getJumpUrl(), data);
            dismissWithAnim(false);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setSelfDismissListener(ITransformDialogDismiss listener) {
        selfDismissListener = listener;
    }

    /** Where the float sits on the screen: x, y. */
    public void setTargetLocation(int[] location) {
        targetLocation = location;
    }

    /** True once the dialog began to go; it goes only once. */
    public boolean isHasDoDismiss() {
        return hasDoDismiss;
    }

    @Override
    public void onBackPressed() {
        dismissWithAnim(true);
    }

    /** Tells the listener first, then shrinks the picture to the float's place (withAnim) and dismisses. */
    public void dismissWithAnim(boolean withAnim) {
        if (hasDoDismiss) return;
        hasDoDismiss = true;
        if (selfDismissListener != null) {
            selfDismissListener.beforeDismiss(withAnim);
        }
        if (!withAnim || targetLocation == null || !imageView.isAttachedToWindow()) {
            dismiss();
            return;
        }
        int[] from = new int[2];
        imageView.getLocationOnScreen(from);
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        imageView.animate()
                .translationX(targetLocation[0] - from[0])
                .translationY(targetLocation[1] - from[1])
                .scaleX(0.2f).scaleY(0.2f).alpha(0.5f)
                .setDuration(SHRINK_MS)
                .withEndAction(this::dismissQuietly)
                .start();
    }

    private void dismissQuietly() {
        if (isShowing()) {
            dismiss();
        }
    }
}
