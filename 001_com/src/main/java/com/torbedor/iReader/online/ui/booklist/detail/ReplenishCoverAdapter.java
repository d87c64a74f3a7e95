/*
 * Binds booklist books to rows that show a cover, name, author, contributor, comment excerpt and
 * like count. getView reuses each row's CoverViewHolder, picks a section header through bindTag
 * using totalCount, and fills the cover from the bitmap cache or from an asynchronous load. The
 * load callbacks compare the holder's current coverPath so they can drop stale results. Taps on
 * the comment, the book area and the like control open the comment detail, open the book by ISBN
 * or id while logging a "bookView" event, or start the LikeClickListener like flow.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Entrance.CommentEntrance;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;

import java.util.ArrayList;

public class ReplenishCoverAdapter extends BaseReplenishAdapter<BeanReplenishBook2> {

    private Context context;

    /**
     * Index of the first row of the second section, which equals the size of the first; 0 or less
     * means only one section is labelled.
     */
    private int totalCount = 0;

    private String fromTag;

    private String fromPage;
    
    private int displayWidth;
    
    private static int sidePadding = Util.dipToPixel2(APP.getAppContext(), 20);

    /**
     * bindTag reads this on every getView, so rows already on screen keep their old header until
     * they are bound again.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ReplenishCoverAdapter(Context context, ArrayList<BeanReplenishBook2> books, String booklistId, String fromTag, String fromPage) {
        super(context, books, booklistId);
        this.context = context;
        this.fromTag = fromTag;
        this.fromPage = fromPage;
        displayWidth = DeviceInfor.DisplayWidth();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    // Shows the section header above the first item of each section
    private void bindTag(final int position, final CoverViewHolder holder) {
        // Example with totalCount 3: position 0 gets the hotest header, position 3 the newest
        // header, and positions 1, 2, 4 and onward hide it; with totalCount 0 only position 0
        // shows a header, labelled newest.
        if (totalCount > 0) {
            if (position == 0) {
                holder.tagTv.setText(APP.getString(R.string.booklist_detail_replenish_hotest));
                holder.tagTv.setVisibility(View.VISIBLE);
            } else if (position == totalCount) {
                holder.tagTv.setText(APP.getString(R.string.booklist_detail_replenish_newest));
                holder.tagTv.setVisibility(View.VISIBLE);
            } else {
                holder.tagTv.setVisibility(View.GONE);
            }
        } else {
            if (position == 0) {
                holder.tagTv.setText(APP.getString(R.string.booklist_detail_replenish_newest));
                holder.tagTv.setVisibility(View.VISIBLE);
            } else {
                holder.tagTv.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint({ "InflateParams", "SetTextI18n" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means a fresh row: the layout is inflated and its views are cached in
        // a holder stored as the row's tag, which later binds read back instead of looking the
        // views up again.
        CoverViewHolder holder = null;
        if (convertView == null) {
            holder = new CoverViewHolder();
            convertView = inflater.inflate(R.layout.booklist_detail_replenish_item2, null);
            holder.tagTv = (TextView) convertView.findViewById(R.ResourceIds.tag_tv);
            holder.coverIv = (ImageView) convertView.findViewById(R.ResourceIds.booklist_replenish_iv);
            holder.centerLayout = (LinearLayout) convertView.findViewById(R.ResourceIds.booklist_repelenish_center_ll);
            holder.bookNameTv = (TextView) convertView.findViewById(R.ResourceIds.booklist_replenish_bookname);
            holder.authorTv = (TextView) convertView.findViewById(R.ResourceIds.booklist_author_name);
            holder.fromTv = (TextView) convertView.findViewById(R.ResourceIds.booklist_from_name);
            holder.commentTv = (TextView) convertView.findViewById(R.ResourceIds.replenish_comment_tv);
            holder.likeNumTv = (TextView) convertView.findViewById(R.ResourceIds.booklist_like_num_tv);
            holder.doLikeLayout = (LinearLayout) convertView.findViewById(R.ResourceIds.do_like_ll);
            // The DrawableCover with the channel placeholder is created once per inflated row and
            // stays on the ImageView, so the cover code below finds it on every later bind of this
            // row.
            Bitmap defaultCover = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
            DrawableCover dc = new DrawableCover(context, null, defaultCover, null, -1);
            holder.coverIv.setImageDrawable(dc);
            convertView.setTag(holder);
        } else {
            holder = (CoverViewHolder) convertView.getTag();
        }

        // A null entry returns the row as it is, so a recycled row keeps whatever the previous
        // book left in it.
        final BeanReplenishBook2 book = books.get(position);
        if (book == null) {
            return convertView;
        }

        bindTag(position, holder);
        // The cache key is the MD5 of name plus id under the image save directory; storing it on
        // the holder lets the async callbacks tell whether the row still shows this book.
        holder.coverPath = PATH.getImageSaveDir() + MD5.getMD5(book.mBookName + book.mBookId);
        Bitmap tmpBitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverPath);
        Drawable tagDrawable = holder.coverIv.getDrawable();
        if ((null != tagDrawable) && (tagDrawable instanceof DrawableCover)) {
            final DrawableCover dc = (DrawableCover) tagDrawable;
            // An invalid cached bitmap means a network load: the drawable is reset and then filled
            // by the listener below; otherwise the cached bitmap is shown at once without the
            // animation.
            if (BitmapUtil.isBitmapInvalid(tmpBitmap)) {
                dc.resetAnim(holder.coverIv);

                final CoverViewHolder finalHolder = holder;
                VolleyLoader.getInstance().get(book.mCoverUrl, holder.coverPath, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                        // Only an error for this row's current key swaps in the default book
                        // cover, so a failure for a book the row no longer shows leaves it alone.
                        if ((null != error) && error.mCacheKey.equals(finalHolder.coverPath)) {
                            Bitmap loadErrorBitmap = VolleyLoader.getInstance().get(adapterContext, R.drawable.book_cover_default);
                            dc.resetDefaultBitmap(loadErrorBitmap);
                            dc.invalidateSelf();
                        }
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // Ignore responses that arrive after the view was recycled for another book
                        if (BitmapUtil.isBitmapInvalid(response.mBitmap) || !response.mCacheKey.equals(finalHolder.coverPath)) {
                            return;
                        }
                        dc.setCoverAnim(response.mBitmap, finalHolder.coverIv);
                        dc.invalidateSelf();
                    }
                });
            } else {
                dc.setCover(tmpBitmap);
                dc.invalidateSelf();
            }
        }

        holder.bookNameTv.setText(PATH.getBookNameNoQuotation(book.mBookName));
        holder.authorTv.setText(APP.getString(R.string.book_detail_author) + book.mAuthor);
        holder.fromTv.setText(APP.getString(R.string.booklist_detail_from) + book.mNickName);
        // LikeCountUpdater can later bump this number by writing to this same view through the
        // holder.
        holder.likeNumTv.setText(book.mLikeNumber + "");
        // The comment click listener is set only when there is text. An empty comment clears the
        // listener of whichever book last used this row.
        if (book.mBeanComment != null && !TextUtils.isEmpty(book.mBeanComment.content)) {
            holder.commentTv.setText(APP.getString(R.string.booklist_detail_comment_reduce) + "：" + book.mBeanComment.content);

            holder.commentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Opens the comment detail for this book's comment with the booklist id and
                    // the origin tag and page passed to the constructor.
                    CommentEntrance.openCommentDetail(APP.getCurrActivity(), booklistId, book.mCommentId, fromTag, fromPage, 4357);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            holder.commentTv.setText(APP.getString(R.string.booklist_detail_comment_reduce) + "：");
            holder.commentTv.setOnClickListener(null);
        }

        holder.centerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ArrayMap<String, String> paramsMap = new ArrayMap<String, String>();
                paramsMap.put("bklist", booklistId);
                paramsMap.put("ismine", "0");
                // The ISBN test matches only the two exact forms shown, e.g. "ISBN:123" or
                // "isbn:123"; any other id opens the book detail page and is logged under "bid".
                if(book.mBookId.contains("ISBN:") || book.mBookId.contains("isbn:")) {
                    paramsMap.put("ISBN", book.mBookId);
                    BookListNavigator.openIsbnBook0(book.mBookId);
                }
                else {
                    paramsMap.put("bid", book.mBookId);
                    BookListNavigator.openBookDetail0(book.mBookId);
                }
                BEvent.event("bookView", paramsMap);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // A new listener is made on each bind so the like targets the book and holder of this
        // binding rather than a book the row showed earlier.
        holder.doLikeLayout.setOnClickListener(new LikeClickListener(this, book, holder));

        return convertView;
    }

    /**
     * Views of one inflated row plus the cover cache key of the book bound last, reused across
     * binds through the row's tag.
     */
    static class CoverViewHolder {
        public ImageView coverIv;
        public LinearLayout centerLayout;
        private TextView bookNameTv;
        private TextView authorTv;
        public TextView fromTv;
        public TextView commentTv;
        public LinearLayout doLikeLayout;
        public TextView likeNumTv;
        private TextView tagTv;
        private String coverPath;
    }
}
