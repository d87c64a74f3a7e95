package com.torbedor.iReader.bookshelf.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A cell of the shelf: a book's cover with its name below, or a folder showing up to four of its
 * books' covers. It can carry a status line with a badge, a mark, a folder tip, and in edit mode
 * a check showing whether it is selected.
 */
public class BookImageView extends View {

    public enum ImageStatus {
        Normal, Edit, Selected
    }

    private static final int FOLDER_COVERS = 4;

    public static int coverPaddingLeft = dp(6);
    public static int coverPaddingRight = dp(6);
    public static int coverPaddingTop = dp(6);
    public static int coverPaddingBottom = dp(44);
    /** Where the cover starts within the cell, and how far a pop-up's arrow stands from the cover's centre. */
    public static int coverOffsetX = coverPaddingLeft;
    public static int coverOffsetY = 0;
    public static int anchorCenterOffset = dp(10);
    /** A cell's width in the recycler shelf (RecyclerViewBookSelf), and the space between two cells. */
    public static int ITEM_WIDTH = dp(90);
    public static int ITEM_SPACING = dp(12);
    protected static int coverMarginTop = 0;
    protected static int coverInsetHeight = dp(4);
    protected static int bottomAreaHeight = dp(40);

    protected int bookWidth;
    protected int coverWidth;
    protected int coverHeight;

    private final List<BookShelfItem> books = new ArrayList<>(FOLDER_COVERS);
    private final Cover[] covers = new Cover[FOLDER_COVERS];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String name;
    private String statusText;
    private Drawable statusDrawable;
    private Drawable badgeDrawable;
    private String folderTip;
    private Drawable folderTipDrawable;
    private String markInfo;
    private boolean editable = true;
    private boolean folderMode;
    private boolean folderBackground;
    private ImageStatus imageStatus = ImageStatus.Normal;

    /** One cover drawn in the cell. */
    public static class Cover {
        Bitmap bitmap;
        String name;
        final Rect rect = new Rect();

        public int getCoverWidth() {
            return rect.width();
        }

        public int getCoverHeight() {
            return rect.height();
        }
    }

    public BookImageView(Context context) {
        super(context);
        init();
    }

    public BookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextSize(dp(13));
        textPaint.setColor(0xFF333333);
    }

    private static int dp(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    protected boolean isFolderStyle() {
        return folderMode;
    }

    protected float getCoverOffset() {
        return coverOffsetY;
    }

    /** The area the covers are drawn in; null for the whole cover area. */
    protected Rect getContentRect() {
        return null;
    }

    protected int calculateHeight() {
        return coverMarginTop + coverPaddingTop + coverHeight + coverPaddingBottom;
    }

    /** Places the covers: one filling the cover area, or a folder's two by two. */
    protected void updateLayout() {
        Rect area = getContentRect();
        if (area == null) {
            int top = coverMarginTop + coverPaddingTop + (int) getCoverOffset();
            area = new Rect(coverPaddingLeft, top, coverPaddingLeft + coverWidth, top + coverHeight);
        }
        if (!isFolderStyle()) {
            cover(0).rect.set(area);
            return;
        }
        int gap = coverInsetHeight;
        int w = (area.width() - gap * 3) / 2;
        int h = (area.height() - gap * 3) / 2;
        for (int i = 0; i < FOLDER_COVERS; i++) {
            int left = area.left + gap + (i % 2) * (w + gap);
            int top = area.top + gap + (i / 2) * (h + gap);
            cover(i).rect.set(left, top, left + w, top + h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        bookWidth = width;
        coverWidth = Math.max(0, width - coverPaddingLeft - coverPaddingRight);
        coverHeight = coverWidth * 4 / 3;
        updateLayout();
        setMeasuredDimension(width, calculateHeight());
    }

    private Cover cover(int index) {
        if (covers[index] == null) {
            covers[index] = new Cover();
        }
        return covers[index];
    }

    public Cover getBookCover() {
        return covers[0];
    }

    public void setBookItem(BookShelfItem item) {
        books.clear();
        if (item != null) {
            books.add(item);
        }
    }

    public void addBook(BookShelfItem item) {
        if (item != null && books.size() < FOLDER_COVERS) {
            books.add(item);
        }
    }

    public BookShelfItem getBookItem(int index) {
        return index >= 0 && index < books.size() ? books.get(index) : null;
    }

    public void clearBooks() {
        books.clear();
        for (Cover c : covers) {
            if (c != null) {
                c.bitmap = null;
                c.name = null;
            }
        }
        invalidate();
    }

    public void bindBookInfo(BookShelfItem item) {
        name = item == null ? null : item.bookName;
        invalidate();
    }

    /** The cover of a single book: its file at coverPath, else defaultCover. */
    public void loadCover(Context context, int maxCount, Bitmap defaultCover, String coverPath, String coverName,
                          boolean animate, int readState, int coverStyle) {
        setBookCover(context, 0, defaultCover, coverPath, coverName, animate, readState, coverStyle);
    }

    /** The cover in slot index (0..3 of a folder). */
    public void setBookCover(Context context, int index, Bitmap defaultCover, String coverPath, String coverName,
                             boolean animate, int status, int coverStyle) {
        if (index < 0 || index >= FOLDER_COVERS) {
            return;
        }
        Cover c = cover(index);
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(coverPath) && new File(coverPath).exists()) {
            bitmap = BitmapFactory.decodeFile(coverPath);
        }
        c.bitmap = bitmap != null ? bitmap : defaultCover;
        c.name = coverName;
        invalidate();
    }

    public void resetView() {
        name = null;
        statusText = null;
        statusDrawable = null;
        folderTip = null;
        folderTipDrawable = null;
        markInfo = null;
        folderMode = false;
        folderBackground = false;
        imageStatus = ImageStatus.Normal;
        invalidate();
    }

    public void setFolderBackground() {
        folderBackground = true;
        invalidate();
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
        requestLayout();
    }

    public void setFolderName(String folderName) {
        name = folderName;
        invalidate();
    }

    public void setFolderTip(Drawable drawable, String tip) {
        folderTipDrawable = withText(drawable, tip);
        folderTip = tip;
        invalidate();
    }

    /** The line under the name (reading progress, a folder's count), drawn by the badge when it is one. */
    public void setStatusText(Drawable drawable, String text) {
        statusDrawable = withText(drawable, text);
        statusText = text;
        invalidate();
    }

    /** The reading progress label under the name (a WrapTextDrawable's text). */
    public void setLabelText(Drawable drawable, String text) {
        setStatusText(drawable, text);
    }

    /** A badge on the cover's corner, shown while state is above 0 (e.g. new chapters). */
    public void setStatusDrawable(Drawable drawable, int state) {
        badgeDrawable = state > 0 ? drawable : null;
        invalidate();
    }

    private static Drawable withText(Drawable drawable, String text) {
        if (drawable instanceof ShelfBadgeDrawable) {
            ((ShelfBadgeDrawable) drawable).setText(text);
        }
        return drawable;
    }

    public void setMarkInfo(String markInfo) {
        this.markInfo = markInfo;
        invalidate();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setImageStatus(ImageStatus status) {
        imageStatus = status == null ? ImageStatus.Normal : status;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (folderBackground || isFolderStyle()) {
            paint.setColor(0xFFF2F2F2);
            Rect first = cover(0).rect;
            canvas.drawRect(coverPaddingLeft, first.top - coverInsetHeight, coverPaddingLeft + coverWidth,
                    first.top - coverInsetHeight + coverHeight, paint);
        }
        int count = isFolderStyle() ? FOLDER_COVERS : 1;
        for (int i = 0; i < count; i++) {
            Cover c = covers[i];
            if (c == null) {
                continue;
            }
            if (c.bitmap != null) {
                paint.setAlpha(255);
                canvas.drawBitmap(c.bitmap, null, c.rect, paint);
            } else if (!isFolderStyle() || i < books.size()) {
                paint.setColor(0xFFD8CFC4);
                canvas.drawRect(c.rect, paint);
            }
        }
        float textTop = cover(0).rect.top + coverHeight + dp(4) - textPaint.ascent();
        if (!TextUtils.isEmpty(name)) {
            canvas.drawText(ellipsize(name), coverPaddingLeft, textTop, textPaint);
        }
        boolean hasStatus = !TextUtils.isEmpty(statusText);
        String line = hasStatus ? statusText : folderTip;
        Drawable lineDrawable = hasStatus ? statusDrawable : folderTipDrawable;
        if (!TextUtils.isEmpty(line)) {
            float lineTop = textTop + dp(4);
            if (lineDrawable instanceof ShelfBadgeDrawable) {
                lineDrawable.setBounds(coverPaddingLeft, (int) lineTop, coverPaddingLeft + coverWidth,
                        (int) (lineTop + textPaint.getTextSize() + dp(4)));
                lineDrawable.draw(canvas);
            } else {
                textPaint.setColor(0xFF999999);
                canvas.drawText(ellipsize(line), coverPaddingLeft, lineTop - textPaint.ascent(), textPaint);
                textPaint.setColor(0xFF333333);
            }
        }
        if (badgeDrawable != null && imageStatus == ImageStatus.Normal) {
            int size = dp(16);
            int right = coverPaddingLeft + coverWidth;
            badgeDrawable.setBounds(right - size, cover(0).rect.top, right, cover(0).rect.top + size);
            badgeDrawable.draw(canvas);
        }
        if (!TextUtils.isEmpty(markInfo)) {
            paint.setColor(0xFFE8544D);
            RectF tag = new RectF(coverPaddingLeft, cover(0).rect.top, coverPaddingLeft + textPaint.measureText(markInfo) + dp(6),
                    cover(0).rect.top + textPaint.getTextSize() + dp(4));
            canvas.drawRect(tag, paint);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(markInfo, tag.left + dp(3), tag.top + dp(2) - textPaint.ascent(), textPaint);
            textPaint.setColor(0xFF333333);
        }
        if (editable && imageStatus != ImageStatus.Normal) {
            float r = dp(10);
            float cx = coverPaddingLeft + coverWidth - r - dp(4);
            float cy = cover(0).rect.top + r + dp(4);
            paint.setColor(imageStatus == ImageStatus.Selected ? 0xFFE8544D : 0x99FFFFFF);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }

    private String ellipsize(String text) {
        int fit = textPaint.breakText(text, true, Math.max(1, coverWidth), null);
        return fit >= text.length() ? text : text.substring(0, Math.max(0, fit - 1)) + "…";
    }

    /** Books were moved into the folder this view stands for: says how many, then runs onDone. */
    public void onMoveComplete(int count, Runnable onDone) {
        APP.showToast(getContext().getString(R.string.bookshelf_moved_count, count));
        invalidate();
        if (onDone != null) {
            onDone.run();
        }
    }
}
