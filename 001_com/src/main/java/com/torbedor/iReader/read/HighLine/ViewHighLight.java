/*
 * Draws a text-selection overlay over a reader page and turns touches into selection changes. On
 * ACTION_DOWN, onTouchEvent sends code 2003 and hit-tests the two selection handles. Each move
 * then goes through handleMove to LayoutCore highlight calls, and on ACTION_UP handleRelease may
 * report to the owner's Handler with code 2001 or 2000. onDraw hands the picture, handles and
 * turn-page areas to HighLighter, and adds a magnifier that redraws the page bitmaps around the
 * finger. Resting in a turn-page area starts a 10 ms polling loop that extends the selection into
 * the neighbouring page after extendDelay. showSelection supplies the handle points and showFlag
 * that hitTest and highlightRange rely on.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class ViewHighLight extends View {
    /**
     * What code cancelPendingCheck removes from the handler queue before each highlight call.
     */
    private static final int MSG_EXTEND_PAGE = 7007;
    private Paint paint;
    private int magnifierWidth;
    private int magnifierHeight;
    private int edgeOffset;
    private Point touchPoint;
    private MoveMode moveMode;
    private LayoutCore layoutCore;
    private Handler handler;
    private HighLighter highLighter;
    private PointF handPoint;
    private int pageWidth;
    private int pageHeight;
    private int topLimit;
    private int hideLimit;
    private int sysBarHeight;
    // bit 1: first handle shown, bit 2: second handle shown
    private int showFlag;
    private boolean moved;
    private boolean active;
    private Bitmap magnifierBitmap;
    private Bitmap copyIconUp;
    private Bitmap copyIconDown;
    private Rect handleBounds;
    private RectF startHandleArea;
    private RectF endHandleArea;
    private TwoPointF selection;
    private VelocityTracker velocityTracker;
    private float maxFlingVelocity;
    private float minFlingVelocity;
    private boolean multiPointer;
    private RectF prevTurnArea;
    private RectF nextTurnArea;
    private boolean turnAreaVisible;
    /**
     * Milliseconds a finger must rest in a turn-page area before the selection extends to another
     * page; it is also the full span of the magnifier's progress bar.
     */
    private final int extendDelay = 1500;
    private boolean pressing;
    private boolean pressNext;
    private long pressTime;
    private boolean locked;
    private boolean dictPluginInstalled;
    private boolean extendStopped;
    private boolean dragged;

    public ViewHighLight(Context context, Handler h, HighLighter hl, LayoutCore core, boolean isMove, int pw, int ph) {
        super(context);
        this.layoutCore = core;
        this.handler = h;
        this.highLighter = hl;
        init(context);
        pageWidth = pw;
        pageHeight = ph;
        // Vertical band, one handle height in from the top and bottom, inside which ACTION_MOVE
        // lets the magnifier's y follow the finger.
        hideLimit = ph - handleBounds.height();
        topLimit = handleBounds.height();
        sysBarHeight = ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? IMenu.MENU_HEAD_HEI : 0;
    }

    public ViewHighLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewHighLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    enum MoveMode {
        out, line, hand_top, hand_bottom
    }

    /**
     * Tracks a press in a turn-page area. Entering the previous or next area records pressTime and
     * starts the polling loop only when pressing was false, so moves within the area don't start
     * extra loops; pressNext picks the direction. Outside both areas, pressing and extendStopped
     * are cleared, so re-entering after a refused extension tries again.
     */
    private void updatePressState(float x, float y) {
        if (prevTurnArea != null && prevTurnArea.contains(x, y) && !locked) {
            if (!pressing) {
                pressTime = System.currentTimeMillis();
                scheduleAutoExtend(x, y);
            }
            pressing = true;
            pressNext = false;
        } else if (nextTurnArea != null && nextTurnArea.contains(x, y) && !locked) {
            if (!pressing) {
                pressTime = System.currentTimeMillis();
                scheduleAutoExtend(x, y);
            }
            pressing = true;
            pressNext = true;
        } else {
            pressing = false;
            extendStopped = false;
        }
    }

    /**
     * Sends code 2000 with the selection last given to showSelection, or else the HighLighter's
     * current two points; obj stays null if neither exists.
     */
    private void sendSelectMessage() {
        Message msg = handler.obtainMessage();
        msg.what = 2000;
        if (selection != null) {
            msg.obj = selection;
        } else if (highLighter != null) {
            msg.obj = highLighter.getTwoPointF();
        }
        handler.sendMessage(msg);
    }

    private void cancelPendingCheck() {
        if (handler != null) {
            handler.removeMessages(MSG_EXTEND_PAGE);
        }
    }

    /**
     * Paints the page as the magnifier shows it: the background bitmap, then the font bitmap, then
     * the highlight picture on top. Recycled bitmaps are skipped because drawing one throws.
     */
    private void drawContent(Canvas canvas) {
        Bitmap bitmap = layoutCore.getBgBitmap();
        Bitmap fontBmp = layoutCore.getFontBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }

        if (fontBmp != null && !fontBmp.isRecycled()) {
            canvas.drawBitmap(fontBmp, 0, 0, null);
        }

        highLighter.getPicture().draw(canvas);
    }

    /**
     * Handles appear only after a release inside the handles has set dragged.
     */
    private void drawHand(Canvas canvas) {
        if (!dragged) {
            return;
        }
        highLighter.drawHand(canvas);
    }

    /**
     * Hidden while touchPoint is zeroed, as after ACTION_UP, or when the gesture started outside
     * both handles.
     */
    private void drawMagnifier(Canvas canvas) {
        if (touchPoint.x == 0 || touchPoint.y == 0 || moveMode == MoveMode.out) {
            return;
        }
        // The box is placed two box heights above the finger, and the page content is shifted by
        // -(magnifierHeight + handle height). For example, touch (300, 500), width 240, height 60
        // and handle 40 give mLeft 180, mTop 380 and shift -100, so the clip at y 380..440 shows
        // page rows 480..540, around the finger.
        int mLeft = touchPoint.x - (magnifierWidth >> 1);
        int mTop = touchPoint.y - (magnifierHeight << 1);
        int fontTransY = -magnifierHeight;
        int fontTransX = -handleBounds.bottom;

        fontTransY += fontTransX;
        // With no room above, the box moves below the finger by one handle height and the content
        // shift flips to +magnifierHeight.
        if (mTop < 0) {
            mTop = touchPoint.y + handleBounds.bottom;
            fontTransY = magnifierHeight;
        }

        if (mLeft < 0) {
            mLeft = 0;
        } else if (mLeft + magnifierWidth > pageWidth) {
            mLeft = pageWidth - magnifierWidth;
        }

        canvas.save();
        Rect fontRect = new Rect(mLeft, mTop, magnifierWidth + mLeft, magnifierHeight + mTop);
        canvas.clipRect(fontRect);
        canvas.translate(0, fontTransY);
        drawContent(canvas);
        canvas.restore();

        canvas.save();
        // Recomputed with the same clamping so the nine-patch frame lines up with the clipped
        // content; it is drawn in coordinates local to the box.
        mLeft = touchPoint.x - (magnifierWidth >> 1);
        if (mLeft + magnifierWidth > pageWidth) {
            mLeft = pageWidth - magnifierWidth;
        } else if (mLeft < 0) {
            mLeft = 0;
        }

        canvas.translate(mLeft, mTop);

        Rect rect = new Rect(0, 0, magnifierWidth, magnifierHeight);
        NinePatch patch = new NinePatch(magnifierBitmap, magnifierBitmap.getNinePatchChunk(), null);
        patch.draw(canvas, rect);

        if (!locked && pressing) {
            // Progress bar for the automatic page extension. At 750 ms into a press, value is 0.5
            // and the bar is half the box width in the translucent green paint; it stops growing
            // at 1.
            float value = (System.currentTimeMillis() - pressTime) / (float) extendDelay;
            value = value > 1.0f ? 1.0f : value;
            RectF rectf = new RectF(0, 0, magnifierWidth * value, magnifierHeight);
            canvas.drawRoundRect(rectf, 3.0f, 3.0f, paint);
        }

        canvas.restore();
    }

    private void drawPicture(Canvas canvas) {
        highLighter.drawPicture(canvas);
    }

    private void drawTurnPageArea(Canvas canvas) {
        if (!turnAreaVisible) {
            return;
        }

        highLighter.drawTurnPageArea(canvas);
    }

    /**
     * Each handle's hit box reaches one handle width and one handle height from its selection
     * point on every side, and counts only if its bit in showFlag is set. handPoint receives the
     * end that stays fixed. A hit on the first handle anchors mPoint2 and returns hand_top, and a
     * hit on the second anchors mPoint1 and returns hand_bottom. When both boxes match, the handle
     * nearer the finger is the one dragged. No selection or no hit gives out.
     */
    private MoveMode hitTest(int x, int y) {

        if (selection == null) {
            return MoveMode.out;
        }

        startHandleArea.left = selection.mPoint1.x - handleBounds.right;
        startHandleArea.right = selection.mPoint1.x + handleBounds.right;
        startHandleArea.top = selection.mPoint1.y - handleBounds.bottom;
        startHandleArea.bottom = selection.mPoint1.y + handleBounds.bottom;

        endHandleArea.left = selection.mPoint2.x - handleBounds.right;
        endHandleArea.right = selection.mPoint2.x + handleBounds.right;
        endHandleArea.top = selection.mPoint2.y - handleBounds.bottom;
        endHandleArea.bottom = selection.mPoint2.y + handleBounds.bottom;

        boolean hitFirst = startHandleArea.contains(x, y)
                && (showFlag & 1) == 1;
        boolean hitSecond = endHandleArea.contains(x, y)
                && (showFlag & 2) == 2;

        if (hitFirst && hitSecond) {
            float dist1 = TwoPointF.getDistanceOf(x, y,
                    selection.mPoint1.x, selection.mPoint1.y);
            float dist2 = TwoPointF.getDistanceOf(x, y, selection.mPoint2.x,
                    selection.mPoint2.y);
            if (dist1 > dist2) {
                handPoint.set(selection.mPoint1.x, selection.mPoint1.y);
                return MoveMode.hand_bottom;
            }

            handPoint.set(selection.mPoint2.x, selection.mPoint2.y);
            return MoveMode.hand_top;
        } else if (hitFirst && !hitSecond) {
            handPoint.set(selection.mPoint2.x, selection.mPoint2.y);
            return MoveMode.hand_top;
        } else if (!hitFirst && hitSecond) {
            handPoint.set(selection.mPoint1.x, selection.mPoint1.y);
            return MoveMode.hand_bottom;
        }

        return MoveMode.out;
    }

    /**
     * Turns the highlight to the previous or next page of the chapter and extends the selection to
     * (x, y) there. This happens only if that page exists and showFlag is not already 1 (previous)
     * or 2 (next); the new showFlag then blocks a second step in the same direction. A refusal
     * shows a toast and returns false, which makes scheduleAutoExtend stop. highlightTo runs only
     * when the page change reports success.
     */
    private boolean extendToPage(boolean isNext, float x, float y) {
        cancelPendingCheck();

        HighLighter.SelectMode mode = highLighter.getSelectMode();
        boolean isEnd = !isNext ? !layoutCore.hasPrevPageThisChap() : !layoutCore.hasNextPageThisChap();
        boolean isSame = !isNext ? showFlag == 1 : showFlag == 2;

        if (!isEnd && !isSame) {
            if (!isNext) {
                showFlag = 1;
                if (layoutCore.onHighlightPrevPage()) {
                    layoutCore.highlightTo(x, y, mode == HighLighter.SelectMode.rect);
                }
            } else {
                showFlag = 2;
                if (layoutCore.onHighlightNextPage()) {
                    layoutCore.highlightTo(x, y, mode == HighLighter.SelectMode.rect);
                }
            }
        }

        if (isEnd || isSame) {
            APP.showToast("选择内容达到限制");
            return false;
        }

        return true;
    }


    private boolean highlightPoint(float x, float y) {
        cancelPendingCheck();
        return layoutCore.highlightPoint(x, y);
    }

    /**
     * With showFlag 1 or 2 the selection is extended to range.mPoint2. With the default value 3
     * the selection restarts at range.mPoint1 and is extended to range.mPoint2.
     */
    private boolean highlightRange(TwoPointF range, boolean rect) {
        cancelPendingCheck();
        switch (showFlag) {
            case 1:
            case 2:
                return layoutCore.highlightTo(range.mPoint2.x, range.mPoint2.y, rect);
            case 3:
                layoutCore.highlightPoint(range.mPoint1.x, range.mPoint1.y);
                return layoutCore.highlightTo(range.mPoint2.x, range.mPoint2.y, rect);
            default:
                break;
        }

        return false;
    }


    private boolean highlightSect(float x, float y) {
        cancelPendingCheck();
        return layoutCore.highlightSect(x, y);
    }

    /**
     * Tap selection: with no dictionary plugin a whole section is selected, and with one only the
     * point under the finger.
     */
    private void highlightAt(float x, float y) {
        if (!dictPluginInstalled) {
            highlightSect(x, y);
        } else
            highlightPoint(x, y);
    }

    private void init(Context context) {
        moveMode = MoveMode.line;
        touchPoint = new Point();
        handPoint = new PointF();
        magnifierBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.magnifier_plus);
        copyIconUp = VolleyLoader.getInstance().get(getContext(), R.drawable.copy_icon_up);
        copyIconDown = VolleyLoader.getInstance().get(getContext(), R.drawable.copy_icon_down);
        handleBounds = new Rect(0, 0, copyIconUp.getWidth(), copyIconUp.getHeight());
        startHandleArea = new RectF();
        endHandleArea = new RectF();
        magnifierWidth = Util.dipToPixel(context, 120);
        edgeOffset = Util.dipToPixel(context, 10);
        // One and a half times the bitmap height: for a 40 px bitmap, 80 - 20 = 60.
        magnifierHeight = (magnifierBitmap.getHeight() << 1) - (magnifierBitmap.getHeight() >> 1);

        active = true;

        // highLighter must already be set here; the seven-argument constructor assigns it before
        // calling init.
        touchPoint.x = (int) highLighter.getTouchPointF().x;
        touchPoint.y = (int) highLighter.getTouchPointF().y;

        nextTurnArea = highLighter.getTurnPageAreaNext();
        prevTurnArea = highLighter.getTurnPageAreaPrev();
        // 3 marks both handles as shown, so highlightRange restarts from the anchor point until
        // showSelection changes the flag.
        showFlag = 3;
        LOG.E("LOG", "AreaNext:" + nextTurnArea + ",AreaPrev:" + prevTurnArea);

        Util.closeHardwareAccelerated(this);

        paint = new Paint();
        paint.setColor(0x2200FF00);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        // Either dictionary plugin counts. The result chooses point or section selection and
        // decides whether short line drags highlight in handleMove.
        dictPluginInstalled = PluginFactory.createPlugin("plugin_dict2").isInstall(0.0, false)
                || PluginFactory.createPlugin("plugin_dict").isInstall(0.0, false);
    }

    /**
     * Polls every 10 ms and invalidates so the magnifier's progress bar grows. Once the press has
     * lasted longer than extendDelay, it calls extendToPage with the coordinates captured when the
     * loop began. Success clears pressing, which ends the loop until a later move restarts it.
     * Failure sets extendStopped, which ends it until the finger leaves the area.
     */
    private void scheduleAutoExtend(final float x, final float y) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
                if (pressing && (System.currentTimeMillis() - pressTime > extendDelay)) {
                    boolean success = extendToPage(pressNext, x, y);
                    if (success) {
                        pressing = false;
                        pressTime = System.currentTimeMillis();
                    } else {
                        extendStopped = true;
                    }
                }
                if (pressing && !extendStopped) {
                    scheduleAutoExtend(x, y);
                }
            }
        }, 10);
    }

    /**
     * Maps one move to a highlight change for the gesture's mode, then updates the turn-page press
     * state with the same point. Handle modes extend from the fixed handPoint to the finger, using
     * rectangle selection in rect mode.
     */
    private void handleMove(int x, int y, MoveMode mode) {
        TwoPointF sel;
        boolean useRect = highLighter.getSelectMode() == HighLighter.SelectMode.rect;

        switch (mode) {
            case line:
                if (selection == null) {
                    break;
                }
                sel = new TwoPointF();
                sel.mPoint1 = highLighter.getTouchPointF();
                sel.mPoint2 = new PointF(x, y);
                // Line mode starts from the original touch point. The first highlight needs a drag
                // longer than edgeOffset plus sysBarHeight; with edgeOffset 30 px and no system
                // bar, a 31 px drag starts it.
                if (!moved && sel.getDistance() > edgeOffset + sysBarHeight) {
                    moved = true;
                    turnAreaVisible = true;
                    highlightRange(sel, false);
                } else if (!dictPluginInstalled || moved) {
                    turnAreaVisible = true;
                    highlightRange(sel, false);
                }

                break;
            case hand_top:
                sel = new TwoPointF();
                sel.mPoint1 = handPoint;
                sel.mPoint2 = new PointF(x, y);
                turnAreaVisible = true;
                highlightRange(sel, useRect);
                break;
            case hand_bottom:
                sel = new TwoPointF();
                sel.mPoint1 = handPoint;
                sel.mPoint2 = new PointF(x, y);
                turnAreaVisible = true;
                highlightRange(sel, useRect);
                break;
            default:
                break;
        }

        updatePressState(x, y);
    }

    /**
     * Ends a gesture. Outside the handles it sends code 2001 with the select mode's ordinal.
     * Otherwise it reports or logs the result and sets dragged, which lets drawHand show the
     * handles from then on.
     */
    private void handleRelease() {
        if (highLighter == null) {
            return;
        }
        HighLighter.SelectMode mode = highLighter.getSelectMode();
        if (moveMode == MoveMode.out) {
            Message msg = handler.obtainMessage();
            msg.what = 2001;
            msg.arg1 = mode.ordinal();
            handler.sendMessage(msg);
        } else {
            // A line gesture that never passed the drag threshold is treated as a tap: the mode
            // switches to rect, the point or section under the original touch is selected, and the
            // selection is sent.
            if (!moved && mode == HighLighter.SelectMode.line) {
                PointF sel = highLighter.getTouchPointF();
                highLighter.setSelectMode(HighLighter.SelectMode.rect);
                highlightAt(sel.x, sel.y);
                sendSelectMessage();
            } else if (mode == HighLighter.SelectMode.rect) {
                sendSelectMessage();
                BEvent.event("ps_adjust_line");
            } else if (mode == HighLighter.SelectMode.line && !dragged) {
                BEvent.event("ps_slide");
            }
            dragged = true;
        }
        pressing = false;
        extendStopped = false;
    }

    /**
     * Stores a new TwoPointF holding the caller's two PointF objects, not copies of them, plus the
     * handle flag, then redraws. hitTest and sendSelectMessage read what is stored here.
     */
    public void showSelection(TwoPointF sel, int showFlag) {
        TwoPointF copy = new TwoPointF();
        selection = copy;
        selection.mPoint1 = sel.mPoint1;
        selection.mPoint2 = sel.mPoint2;
        this.showFlag = showFlag;
        LOG.E("LOG", "showFlag:" + showFlag);

        invalidate();
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void onDraw(Canvas canvas) {
        HighLighter.SelectMode mode = highLighter.getSelectMode();
        super.onDraw(canvas);
        // Line and rect modes draw the same layers; any other mode leaves only the default View
        // drawing.
        switch (mode) {
            case line:
                drawPicture(canvas);
                drawHand(canvas);
                drawMagnifier(canvas);
                drawTurnPageArea(canvas);
                break;
            case rect:
                drawPicture(canvas);
                drawHand(canvas);
                drawMagnifier(canvas);
                drawTurnPageArea(canvas);
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int idx = 0;
        int pcount = 0;
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        pcount = event.getPointerCount();
        idx = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Code 2003 tells the owner that a touch began, and the hit test fixes moveMode
                // for the whole gesture.
                handler.sendEmptyMessage(2003);
                moveMode = hitTest(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchPoint.x = x;
                // y is tracked only inside the band, shifted half a handle height down for
                // hand_top and up otherwise; y 300 with a 40 px handle gives 320 or 280.
                if (y < hideLimit && y > topLimit) {
                    touchPoint.y = MoveMode.hand_top == moveMode ? y + (handleBounds.bottom >> 1)
                            : y - (handleBounds.bottom >> 1);
                }

                handleMove(x, y, moveMode);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                LOG.E("LOG", "ACTION_UP:" + idx);

                touchPoint.x = 0;
                touchPoint.y = 0;
                active = false;
                handleRelease();
                invalidate();

                if (pcount <= 1) {
                    multiPointer = false;
                    LOG.E("LOG", "not multiPointer");
                }

                turnAreaVisible = false;
                pressing = false;

                break;
            default:
                break;
        }

        super.onTouchEvent(event);
        // Every event is consumed, so nothing under the overlay receives touches while it is
        // shown.
        return true;
    }
}
