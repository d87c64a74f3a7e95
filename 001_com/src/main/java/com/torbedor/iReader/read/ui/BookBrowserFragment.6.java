package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.JNIAdItemLifeCycle;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.IdeaEditDialog;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.ListenerChangeSeek;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;
import java.io.UnsupportedEncodingException;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver
        , JNIEventCallback
        , JNITokenLoader
        , BookBrowserListener
{
    //滚屏提示最多3次
    private static final int    SCROLL_LONG_TIP_TIMES = 3;
    private BookHighLight mBookHighLight;
    public BaseBook mTxtDoc;
    private ReadingStatsManager readTimer;
    private boolean mIsAutoPay;
    private String mReadPosition;
    private String mBookTitle;
    String bookId;
    private boolean mIsPaused;
    private ReadBgImageView mBgImageView;
    boolean mIsAdShowing;
    private IAdView mListenAdView;
    public LayoutCore mLayoutCore;
    public ConfigChanger mConfigChanger;
    private ReadTaskProgressManager readTaskProgressManager;
    private JNIDividePageCallback mDividePageCallback;
    private JNINavigationCallback mNavigationCallback;
    private String mFilePath;
    private String mFromSource;
    private boolean mIsInVisibleRect;
    Activity_BookBrowser_TXT mActivity;
    private Rect mVisibleRect;
    private int mLightValue = -1;

  private View getGoldMapView() {
    // The view type is chosen only on the first call. Later calls reuse it but still refresh the
    // book ID, the reading timer, the loaded content and the click listener.
    if (mBgImageView == null) {
        if (shouldShowGoldMap()) {
            mBgImageView = new GoldMapImageView(mActivity);

            // The daily count only advances when the gold map variant is actually created.
            AdUtil.setTodayCount("sp_key_show_gold_map");
        } else {
            mBgImageView = new DefaultBgImageView(mActivity);
        }
        mBgImageView.setCallbacks(action -> BookBrowserFragment.this.handleTapAction(action),
          bottomView -> BookBrowserFragment.this.onBottomClick(bottomView));
        mBgImageView.setBackgroundKey(getBackgroundColorKey(mConfigChanger.getRenderConfig().getBgColor(),
          mConfigChanger.getRenderConfig().isUseBgImgPath2(),mConfigChanger.getRenderConfig().getBgImgPath()));
    }
    mBgImageView.setBookId(getBookIdString());
    View contentView = mBgImageView.getContentView();
    if (contentView != null) {
      // The content view may still be attached from an earlier call. Android throws if a view that
      // already has a parent is added again, so it is detached here.
      ViewParent viewParent = contentView.getParent();
      if (viewParent != null) {
        ((ViewGroup) viewParent).removeView(contentView);
      }
    }

    mBgImageView.setReadTimer(readTimer);
    mBgImageView.load();

    mBgImageView.setOnClickListener(new View.OnClickListener() {
      @SensorsDataInstrumented
      @Override
      public void onClick(View view) {
        // Every exit path still reports the click to the tracking helper, including the early
        // returns.
        if(readTaskProgressManager == null) {
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
          return;
        }
        if(Util.inQuickClick()) {
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
          return;
        }
        mBgImageView.onGoldMapClick(getBookId(), getBookName());
        readTaskProgressManager.jumpGoldH5(getActivity(), true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    return contentView;
  }

  private void addHighlightIdea() {
        String highLightS = null;
        String highLightE = null;
        String strAbstract = null;
        int chapterId = 1;
        String chapterName = null;
        double paragraphId = 0;
        int paragraphSrcOff = 0;

        if (mBookHighLight != null) {// 重新编辑已有的书摘
            highLightS = mBookHighLight.positionS;
            highLightE = mBookHighLight.positionE;
            strAbstract = mBookHighLight.summary;
            chapterId = mBookHighLight.getChapterId();
            chapterName = mBookHighLight.getChapterName();
            paragraphId = mBookHighLight.getParagraphId();
            paragraphSrcOff = mBookHighLight.getParagraphOffset();
        } else {
            highLightS = mLayoutCore.getHighlightPosition(true);
            highLightE = mLayoutCore.getHighlightPosition(false);
            strAbstract = mLayoutCore.getHighlightContentContainLineBreak(-1, 0);
            // The core gives a 0-based chapter index and the note stores it 1-based. The fallback
            // chapter name also uses the index plus one, so index 0 reads as chapter 1.
            chapterId = mLayoutCore.getHighlightParagraphChapterIndex() + 1;
            chapterName = TextUtils.isEmpty(mLayoutCore.getChapterNameCur()) ? String.format(APP.getString
                    (R.string.idea_from_chapter), mLayoutCore.getChapIndexCur() + 1) : mLayoutCore.getChapterNameCur();
            paragraphId = mLayoutCore.getHighlightParagraphID();
            paragraphSrcOff = mLayoutCore.getHighlightParagraphSrcOff();
        }
        // 繁体设置下转换书摘文字
        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty
                (strAbstract)) {
            strAbstract = core.convertStrFanJian(strAbstract, 1);
        }

        // All selection data is captured above before the overlays are cleared.
        clearReadOverlays(true);
        boolean onlyForSelf= ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;//书摘只限本人

        String ideaDialogEditTips = APP.getString(R.string.idea_dialog_edit_hint);
        Bundle bundle = IdeaEditDialog.createArguments(strAbstract, ideaDialogEditTips, "", onlyForSelf,
                mTxtDoc != null && mTxtDoc.getBookInfo() != null && mTxtDoc.getBookInfo().mBookID > 0,false);
        putBookInfo(bundle);

      AccountHelper.checkLogin(getActivity(), new IdeaDialogLauncher(this,
          highLightS,highLightE,
          chapterId, chapterName, paragraphId,
          paragraphSrcOff, bundle));
    }

  private boolean isAtBookStart() {
        // The reader is at the start only when the chapter and page indexes are both 0 or below
        // and no earlier page exists. It is false when mLayoutCore is null.
        return mLayoutCore != null && mLayoutCore.getChapIndexCur() <= 0
                && mLayoutCore.getPageIndexCur() <= 0
                && !mLayoutCore.hasPrevPage();
    }

  private void loadReadPageAd() {

      showReadEndAd();
      Bundle data = buildDefaultPageArgs();

      IAdView adView = mListenAdView;
      if (adView != null) {
          AdUtil.isLoadReadPageAd(adView, data);
          mListenAdView.loadAd();
      }
  }

    private final void showLongPressTip() {
        // The stored count is incremented before the check, so the toast shows at most
        // SCROLL_LONG_TIP_TIMES times. For example, a stored 2 becomes 3, shows the toast and
        // saves 3; a stored 3 becomes 4 and nothing is shown or written.
        int timeTips = SPHelperTemp.getInstance().getInt("SCROLL_LONG", 0) + 1;
        if (timeTips <= SCROLL_LONG_TIP_TIMES) {
            APP.showToast(R.string.tip_no_longpress_on_scroll);
            SPHelperTemp.getInstance().setInt("SCROLL_LONG",timeTips);
        }
    }

  private void checkSerialNotify() {
    String chapBooksString = SPHelperTemp.getInstance().getString(
      "serialNotify", "");
    if (StringUtil.isEmpty(chapBooksString)) {
      mIsAdShowing = false;
      return;
    }
    String[] chapBooks = chapBooksString.split(",");
    // A non-empty value can still split to nothing: "," or ",," gives an empty array, which counts
    // the same as no stored value.
    if (chapBooks.length == 0) {
      mIsAdShowing = false;
      return;
    }
    final String userName = Account.getInstance().getUserName();
    if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(bookId)) {
      // The match key is the hash code of bookId followed by the user name, written in decimal, so
      // an entry like "-12345" only matches this exact book and account pair. When either value is
      // empty no assignment happens and mIsAdShowing keeps whatever value it had before.
      int num = (bookId + userName).hashCode();
      for (String book : chapBooks) {
        if (book.equals(String.valueOf(num))) {
          mIsAdShowing = true;
          return;
        }
      }
      mIsAdShowing = false;
    }
  }


  final void showReadProgress() {
    boolean useSpecialSeekBar = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
    final WindowReadProgress drawable = new WindowReadProgress(getActivity().getApplicationContext());
    // The progress window steps two pages at a time in two-page layout, otherwise one.
    drawable.init(mLayoutCore, useSpecialSeekBar, 0, (mLayoutCore.isTwoPage()?2:1));
    final String startPosition = mLayoutCore.getPosition();

    drawable.setListenerChangeSeek(new ListenerChangeSeek() {

      @Override
      public void onChangeSeek(View v, float curProgress) {
        // Every jump first saves startPosition, the position captured when the window opened, not
        // the current one. So repeated seeks keep pointing back to where reading was when the
        // window appeared.
        mTxtDoc.saveReadPosition(startPosition);

        if (useSpecialSeekBar) {
          // curProgress为页码数
          mLayoutCore.onGotoPage((int) curProgress);
        } else {
          // The seek value is scaled by 10000 to get a fraction, so 5000 goes to 0.5 of the book.
          mLayoutCore.onGotoPercent(curProgress / 10000.0F);
        }
        BEvent.event("bkmu1002", (int) curProgress);
      }

    });

    drawable.setListenerSeekBtnClick(new ListenerSeekBtnClick() {

      @Override
      public void onClick(int pos_prev, int page, boolean isNext,
                          boolean isPrev) {
        mTxtDoc.saveReadPosition(startPosition);
        // The target is an offset from the previous page, e.g. pos_prev 10 and page -1 give 9. It
        // is only used by the page-based seek bar.
        int dstPos = pos_prev + page;

        // For type 10 books, isNext is tested first and moves a whole chapter forward, while
        // isPrev only moves back one page. Other books test isPrev first and both flags move one
        // page.
        if (mTxtDoc.getBookInfo().mType == 10) {
          if (isNext) {
            mLayoutCore.onNextChap();
          } else if (isPrev) {
            mLayoutCore.onPrevPage(0, 0);
          } else {
            if (useSpecialSeekBar) {
              mLayoutCore.onGotoPage(dstPos);
            } else {
              if (page > 0) {
                mLayoutCore.onNextPage(0, 0);
              } else if (page < 0) {
                mLayoutCore.onPrevPage(0, 0);
              }
            }
          }

        } else {

          if (isPrev) {
            mLayoutCore.onPrevPage(0, 0);
          } else if (isNext) {
            mLayoutCore.onNextPage(0, 0);
          } else {

            if (useSpecialSeekBar) {
              mLayoutCore.onGotoPage(dstPos);
            } else if (page > 0) {
              mLayoutCore.onNextPage(0, 0);
            } else if (page < 0) {
              mLayoutCore.onPrevPage(0, 0);
            }
          }
        }

      }
    });

    drawable.setOnClickListener(new View.OnClickListener() {

      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        String text = (String) v.getTag();
        // The tag is compared ignoring case. Any tag other than Reset, Pre or Next only reaches
        // the click tracking.
        if (text.equalsIgnoreCase("Reset")) {
          String readPosition = mTxtDoc.getLastReadPosition();
          // A null last position leaves the reader where it is.
          if (readPosition != null) {
            mLayoutCore.onGotoPosition(readPosition);
          }

        } else if (text.equalsIgnoreCase("Pre")) {
          BEvent.event("bkmu1001", String.valueOf(0));
          mTxtDoc.saveReadPosition(startPosition);
          // At the first or last chapter a toast is shown instead of navigating.
          if (!mLayoutCore.hasPrevChap()) {
            APP.showToast(R.string.read_pre_Chap_frist);
          } else {
            mLayoutCore.onPrevChap();
          }
        } else if (text.equalsIgnoreCase("Next")) {
          mTxtDoc.saveReadPosition(startPosition);
          BEvent.event("bkmu1001", String.valueOf(1));
          if (!mLayoutCore.hasNextChap()) {
            APP.showToast(R.string.read_next_Chap_last);
          } else {
            mLayoutCore.onNextChap();
          }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    // Divide progress is only reported for the page-based seek bar. Otherwise the callback is
    // cleared.
    if (useSpecialSeekBar) {
      mDividePageCallback = new JNIDividePageCallback() {

        @Override
        public void onStart() {
        }

        @Override
        public void onChange(int percent) {
          drawable.onChangeDivideStatus(percent);

        }

        @Override
        public void onEnd() {
          drawable.onChangeDivideStatus(99);
        }
      };
    } else {
      mDividePageCallback = null;
    }

    mNavigationCallback = new JNINavigationCallback() {

      @Override
      public void onNavigationSuccess() {
        drawable.onChangeDivideStatus(99);
      }
    };

    mControl.show(900000001, drawable);
  }

  private void openReadEndList(boolean success) {

      // Any exception while building or sending the completion event is swallowed, so the end list
      // still opens.
      try {//记录阅读完成
          ArrayMap<String, String> map = new ArrayMap<>();
          map.put("bid", "" + mTxtDoc.getBookInfo().mBookID);
          String position = mLayoutCore.getPosition();
          long chapIndex = core.getPositionChapIndex(position);
          map.put("cid", "" + chapIndex);

          BEvent.event("bkov01", map);

      } catch (Exception e) {
      }
      Bundle bundle = new Bundle();
      bundle.putString("bookId", getBookIdString());
      bundle.putString("bookName", getBookName());
      bundle.putInt("bookChapId", getChapterId());
      bundle.putBoolean("finished", success);
      String url=null;
      // The A/B test only selects which plugin route is opened. The bundle is the same for both.
      if(ABTestUtil.useNewReadEndList()){
        url = "plugin://pluginwebdiff_djbookstore/NewReadEndListFragment";
      }else{
        url = "plugin://pluginwebdiff_djbookstore/ReadEndListFragment";
      }
      PluginOpener.openPlugin(true, getActivity(), url, bundle,
              -1, true);
  }

  private JNIAdItemLifeCycle createReadAdLifeCycle() {
      JNIAdItemLifeCycle lifeCycle = new JNIAdItemLifeCycle();
      lifeCycle.adId = 1008;
      return lifeCycle;
  }

  private void sendErrorFeedback(final int type, final String message) {
    final String bookName=mTxtDoc.getBookInfo().mName;
    final String nowTime = "time=" + System.currentTimeMillis();
    final String userName = "&user=" + Account.getInstance().getUserName();
    final String book = "&book=" + bookName;
    final String bookid = "&bookid=" + mTxtDoc.getBookInfo().mBookID;
    // The chapter field is always sent as 0.
    final String pos = "&chap=" + 0;
    final String errorType = "&type=" + type;
    final String errorMessage = "&message=" + message;
    final StringBuffer sb = new StringBuffer();
    // The body is key=value pairs joined by "&", starting with the time field, e.g.
    // "time=...&user=...&book=...".
    sb.append(nowTime).append(userName).append(book).append(bookid).append(pos)
            .append(errorType).append(errorMessage);

    HttpChannel findErrHttpChannel = new HttpChannel();
    findErrHttpChannel.setOnHttpEventListener(new OnHttpEventListener() {

      @Override
      public void onHttpEvent(final AbsHttpChannel mChannel, int event, Object Param) {
        // Event 0 shows the failure toast. Event 5 carries the response text and counts as success
        // when it contains "ok" in any case. All other events are ignored.
        switch (event) {
          case 0:
            APP.showToast(R.string.feedback_false);
            break;

          case 5:
            String result = (String) Param;
            if (result.toLowerCase().indexOf("ok") >= 0) {
              APP.showToast(R.string.feedback_ok);
            } else {
              APP.showToast(R.string.feedback_false);
            }
            break;
        }
      }

    });
    try {
      byte[] buffer = sb.toString().getBytes("UTF-8");
      findErrHttpChannel.getUrlString(URL.appendURLParam(URL.URL_FIND_ERROR), buffer);
    } catch (UnsupportedEncodingException e) {
      LOG.E("ireader2", "findErrHttpChannel getBytes error");
    }
    // This runs whether or not the request was sent, since encoding failure is only logged.
    clearBookHighLight();
  }

    private void logDebug(String str) {
        // Logging happens only in debuggable builds that also pass isToufangChannel.
        if (PluginRely.isDebuggable() && isToufangChannel()) {
            LOG.I("common_reyun", str);
        }
    }

    private final  void onLayoutChanged(int BottomSafeHeight, int width, int height, Rect visibleRect) {
      openIdeaTopic(true, BottomSafeHeight, height, width);
    }


}
