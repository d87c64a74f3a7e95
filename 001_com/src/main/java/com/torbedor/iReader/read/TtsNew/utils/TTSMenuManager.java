/*
 * Drives the chapter-list panel of the text-to-speech player: it binds a list of ChapterItem
 * objects to an ExpandableAdapterChaps inside a FastScrollRecyclerView, tracks the current
 * chapter, and keeps a sticky header in step with scrolling. initChapAdapter must run first,
 * because it stores the root view, the chapter list and the presenter reference that every later
 * call reads. The mIsEmpty flag is shared state: public refresh and progress methods return early
 * while the list is empty. Row clicks and header clicks go to the presenter's onGotoChapter. JSON
 * responses are parsed into a ChapAsset, which is posted back to the adapter.
 */
package com.torbedor.iReader.read.TtsNew.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.TtsNew.TTSPlayerPresenter;
import com.torbedor.iReader.read.TtsNew.adapter.ExpandableAdapterChaps;
import com.torbedor.iReader.read.TtsNew.bean.ChapterItemBean;
import com.torbedor.iReader.read.TtsNew.fastscroll.FastScrollRecyclerView;
import com.torbedor.iReader.read.util.ReadThemeUtils;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSMenuManager {
    /**
     * Built once in the constructor and reached only through onProgress, which first checks that
     * the list is not empty.
     */
    private final InvalidateChapCacheProgress mCacheProgress;
    private ViewGroup mViewGroup;
    private ExpandableAdapterChaps mAdapterChaps;

    /**
     * 目录列表
     */
    private FastScrollRecyclerView mRecyclerView;
    /**
     * Same list the adapter was built from, so indexOf on it gives adapter positions in postScroll
     * and the initial scroll.
     */
    private ArrayList<ChapterItem> mChapterItems;

    /**
     * Weak, so holding this manager does not keep the presenter alive; every use must handle get()
     * returning null.
     */
    private WeakReference<TTSPlayerPresenter> mTtsPlayerPresenterWeakReference;

    /**
     * Stays at its previous value when setSelectChapter finds no matching id, and is null until a
     * match is found.
     */
    private ChapterItem mCurrentChapter;
    /**
     * Set true by initChapAdapter when the list or book is missing; onProgress, refreshItemStatus,
     * refreshPlayStatus, refreshCurrentItemStatus and setSelectChapter then do nothing.
     */
    private boolean mIsEmpty = false;

    /**
     * Callback receiving a cache-progress payload; the payload is compared with chapter ids plus
     * one.
     */
    public interface InvalidateChapCacheProgress {
        void onProgress(int progress);
    }

    public TTSMenuManager() {
        // Only rows that are currently laid out are touched, because it walks the RecyclerView's
        // attached children and reads the ChapterHolder each one stores as its tag.
        mCacheProgress = new InvalidateChapCacheProgress() {
            @Override
            public void onProgress(int payload) {
                RecyclerView recyclerView = mViewGroup.findViewById(R.id.recycler_view_id);
                final int i = recyclerView.getChildCount();
                ChapterItemBean chapterItemBean;
                ExpandableAdapterChaps.ChapterHolder chapterHolder;
                boolean isSerializeEpub = false;
                boolean serializeChecked = false;
                for (int index = 0; index < i; index++) {
                    chapterHolder = (ExpandableAdapterChaps.ChapterHolder) recyclerView.getChildAt(index).getTag();
                    chapterItemBean = chapterHolder.mChapter;
                    if (chapterItemBean == null) {
                        continue;
                    }
                    //以第一个有数据的条目判断是否为连载epub
                    if (!serializeChecked) {
                        serializeChecked = true;
                        isSerializeEpub = chapterItemBean.isSerializeEpub;
                    }
                    // For a serialized EPUB only the row whose id plus one equals the payload is
                    // rebound, e.g. payload 5 re-inits the row with mId 4; otherwise every visible
                    // row with data is re-initialised.
                    if (isSerializeEpub) {
                        if (chapterItemBean.mId + 1 == payload) {
                            chapterHolder.init(chapterItemBean);
                        }
                    } else {
                        chapterHolder.init(chapterItemBean);
                    }
                }
            }
        };
    }

    /**
     * Selects the chapter whose getId() equals chapterId and, when isRefresh is true, pushes the
     * selection to the adapter and scrolls it into view.
     */
    public void setSelectChapter(int chapterId, boolean isRefresh) {
        try {
            if (mChapterItems == null || mIsEmpty) {
                return;
            }
            // Negative ids are clamped, so -3 selects the chapter with id 0 if one exists.
            if (chapterId < 0) {
                chapterId = 0;
            }
            //获取当前章节ChapterItem
            for (ChapterItem chapterItem : mChapterItems) {
                if (chapterId == chapterItem.getId()) {
                    mCurrentChapter = chapterItem;
                    break;
                }
            }
            // With isRefresh false only mCurrentChapter changes; initChapAdapter relies on this to
            // pick the chapter before the adapter exists.
            if (isRefresh && mAdapterChaps != null) {
                mAdapterChaps.setSelectedChapter(mCurrentChapter);
                mAdapterChaps.notifyDataSetChanged();
                postScroll();
            }
        } catch (Exception e) {
            // Any exception thrown while selecting or scrolling is logged and swallowed, so
            // callers see no failure.
            LOG.e(e);
        }
    }

    /**
     * Entry point that either shows the empty or loading state or builds the list, and records
     * listRoot as the view every later lookup uses.
     */
    public void initChapAdapter(BaseBook bookItem, ArrayList<ChapterItem> chapterItems, ViewGroup listRoot, int chapterId, TTSPlayerPresenter ttsPlayerPresenter) {
        mViewGroup = listRoot;
        // A null book shows the loading view; an empty or null list with a book present hides the
        // list and shows the list_scrooll view instead (see initDataNullOrLoading).
        if (chapterItems == null || chapterItems.isEmpty() || bookItem == null) {
            //空页面
            mIsEmpty = true;
            initDataNullOrLoading(listRoot, true, bookItem);
        } else {
            mTtsPlayerPresenterWeakReference = new WeakReference<>(ttsPlayerPresenter);
            // The list must be stored before setSelectChapter, which returns early while
            // mChapterItems is null.
            mChapterItems = chapterItems;
            setSelectChapter(chapterId, false);
            // Runs after setSelectChapter so updateRecyclerView can hand the chosen chapter to the
            // adapter.
            initChapListUI(bookItem, mChapterItems);
            fetchChapAssets(String.valueOf(bookItem.getBookItem().mBookID));
            mIsEmpty = false;
            //列表页面
            initDataNullOrLoading(listRoot, false, bookItem);
        }
    }

    public void fetchChapAssets(String mBookId) {
    }

    /**
     * Builds a ChapAsset from a response body; when isFree is true nothing else is read and the
     * asset is returned with only that flag set.
     */
    public ExpandableAdapterChaps.ChapAsset parseAssets(JSONObject obj) throws JSONException {
        ExpandableAdapterChaps.ChapAsset chapAsset = new ExpandableAdapterChaps.ChapAsset();
        chapAsset.isFree = obj.optBoolean("isFree");
        if (!chapAsset.isFree) {
            String asset = obj.optString("asset");
            int freeCount = obj.optInt("freeCount");
            // Adds 0 through freeCount inclusive when freeCount is positive, e.g. freeCount 3 adds
            // 0, 1, 2 and 3; zero or a negative count adds nothing.
            for (int i = 0; i <= freeCount; i++) {
                if (freeCount > 0) {
                    chapAsset.add(i);
                }
            }
            // The asset string is a bracketed, comma-separated list of ids and inclusive ranges,
            // e.g. "[1, 3-5]" adds 1, 3, 4 and 5. Pieces that are blank after trimming are
            // skipped.
            if (!TextUtils.isEmpty(asset)) {
                asset = asset.replace("[", "");
                asset = asset.replace("]", "");
                String[] cids = asset.split(",");
                for (String cid : cids) {
                    cid = cid.trim();
                    if (!TextUtils.isEmpty(cid)) {
                        if (cid.contains("-")) {
                            String[] range = cid.split("-");
                            // A dashed piece that does not split into exactly two parts is
                            // ignored; non-numeric text makes Integer.parseInt throw
                            // NumberFormatException to the caller.
                            if (range.length == 2) {
                                int start = Integer.parseInt(range[0]);
                                int end = Integer.parseInt(range[1]);
                                for (int i = start; i <= end; i++) {
                                    chapAsset.add(i);
                                }
                            }
                        } else {
                            chapAsset.add(Integer.parseInt(cid));
                        }
                    }
                }
            }
        }
        return chapAsset;
    }

    /**
     * Only a response with code 0 and an object under "body" is used; parse errors, including
     * number-format errors from parseAssets, are logged and dropped.
     */
    public void parseResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("code");
            if (code == 0) {
                JSONObject body = obj.optJSONObject("body");
                if (body != null) {
                    ExpandableAdapterChaps.ChapAsset asset = parseAssets(body);
                    // Parsing happens on the calling thread, while the adapter refresh is posted
                    // to the application's handler and runs there later, after checking the
                    // adapter still exists.
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapterChaps != null) {
                                mAdapterChaps.refreshChapAssets(asset);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Public entry for cache progress; ignored while the list is empty.
     */
    public void onProgress(int payload) {
        if (mIsEmpty) {
            return;
        }
        mCacheProgress.onProgress(payload);
    }

    /**
     * Returns true, meaning hide, when fewer than two rows are laid out or either row lacks a
     * holder tag or chapter bean. Otherwise it hides when the top chapter is collapsed, or is a
     * level-1 chapter with no children.
     */
    private boolean hideStickyHeader(RecyclerView recyclerView) {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View childTop = mLinearLayoutManager.getChildAt(0);
        View childSecond = mLinearLayoutManager.getChildAt(1);
        if (childTop != null && childSecond != null) {
            if (childTop.getTag() == null || childSecond.getTag() == null) return true;
            ExpandableAdapterChaps.ChapterHolder topHolder = (ExpandableAdapterChaps.ChapterHolder) childTop.getTag();
            ExpandableAdapterChaps.ChapterHolder secondHolder = (ExpandableAdapterChaps.ChapterHolder) childSecond.getTag();
            ChapterItemBean top = topHolder.mChapter;
            ChapterItemBean second = secondHolder.mChapter;
            if (top == null || second == null) return true;
            //顶部章节未展开，或是没有子章节的一级章节时隐藏
            return !top.isExpand || (top.mLevel == 1 && !top.hasChildren);
        }
        return true;
    }

    /**
     * Builds the adapter and then wires header clicks, row clicks and scroll handling onto the
     * same recycler view.
     */
    private void initChapListUI(final BaseBook bookItem, final ArrayList<ChapterItem> mChapterItems) {
        updateRecyclerView(mViewGroup, bookItem, mChapterItems);
        // Looked up after updateRecyclerView so the field points at the view that now holds the
        // adapter.
        mRecyclerView = mViewGroup.findViewById(R.id.recycler_view_id);
        // 去除刷新的闪动
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }

        // A header click opens the top row's chapter when that row is level 1; otherwise it opens
        // the chapter the adapter reports as preceding the second row.
        mRecyclerView.mRlStickyHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) ((FastScrollRecyclerView) mViewGroup.findViewById(R.id.recycler_view_id)).getLayoutManager();
                View childTop = mLinearLayoutManager.getChildAt(0);
                View childSecond = mLinearLayoutManager.getChildAt(1);
                ExpandableAdapterChaps.ChapterHolder topHolder = (ExpandableAdapterChaps.ChapterHolder) childTop.getTag();
                ExpandableAdapterChaps.ChapterHolder secondHolder = (ExpandableAdapterChaps.ChapterHolder) childSecond.getTag();

                ChapterItemBean top = null;
                if (topHolder != null) {
                    top = topHolder.mChapter;
                }
                if (top != null && top.mLevel == 1) {
                    if (mTtsPlayerPresenterWeakReference.get() != null) {
                        mTtsPlayerPresenterWeakReference.get().onGotoChapter(topHolder.mChapter.mId);
                    }
                } else {
                    if (mAdapterChaps != null) {
                        int chapId = mAdapterChaps.getPreviousChapId(secondHolder.mChapter.mId);
                        // The adapter returns -2 when there is no earlier chapter, and then no
                        // navigation happens.
                        if (chapId!=-2){
                            mTtsPlayerPresenterWeakReference.get().onGotoChapter(chapId);
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAdapterChaps.setOnItemTouchListener(new ExpandableAdapterChaps.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks arriving too soon after the previous one are dropped, as are stale
                // positions beyond the adapter's current item count.
                if (Util.inQuickClick()) {
                    return;
                }
                if (mAdapterChaps == null) return;
                if (mTtsPlayerPresenterWeakReference.get() == null) return;
                if (position >= mAdapterChaps.getItemCount()) return;

                // The bottom-sheet dialog is dismissed before navigating, so the menu closes on
                // any accepted row click.
                BottomSheetDialogUtils.instance().dismissDialog();
                if (mTtsPlayerPresenterWeakReference != null
                        && mTtsPlayerPresenterWeakReference.get() != null
                        && mTtsPlayerPresenterWeakReference.get().getView() != null) {
                    mTtsPlayerPresenterWeakReference.get().onGotoChapter(mAdapterChaps.getItem(position).mId);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) rv;
                RelativeLayout stickyHeader = recyclerView.mRlStickyHeader;
                TextView txtView = recyclerView.mTvHeaderTxt;
                FrameLayout flBtn = recyclerView.mFlExpandBtn;
                ImageView imgView = recyclerView.mIvExpandBtn;
                // Header text and icon colours are reapplied on every scroll so they follow the
                // current reading theme.
                txtView.setTextColor(ReadThemeUtils.getColorForThemeWithAlpha("theme_bg2", 1.0f));
                ReadThemeUtils.tintImage(imgView, ReadThemeUtils.getColorForThemeWithAlpha("theme_bg2", 0.25f));
                if (hideStickyHeader(recyclerView)) {
                    stickyHeader.setVisibility(View.GONE);
                    return;
                }
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                View childTop = mLinearLayoutManager.getChildAt(0);
                View childSecond = mLinearLayoutManager.getChildAt(1);
                ExpandableAdapterChaps.ChapterHolder topHolder = (ExpandableAdapterChaps.ChapterHolder) childTop.getTag();
                ExpandableAdapterChaps.ChapterHolder secondHolder = (ExpandableAdapterChaps.ChapterHolder) childSecond.getTag();
                stickyHeader.setVisibility(View.VISIBLE);
                // Each visible frame resets the icon rotation and button padding before
                // positioning the header.
                imgView.setRotation(180.0f);
                flBtn.setPadding(Util.dipToPixel2(5), 0, Util.dipToPixel2(5), 0);
                //一级目录
                if (topHolder.mChapter.mLevel == 1) {
                    //下一项是二级目录
                    if (secondHolder.mChapter.mLevel != 1) {
                        // A level-1 top row followed by a child pins the header at offset zero and
                        // titles it with that chapter. Two level-1 rows in a row leave the
                        // header's position and text unchanged.
                        stickyHeader.offsetTopAndBottom(-stickyHeader.getTop());
                        txtView.setText(topHolder.mChapter.mName);
                    }
                } else {//二级目录
                    //下一项是一级目录
                    if (secondHolder.mChapter.mLevel == 1) {
                        // Only an upward scroll (negative dy) changes the title here; the header
                        // is pushed fully up once the top row's bottom is within the scroll
                        // distance.
                        if (dy < 0) {
                            if (childTop.getBottom() <= Math.abs(dy)) {
                                stickyHeader.offsetTopAndBottom(-stickyHeader.getHeight());
                            }
                            if (mAdapterChaps != null) {
                                String title = mAdapterChaps.getPreviousChapName(secondHolder.mChapter.mId);
                                if (!TextUtils.isEmpty(title)) {
                                    stickyHeader.setVisibility(View.VISIBLE);
                                    txtView.setText(title);
                                } else {
                                    stickyHeader.setVisibility(View.GONE);
                                }
                            }
                        }
                        //偏移吸顶头的位置
                        int delY = (childSecond.getMeasuredHeight() - childSecond.getTop());
                        stickyHeader.offsetTopAndBottom(-(Math.abs(dy) > Math.abs(delY) ? delY : dy));
                    } else {//下一项也是二级目录
                        if (mAdapterChaps != null) {
                            String title = mAdapterChaps.getPreviousChapName(secondHolder.mChapter.mId);
                            if (!TextUtils.isEmpty(title)) {
                                stickyHeader.setVisibility(View.VISIBLE);
                                txtView.setText(title);
                            } else {
                                stickyHeader.setVisibility(View.GONE);
                            }
                        }
                        // Between two child rows the header shows the preceding chapter's name and
                        // is snapped back to the top.
                        stickyHeader.offsetTopAndBottom(-stickyHeader.getTop());
                    }
                }
            }
        });

        // Posted so the initial scroll and header state are computed after the recycler view has
        // laid out its rows.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // release may have cleared the view before this runnable executes.
                if (mRecyclerView == null) {
                    return;
                }
                RelativeLayout stickyHeader = mRecyclerView.mRlStickyHeader;
                TextView mTextListTitle = mRecyclerView.mTvHeaderTxt;
                stickyHeader.setBackgroundColor(ReadThemeUtils.getTextColorForTheme("theme_bg2"));
                int position = mChapterItems.indexOf(mCurrentChapter);
                // A chapter below level 1 is scrolled to one row earlier, so the row above it is
                // at the top; postScroll uses the same rule.
                if (mCurrentChapter != null && mCurrentChapter.mLevel != 1) {
                    position -= 1;
                }
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                if (hideStickyHeader(mRecyclerView)) {
                    stickyHeader.setVisibility(View.GONE);
                    return;
                }
                String title = null;
                if (mCurrentChapter != null) {
                    title = mAdapterChaps.getPreviousChapName(mCurrentChapter.getId());
                }
                if (!TextUtils.isEmpty(title)) {
                    stickyHeader.setVisibility(View.VISIBLE);
                    mTextListTitle.setText(title);
                } else {
                    stickyHeader.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Switches between three states: no book shows the loading view; a book without a list shows
     * list_scrooll; otherwise the recycler view is shown and the other two are hidden.
     */
    private void initDataNullOrLoading(ViewGroup viewGroup, boolean isLoading, BaseBook bookItem) {
        View loadingView = viewGroup.findViewById(R.id.loading_container);
        if (isLoading) {
            if (bookItem == null) {
                if (viewGroup.findViewById(R.id.recycler_view_id) != null) {
                    viewGroup.findViewById(R.id.recycler_view_id).setVisibility(View.GONE);
                }

                loadingView.setVisibility(View.VISIBLE);

            } else {
                if (viewGroup.findViewById(R.id.recycler_view_id) != null) {
                    viewGroup.findViewById(R.id.recycler_view_id).setVisibility(View.GONE);
                }
                if (viewGroup.findViewById(R.id.list_scrooll) != null) {
                    viewGroup.findViewById(R.id.list_scrooll).setVisibility(View.VISIBLE);
                }

                loadingView.setVisibility(View.GONE);

            }

        } else {
            if (viewGroup.findViewById(R.id.recycler_view_id) != null) {
                viewGroup.findViewById(R.id.recycler_view_id).setVisibility(View.VISIBLE);
            }
            if (viewGroup.findViewById(R.id.list_scrooll) != null) {
                viewGroup.findViewById(R.id.list_scrooll).setVisibility(View.GONE);
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the row one before index, e.g. index 3 refreshes position 2; index 0, or any index
     * at or beyond the item count, does nothing.
     */
    public void refreshItemStatus(int index) {
        if (mIsEmpty) {
            return;
        }
        if (mViewGroup == null) {
            return;
        }
        if (index >= mAdapterChaps.getItemCount()) {
            return;
        }
        int change = index - 1;
        if (change < 0) return;
        mAdapterChaps.notifyItemChanged(change);
    }

    /**
     * Unlike refreshItemStatus this uses index directly, clamping negatives to row 0, and stores
     * the play flag on the bean before rebinding so the row redraws from it.
     */
    public void refreshPlayStatus(int index, boolean isPlay) {
        if (mIsEmpty) {
            return;
        }
        if (mViewGroup == null) {
            return;
        }
        if (index >= mAdapterChaps.getItemCount()) {
            return;
        }
        int change = index;
        if (change < 0) {
            change = 0;
        }
        mAdapterChaps.getItem(change).isPlaying = isPlay;
        mAdapterChaps.notifyItemChanged(change);
    }

    /**
     * Rebinds the current chapter's row and scrolls it into view; nothing happens before a list
     * has been supplied or while it is empty.
     */
    public void refreshCurrentItemStatus() {
        if (mChapterItems != null) {
            if (mIsEmpty) {
                return;
            }
            int position = mChapterItems.indexOf(mCurrentChapter);
            mAdapterChaps.notifyItemChanged(position);
            postScroll();
        }
    }

    private void postScroll() {

        // Example: a level-2 current chapter at list index 7 scrolls to position 6, placed 100 dp
        // below the top edge.
        int position = mChapterItems.indexOf(mCurrentChapter);
        if (mCurrentChapter != null && mCurrentChapter.mLevel != 1) {
            position -= 1;
        }
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, Util.dipToPixel2(100));
    }

    /**
     * Drops view and presenter references. refreshItemStatus and refreshPlayStatus check
     * mViewGroup, and the initial scroll runnable checks mRecyclerView.
     */
    public void release() {
        mRecyclerView = null;
        mViewGroup = null;
        mTtsPlayerPresenterWeakReference = null;
    }

    /**
     * 刷新章节列表
     */
    private void updateRecyclerView(ViewGroup viewGroup, BaseBook bookItem, ArrayList<ChapterItem> mChapterItems) {
        FastScrollRecyclerView recyclerView = viewGroup.findViewById(R.id.recycler_view_id);
        recyclerView.setVisibility(View.VISIBLE);
        // A new vertical layout manager is installed on every call, while the adapter object is
        // reused and its data replaced through updateData.
        LinearLayoutManager layoutManager = new LinearLayoutManager(APP.getAppContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        if (mAdapterChaps == null) {
            mAdapterChaps = new ExpandableAdapterChaps(recyclerView, mChapterItems, 0, bookItem);
        } else {
            mAdapterChaps.updateData(mChapterItems, 0, bookItem);
        }
        recyclerView.setAdapter(mAdapterChaps);

        // The adapter receives the current chapter chosen earlier by setSelectChapter, then
        // redraws everything.
        mAdapterChaps.setSelectedChapter(mCurrentChapter);
        mAdapterChaps.notifyDataSetChanged();
    }
}
