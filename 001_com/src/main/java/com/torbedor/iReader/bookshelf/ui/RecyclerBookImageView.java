/*
 * Shows a book cover in a recycler item by handing all painting to a BookCoverDrawable sized to a
 * fixed 65 by 88 dp cover. initCoverDrawable must create the drawable first: until then drawCover,
 * setCoverBitmap and measureCover do nothing. bindCover resolves the cover path and tries the
 * bitmap cache. On a miss it uses a bundled image for one book type and otherwise calls
 * loadCoverImage. That method's listener accepts a loaded bitmap only if its cache key still
 * matches the bound item's cover path.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.BookCoverInfo;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class RecyclerBookImageView extends BookImageView {

    /**
     * Public mutable sizes in pixels, used as the cover rectangle, the measured height and the
     * decode size passed to the cache.
     */
    public static int COVER_WIDTH = Util.dipToPixel2(APP.getAppContext(), 65);
    public static int COVER_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 88);
    public BookCoverDrawable coverDrawable;
    /**
     * Pushed into the drawable on every draw, so a change shows on the next redraw.
     */
    public ImageStatus imageStatus = ImageStatus.Normal;

    public RecyclerBookImageView(Context context) {
        super(context);
    }

    public RecyclerBookImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerBookImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getCoverOffset() {
        return 0;
    }

    @Override
    protected void drawCover(Canvas canvas) {
        if (coverDrawable != null) {
            // translate(0, 0) moves nothing; save and restore around the drawable keep its canvas
            // changes from leaking out.
            canvas.translate(0, 0);
            canvas.save();
            coverDrawable.setImageStatus(imageStatus);
            coverDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void bindCover(BookShelfItem item, int position) {
        // An empty path is filled in on the item itself, derived from the cover URL for its type
        // and subType, so later binds reuse it.
        if (TextUtils.isEmpty(item.coverPath)) {
            item.coverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(BookshelfManager.getCoverUrl(item.type, item.subType));
        }

        // Type 13 items skip every bitmap lookup; the view is only scheduled to redraw with its
        // current drawable.
        if (item.type == 13) {
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }

        //在缓存中取
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(item.coverPath, COVER_WIDTH, COVER_HEIGHT);

        LOG.D("shelf_cover", "书名：" + item.name + " cover: " + item.coverPath + " coverUrl: " + BookshelfManager.getCoverUrl(item.type, item.subType));
        LOG.D("shelf_cover", "BM.isRecycle(bitmap)：" + BitmapUtil.isRecycle(bitmap));

        //缓存取到图片
        if (!BitmapUtil.isRecycle(bitmap)) {
            setCoverBitmap(bitmap);
        } else {
            //缓存中未取到图片

            if (item.subType == 0 && item.type == 1) {
                // Type 1 with subType 0 gets the bundled txt cover decoded from resources instead
                // of a network load.
                setCoverBitmap(BitmapFactory.decodeResource(APP.getResources(), R.drawable.ic_bookshelf_cover_txt));
            } else {
                // Every other cache miss goes to the asynchronous load.
                loadCoverImage(item, position);
            }
        }
    }

    /**
     * Swaps the bitmap into the drawable and schedules a redraw on the next animation frame.
     */
    protected void setCoverBitmap(Bitmap bitmap) {
        if (coverDrawable != null) {
            coverDrawable.setBitmap(bitmap);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void measureCover() {
        if (coverDrawable != null) {
            coverDrawable.setCoverRect(0, 0, COVER_WIDTH, COVER_HEIGHT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the cover drawable is painted.
        drawCover(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the spec's size whatever its mode; height is always COVER_HEIGHT.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        measureCover();
        setMeasuredDimension(width, COVER_HEIGHT);
    }

    @Override
    protected void loadCoverImage(BookShelfItem item, int position) {

        ImageListener imageCacheListener = new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // For a recycled bitmap, only type 5 with subType 0 falls back to the bundled epub
                // cover; other items keep their current cover.
                if ((BitmapUtil.isRecycle(response.mBitmap))) {
                    //缓存中 bitmap 已经被回收
                    if (item.subType == 0 && item.type == 5) {
                        Bitmap bitmap = BitmapFactory.decodeResource(APP.getResources(), R.drawable.ic_bookshelf_cover_epub);
                        setCoverBitmap(bitmap);
                    }
                } else {
                    //缓存中 bitmap 还有用 唯一性正确
                    BookShelfItem tmpItem = getBookItem(0);
                    // Matching the cache key against the cover path of the item getBookItem(0)
                    // returns drops responses meant for an item this view no longer shows.
                    if (response != null && response.mCacheKey != null && tmpItem != null) {
                        if (response.mCacheKey.equals(tmpItem.coverPath)) {
                            if (!BitmapUtil.isRecycle(response.mBitmap)) {
                                setCoverBitmap(response.mBitmap);
                            }
                        }
                    }
                }
            }

            // Errors are ignored, so the view keeps whatever cover it already had.
            @Override
            public void onErrorResponse(ErrorVolley error) {
            }
        };

        // The request passes the cover URL, the item's coverPath, the cover size and the position
        // to the loader along with the listener.
        VolleyLoader.getInstance().get(this, BookshelfManager.getCoverUrl(item.type, item.subType), item.coverPath, imageCacheListener, COVER_WIDTH, COVER_HEIGHT, position);

    }

    @Override
    protected void initCoverDrawable(Context context, int bookType, String title, String author, Bitmap bitmap, BookCoverInfo coverInfo, boolean isTxtAndEpub, boolean hasNation, byte bookImageDrawType, int contentType,
                                     int authorType, int payMode, String bottomLeftTxt, boolean showTitle, boolean showDivider, boolean longClick, boolean clickDefault, boolean roundMask, boolean clickForImage, boolean showIvBookSelect,
                                     boolean isEditState, String coverUrl, String bottomTitle) {
        // The flags are mapped from differently named parameters: clickDefault sets rounding,
        // clickForImage the border, roundMask the author, showIvBookSelect the footer and
        // isEditState the badge; the shadow is always off.
        coverDrawable = new BookCoverDrawable(context, title, author, bitmap, coverInfo, isTxtAndEpub, hasNation, bookImageDrawType, contentType, authorType, payMode, bottomLeftTxt, longClick);
        coverDrawable.setShadowVisible(false);
        coverDrawable.setRounded(clickDefault);
        coverDrawable.setBorderVisible(clickForImage);
        coverDrawable.setTitleVisible(showTitle);
        coverDrawable.setAuthorVisible(roundMask);
        coverDrawable.setFooterVisible(showIvBookSelect);
        coverDrawable.setBadgeVisible(isEditState);
        coverDrawable.setFooter(bottomTitle);
        coverDrawable.setCoverRect(0, 0, COVER_WIDTH, COVER_HEIGHT);
        // showDivider is passed to attachTo along with this view, and coverUrl is stored as the
        // drawable's tag.
        coverDrawable.attachTo(showDivider, this);
        coverDrawable.setTag(coverUrl);
    }
}
