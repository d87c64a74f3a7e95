package com.torbedor.iReader.read.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.bookshelf.ui.view.IdeaGuideView;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.idea.bean.ParagraphEmoji;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSReturnToTTSView;
import com.torbedor.iReader.read.util.ReadEventLogger;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.SeekChangeListener;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.report.ReportSender;
import com.torbedor.report.report.ReportField;

import chapterupdate.ChapterTask;
import chapterupdate.ChapterUpdateListener;
import db.BookCacheManager;
import db.ChapterFeeRequest;
import db.ChapterFeeRequester;
import eventreport.AppPrivacyConfig;
import org.json.JSONObject;
import readreport.Logger2;
import readreport.ReportSwitch;

/**
 * 书籍阅读fragment
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    public LayoutCore layoutCore;

    public BaseBook book; // 当前图书

    private TTSReturnToTTSView ttsReturnView;

    boolean isLoaded;

    private boolean experienceFlag;

    private ReadingStatsManager readTimer;

    public long readStartTime; //本次阅读的开始时间

    private boolean isPaused;

    private boolean isVertical;

    public String bookPath2;

    Activity_BookBrowser_TXT activity;
    private float scale;
    private String bookAuthor;

    private JNINavigationCallback navigationCallback;

    private IdeaGuideView ideaGuideView;
    private IdeaGuideView ideaGuideView2;
    private boolean ideaGuideDismissed;
    boolean autoOrderFlag;
    private boolean feeTaskCancelled;    // 自动订阅的取消标志
    private int drmChapterId;    // 已获取过drm token的章节
    private boolean hasDrmError;
    private boolean bookOpened;
    private JNIDividePageCallback dividePageCallback;

    private Rect visibleRect;
    String drmErrorTag;

    final void bindReadMenu(final ReadMenu_Bar menuBar) {

        // A two-page layout counts two units per step, a single page counts one.
        int totalUnit = layoutCore.isTwoPage() ? 2 : 1;
        final boolean showByPage =
                ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        menuBar.initWindowReadProgress(layoutCore, showByPage, 0, totalUnit);
        // This position is read once, when the menu is bound. Every listener below saves this same
        // value, not the position at the time of the click, so "Reset" returns to where the reader
        // was when the menu opened.
        final String position = layoutCore.getPosition();

        menuBar.setListenerChangeSeek(new SeekChangeListener() {

            @Override
            public void onSeekChange(View v, float pos) {
                book.savePosition(position);
                if (showByPage) {
                    layoutCore.onGotoPage((int) pos);
                } else {
                    // The seek value is scaled by 10000 before the jump, e.g. pos 2500 gives 0.25.
                    // Float division keeps the fraction.
                    layoutCore.onGotoPercent(pos / 10000);
                }
                scheduleShowAudio();
                BEvent.event("bkmu1002");
                AdEventReporter.report(getBookIdString(), "book", "阅读器操作", "拖动章节");
            }
        });

        menuBar.setListenerSeekBtnClick(new ListenerSeekBtnClick() {
            @Override
            public void onClick(int page, int delta, boolean doubleClick, boolean visible) {
                book.savePosition(position);
                // For type 10, doubleClick is checked before visible and jumps a whole chapter.
                // For other types, visible wins and doubleClick only turns one page, so the order
                // of these checks changes behaviour.
                if (book.getBookItem().mType == 10) {
                    if (doubleClick) {
                        layoutCore.onNextChap();
                        return;
                    }
                    if (visible) {
                        layoutCore.onPrevPage(0, 0);
                        return;
                    }
                    if (showByPage) {
                        layoutCore.onGotoPage(page + delta);
                    } else {
                        // A delta of zero moves nothing in percent mode. In page mode page + delta
                        // is passed on unchanged.
                        if (delta > 0) {
                            layoutCore.onNextPage(0, 0);
                        } else if (delta < 0) {
                            layoutCore.onPrevPage(0, 0);
                        }
                    }
                } else {
                    if (visible) {
                        layoutCore.onPrevPage(0, 0);
                        return;
                    }
                    if (doubleClick) {
                        layoutCore.onNextPage(0, 0);
                        return;
                    }
                    if (showByPage) {
                        layoutCore.onGotoPage(page + delta);
                    } else {
                        if (delta > 0) {
                            layoutCore.onNextPage(0, 0);
                        } else if (delta < 0) {
                            layoutCore.onPrevPage(0, 0);
                        }
                    }
                }
            }
        });
        menuBar.setPreNextClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onLayoutRefresh();
                // Each button must carry one of the String tags "Reset", "Pre" or "Next", compared
                // ignoring case. Any other tag only refreshes the layout and runs the click
                // tracking below.
                String tag = (String) v.getTag();
                if (tag.equalsIgnoreCase("Reset")) {
                    String rect = book.getSavedPosition();
                    // With no saved position nothing jumps, but the menu progress is still
                    // refreshed.
                    if (rect != null) {
                        layoutCore.onGotoPosition(rect);
                        scheduleShowAudio();
                    }
                    refreshMenuProgress(menuBar);
                } else if (tag.equalsIgnoreCase("Pre")) {
                    AdEventReporter.report(getBookIdString(), "book", "阅读器操作", "上一章");
                    ReadEventLogger.logReadingClick(getBookIdString(), "previous_chapter");
                    book.savePosition(position);
                    if (!layoutCore.hasPrevChap()) {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    } else {
                        layoutCore.onPrevChap();
                        scheduleShowAudio();
                    }
                    refreshMenuProgress(menuBar);
                } else if (tag.equalsIgnoreCase("Next")) {
                    AdEventReporter.report(getBookIdString(), "book", "阅读器操作", "下一章");
                    ReadEventLogger.logReadingClick(getBookIdString(), "next_chapter");
                    book.savePosition(position);
                    FeeManager.getInstance().reportClick("CLI_bkmu1001", "ReadMenu");
                    if (!layoutCore.hasNextChap()) {
                        APP.showToast(R.string.read_next_Chap_last);
                    } else {
                        layoutCore.onNextChap();
                    }
                    refreshMenuProgress(menuBar);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The divide-progress callback exists only when position is shown by page; otherwise it is
        // cleared to null. Both the end of page division and a successful navigation push status
        // 99 to the menu.
        if (showByPage) {
            dividePageCallback = new JNIDividePageCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onChange(int progress) {
                    menuBar.onChangeDivideStatus(progress);
                }

                @Override
                public void onEnd() {
                    menuBar.onChangeDivideStatus(99);
                    requestRefreshDelayed();
                }
            };
        } else {
            dividePageCallback = null;
        }
        navigationCallback = new JNINavigationCallback() {
            @Override
            public void onNavigationSuccess() {
                menuBar.onChangeDivideStatus(99);
            }
        };
    }

    private boolean isWindowShowing() {
        WindowControl mControl = this.mControl;
        return mControl != null && mControl.isShowing(900000000);
    }

    final void handleDrmToken(final int bookId, final int chapterId, final boolean autoBuy) {
        if (autoOrderFlag) {
            // The cancel flag is reset on every auto-order call. It is set only from the dialog's
            // cancel, and later it stops failure reports for a fetch the user abandoned.
            feeTaskCancelled = false;
            showProgressDialog(
                    getResources().getString(R.string.opening_tip),
                    new ChapterFeeRequester.OrderCancelCallback() {
                        @Override
                        public void onCancel(Object arg1) {
                            feeTaskCancelled = true;
                            super.onCancel(arg1);
                        }
                    }, null);
        }
        // The book ID is stored before the network check, so it is updated even when no request is
        // made.
        book.getBookItem().mBookID = bookId;
        int netType = DeviceInfor.getNetTypeImmediately(APP.getAppContext());
        // With no network (-1) no request is sent: page 6 is shown and message 405 is posted.
        if (netType == -1) {
            hideProgressDialog();
            refreshPageWithIndex(6);
            getHandler().sendEmptyMessage(405);
            return;
        }
        // This local shadows the field. For special book types the check is per chapter: once a
        // token has been fetched for a chapter (drmChapterId is set on success), asking again for
        // that same chapter takes this error path. For other books the flag is book-wide and is
        // set after the first successful fetch, so every later call lands here.
        boolean hasDrmError =
                isSpecialBookType() ? (drmChapterId == chapterId) : this.hasDrmError;
        if (hasDrmError) {
            hideProgressDialog();
            refreshPageWithIndex(8);
            getHandler().sendEmptyMessage(405);
            if (ReportSwitch.isEnabled(bookPath2)) {
                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                arrayMap.put("book_id", String.valueOf(bookId));
                arrayMap.put("bookPath", bookPath2);

                ZLError zlError3;
                // Special book types report the last error plus the open error and drmErrorTag.
                // Other books report only the open error.
                if (isSpecialBookType()) {
                    zlError3 = layoutCore.getLastError();
                    arrayMap.put("serialized_epub_mark", String.valueOf(1));
                    arrayMap.put("chapter_id", String.valueOf(chapterId));
                } else {
                    zlError3 = layoutCore.getOpenError();
                }
                if (zlError3 != null) {
                    arrayMap.put("scene_reason_code", String.valueOf(zlError3.code));
                    String msg = zlError3.toString();
                    if (isSpecialBookType()) {
                        msg = "getLastError=" + msg + " ; getOpenError=" + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString()) + " ; " + drmErrorTag;
                    }
                    arrayMap.put("error_msg", msg);
                }
                arrayMap.put("scene_reason", String.valueOf(3));
                // "0" marks an auto-order fetch, which goes to the local logger. Book opens are
                // sent as OPEN_BOOK reports.
                arrayMap.put("isOpenBook", autoOrderFlag ? "0" : "1");

                if (autoOrderFlag) {
                    Logger2.getInstance().info(arrayMap);
                } else {
                    ReportSender.send(ReportField.OPEN_BOOK, arrayMap);
                }
            }
            return;
        }
        Logger2.getInstance().debug("chapFee,onJNIEventDRMTokenInner,bookId=" + bookId + ",chapter=" + chapterId);
        ChapterFeeRequest task = new ChapterFeeRequest(bookId, chapterId, autoBuy);
        BookCacheManager.getInstance().submit(task, new ChapterUpdateListener() {
            @Override
            public void update(ChapterTask task, boolean result, Object obj) {
                // The dialog is hidden first, whatever the outcome.
                hideProgressDialog();
                if (!result) {
                    // A failure whose payload is not a DrmResultInfo only hides the dialog.
                    if (obj instanceof DrmResultInfo) {
                        DrmResultInfo drmResultInfo = (DrmResultInfo) obj;
                        // Code 20708 is handed to handleDrmError and is never reported here.
                        if (20708 == drmResultInfo.code) {
                            handleDrmError(drmResultInfo);
                        } else {
                            finishWithFailure(drmResultInfo.code, drmResultInfo.msg);
                            getHandler().sendEmptyMessage(405);

                            if (!feeTaskCancelled && ReportSwitch.isEnabled(bookPath2)) {
                                int code = drmResultInfo.code;
                                // Failures with these four codes return without any report.
                                boolean conditionsCheck =
                                        (code != -9527
                                                && code != 20706
                                                && code != 20707
                                                && code != 20704);
                                if (!conditionsCheck) {
                                    return;
                                }
                                ArrayMap<String, String> map = new ArrayMap<>();
                                map.put("book_id", getBookIdString());
                                if (isSpecialBookType()) {
                                    map.put("serialized_epub_mark", String.valueOf(1));
                                    map.put("chapter_id", String.valueOf(chapterId));
                                }
                                map.put("bookPath", bookPath2);
                                map.put("scene_reason_code", String.valueOf(drmResultInfo.code));
                                map.put("error_msg", drmResultInfo.msg);
                                map.put("scene_reason", String.valueOf(2));
                                map.put("isOpenBook", autoOrderFlag ? "0" : "1");

                                if (autoOrderFlag) {
                                    Logger2.getInstance().info(map);
                                } else {
                                    ReportSender.send(ReportField.OPEN_BOOK, map);
                                }
                            }
                        }
                    }
                    return;
                }
                // Any exception while applying the token becomes message 405.
                try {
                    if (isSpecialBookType()) {
                        drmChapterId = chapterId;
                        if (autoOrderFlag) {
                            // This tag is appended to later error reports for special book types.
                            drmErrorTag = "onJNIEventDRMTokenInner,chapterId=" + chapterId;
                            notifyChapterDownloaded(bookId, chapterId, true);
                        } else {
                            onBookOpened(chapterId);
                        }
                    } else {
                        BookBrowserFragment.this.hasDrmError = true;
                        getHandler().sendEmptyMessage(410);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getHandler().sendEmptyMessage(405);
                }
            }
        });
    }


    private void reportEventSource(String event_source) {
        // Posted to the handler, so the event is sent later on the handler's thread, not inside
        // this call.
        getHandler().post(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("event_source_detail", event_source);
            AppPrivacyConfig.getInstance().sendEvent(0, false, -1, bundle);
        });
    }

    private void trackReadLeave(int chapterRealCount) {
        try {
            JSONObject eventStatus = new JSONObject();
            putMainChapterInfo(eventStatus);
            eventStatus.put("main_chapter", chapterRealCount);
            eventStatus.put("status", "leave");
            //停留时间=阅读到的时间-开始阅读时间
            long stayTime = readTimer.getStayTime() - readStartTime;
            eventStatus.put("stay_time", stayTime);
            MineRely.sensorsTrack("v3_read_novel", eventStatus);
        } catch (Exception e) {
            //ignore
        }
    }

    private void showIdeaGuide(final boolean isTopMenu, View view) {
        // Nothing is shown without an anchor view, during a quick repeat click, or while either
        // guide is already showing.
        if (view == null) {
            return;
        }

        if (Util.inQuickClick()) {
            return;
        }

        if (ideaGuideView != null && ideaGuideView.isShowing()) {
            return;
        }
        if (ideaGuideView2 != null && ideaGuideView2.isShowing()) {
            return;
        }

        // 准备第一个引导view的content
        ImageView img = new ImageView(getContext());
        // The image with the emoji hint is used only when the emoji list is not empty.
        if (Util.isEmpty(ParagraphEmoji.getEmojiList())) {
            if (isTopMenu) {
                img.setImageDrawable(getResources().getDrawable(R.drawable.guide_idea_top));
            } else {
                img.setImageDrawable(getResources().getDrawable(R.drawable.guide_idea_bottom));
            }
        } else {
            if (isTopMenu) {
                img.setImageDrawable(getResources().getDrawable(R.drawable.guide_emoji_idea_top));
            } else {
                img.setImageDrawable(getResources().getDrawable(R.drawable.guide_emoji_idea_bottom));
            }
        }

        img.setScaleType(ImageView.ScaleType.FIT_START);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img.setLayoutParams(imgParams);

        IdeaGuideView.Builder builder = IdeaGuideView.Builder.create(getContext());
        builder.setTarget(view);
        builder.setContent(img);
        if (isTopMenu) {
            builder.setDirection(IdeaGuideView.Direction.TOP);
        } else {
            builder.setDirection(IdeaGuideView.Direction.BOTTOM);
        }
        builder.setShape(IdeaGuideView.MyShape.RECTANGULAR);
        builder.setCornerRadius(Util.dipToPixel2(APP.getAppContext(), 4));
        // The content sits 50dp from the target for the top menu and 20dp for the bottom one.
        builder.setContentSize(Util.dipToPixel2(APP.getAppContext(), 30), isTopMenu ? Util.dipToPixel2(APP.getAppContext(), 50) : Util.dipToPixel2(APP.getAppContext(), 20));
        builder.setMaskColor(getResources().getColor(R.color.zz_black_80_percent_transparent));

        final IdeaGuideView.Builder builder1 = builder;
        builder.setOnClickListener(new IdeaGuideView.OnGuideClickListener() {
            @Override
            public void onClickedGuideView() {
                // The first guide's click handler shows ideaGuideView2, which is assigned further
                // down in this same call.
                ideaGuideView.setTouchable(true);
                ideaGuideView.hide();
                ideaGuideView2.show();
                builder1.dismiss();
            }
        });

        ideaGuideView = builder.build();
        // Only the first guide is shown now. The second one appears only after the first is
        // clicked.
        ideaGuideView.show();

        // 准备第二个引导view的content
        ImageView img2 = new ImageView(getContext());
        // A null activity takes the portrait branch. Any non-portrait orientation uses the
        // full-size horizontal image.
        if (activity != null && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            img2.setImageDrawable(getResources().getDrawable(R.drawable.guide_idea_hide_h));
            img2.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams img2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            img2.setLayoutParams(img2Params);
        } else {
            img2.setImageDrawable(getResources().getDrawable(R.drawable.guide_idea_hide));
            img2.setScaleType(ImageView.ScaleType.FIT_START);
            RelativeLayout.LayoutParams img2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            img2.setLayoutParams(img2Params);

        }

        IdeaGuideView.Builder builder2 = IdeaGuideView.Builder.create(getContext());
        builder2.setTarget(view);
        builder2.setContent(img2);
        builder2.setShape(IdeaGuideView.MyShape.NONE);
        builder2.setMaskColor(getResources().getColor(R.color.zz_black_80_percent_transparent));

        final IdeaGuideView.Builder builder3 = builder2;
        builder2.setOnClickListener(new IdeaGuideView.OnGuideClickListener() {
            @Override
            public void onClickedGuideView() {
                ideaGuideView2.setTouchable(true);
                ideaGuideView2.hide();
                builder3.dismiss();
                // The guide is recorded as seen only after the second guide is dismissed.
                // Dismissing the first guide alone leaves the preference unset.
                SPHelperTemp.getInstance().setBoolean("sp_key_idea_guide", true);
                ideaGuideDismissed = true;
            }
        });

        ideaGuideView2 = builder2.build();
    }

    private void updateTtsTip(boolean b) {
        // This does nothing without a TTS return view, not even an infobar refresh.
        if (ttsReturnView == null) {
            return;
        }
        // The tip text is written only if absent and removed only if present. The infobar is
        // redrawn either way.
        if (b) {
            String replaceText = JNIPaintInfobar.getReplaceText(JNIPaintInfobar.KEY_SHOWING_TTS_TIP);
            if (TextUtils.isEmpty(replaceText)) {
                JNIPaintInfobar.updateReplaceText(JNIPaintInfobar.KEY_SHOWING_TTS_TIP, JNIPaintInfobar.TTS_TIP_IS_SHOW);
            }
        } else {
            String replaceText = JNIPaintInfobar.getReplaceText(JNIPaintInfobar.KEY_SHOWING_TTS_TIP);
            if (!TextUtils.isEmpty(replaceText)) {
                JNIPaintInfobar.removeReplaceText(JNIPaintInfobar.KEY_SHOWING_TTS_TIP);
            }
        }
        layoutCore.onRefreshInfobar();
    }

}
