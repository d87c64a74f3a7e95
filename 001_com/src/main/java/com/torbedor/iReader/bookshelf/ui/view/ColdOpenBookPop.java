/*
 * Shows a panel that offers to resume the last-read book when checkContinueRead is called. It
 * looks up the current account's last read-history entry, and it shows nothing when there is no
 * network, no entry or no book name. Otherwise it makes this view and its parent visible and
 * animates them in, fills in the title, progress and button label, and tags the views with the
 * history model. It then logs an exposure event and loads the cover. Clicks read the tag back: the
 * close icon hides the panel, and the continue label or the panel itself is passed to the
 * presenter, which setPresenter must supply first.
 */
package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.speed.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.adThird.AnalyticsTracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.ui.presenter.BookPresenter;
import com.torbedor.iReader.ui.view.MultiShapeView;

import org.json.JSONObject;

import readhistory.ReadHistoryDbHelper;

public class ColdOpenBookPop extends RelativeLayout implements View.OnClickListener {

    private MultiShapeView coverView;
    private ImageView closeView;
    private TextView continueView;
    private TextView bookNameView;
    private TextView progressView;
    private BookPresenter presenter;
    /**
     * Set by bindHistory and reused as the position in both analytics events; it stays null until
     * an item is bound.
     */
    private String continueLabel;

    public ColdOpenBookPop(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the layout into this view and uses one listener for the close icon, the continue
     * label and the whole panel; every constructor calls it, so the child fields exist before
     * other methods run.
     */
    private void init() {
        inflate(getContext(), R.layout.cold_open_book_pop, this);
        coverView = findViewById(R.id.cover_iv);
        closeView = findViewById(R.id.close_iv);
        bookNameView = findViewById(R.id.book_name_tv);
        progressView = findViewById(R.id.read_progress_tv);
        continueView = findViewById(R.id.read_continue_tv);
        closeView.setOnClickListener(this);
        continueView.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * Gives all three clickable views the same model, so onClick can get it back through getTag.
     */
    private void bind(ReadHistoryModel item) {
        continueView.setTag(item);
        closeView.setTag(item);
        this.setTag(item);
    }

    /**
     * Type 26 always gets the listening label and chapter text, whether or not the local database
     * has the book. Type 24 gets them only when isLastReadStatusTTS is the string "true" and the
     * book is found; otherwise it gets the reading-progress text. Other types keep the default
     * label and leave the progress text unchanged.
     */
    private void bindHistory(ReadHistoryModel item) {
        BookItem bookItem = DBAdapter.getInstance().queryBookID(item.getBookIdInt(), item.type);
        continueLabel = "继续阅读";
        if (item.type == 26 && bookItem != null) {
            continueLabel = "继续听书";
            progressView.setText("上次听到第" + item.chapIndex + "章");
        } else if (item.type == 26 && bookItem == null) {
            continueLabel = "继续听书";
            progressView.setText("上次听到第" + item.chapIndex + "章");
        } else if (item.type == 24 && "true".equals(item.isLastReadStatusTTS) && bookItem != null) {
            continueLabel = "继续听书";
            progressView.setText("上次听到第" + item.chapIndex + "章");
        } else if (item.type == 24) {
            progressView.setText("上次阅读到第" + item.chapIndex + "章");
        }
        continueView.setText(continueLabel);
        setBookName(item.bookName);
    }

    public void setBookName(String bookName) {
        this.bookNameView.setText(bookName);
    }

    private void loadCover(ReadHistoryModel model) {
        // The cache path is also the cache key, and both callbacks check it so that an image from
        // another request does not replace this cover.
        final String smallBitmapPath = PATH.getBookCoverPath(model.bookPath);
        String url = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + model.bookId);
        // Type 26 takes its URL from BookshelfManager instead of the download URL built from the
        // book id.
        if (model.type == 26) {
            url = BookshelfManager.getCoverUrl(model.type, model.getBookIdInt());
        }
        VolleyLoader.getInstance().get(url, smallBitmapPath, new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
                // Only an error whose key matches this cover falls back to the default image.
                if (error != null && error.mCacheKey.equals(smallBitmapPath)) {
                    Bitmap defaultCover = VolleyLoader.getInstance().get(getContext(), R.drawable.cover_default);
                    coverView.setImageBitmap(defaultCover);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // A valid bitmap is shown only when its key matches; an invalid bitmap shows the
                // default image whatever its key.
                if (!BitmapUtil.isInvalid(response.mBitmap) && response.mCacheKey.equals(smallBitmapPath)) {
                    coverView.setImageBitmap(response.mBitmap);
                } else if (BitmapUtil.isInvalid(response.mBitmap)) {
                    Bitmap defaultCover = VolleyLoader.getInstance().get(getContext(), R.drawable.cover_default);
                    coverView.setImageBitmap(defaultCover);
                }
            }
        });
    }

    /**
     * Any exception while building or sending the event is logged and swallowed, so the panel
     * still shows.
     */
    private void trackGetItem(int bookId, String continueType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", "书城");
            jsonObject.put("position", continueType);
            jsonObject.put("content", "阅读进度信息展示");
            jsonObject.put("item_id", bookId);
            jsonObject.put("item_type", "book");
            AnalyticsTracker.trackEvent("get_Item", jsonObject);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * button is the text of the clicked control, or the close text when the close icon is clicked.
     */
    private void trackClick(ReadHistoryModel model, String button, String continueLabel) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", "书城");
            jsonObject.put("position", continueLabel);
            jsonObject.put("item_type", "book");
            jsonObject.put("content", "阅读进度信息展示");
            jsonObject.put("button", button);
            jsonObject.put("item_id", model.bookId);
            AnalyticsTracker.trackEvent("click_Item", jsonObject);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * For type 26 a stored index of 0 shows as 1, for example "第1章". The model is changed in
     * place, so this must run before bindHistory reads it.
     */
    private void fixChapterIndex(ReadHistoryModel item) {
        if (item.type == 26) {
            item.chapIndex = item.chapIndex == 0 ? 1 : item.chapIndex;
        }
    }

    /**
     * The view must already have a parent, or setVisibility throws a NullPointerException, which
     * checkContinueRead catches and reports.
     */
    private void showPanel() {
        this.setVisibility(VISIBLE);
        ((ViewGroup) getParent()).setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(APP.getAppContext(), R.anim.anim_cold_open_book);
        startAnimation(animation);
    }

    public void checkContinueRead() {
        if (NetworkUtil.isNoNetwork()) {
            LOG.I("ContinueRead_ReadHistoryDBAdapter", "无网不显示继续阅读");
            return;
        }
        ReadHistoryModel item = ReadHistoryDbHelper.getInstance().queryLastRead(Account.getInstance().getUserName());
        if (item == null) {
            if (PluginRely.isDebuggable()) {
                LOG.I("ContinueRead_ReadHistoryDBAdapter", "继续阅读:没查到上次阅读书籍");
            }
            return;
        } else if (PluginRely.isDebuggable()) {
            LOG.I("ContinueRead_ReadHistoryDBAdapter", "继续阅读:" + item.toString());
        }

        // The order is show, adjust the chapter, bind the text, tag the views, send the exposure
        // event with the label just set, then load the cover. Any exception is reported as a
        // custom crash and logged, not rethrown.
        try {
            if (!TextUtils.isEmpty(item.bookName)) {
                showPanel();
                fixChapterIndex(item);
                bindHistory(item);
                bind(item);
                trackGetItem(item.getBookIdInt(), continueLabel);
                loadCover(item);
            }
        } catch (Exception e) {
            CrashHandler.throwCustomCrash("DJ_CRASH_Coldpop", e);
            LOG.e(e);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Closing hides only this view; the parent that showPanel made visible stays visible.
        if (closeView == v) {
            this.setVisibility(GONE);
            trackClick((ReadHistoryModel) v.getTag(), "关闭", continueLabel);
        } else if (continueView == v || this == v) {
            // A click on the continue label and a click on the whole panel both reach the
            // presenter under the continue id, so they behave the same.
            presenter.onViewClick(v, R.id.read_continue_tv);
            ReadHistoryModel item = (ReadHistoryModel) v.getTag();
            trackClick(item, continueLabel, continueLabel);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPresenter(BookPresenter presenter) {
        this.presenter = presenter;
    }

    public ColdOpenBookPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColdOpenBookPop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
