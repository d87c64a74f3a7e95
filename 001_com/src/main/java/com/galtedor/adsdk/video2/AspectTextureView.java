/*
 * A TextureView that shapes video display in two ways: applyCenterCrop sets a transform so the
 * video keeps its aspect ratio and fills the view, cropping the overflow, while onMeasure sizes
 * the view to the video's aspect ratio within the parent's constraints. onMeasure reads the
 * videoWidth and videoHeight fields and adjusts the size only when both are positive; otherwise it
 * falls back to getDefaultSize. setRotation triggers a new layout because a quarter-turn rotation
 * swaps the measure specs.
 */
package com.galtedor.adsdk.video2;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.SdkLog;

public class AspectTextureView extends TextureView {
    public static final String TAG = GaltedorSDK.TAG + "TextureView";
    private int videoHeight;
    private int videoWidth;

    public AspectTextureView(Context context) {
        super(context);
    }

    public void applyCenterCrop(int videoW, int videoH) {
        try {
            SdkLog.debug(TAG, "TextureView size Center Crop Video Width=" + videoW + "  Height=" + videoH);
            SdkLog.debug(TAG, "TextureView size Center Crop view Width=" + getWidth() + "  view=" + getHeight());
            // With a zero view or video size the ratios below would divide by zero, so the
            // transform is left unchanged; the method has effect only once the view has been laid
            // out.
            if (getWidth() == 0 || getHeight() == 0 || videoW == 0 || videoH == 0) {
                return;
            }
            float viewWidthF = (float) getWidth();
            float viewVideoWidthRatio = viewWidthF / ((float) videoW);
            float viewHeightF = (float) getHeight();
            float viewVideoHeightRatio = viewHeightF / ((float) videoH);
            Matrix transformMatrix = new Matrix();
            // A TextureView stretches the video to the view, so preScale first undoes that
            // stretch, restoring native video size; preTranslate centres it; postScale then
            // enlarges it about the view centre by the larger ratio so it covers the view.
            // Example: view 1080x1920, video 1920x1080 gives ratios 0.5625 and 1.778; height ends
            // exactly 1920, while width becomes about 3413 and is cropped at both sides.
            float maxScaleXY = Math.max(viewVideoWidthRatio, viewVideoHeightRatio);
            transformMatrix.preTranslate((float) ((getWidth() - videoW) / 2), (float) ((getHeight() - videoH) / 2));
            transformMatrix.preScale(((float) videoW) / ((float) getWidth()), ((float) videoH) / ((float) getHeight())); //scale to video size
            transformMatrix.postScale(maxScaleXY, maxScaleXY, (float) (getWidth() / 2), (float) (getHeight() / 2));  //scale to show size
            setTransform(transformMatrix);
            postInvalidate();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rotation = getRotation();
        // At 90 or 270 degrees the view's width appears on screen as its height, so the specs are
        // swapped before measuring.
        if (rotation == 90.0f || rotation == 270.0f) {
            int tempMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = tempMeasureSpec;
        }
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int specMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            // 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE is MeasureSpec.AT_MOST. With
            // both sides exact, the side too long for the video's ratio shrinks: a 1920x1080 video
            // in exact 1080x1920 gives height 1080*1080/1920 = 607 by integer division, and width
            // stays 1080.
            if (specMode == 1073741824 && heightSpecMode == 1073741824) {
                if (this.videoWidth * height < width * this.videoHeight) {
                    width = (this.videoWidth * height) / this.videoHeight;
                } else if (this.videoWidth * height > width * this.videoHeight) {
                    height = (width * this.videoHeight) / this.videoWidth;
                }
            } else if (specMode == 1073741824) {
                int scaledHeight = (width * this.videoHeight) / this.videoWidth;
                if (heightSpecMode == Integer.MIN_VALUE && scaledHeight > height) {
                    width = (this.videoWidth * height) / this.videoHeight;
                } else {
                    height = scaledHeight;
                }
            } else if (heightSpecMode == 1073741824) {
                int scaledWidth = (height * this.videoWidth) / this.videoHeight;
                if (specMode == Integer.MIN_VALUE && scaledWidth > width) {
                    height = (this.videoHeight * width) / this.videoWidth;
                } else {
                    width = scaledWidth;
                }
            } else {
                // Neither side exact: start from the native video size, shrink to an AT_MOST
                // height limit if needed, then shrink again to an AT_MOST width limit if still too
                // wide.
                int scaledWidth;
                if (heightSpecMode == Integer.MIN_VALUE && this.videoHeight > height) {
                    scaledWidth = (height * this.videoWidth) / this.videoHeight;
                } else {
                    scaledWidth = this.videoWidth;
                    height = this.videoHeight;
                }
                if (specMode == Integer.MIN_VALUE && scaledWidth > width) {
                    height = (this.videoHeight * width) / this.videoWidth;
                } else {
                    width = scaledWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void setRotation(float rotation) {
        // Only a real change triggers requestLayout, which is needed because onMeasure reads the
        // rotation.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
