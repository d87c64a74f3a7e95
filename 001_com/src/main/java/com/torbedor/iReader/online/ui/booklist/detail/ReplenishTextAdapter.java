/*
 * Binds booklist books to text-only rows showing name, author, contributor and like count. getView
 * reuses each row's TextViewHolder and caps the book name width so the author text fits on screen.
 * It sets click handlers that open the comment detail, or open the book by ISBN or id while
 * logging a "bookView" event.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Entrance.CommentEntrance;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class ReplenishTextAdapter extends BaseReplenishAdapter<AbsBeanDetail> {

    private String fromTag;

    private String fromPage;
    
    private int displayWidth;
    
    /**
     * Pixel value from Util.dipToPixel2 for 20, computed once for the class and kept out of the
     * book name's width.
     */
    private static int sidePadding = Util.dipToPixel2(APP.getAppContext(), 20);
    
    public ReplenishTextAdapter(Context context, ArrayList<AbsBeanDetail> books ,String booklistId, String fromTag, String fromPage)
    {
        super(context, books, booklistId);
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
    
    @SuppressLint({"InflateParams","SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        // Same recycling scheme as the cover adapter: a new row is inflated and its views cached
        // in a holder tag, while a recycled row reads the holder back.
        TextViewHolder holder = null;
        if(convertView == null)
        {
            holder = new TextViewHolder();
            convertView = inflater.inflate(R.layout.booklist_detail_replenish_item, null);
            holder.bookNameTv = (TextView) convertView.findViewById(R.ResourceIds.replenish_book_tv);
            holder.authorTv = (TextView) convertView.findViewById(R.ResourceIds.replenish_author_tv);
            holder.accountTv = (TextView) convertView.findViewById(R.ResourceIds.account_tv);
            holder.commentTv = (TextView) convertView.findViewById(R.ResourceIds.read_comment_tv);
            holder.bookLayout = (RelativeLayout) convertView.findViewById(R.ResourceIds.replenish_book_ll);
            holder.likeNumberTv = (TextView) convertView.findViewById(R.ResourceIds.like_number_comment_tv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (TextViewHolder) convertView.getTag();
        }
        
        // Elements are cast to BeanReplenishBook, so the list must hold only that subtype or null;
        // another AbsBeanDetail subtype throws ClassCastException here.
        final BeanReplenishBook book = (BeanReplenishBook) books.get(position);
        if (book == null) {
            return convertView;
        }
        
        holder.bookNameTv.setText(book.mBookName);
        holder.likeNumberTv.setText(APP.getString(R.string.booklist_detail_replenish_dolike) + book.mLikeNumber);
        holder.authorTv.setText("/ " + book.mAuthor);
        
        // The book name gets whatever width the author text leaves free
        float authorTextWidth = holder.authorTv.getPaint().measureText(holder.authorTv.getText().toString());
        // Example: a displayWidth of 1080, author text of 200 px and a sidePadding of 60 leave at
        // most 820 px for the name; the int cast drops any fraction.
        float maxBookNameWidth = displayWidth - authorTextWidth - sidePadding;
        holder.bookNameTv.setMaxWidth((int) maxBookNameWidth);
        
        holder.accountTv.setText(APP.getString(R.string.booklist_detail_from) + book.mNickName);
        
        // Unlike the cover adapter, this adapter sets the comment listener on every bind whether
        // or not the book has a comment.
        holder.commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                CommentEntrance.openCommentDetail(APP.getCurrActivity(), booklistId, book.mCommentId, fromTag, fromPage, 4357);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        
        holder.bookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ArrayMap<String, String> paramsMap = new ArrayMap<String, String>();
                paramsMap.put("bklist", booklistId);
                paramsMap.put("ismine", "0");
                // Ids containing exactly "ISBN:" or "isbn:" open by ISBN and are logged under
                // "ISBN"; all others open the book detail and are logged under "bid".
                if(book.mBookId.contains("ISBN:") || book.mBookId.contains("isbn:")) {
                    BookListNavigator.openIsbnBook0(book.mBookId);
                    paramsMap.put("ISBN", book.mBookId);
                }
                else {
                    BookListNavigator.openBookDetail0(book.mBookId);
                    paramsMap.put("bid", book.mBookId);
                }
                BEvent.event("bookView", paramsMap);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        
        return convertView;
    }
    
    /**
     * Views of one inflated row, kept as the row's tag so recycled rows skip the view lookups.
     */
    static class TextViewHolder {
        private TextView bookNameTv;
        private TextView authorTv;
        private TextView accountTv;
        private RelativeLayout bookLayout;
        private TextView commentTv;
        private TextView likeNumberTv;
    }
}
