/*
 * Draws a fixed-size progress animation: a ring that fills as progress grows, and from the halfway
 * point a book-like outline traced stroke by stroke inside the ring. setProgress only stores the
 * value. onDraw derives every stroke's length from it on each frame, so the caller must invalidate
 * after each update. All geometry is computed once in initPaints from UNIT_SIZE (5 dp), and
 * onMeasure reports a 12 by 12 unit square. While complete is set, onDraw skips the progress logic
 * and draws the finished figure at full alpha.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class RecommendLoadingView extends ImageView {

    /**
     * ALPHA_FULL is used once progress equals exactly 1 or complete is set; ALPHA_DIM (160 of 255)
     * is used for every frame before that.
     */
    private static final int ALPHA_FULL = 255;
    private static final int ALPHA_DIM = 160;
    /**
     * Stroke widths are pixels converted from 1 dp and 0.5 dp; the thin one draws the inner
     * rectangle and the two lines near the bottom of the figure.
     */
    private static final float STROKE_WIDTH = Util.dipToPixel3(APP.getAppContext(), 1.0f);
    private static final float STROKE_WIDTH_THIN = Util.dipToPixel3(APP.getAppContext(), 0.5f);
    /**
     * Base unit for every length in the view; at a density that makes it 10 px, the view measures
     * 120 px square.
     */
    private static final int UNIT_SIZE = Util.dipToPixel2(APP.getAppContext(), 5);

    private Paint ringPaint;
    private RectF arcBounds;

    private Paint linePaint;

    private Paint thinPaint;

    /**
     * Outer width and height of the book figure, measured from the origin that onDraw translates
     * to.
     */
    private int spanRight;
    private int spanBottom;

    /**
     * Top-left corner of the small inner rectangle, which is segmentWidth by segmentHeight.
     */
    private int originX;
    private int originY;

    private int segmentWidth;
    private int segmentHeight;

    /**
     * Read as a fraction where 1 means finished; thresholds in onDraw between 0.5 and 0.84 decide
     * which strokes appear and how long they are.
     */
    private float progress;
    private boolean complete;

    /**
     * Box size of the two rounded corners on the figure's left side; arcRect is a scratch
     * rectangle re-set before each corner arc is drawn.
     */
    private float arcWidth;
    private float arcHeight;
    private RectF arcRect;

    private int width;
    private int height;

    public RecommendLoadingView(Context context) {
        super(context);
        initPaints(context);
    }

    /**
     * The three paints share one colour and stroke style and differ only in width: ringPaint draws
     * the circle, linePaint the outline, and thinPaint the inner details.
     */
    private void initPaints(Context context) {

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(APP.getResources().getColor(R.color.book_shelf_head_loading_color));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(STROKE_WIDTH);

        thinPaint = new Paint();
        thinPaint.setAntiAlias(true);
        thinPaint.setColor(APP.getResources().getColor(R.color.book_shelf_head_loading_color));
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setStrokeWidth(STROKE_WIDTH_THIN);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(APP.getResources().getColor(R.color.book_shelf_head_loading_color));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(STROKE_WIDTH);

        // With UNIT_SIZE 10 px: spanRight 45, spanBottom 55, originX (45*2/5)/2 = 9, segmentWidth
        // 27, segmentHeight 9; integer division truncates at each step.
        spanRight = (int) (UNIT_SIZE * 4.5);
        spanBottom = (int) (UNIT_SIZE * 5.5);

        originX = (spanRight * 2 / 5) / 2 + spanRight * 0;
        originY = originX;
        segmentWidth = spanRight * 3 / 5;
        segmentHeight = segmentWidth / 3;

        width = UNIT_SIZE * 12;
        height = UNIT_SIZE * 12;

        // The ring's box spans 1 to 10 units; after the (0.5, 1) unit translate in onDraw it ends
        // at 10.5 by 11 units, inside the 12 unit view.
        arcBounds = new RectF(UNIT_SIZE, UNIT_SIZE, 10 * UNIT_SIZE, 10 * UNIT_SIZE);
        arcRect = new RectF();
        arcWidth = Util.dipToPixel3(getContext(), 6.5f);
        arcHeight = arcWidth;

    }

    /**
     * Only stores the value; nothing here schedules a redraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (complete) {

            thinPaint.setAlpha(ALPHA_FULL);
            linePaint.setAlpha(ALPHA_FULL);

            canvas.save();
            canvas.translate((float) (0.5 * UNIT_SIZE), UNIT_SIZE);
            canvas.drawArc(arcBounds, 90, -360, false, ringPaint);
            canvas.restore();

            canvas.save();
            // With UNIT_SIZE 10 px the figure starts at (37, 38.5) and reaches (82, 93.5), which
            // lies inside the ring's (15, 20)–(105, 110) box.
            canvas.translate((float) (3.7 * UNIT_SIZE), (float) (3.85 * UNIT_SIZE));

            canvas.drawLine(arcWidth / 2, 0, spanRight, 0, linePaint);
            canvas.drawLine(spanRight, 0, spanRight, spanBottom, linePaint);

            canvas.drawLine(originX + segmentWidth, originY, originX + segmentWidth, originY + segmentHeight, thinPaint);

            canvas.drawLine(spanRight, spanBottom, arcWidth / 2, spanBottom, linePaint);

            canvas.drawLine(originX, originY + segmentHeight, originX, originY, thinPaint);
            canvas.drawLine(originX, originY, originX + segmentWidth, originY, thinPaint);
            canvas.drawLine(originX + segmentWidth, originY + segmentHeight, originX, originY + segmentHeight, thinPaint);

            // Bottom-left corner is a quarter arc from 90 (bottom) to 180 (left); the left edge
            // joins the corner midpoints; the top-left corner runs from 180 to 270.
            arcRect.set(0, spanBottom - arcHeight, arcWidth, spanBottom);
            canvas.drawArc(arcRect, 90, 90, false, linePaint);
            canvas.drawLine(0, spanBottom - arcHeight / 2, 0, arcHeight / 2, linePaint);
            arcRect.set(0, 0, arcWidth, arcHeight);
            canvas.drawArc(arcRect, 180, 90, false, linePaint);

            canvas.drawLine(arcWidth / 10, 4.8f * UNIT_SIZE, spanRight, 4.8f * UNIT_SIZE, thinPaint);
            canvas.drawLine(arcWidth / 9, 5.1f * UNIT_SIZE, spanRight, 5.1f * UNIT_SIZE, thinPaint);

            canvas.restore();
            return;
        }

        canvas.save();
        canvas.translate((float) (0.5 * UNIT_SIZE), UNIT_SIZE);
        // Exact equality, so the ring stays dim for any value short of 1.0.
        if (progress == 1) {
            ringPaint.setAlpha(ALPHA_FULL);
        } else {
            ringPaint.setAlpha(ALPHA_DIM);
        }
        // A negative sweep grows the ring counter-clockwise from the bottom; progress 0.25 gives
        // -90 degrees, a quarter ring.
        canvas.drawArc(arcBounds, 90, -360 * progress, false, ringPaint);
        canvas.restore();

        // Below halfway only the ring is drawn; the figure begins at 0.5.
        if (progress < 0.5f) {
            return;
        }

        canvas.save();
        canvas.translate((float) (3.7 * UNIT_SIZE), (float) (3.85 * UNIT_SIZE));

        if (progress == 1) {
            thinPaint.setAlpha(ALPHA_FULL);
            linePaint.setAlpha(ALPHA_FULL);
        } else {
            thinPaint.setAlpha(ALPHA_DIM);
            linePaint.setAlpha(ALPHA_DIM);
        }

        // Each block below animates one stroke over its own progress window: a partial length from
        // the offset into the window, then the full line once the window ends.
        if (progress > 0.5f) {
            if (progress >= 0.55) {
                canvas.drawLine(arcWidth / 2, 0, spanRight, 0, linePaint);
            } else {
                // With spanRight 45 and arcWidth 13 px, progress 0.52 gives 45*10*0.02 + 6.5 =
                // 15.5, truncated to 15.
                canvas.drawLine(arcWidth / 2, 0, (int) (spanRight * 10 * (progress - 0.5f) + arcWidth / 2), 0, linePaint);
            }
        }

        if (progress > 0.55f) {
            if (progress >= 0.6) {
                canvas.drawLine(spanRight, 0, spanRight, spanBottom, linePaint);
            } else {
                // The right edge grows downward from y 0 between 0.55 and 0.6.
                canvas.drawLine(spanRight, 0, spanRight, (int) (spanBottom * 10 * (progress - 0.55)), linePaint);
            }

            // The inner rectangle's top grows from 0.55 to 0.58, and its right side from 0.58 to
            // 0.6.
            if (progress >= 0.58) {
                canvas.drawLine(originX, originY, originX + segmentWidth, originY, thinPaint);
            } else {
                canvas.drawLine(originX, originY, segmentWidth * 10 * (progress - 0.55f) + originX, originY, thinPaint);
            }

            if (progress >= 0.6) {
                canvas.drawLine(originX + segmentWidth, originY, originX + segmentWidth, originY + segmentHeight, thinPaint);
            } else if (progress >= 0.58) {
                canvas.drawLine(originX + segmentWidth, originY, originX + segmentWidth, (float) (originY + segmentHeight * 10 * (progress - 0.58)), thinPaint);
            }
        }

        if (progress > 0.6f) {

            // The bottom edge runs right to left until 0.64; the bottom-left corner then sweeps
            // (progress - 0.64) * 9000 degrees, reaching 90 at 0.65.
            if (progress >= 0.65) {
                canvas.drawLine(spanRight, spanBottom, arcWidth / 2, spanBottom, linePaint);
                arcRect.set(0, spanBottom - arcHeight, arcWidth, spanBottom);
                canvas.drawArc(arcRect, 90, 90, false, linePaint);
            } else if (progress < 0.64) {
                // x moves linearly from spanRight to arcWidth/2 over 0.6–0.64; at 0.62, 45 -
                // 38.5*0.5 = 25.75, truncated to 25.
                canvas.drawLine(spanRight, spanBottom, (int) (spanRight - (spanRight - arcWidth / 2) * (progress - 0.6) / 0.04), spanBottom, linePaint);
            } else if (progress >= 0.64f) {
                canvas.drawLine(spanRight, spanBottom, arcWidth / 2, spanBottom, linePaint);
                arcRect.set(0, spanBottom - arcHeight, arcWidth, spanBottom);
                canvas.drawArc(arcRect, 90, (float) ((progress - 0.64) * 9000), false, linePaint);
            }

            // The inner bottom is drawn right to left over 0.6–0.63, then the left side rises over
            // 0.63–0.65 and closes the rectangle.
            if (progress >= 0.63) {
                canvas.drawLine(originX + segmentWidth, originY + segmentHeight, originX, originY + segmentHeight, thinPaint);
            } else {
                canvas.drawLine(originX + segmentWidth, originY + segmentHeight, (float) (originX + segmentWidth - segmentWidth * 10 * (progress - 0.6)), originY + segmentHeight, thinPaint);
            }

            if (progress >= 0.65f) {
                canvas.drawLine(originX, originY + segmentHeight, originX, originY, thinPaint);
            } else if (progress >= 0.63) {
                canvas.drawLine(originX, originY + segmentHeight, originX, (float) (originY + segmentHeight - segmentHeight * 10 * (progress - 0.63)), thinPaint);
            }

        }

        if (progress > 0.65f) {

            // The left edge rises until 0.69, then the top-left corner sweeps (progress - 0.69) *
            // 9000 degrees up to 90 at 0.7.
            if (progress >= 0.7f) {
                canvas.drawLine(0, spanBottom - arcHeight / 2, 0, arcHeight / 2, linePaint);
                arcRect.set(0, 0, arcWidth, arcHeight);
                canvas.drawArc(arcRect, 180, 90, false, linePaint);
            } else {

                if (progress < 0.69f) {
                    // The length factor is 10*(progress - 0.61), so at 0.65 the edge already
                    // covers 0.4 of its span, and 0.8 at 0.69.
                    canvas.drawLine(0, spanBottom - arcHeight / 2, 0, (float) (spanBottom - arcHeight / 2 - (spanBottom - arcHeight / 2 - arcHeight / 2) * 1.0f * 10 * (progress - 0.61)), linePaint);
                }

                if (progress > 0.69f) {
                    canvas.drawLine(0, spanBottom - arcHeight / 2, 0, arcHeight / 2, linePaint);
                    arcRect.set(0, 0, arcWidth, arcHeight);
                    canvas.drawArc(arcRect, 180, (float) ((progress - 0.69) * 9000), false, linePaint);
                }
            }
        }

        // Each thin line grows over a 0.05 window, since 20*(progress - 0.7) reaches 1 at 0.75;
        // the second line uses 0.79–0.84.
        if (progress > 0.7f) {
            if (progress >= 0.75) {
                canvas.drawLine(arcWidth / 10, 4.8f * UNIT_SIZE, spanRight, 4.8f * UNIT_SIZE, thinPaint);
            } else {
                canvas.drawLine(arcWidth / 10, 4.8f * UNIT_SIZE, (int) (arcWidth / 10 + (spanRight - arcWidth / 10) * 2f * 10 * (progress - 0.7)), 4.8f * UNIT_SIZE, thinPaint);
            }
        }

        if (progress > 0.79f) {
            if (progress >= 0.84f) {
                canvas.drawLine(arcWidth / 9, 5.1f * UNIT_SIZE, spanRight, 5.1f * UNIT_SIZE, thinPaint);
            } else {
                canvas.drawLine(arcWidth / 9, 5.1f * UNIT_SIZE, (int) (arcWidth / 10 + (spanRight - arcWidth / 10) * 2f * 10 * (progress - 0.79)), 5.1f * UNIT_SIZE, thinPaint);
            }
        }

        canvas.restore();

    }

    /**
     * The measure specs are ignored, so the view is always the fixed square set in initPaints.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    public RecommendLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public RecommendLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }
}
