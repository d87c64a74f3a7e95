/*
 * A GridView base for the bookshelf that maps touch points to item positions and supports dragging
 * books between slots. A position is found by scanning children one row at a time, stepping by the
 * column count, against their vertical bounds. It then scans that row's children horizontally and
 * adds getFirstVisiblePosition. While the drag view is shown, onTouchEvent consumes every event
 * and passes moves and releases to it in window coordinates, and animateShift slides the items
 * between the old and new slot. Subclasses supply the item count and header height, and
 * requestLayout drops a request made during a focus change.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import anim.AnimatorUtil;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.LinkedList;

public abstract class AbsViewGridBookShelf extends GridView{

    protected BaseFAVFragment favFragment;

    protected BookDragView dragView;
    protected PopupWindow dragPopup;

    private int pendingColumns;
    protected int dragOffsetX;
    protected int dragOffsetY;
    protected int lastPosition = -1;
    private int dragStartPosition;

    /**
     * Column count cached by animateShift; -1 until its first run.
     */
    private int columnCount = -1;
    protected long downTime = 0;
    protected int animPosition = -1;
    /**
     * Child 0 as of the last updateDragBounds call; animateShift animates it in place of a
     * forward-shift item that has no child on screen.
     */
    private View firstView;
    protected float lastTouchY = 0;
    protected long lastEventTime = 0;
    /**
     * Reused buffer that toWindowY fills with the decor view's screen location.
     */
    protected int[] windowLocation = new int[2];

    protected BookShelfItem selectedBook;
    /**
     * Static, so every shelf instance shares the same drag size values.
     */
    protected static int dragWidth = 150;
    protected static int dragHeight = 150;
    /** 无效Item位置 */
    protected static final int INVALID_POSITION = -1;
    /** 无效Item Id */
    protected static final int INVALID_ID = -1;
    /** 无效列 */
    protected static final int INVALID_COLUMN = -1;
    /** 拖拽放大 */
    protected static final float SCALE_UP_FACTOR = 1.1f;
    /** 拖拽缩小 */
    protected static final float SCALE_DOWN_FACTOR = .95f;
    /** 正常大小 */
    protected static final float SCALE_NORMAL = 1.0f;
    /** 动画时间-200毫秒 */
    protected static final int SCALE_IN_DURATION = 200;
    /** 动画时间-300毫秒 */
    protected static final int SCALE_OUT_DURATION = 300;

    /** 拖拽处理状态 */
    protected static final int DRAG_MODE_NONE = 1;
    /**
     * 拖拽移动状态
     */
    protected static final int DRAG_MODE_MOVE = 2;
    /** 拖拽框偏移量 */
    protected static final int DRAG_OFFSET = Util
            .dipToPixel2(APP.getAppContext(), 15);
    /** 边缘区域 */
    protected static final int EDGE_MARGIN = Util.dipToPixel(
            IreaderApplication.getInstance(), 25);
    /** 触摸X位置（距离左上角） */
    protected float downX;
    /** 触摸Y位置（距离左上角） */
    protected float downY;
    protected float rawX;
    /** 触摸Y位置（距离屏幕左上角） */
    protected float rawY;
    /**
     * Where the last ACTION_DOWN landed: X in view coordinates, Y as screen Y, converted to window
     * Y in the bottom multi-window case.
     */
    protected float touchStartX;
    protected float touchStartY;

    private boolean dragStarted;
    private int lastDownX;
    private int lastDownY;

    /** 是否处于长按状态 */
    public boolean longPressed;
    /** 是否可以拖拽 */
    public boolean canDrag;
    /** 触屏移动误差 */
    protected int touchSlop;
    /** 按下时的条目位置 */
    protected int touchPosition;
    /** 交换区域 */
    private Rect dragBounds = new Rect();
    private int dragIndex = -1;
    protected int dropPosition;
    /** 是否允许拖拽排序 */
    public boolean reorderEnabled;
    /** 头部是否可见 */
    public boolean headerVisible;
    /** 是否处于编辑态 */
    protected boolean inEditMode;
    /**
     * Pixel height of the edit bar, increased by the status bar height when the current activity
     * uses a transparent status bar; getTouchPosition ignores touches whose raw Y falls within it.
     */
    private int editBarHeight;

    /** 动画是否完成 */
    protected boolean animating = true;

    protected boolean enabled = true;

    /**
     * 打印日志
     */
    private void logDebug(String pattern, Object... args) {
        // Only the pattern text is logged, under the class-name tag.
        LOG.I("AbsViewGridBookShelf", pattern);
    }

    /**
     * 过滤广告位
     */
    private int filterAdPosition(int curPosition) {
        // Rejects a position only when BookSHUtil treats it as an ad slot and the child at that
        // same index is an IAdView; curPosition is used directly as the child index.
        if (BookSHUtil.isAdPosition(curPosition)
                && getChildAt(curPosition) instanceof IAdView) {
            return INVALID_POSITION;
        }
        return curPosition;
    }

    /**
     * Bounds the scans in findItemPosition, getDragPosition and getDropPosition; the latter two
     * read the child at this count minus one, so that child has to exist.
     */
    protected abstract int getItemCount();

    /**
     * Added to each child's top when testing whether a y lies in that child's row.
     */
    protected abstract int getHeaderHeight();

    protected int getHeaderOffset() {
        return 0;
    }

    /**
     * The default allows every drag; a subclass can override this to refuse one.
     */
    protected boolean canStartDrag(MotionEvent event) {
        return true;
    }

    /**
     * 通过点计算条目位置
     *
     * @param x 按下时X位置（距离左上角）
     * @param y 按下时Y位置（距离左上角）
     */
    private int findItemPosition(int x, int y) {
        // The row scan covers children 0 to getItemCount() minus one, testing every numColumns-th
        // child. A y in the band above a child's top plus header height and topInset matches no
        // row and gives INVALID_POSITION.
        int ret = INVALID_POSITION;
        int firstPosition = 0;
        int lastPosition = getItemCount();

        //行定位
        int row = 0;
        int index = firstPosition;
        for (; index < lastPosition;) {
            View view = getChildAt(index);
            if (view != null && y <= view.getBottom() && y >= view.getTop()+getHeaderHeight() + BookImageView.topInset) {
                break;
            }
            index += getNumColumns();
            row++;
        }
        if (index >= lastPosition) {
            row = INVALID_POSITION;
        }
        if (row == INVALID_POSITION) {
            return INVALID_POSITION;
        }

        //列定位，最后一行可能列数不足
        int viewsCount = getNumColumns();
        // When less than a full row remains, the last row holds itemCount % columns items; e.g. 10
        // items in 3 columns leave 1 item in row 3.
        if (lastPosition - firstPosition - getNumColumns() * row < getNumColumns()) {
            viewsCount = (lastPosition - firstPosition)
                    % getNumColumns();
        }
        int col = 0;
        // With a single item in the row, column 0 is chosen whatever x is.
        if (viewsCount != 1) {
            col = INVALID_COLUMN;
            for (int i = 0; i < viewsCount; i++) {
                View view = getChildAt(getNumColumns() * row + i);
                if (view != null) {
                    // The last column accepts any x at or right of the previous child's right edge
                    // minus rightInset and EDGE_MARGIN.
                    if (i == viewsCount - 1) {//最后一列
                        if (x >= getChildAt(
                                getNumColumns() * row + viewsCount
                                        - 2).getRight()
                                - ShelfDimens.rightInset
                                - EDGE_MARGIN) {
                            col = i;
                            break;
                        }
                    } else if (i == 0) {
                        // The first column accepts x up to its own right edge minus rightInset and
                        // EDGE_MARGIN, so each column boundary sits EDGE_MARGIN left of the inset
                        // edge.
                        if (x <= view.getRight() - ShelfDimens.rightInset
                                - EDGE_MARGIN) {
                            col = i;
                            break;
                        }
                    } else {
                        LOG.I("HAHA","x="+x);
                        LOG.I("HAHA","child.XX="+(view.getRight() - ShelfDimens.rightInset
                                - EDGE_MARGIN));
                        // A middle column takes x above the previous boundary and up to its own
                        // right edge. That range overlaps the next column's, and the earlier
                        // column wins because the loop stops at the first match.
                        if (x <= view.getRight()
                                && x > getChildAt(
                                getNumColumns() * row + i - 1)
                                .getRight()
                                - ShelfDimens.rightInset
                                - EDGE_MARGIN) {
                            col = i;
                            break;
                        }
                    }
                }
            }
        }
        if (row != INVALID_POSITION && col != INVALID_COLUMN) {
            // Example: 3 columns, row 1, column 2 and first visible position 0 give 5.
            ret = getFirstVisiblePosition()
                    + (row) * getNumColumns() + (col);
        }
        return ret;
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A transparent full-size container that blocks focus for its children and holds a
        // BookDragView with id bookshelf_book_image.
        containerLayout = new FrameLayout(context);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayout.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        containerLayout.setLayoutParams(containerLayoutParams);
        containerLayout
                .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ImageView dragImage = new BookDragView(context);
        dragImage.setId(R.id.bookshelf_book_image);
        dragImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams dragViewLayoutParams = new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayout.addView(dragImage, dragViewLayoutParams);
        editBarHeight = getResources().getDimensionPixelSize(
                R.dimen.bookshelf_editbar_height);
        if (APP.getCurrActivity() != null
                && APP.getCurrActivity() instanceof ActivityBase
                && ((ActivityBase)APP.getCurrActivity()).isTransparentStatusBarAble()) {
            editBarHeight = editBarHeight + Util.getStatusBarHeight();
        }
    }

    /**
     * 获得列数
     */
    @Override
    public int getNumColumns() {
        return super.getNumColumns();
    }

    /**
     * 重置交换区域
     */
    private void updateDragBounds() {

        // Needs at least one child. The bounds hold the shift for an off-screen item: left is
        // minus (columns − 1) child widths, top is one child height, and right and bottom are
        // zero.
        View view = getChildAt(0);
        dragBounds = new Rect(-view.getWidth() * (columnCount - 1), view.getHeight(), 0, 0);
        firstView = view;
    }
    public BaseFAVFragment getFavFragment() {
        return favFragment;
    }
    public void setFavFragment(BaseFAVFragment favFragment) {
        this.favFragment = favFragment;
    }
    /**
     * 通过点计算条目位置
     *
     * @param x 按下时X位置（距离左上角）
     * @param y 按下时Y位置（距离左上角）
     * @param rawY 按下时 Y位置（距离屏幕左上角）
     */
    protected int getTouchPosition(int x, int y, int rawY) {
        // Touches over the edit bar while the header is visible on a ViewGridBookShelf, and
        // touches below the bottom padding, map to no item.
        if (this instanceof ViewGridBookShelf && headerVisible && rawY <= editBarHeight) {
            return INVALID_POSITION;
        }
        if (y > getBottom() - getPaddingBottom()) {
            return INVALID_POSITION;
        }
        int ret = INVALID_POSITION;
        int firstPosition = 0;
        int childCount = getChildCount();

        //行定位
        int row = 0;
        int index = firstPosition;
        // Scans only the attached children; a row matches when y lies between the child's top plus
        // header height and topInset and its bottom minus bottomInset.
        for (; index < childCount;) {
            View view = getChildAt(index);
            //第一个子项为广告容器时，跳过它探测对应的位置
            if (0 == index && view instanceof IAdView && childCount > 1) {
                view = getChildAt(1);
            }
            if (y <= view.getBottom() - BookImageView.bottomInset && y >= view.getTop() + getHeaderHeight()
                    + BookImageView.topInset) {
                break;
            }
            index += getNumColumns();
            row++;
        }
        if (index >= childCount) {
            row = INVALID_POSITION;
        }
        if (row == INVALID_POSITION) {
            return INVALID_POSITION;
        }

        //列定位，最后一行可能列数不足
        int viewsCount = getNumColumns();
        // As in findItemPosition, a partial last row holds childCount % columns children.
        if (childCount - getNumColumns() * row < getNumColumns()) {
            viewsCount = (childCount) % getNumColumns();
        }
        int col = INVALID_COLUMN;
        for (int i = 0; i < viewsCount; i++) {
            View view = getChildAt(getNumColumns() * row + i);

            // A column matches only inside its insets, so an x in the margin between two cells
            // gives INVALID_POSITION.
            if (x <= view.getRight() - ShelfDimens.rightInset
                    && x > view.getLeft() + ShelfDimens.leftInset) {
                col = i;
                break;
            }
        }
        if (row != INVALID_POSITION && col != INVALID_COLUMN) {
            ret = getFirstVisiblePosition() + row * getNumColumns() + col;
        }
        return ret;
    }
    /**
     * 拖动动画
     *
     * @param dragPos 移动前，原始位置
     * @param newDragPos 移动后，新的位置
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void animateShift(final int dragPos, final int newDragPos) {
        // Refreshes the cached column count and the fallback bounds before building animations, so
        // both reflect the current layout.
        columnCount = getNumColumns();
        updateDragBounds();
        final boolean isForward = newDragPos > dragPos;
        Rect rect = new Rect();
        // animating goes back to true when the whole set ends.
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = true;
                super.onAnimationEnd(animation);
            }
        };
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.addListener(listener);
        LinkedList<Animator> animList = new LinkedList<Animator>();
        // Moving forward, each position from dragPos to newDragPos − 1 shifts. Positions are
        // turned into child indexes by subtracting the first visible position, and a missing child
        // uses dragBounds and firstView. The Rect only carries four numbers: left and right go to
        // AnimatorUtil.translate as the first pair, top and bottom as the second.
        if (isForward) {
            for (int i = dragPos; i < newDragPos; i++) {
                View v = getChildAt(i - getFirstVisiblePosition());
                if (v == null) {
                    rect.set(dragBounds);
                } else {
                    // Position 4 gets left = −(width − Util.distance) and top = height; position 5
                    // gets no animation.
                    if (i == 4) {
                        rect.set(-(v.getWidth() - Util.distance), v.getHeight(), 0, 0);
                    } else if (i != 5) {
                        // An item ending a row, where (i + 1) % columns is 0, gets left = −(width
                        // + distance) × (columns − 1) and top = height; with 3 columns, i = 2 gets
                        // twice the cell step. Other items get left = width + distance.
                        if ((i + 1) % columnCount == 0) {
                            rect.set((-v.getWidth() - Util.distance) * (columnCount - 1), v.getHeight(),
                                    0, 0);
                        } else {
                            rect.set(v.getWidth() + Util.distance, 0, 0, 0);
                        }
                    } else {
                        continue;
                    }
                }
                if (v == null) {
                    v = firstView;
                }
                animList.add(AnimatorUtil.translate(v, rect.left, rect.right, rect.top, rect.bottom, false));
            }
        } else {
            // Moving back, each position from dragPos down to newDragPos + 1 shifts, and children
            // not on screen are skipped. Position 6 gets left = width − distance and top =
            // −height, and position 5 again gets none.
            for (int i = dragPos; i > newDragPos; i--) {
                View v = getChildAt(i - getFirstVisiblePosition());
                if (v != null) {
                    if (i == 6) {
                        rect.set(v.getWidth() - Util.distance, -v.getHeight(), 0, 0);

                    } else if (i != 5) {
                        // (i + columns) % columns equals i % columns, so this picks first-column
                        // items, which get left = (width + distance) × (columns − 1) and top =
                        // −height; others get left = −(width + distance).
                        if ((i + columnCount) % columnCount == 0) {
                            rect.set((v.getWidth() + Util.distance) * (columnCount - 1), -v.getHeight(), 0, 0);

                        } else {
                            rect.set(-v.getWidth() - Util.distance, 0, 0, 0);
                        }
                    } else {
                        continue;
                    }
                    animList.add(AnimatorUtil.translate(v, rect.left, rect.right, rect.top,  rect.bottom, false));

                }
            }
        }
        // All shifts run together for SCALE_OUT_DURATION, 300 ms.
        animSet.playTogether(animList);
        animSet.setDuration(SCALE_OUT_DURATION);
        animSet.start();
    }

    /**
     * 获得拖拽Y位置
     */
    protected float getDragY() {
        // Subtracts IMenu.getDetaStatusBar() from the raw Y last recorded in onTouchEvent.
        return rawY - IMenu.getDetaStatusBar();
    }

    /**
     * 将屏幕Y位置转换为窗体Y位置
     */
    protected float toWindowY(float y) {
        ((Activity) getContext()).getWindow().getDecorView()
                .getLocationOnScreen(windowLocation);
        // Subtracts the decor view's on-screen top, read into windowLocation just above;
        // getContext() has to be an Activity for that cast.
        return y - windowLocation[1];
    }

    /**
     * 获得指定点的条目位置
     */
    protected int getDragPosition(int x, int y) {
        int lastPos = getItemCount();
        int dragPostion;
        // A y below the child at getItemCount() − 1 snaps to that item's position (first visible
        // plus lastPos − 1), still passed through the ad filter.
        if (lastPos > 0 && y > getChildAt(lastPos - 1).getBottom()) {
            dragPostion = filterAdPosition(getFirstVisiblePosition()
                    + lastPos - 1);
        } else {
            dragPostion = findItemPosition(x, y);
            LOG.I("HAHA","position="+dragPostion);
            dragPostion = filterAdPosition(dragPostion);
        }
        return dragPostion;
    }

    /**
     * 获得指定点的条目位置
     */
    protected int getDropPosition(int x, int y) {
        int lastPos = getItemCount();
        int dropPostion;
        // Unlike getDragPosition, a y below the last item gives INVALID_POSITION, and the result
        // is not ad-filtered.
        if (lastPos > 0 && y > getChildAt(lastPos - 1).getBottom()) {
            dropPostion = INVALID_POSITION;
        } else {
            dropPostion = findItemPosition(x, y);
        }
        return dropPostion;
    }
    /**
     * Set only while super.onFocusChanged runs; read and cleared by requestLayout.
     */
    boolean inFocusChange = false;//用于控制焦点变化时不请求布局
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        inFocusChange = true;
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        inFocusChange = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Returns true for every argument.
     */
    public boolean isEditable(boolean isEditable) {
        return true;
    }

    /**
     * 触碰事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the drag view is shown, every event is consumed and never reaches GridView.
        // Positions are recorded, and rawY is turned into window Y when the app is in the bottom
        // multi-window.
        if (dragView != null && dragView.isShown()) {
            downX = ev.getX();
            downY = ev.getY();
            rawY = ev.getRawY();
            if (APP.isInMultiWindowBottom)
                rawY = toWindowY(rawY);
            // Move, cancel, outside and up events are relocated to (x, getDragY()) before going to
            // the drag view; down events are not forwarded.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    ev.setLocation(downX, getDragY());
                    dragView.handleDragEvent(ev);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    ev.setLocation(downX, getDragY());
                    dragView.handleDragEvent(ev);
                    break;
                case MotionEvent.ACTION_UP:
                    ev.setLocation(downX, getDragY());
                    dragView.handleDragEvent(ev);
                    break;
            }
            lastTouchY = downY;
            lastEventTime = ev.getEventTime();
            return true;
        }
        // On a down outside a drag, the start point and the touched item are stored;
        // getTouchPosition gets the unconverted raw Y.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = (int) ev.getX();
            touchStartY = (int) ev.getRawY();
            if (APP.isInMultiWindowBottom)
                touchStartY = toWindowY(touchStartY);
            touchPosition = getTouchPosition((int) ev.getX(), (int) ev.getY(),
                    (int) ev.getRawY());
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 构造函数
     */
    public AbsViewGridBookShelf(Context context) {
        // Each constructor calls init after super, so containerLayout, touchSlop and editBarHeight
        // are set once construction ends.
        super(context);
        init(context);
    }

    /**
     * 构造函数
     */
    public AbsViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造函数
     */
    public AbsViewGridBookShelf(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 请求布局更新
     */
    @Override
    public void requestLayout() {
        // A request made while inFocusChange is set is dropped and the flag is cleared right
        // after. So during one focus change only the first request is dropped, and later ones go
        // through.
        if (!inFocusChange)
            super.requestLayout();
        inFocusChange = false;
    }

    /** 菜单处理 */
    protected shelf.BookShelfMenuHandler menuHandler;
    /** 回调 */
    protected shelf.BookShelfCallback callback;
    /** 容器 */
    protected FrameLayout containerLayout;
    /** 适配器 */
    protected BookShelfAdapterHelper adapterHelper;
}
