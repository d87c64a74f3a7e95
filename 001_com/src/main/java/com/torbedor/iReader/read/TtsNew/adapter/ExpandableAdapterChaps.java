/*
 * Shows a book's chapters as a RecyclerView list in which a level-1 chapter followed by
 * deeper-level entries can be collapsed and expanded. Every visible row lives in one flat list,
 * mChapList. Collapsing removes a parent's child rows from that list and parks them in deletedList
 * under the parent's id. Expanding puts them back and drops that record. sortByDesc reverses the
 * flat list, so children sit below their parent in ascending order and above it in descending
 * order, and add and remove branch on that flag. Binding sets the asset icon from ChapAsset, the
 * book type and the selected chapter. setSelectedChapter re-expands a parked group that holds the
 * chosen chapter.
 */
package com.torbedor.iReader.read.TtsNew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.Ebk3Book;
import com.torbedor.iReader.read.Book.SubscribeBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.bean.ChapterItemBean;
import com.torbedor.iReader.read.TtsNew.fastscroll.FastScrollRecyclerView;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSChapterPlayTrendsView;
import com.torbedor.iReader.read.util.ReadThemeUtils;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpandableAdapterChaps extends RecyclerView.Adapter {

    /**
     * Resolved once, when the class loads, from the application resources.
     */
    private static final int SELECTED_FONT_COLOR = APP.getResources().getColor(R.color.color_common_text_accent);

    protected LayoutInflater mInflater;
    private BaseBook mAbsBook;
    private ChapAsset mChapAsset;
    private ChapterItem mSelectedChapter;
    private ArrayList<ChapterItemBean> mChapList = new ArrayList<>();

    private boolean sortByDesc;
    /**
     * The static initializer sets this to 20dp, but onBindViewHolder resets it to 10dp before
     * every use. Row indentation is therefore 10dp per level above 1.
     */
    private static int LEVEL_PADDING_LEFT;
    private final FastScrollRecyclerView mRecyclerView;
    /**
     * Holds one record per collapsed group: the parent's id and the child rows taken out of
     * mChapList. add consumes a record and remove creates one, so a group's children are either in
     * mChapList or in exactly one record here.
     */
    private final List<DeletedItemBean> deletedList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Wired only to the expand button set up in onBindViewHolder. Both callbacks run before the
     * parent's isExpand flag is flipped.
     */
    private final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onExpandChildren(ChapterItemBean data) {
            // If the parent is not found, the index stays 0.
            int dataIndex = 0;
            for (int i = 0; i < mChapList.size(); i++) {
                if (mChapList.get(i).mId == data.mId) {
                    dataIndex = i;
                    break;
                }
            }
            // In ascending order the children go in after the parent's row. In descending order
            // they go in at the parent's row, which pushes the parent below them.
            add(data, dataIndex);

            // In descending order, expanding the row at position 0 inserts the children at
            // position 0, above the visible parent. Scrolling to the top brings those new rows
            // into view.
            boolean needScrollToTop = sortByDesc && dataIndex == 0;
            if (needScrollToTop) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // 点击展开顶部数据时，先滑动到顶部
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }

        @Override
        public void onHideChildren(ChapterItemBean data) {
            remove(data);
        }
    };

    /**
     * Rebuilds the rows from a flat chapter list in its natural order. sortByDesc is not reset,
     * and deletedList is cleared.
     */
    public void updateData(ArrayList<ChapterItem> list, int curChapIndex, BaseBook book) {
        // The rows change without any notify call here, so the caller must refresh the view after
        // this method returns.
        if (this.mChapList == null) {
            this.mChapList = new ArrayList<>();
        } else {
            this.mChapList.clear();
        }
        deletedList.clear();
        if (list != null) {
            // 遍历章节，检查是否有二级目录
            for (int i = 0; i < list.size(); i++) {
                ChapterItem chapter = list.get(i);
                boolean hasChildren = false;
                // A row counts as having children when the next entry's level is not 1; the last
                // entry never has children. For levels [1,2,2,1], only the first row of the
                // level-1 entries gets the button. Level-2 rows may also get the flag, but binding
                // checks the level first, so they never show a button.
                if (i + 1 < list.size()) {
                    hasChildren = list.get(i + 1).mLevel != 1;
                }
                this.mChapList.add(new ChapterItemBean(chapter, hasChildren, true, false));
            }
        }
        this.mAbsBook = book;
    }

    /**
     * Replaces the asset info and rebinds every row, because icon visibility in onBindViewHolder
     * depends on it.
     */
    public void refreshChapAssets(ChapAsset list) {
        mChapAsset = list;
        notifyDataSetChanged();
    }

    static {
        LEVEL_PADDING_LEFT = Util.dipToPixel(APP.getAppContext(), 20);
    }

    /**
     * Builds the initial rows the same way updateData does. The inflater comes from the
     * application context rather than the RecyclerView's context.
     */
    public ExpandableAdapterChaps(FastScrollRecyclerView recyclerView, ArrayList<ChapterItem> list, int curChapIndex, BaseBook book) {
        if (list != null) {
            // 遍历章节，检查是否有二级目录
            for (int i = 0; i < list.size(); i++) {
                ChapterItem chapter = list.get(i);
                boolean hasChildren = false;
                if (i + 1 < list.size()) {
                    hasChildren = list.get(i + 1).mLevel != 1;
                }
                mChapList.add(new ChapterItemBean(chapter, hasChildren, true, false));
            }
        }

        this.mAbsBook = book;
        mRecyclerView = recyclerView;
        mInflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * When isFree is set, every asset icon is hidden. Otherwise assetList entries are compared
     * with chapter id + 1, so an entry of 5 matches the chapter with id 4.
     */
    public static class ChapAsset {
        public boolean isFree;
        public List<Integer> assetList = new ArrayList<>();

        public void add(int index) {
            assetList.add(index);
        }
    }

    public void setOnItemTouchListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        /**
         * The returned value is passed back to the view system as the consumed flag. Without a
         * listener, the long click is reported as not consumed.
         */
        boolean onItemLongClick(View v, int position);
    }


    @Override
    public int getItemCount() {
        return null == mChapList ? 0 : mChapList.size();
    }

    /**
     * Only stores the chapter and may insert rows. Rows that are already bound pick up the new
     * highlight only when they are next rebound.
     */
    public void setSelectedChapter(ChapterItem currChapter) {
        mSelectedChapter = currChapter;
        performExpandChapter(currChapter);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
        final ChapterHolder holder = (ChapterHolder) holder1;
        final ChapterItemBean chapter = mChapList.get(position);

        if (chapter != null) {
            String name = chapter.mName;
            if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                name = core.convertStrFanJian(name, 1);
            }
            holder.mTextView.setText(name);

            // The asset icon stays visible only when all of these hold: an asset list and a
            // positive book id exist, the book is not free, the id + 1 is absent from assetList,
            // the chapter is not selected, and the chapter is missing or still needs an Ebk3
            // download or a subscription cache. A missing chapter leaves checkAsset false, so the
            // icon is not hidden for that reason.
            if (mChapAsset != null) {
                boolean checkAsset = false;
                if (mChapAsset.isFree) {
                    holder.mIvAssetIcon.setVisibility(View.GONE);
                } else if (mAbsBook == null || mAbsBook.getBookItem() == null || mAbsBook.getBookItem().mBookID <= 0) {
                    holder.mIvAssetIcon.setVisibility(View.GONE);
                } else {
                    // 不免费 位于付费区间 但是当前未购买，包月 除已缓存
                    if (mChapAsset.assetList.contains(chapter.mId + 1)) {
                        holder.mIvAssetIcon.setVisibility(View.GONE);
                    } else {
                        holder.mIvAssetIcon.setVisibility(View.VISIBLE);
                    }
                    if (mSelectedChapter != null && mSelectedChapter.getId() == chapter.mId) {
                        holder.mIvAssetIcon.setVisibility(View.GONE);
                    }
                    if (!chapter.mMissing) {
                        // 导入书籍且需下载
                        boolean ebk3 = mAbsBook instanceof Ebk3Book && Ebk3Book.needsDownload(mAbsBook.getBookItem().mFile, chapter.mId);
                        // 付费书且需缓存
                        boolean subscribe = mAbsBook instanceof SubscribeBook && ((SubscribeBook) mAbsBook).needsCache(chapter.mId);
                        checkAsset = !ebk3 && !subscribe;
                    }
                    if (checkAsset) {
                        holder.mIvAssetIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.mIvAssetIcon.setVisibility(View.GONE);
            }

            // Example: a level-3 row gets (3 - 1) × 10dp = 20dp of left padding on the whole item.
            LEVEL_PADDING_LEFT = Util.dipToPixel(APP.getAppContext(), 10);
            holder1.itemView.setPadding((chapter.mLevel - 1) * LEVEL_PADDING_LEFT, 0, 0, 0);

            // Level-above-1 rows and childless level-1 rows get a 20dp content indent and no
            // expand button. Only level-1 rows with children show the arrow: rotated 90° when
            // collapsed, and 180° (ascending) or 0° (descending) when expanded.
            if (chapter.mLevel > 1) {
                holder.llContent.setPadding(Util.dipToPixel2(20), 0, 0, 0);
                holder.mFrameLayout.setVisibility(View.GONE);
                holder.mImageView.setVisibility(View.GONE);
            } else if (chapter.hasChildren) {
                holder.llContent.setPadding(0, 0, 0, 0);
                holder.mFrameLayout.setVisibility(View.VISIBLE);
                holder.mFrameLayout.setPadding(Util.dipToPixel2(5), 0, Util.dipToPixel2(5), 0);
                holder.mImageView.setAlpha(.5f);
                holder.mImageView.setVisibility(View.VISIBLE);
                if (chapter.isExpand) {
                    holder.mImageView.setRotation(sortByDesc ? 0f : 180f);
                } else {
                    holder.mImageView.setRotation(90f);
                }
                // The listener captures this bound chapter. It is replaced on every rebind, so a
                // recycled holder never toggles a stale chapter.
                holder.mFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The decision uses the flag's value before the toggle, then flips it.
                        // onExpandChildren and onHideChildren therefore see the state the user
                        // clicked on.
                        if (chapter.isExpand) {
                            holder.mImageView.setRotation(90f);
                            itemClickListener.onHideChildren(chapter);
                        } else {
                            holder.mImageView.setRotation(sortByDesc ? 0f : 180f);
                            itemClickListener.onExpandChildren(chapter);
                        }
                        chapter.isExpand = !chapter.isExpand;
                        eventClickChapExpand(chapter);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            } else {
                holder.llContent.setPadding(Util.dipToPixel2(20), 0, 0, 0);
                holder.mFrameLayout.setVisibility(View.GONE);
                holder.mImageView.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The position is read at click time, so rows inserted or removed
                        // later do not shift it.
                        mOnItemClickListener.onItemClick(view, holder.getAdapterPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemLongClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        return mOnItemLongClickListener.onItemLongClick(view, holder.getAdapterPosition());
                    }
                    return false;
                }
            });
            // init must run after the click wiring, because it reads mSelectedChapter and the book
            // to colour the text.
            holder.init(chapter);
            updateView(holder);
            holder.itemView.setTag(holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pop_read_chap_item, parent, false);
        return new
                ChapterHolder(view);
    }

    /**
     * Expansion happens only when the chapter is not a visible row but sits inside a parked group.
     * The group's parent row is then looked up by the record's id and expanded at its current
     * position. A chapter that is already visible leaves the list unchanged.
     */
    private void performExpandChapter(ChapterItem data) {
        if (data == null) {
            return;
        }
        // 定位书籍
        ChapterItemBean chapterItemBean = null;
        int positionIndex = -1;
        boolean find = false;
        boolean expand = false;
        for (int i = 0; i < mChapList.size(); i++) {
            // Chapter ids are matched, not positions, so the result does not depend on sort order.
            if (mChapList.get(i).mId == data.getId()) {
                find = true;
                if (mChapList.get(i).mLevel == 1) {
                    if (!mChapList.get(i).isExpand) {
                        chapterItemBean = mChapList.get(i);
                    } else {
                        expand = true;
                    }
                } else {
                    expand = true;
                }
                break;
            }
        }
        if (!find) {
            //当mChapList已经被删除，查看删除记录是否存在该章节，有的话，添加到adapter中并展示
            int deletedId = -1;
            boolean seek = false;
            // Only the first record containing the chapter is used. The nested break stops both
            // loops.
            for (DeletedItemBean items : deletedList) {
                for (ChapterItemBean i : items.deletedItems) {
                    if (i.mId == data.getId()) {
                        deletedId = items.id;
                        seek = true;
                        break;
                    }
                }
                if (seek) {
                    break;
                }
            }
            if (deletedId != -1) {
                for (int i = 0; i < mChapList.size(); i++) {
                    if (deletedId == mChapList.get(i).mId) {
                        chapterItemBean = mChapList.get(i);
                        positionIndex = i;
                        break;
                    }
                }
            }
        }
        if (!expand && chapterItemBean != null && positionIndex != -1) {
            // The parent's flag is set before add so the row reads as expanded when next bound.
            // add only notifies the inserted range, not the parent row.
            chapterItemBean.isExpand = true;
            add(chapterItemBean, positionIndex);
        }
    }


    /**
     * The runnable is posted so the width limit is lifted after the current layout pass rather
     * than during binding.
     */
    private void updateView(final ChapterHolder holder) {
        holder.llContent.post(new Runnable() {
            @Override
            public void run() {
                holder.mTextView.setMaxWidth(Integer.MAX_VALUE);
            }
        });
    }

    public class ChapterHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        FrameLayout mFrameLayout;
        ImageView mImageView;
        ImageView mIvAssetIcon;
        LinearLayout llContent;
        public ChapterItemBean mChapter;
        ImageView mDiv;
        TTSChapterPlayTrendsView ttsPlayTrendsView;

        public ChapterHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.ResourceIds.item_content_id);
            mFrameLayout = (FrameLayout) v.findViewById(R.ResourceIds.fl_item_expand_btn);
            mImageView = (ImageView) v.findViewById(R.ResourceIds.item_expand_btn);
            mIvAssetIcon = (ImageView) v.findViewById(R.ResourceIds.item_asset);
            llContent = (LinearLayout) v.findViewById(R.ResourceIds.ll_content);
            mDiv = (ImageView) v.findViewById(R.ResourceIds.item_div);
            ttsPlayTrendsView = v.findViewById(R.ResourceIds.id_playlist_trends);
        }

        public void init(ChapterItemBean chapter) {
            mChapter = chapter;
            // The selected chapter gets the accent text colour and a four-bar trend view, animated
            // only while that chapter is playing. Every other row has its animation stopped, so a
            // recycled holder does not keep animating.
            if (mSelectedChapter != null && mSelectedChapter.getId() == mChapter.mId) { //当前播放
                mTextView.setTextColor(ttsPlayTrendsView.getContext().getResources().getColor(R.color.color_FF9600));
                ttsPlayTrendsView.setItemWidth(Util.dipToPixel2(1.5f));
                ttsPlayTrendsView.setItemCount(4);
                ttsPlayTrendsView.setVisibility(View.VISIBLE);
                if (chapter.isPlaying) {
                    ttsPlayTrendsView.startAnim();
                } else {
                    ttsPlayTrendsView.endAnim();
                }
            } else {
                ttsPlayTrendsView.setVisibility(View.GONE);
                ttsPlayTrendsView.endAnim();
                boolean noCache = false;
                // Text drops to 40% alpha when the chapter is missing or still needs an Ebk3
                // download or a subscription cache. Otherwise it is fully opaque.
                if (!mChapter.mMissing && (mSelectedChapter == null || mSelectedChapter.getId() != mChapter.mId)
                        && (!(mAbsBook instanceof Ebk3Book) || !Ebk3Book.needsDownload(mAbsBook.getBookItem().mFile, mChapter.mId))
                        && (!(mAbsBook instanceof SubscribeBook) || !((SubscribeBook) mAbsBook).needsCache(mChapter.mId))) {
                    noCache = false;
                } else {
                    noCache = true;
                }
                float alpha = noCache ? 0.4f : 1f;
                mTextView.setTextColor(ReadThemeUtils.withAlpha(itemView.getResources().getColor(R.color.color_333333), alpha));
            }
            // The asset icon is tinted on every bind, whether it is shown or not.
            ReadThemeUtils.tintImage(mIvAssetIcon, ReadThemeUtils.getColorForThemeWithAlpha("theme_bg2", 0.25f));
        }
    }

    public boolean isSortByDesc() {
        return sortByDesc;
    }

    /**
     * Callbacks for the expand button. Each gets the parent row, and add or remove locate it by
     * id.
     */
    public interface ItemClickListener {
        void onExpandChildren(ChapterItemBean data);

        void onHideChildren(ChapterItemBean data);
    }

    /**
     * The list is reversed in place and every row is rebound, so arrows pick up the new rotation.
     * Parked groups in deletedList are left as they are, and add restores them in the right order
     * for whichever sort is active.
     */
    public void performSortClicked() {
        sortByDesc = !sortByDesc;
        reverseListByChap();
        notifyItemRangeChanged(0, getItemCount());
    }


    private void reverseListByChap() {
        if (mChapList == null || mChapList.isEmpty()) {
            return;
        }
        Collections.reverse(mChapList);
    }

    /**
     * index must be the parent's current row. If deletedList has no record for the parent, nothing
     * is inserted and a zero-length insert is notified.
     */
    public void add(ChapterItemBean data, int index) {
        if (data == null) {
            return;
        }
        int itemCount = 0;
        if (!sortByDesc) {
            int insertIndex = index + 1;
            for (DeletedItemBean items : deletedList) {
                if (items.id == data.mId) {
                    List<ChapterItemBean> list = items.deletedItems;
                    itemCount = list.size();
                    if (itemCount > 1) {
                        // Comparing the first two ids tells whether the record was stored in
                        // descending or ascending order. This lets a record made under either sort
                        // order be restored. Inserting each item at the same position reverses the
                        // iteration order. For example, a record of [7,6,5] inserted forward at
                        // row 4 becomes 5,6,7 below the parent.
                        if (list.get(0).mId > list.get(1).mId) {
                            for (ChapterItemBean i : list) {
                                i.isExpand = true;
                                mChapList.add(insertIndex, i);
                            }
                        } else {
                            for (int i = itemCount - 1; i >= 0; i--) {
                                ChapterItemBean itemBean = list.get(i);
                                itemBean.isExpand = true;
                                mChapList.add(insertIndex, itemBean);
                            }
                        }
                    } else if (itemCount == 1) {
                        mChapList.add(insertIndex, list.get(0));
                    }
                    // The break right after removing the record keeps the for-each from advancing
                    // over the modified list.
                    deletedList.remove(items);
                    break;
                }
            }
            notifyItemRangeInserted(insertIndex, itemCount);
        } else {
            for (DeletedItemBean items : deletedList) {
                if (items.id == data.mId) {
                    List<ChapterItemBean> list = items.deletedItems;
                    itemCount = list.size();
                    if (itemCount > 1) {
                        // In descending order the children go above the parent, with the largest
                        // id first. For example, a record of [7,6,5] walked backward and inserted
                        // at the parent's row ends up as 7,6,5 followed by the parent.
                        if (list.get(0).mId > list.get(1).mId) {
                            for (int i = itemCount - 1; i >= 0; i--) {
                                ChapterItemBean itemBean = list.get(i);
                                itemBean.isExpand = true;
                                mChapList.add(index, itemBean);
                            }
                        } else {
                            for (ChapterItemBean i : list) {
                                i.isExpand = true;
                                mChapList.add(index, i);
                            }
                        }
                    } else if (itemCount == 1) {
                        mChapList.add(index, list.get(0));
                    }
                    deletedList.remove(items);
                    break;
                }
            }
            notifyItemRangeInserted(index, itemCount);
        }
    }

    /**
     * If the parent id is not found, index 0 is used. A parent with no child rows still records an
     * empty entry.
     */
    protected void remove(ChapterItemBean data) {
        int index = 0;
        for (int i = 0; i < mChapList.size(); i++) {
            if (mChapList.get(i).mId == data.mId) {
                index = i;
                break;
            }
        }
        int collapseCount = 0;
        if (!sortByDesc) {
            int collapseIndex = index + 1;
            // Children are the rows after the parent up to the next level-1 row. Removing them
            // from the end backward stores them in reverse row order. For example, children with
            // ids 5,6,7 at rows 4–6 are stored as [7,6,5].
            for (int i = collapseIndex; i < mChapList.size(); i++) {
                ChapterItemBean item = mChapList.get(i);
                if (item.mLevel == 1) {
                    break;
                }
                item.isExpand = false;
                collapseCount++;
            }
            List<ChapterItemBean> list = new ArrayList<>();
            for (int i = collapseIndex + collapseCount - 1; i >= collapseIndex; i--) {
                list.add(mChapList.remove(i));
            }
            // After the removals, the row just before collapseIndex is still the parent, so its id
            // keys the record.
            int id = mChapList.get(collapseIndex - 1).mId;
            DeletedItemBean bean = new DeletedItemBean(id, list);
            deletedList.add(bean);
            notifyItemRangeRemoved(collapseIndex, collapseCount);
        } else {
            // In descending order the children are the rows directly above the parent. Removing
            // from index - 1 upward stores them nearest-first. For example, rows with ids 7,6,5
            // above the parent are stored as [5,6,7].
            for (int i = index - 1; i >= 0; i--) {
                ChapterItemBean item = mChapList.get(i);
                if (item.mLevel == 1) {
                    break;
                }
                item.isExpand = false;
                collapseCount++;
            }
            List<ChapterItemBean> list = new ArrayList<>();

            int collapseStart = Math.max(index - 1 - collapseCount + 1, 0);
            // The parent's id is read before the removals, because they shift the parent's
            // position down by collapseCount.
            int id = mChapList.get(index).mId;
            String title = mChapList.get(index).mName;
            for (int i = index - 1; i >= collapseStart; i--) {
                list.add(mChapList.remove(i));
            }
            DeletedItemBean bean = new DeletedItemBean(id, list);
            deletedList.add(bean);
            notifyItemRangeRemoved(collapseStart, collapseCount);
        }
    }

    /**
     * Called after every expand or collapse click, with the flag already flipped. The body here is
     * empty.
     */
    public void eventClickChapExpand(ChapterItemBean chapter) {

    }

    /**
     * Returns the adapter's own list. Changes made by the caller alter the rows without any notify
     * call.
     */
    public ArrayList<ChapterItemBean> getChapList() {
        return mChapList;
    }

    public ChapterItemBean getItem(int position) {
        return mChapList.get(position);
    }

    /**
     * Searches by row position, so in descending order "previous" means the nearest level-1 row
     * above, which has a higher id. It returns -2 when the list is empty or no such row exists. If
     * currentChapId is absent, the scan starts from the second-to-last row. Example: rows with ids
     * 0(L1), 1(L2), 2(L1), 3(L2) and current id 3 give 2.
     */
    public int getPreviousChapId(int currentChapId) {
        if (0 == getItemCount()) {
            return -2;
        }

        int preIndex = -1;
        for (int itemIndex = 0; itemIndex < mChapList.size(); itemIndex++) {
            if (mChapList.get(itemIndex).mId == currentChapId) {
                preIndex = itemIndex;
                break;
            }
            preIndex = itemIndex;
        }

        for (int index = preIndex - 1; index >= 0; index--) {
            ChapterItemBean chapter = mChapList.get(index);
            if (chapter.mLevel == 1) {
                return chapter.mId;
            }
        }
        return -2;
    }

    /**
     * Uses the same search as getPreviousChapId but returns the row's name, or null where that
     * method returns -2.
     */
    public String getPreviousChapName(int currentChapId) {
        if (0 == getItemCount()) {
            return null;
        }

        int preIndex = -1;
        for (int itemIndex = 0; itemIndex < mChapList.size(); itemIndex++) {
            if (mChapList.get(itemIndex).mId == currentChapId) {
                preIndex = itemIndex;
                break;
            }
            preIndex = itemIndex;
        }

        for (int index = preIndex - 1; index >= 0; index--) {
            ChapterItemBean chapter = mChapList.get(index);
            if (chapter.mLevel == 1) {
                return chapter.mName;
            }
        }
        return null;
    }

    /**
     * id is the parent chapter's id. The order of deletedItems depends on the sort order at
     * collapse time: descending ids when the list was ascending, ascending ids when it was
     * descending.
     */
    static class DeletedItemBean {
        public int id;
        public List<ChapterItemBean> deletedItems;

        public DeletedItemBean(int id, List<ChapterItemBean> dataList) {
            this.id = id;
            deletedItems = dataList;
        }
    }
}
