package com.torbedor.iReader.read.ui;

import ImageFitTask.BookStatusQuery;
import actiontrigger.ActionTrigger;
import ad.AdEventManager;
import ad.loader.AdLoadListener;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import booktool.BookKeyUtil;
import chapterad.ChapterAdBundleHelper;
import cloudsync.BookKeyHelper;
import cloudsync.CloudManager;
import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.DB.TmpBookPrefs;
import com.torbedor.iReader.Entrance.EntranceHelper;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.Entrance.OnlineEntrance;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.JNIBitmap;
import com.torbedor.iReader.JNI.JNIHandler;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.controler.PageTurnView;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.JNI.reflect.BottomBarCenterNoDisturbInfo;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.JNIAdItemLifeCycle;
import com.torbedor.iReader.JNI.runtime.JNIAdItemParams;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.runtime.RecordJNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorReporter;
import com.torbedor.iReader.Platform.Collection.behavior.BookshelfEvents;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.PageEventTracker;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.View.box.PointOutFloatLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.account.ui.ReadTimeRecorder;
import com.torbedor.iReader.ad.ui.GlobalToastHelper;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.ad.video.VideoRewardReporter;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.adThird.ReadStatTracker;
import com.torbedor.iReader.adThird.SensorsEventTracker;
import com.torbedor.iReader.app.ACTION;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppCallback;
import com.torbedor.iReader.app.AppConstants;
import com.torbedor.iReader.app.AppStrings;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ForegroundListener;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookshelf.coldread.ColdReadSwitch;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.manager.NotificationRemindManager;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.ShapeDrawableUtil;
import com.torbedor.iReader.bookshelf.ui.view.GuideView;
import com.torbedor.iReader.bookshelf.ui.view.IdeaGuideView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.cloud3.vo.CloudProgressListener;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.core.drm.DrmCallback;
import com.torbedor.iReader.core.ebk3.ChapDownloadEvent;
import com.torbedor.iReader.core.ebk3.ChapDownloadListener;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.core.ebk3.EbookCache;
import com.torbedor.iReader.core.fee.FeeHelper;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.core.fee.FeePayment;
import com.torbedor.iReader.core.fee.FeeWeixinPay;
import com.torbedor.iReader.core.fee.FeeZhiFuBao3;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubHelper;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.core.serializedEpub.bean.FeeButton;
import com.torbedor.iReader.core.serializedEpub.bean.LockInfo;
import com.torbedor.iReader.core.serializedEpub.bean.OrderExt;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.core.serializedEpub.bean.VipOrderExt;
import com.torbedor.iReader.core.serializedEpub.bean.VipOrderRechargeBean;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.crashcollect.CrashReporter;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.guide.GuideStore;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.ExpressionManager;
import com.torbedor.iReader.idea.IdeaCallback;
import com.torbedor.iReader.idea.IdeaController;
import com.torbedor.iReader.idea.IdeaDialog;
import com.torbedor.iReader.idea.IdeaEditDialog;
import com.torbedor.iReader.idea.IdeaHelper;
import com.torbedor.iReader.idea.IdeaListDialog;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.IdeaPanelDialog;
import com.torbedor.iReader.idea.IdeaPostCallback;
import com.torbedor.iReader.idea.IdeaPresenter;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.ParagraphEmoji;
import com.torbedor.iReader.idea.bean.ParagraphExpression;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.ADEvent;
import com.torbedor.iReader.module.idriver.ad.AdHelper;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.CommonProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.OnlineManager;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.DictPluginHelper;
import com.torbedor.iReader.plugin.DictionaryPlugin;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.LegacyDictPlugin;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginBase;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginHandle;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.ReaderPlugin;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BaseBookParser;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.Ebk3Book;
import com.torbedor.iReader.read.Book.MarkableBook;
import com.torbedor.iReader.read.Book.OnlineBook;
import com.torbedor.iReader.read.Book.SubscribeBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.Config_Read_Theme;
import com.torbedor.iReader.read.Config.Config_UserStore;
import com.torbedor.iReader.read.Config.LayoutConfig;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.read.Config.StyleConfig;
import com.torbedor.iReader.read.Core.Class.CoreCache;
import com.torbedor.iReader.read.Core.Class.ReadCoreHelper;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.TTSPlayerPresenter;
import com.torbedor.iReader.read.TtsNew.bean.TTSSaveBean;
import com.torbedor.iReader.read.TtsNew.floatView.FloatWindowHelper;
import com.torbedor.iReader.read.TtsNew.listener.TTSEntryCallback;
import com.torbedor.iReader.read.TtsNew.ui.fragment.TTSPlayerFragment;
import com.torbedor.iReader.read.TtsNew.ui.view.BottomDialogContentView;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSDoubleClickTipsView;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSReturnToTTSView;
import com.torbedor.iReader.read.TtsNew.utils.MsgLiveData;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.read.task.ChapterEndCoinTask;
import com.torbedor.iReader.read.task.CoinTaskInfo;
import com.torbedor.iReader.read.task.ConfigItem;
import com.torbedor.iReader.read.task.ExitPopup;
import com.torbedor.iReader.read.task.ExitReadDialog;
import com.torbedor.iReader.read.task.ExitReadOnlyPopup;
import com.torbedor.iReader.read.task.ExitReadPopupData;
import com.torbedor.iReader.read.task.ExitRecommendBookPopup;
import com.torbedor.iReader.read.task.InterceptRecommendBookData;
import com.torbedor.iReader.read.task.NewUserGoldConfig;
import com.torbedor.iReader.read.task.ReadGoldTask;
import com.torbedor.iReader.read.task.ReadTask;
import com.torbedor.iReader.read.task.ReadTaskCallback;
import com.torbedor.iReader.read.task.ReadTaskConfig;
import com.torbedor.iReader.read.task.ReadTaskController;
import com.torbedor.iReader.read.task.ReadTaskHelper;
import com.torbedor.iReader.read.task.ReadTaskInfo;
import com.torbedor.iReader.read.task.ReadTaskListener;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.task.ReadTaskObserver;
import com.torbedor.iReader.read.task.RecBookCallback;
import com.torbedor.iReader.read.task.RecBookFetcher;
import com.torbedor.iReader.read.task.TaskReportFetcher;
import com.torbedor.iReader.read.task.ThirtyTaskData;
import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnve;
import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnveListener;
import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnveUiCallback;
import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnvelopeHelper;
import com.torbedor.iReader.read.task.openRedEnve.ReadRedEnveController;
import com.torbedor.iReader.read.ui.bean.AdExtraData;
import com.torbedor.iReader.read.ui.bean.BookBean;
import com.torbedor.iReader.read.ui.bean.ColdBook;
import com.torbedor.iReader.read.ui.bean.FeeInfo;
import com.torbedor.iReader.read.ui.bean.JumpWithRecordInfo;
import com.torbedor.iReader.read.ui.bean.KeyValuePair;
import com.torbedor.iReader.read.ui.bean.PageBean;
import com.torbedor.iReader.read.ui.bean.PayInfoBean;
import com.torbedor.iReader.read.ui.bean.ReadBeanCache;
import com.torbedor.iReader.read.ui.bean.RecommendBookBean;
import com.torbedor.iReader.read.ui.bean.RecommendBookInfo;
import com.torbedor.iReader.read.ui.bookEnd.BookEndAdManager;
import com.torbedor.iReader.read.ui.bookEnd.BookEndHelper;
import com.torbedor.iReader.read.ui.bookEnd.BookEndView;
import com.torbedor.iReader.read.ui.chap.BookmarkListAdapter;
import com.torbedor.iReader.read.ui.chap.ChapterListAdapter;
import com.torbedor.iReader.read.ui.chap.ChapterListHelper;
import com.torbedor.iReader.read.ui.chap.ChapterListListener;
import com.torbedor.iReader.read.ui.chap.ChapterListWindow;
import com.torbedor.iReader.read.ui.chap.NotesAdapter;
import com.torbedor.iReader.read.util.BookBrowserEventReporter;
import com.torbedor.iReader.read.util.ReadEventLogger;
import com.torbedor.iReader.read.util.ReadLayoutUtil;
import com.torbedor.iReader.read.util.TTSilentSDownloadManager;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.task.AddBookShelfReport;
import com.torbedor.iReader.task.GoldTaskListener;
import com.torbedor.iReader.task.ReadTimerListener;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.task.TtsTaskCallback;
import com.torbedor.iReader.task.gold.task.GoldHelper;
import com.torbedor.iReader.task.gold.task.GoldTask;
import com.torbedor.iReader.task.gold.task.GoldTaskData;
import com.torbedor.iReader.task.gold.task.ITimingProgress;
import com.torbedor.iReader.task.gold.task.PushBookTimingTask;
import com.torbedor.iReader.task.gold.view.GoldCoinView;
import com.torbedor.iReader.task.gold.view.GoldTaskProgressLayout;
import com.torbedor.iReader.task.gold.view.MenuTextView;
import com.torbedor.iReader.task.gold.view.ReadTTSButtonLayout;
import com.torbedor.iReader.task.gold2.bean.ComponentGuideTactic;
import com.torbedor.iReader.task.gold2.bean.GoldTasknd;
import com.torbedor.iReader.task.gold2.bean.RedEnvelopesTask;
import com.torbedor.iReader.task.read.ReadTaskOpenRedEnveProgressLayout;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.thirdAuthor.PaySignHelper;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.AppFeatureSwitch;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.DeviceFlags;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.ExceptionReporter;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.OpenCheck;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.TaskHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.iReader.ui.extension.view.listener.ListenerChangeSeek;
import com.torbedor.iReader.ui.extension.view.listener.SeekChangeListener;
import com.torbedor.iReader.ui.extension.view.listener.StyleCloseListener;
import com.torbedor.iReader.ui.extension.view.listener.StyleItemListener;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.DialogButtonListener;
import com.torbedor.iReader.ui.view.FooterView;
import com.torbedor.iReader.ui.view.RatingBar2;
import com.torbedor.iReader.ui.view.bookCityWindow.AnimStateListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityJsCallback;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityJsListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowCallback;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowController;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowHelper;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowListener;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CloseListener;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WebEventListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.quitread.RecommendBookAdapter;
import com.torbedor.iReader.ui.view.quitread.RecommendBookListView;
import com.torbedor.iReader.ui.view.widget.RoundImageView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.CenterNotifyDialog;
import com.torbedor.iReader.ui.view.widget.dialog.CenterNotifyView;
import com.torbedor.iReader.ui.view.widget.dialog.ICenterNotifyListener;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.guideListenAndRead.GuideListenAndReadView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerAutoScroll;
import com.torbedor.iReader.ui.window.ListenerFont;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenuAdapter;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowAdjustStyle;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowReadMenuSetting;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.iReader.ui.window.WindowReadType;
import com.torbedor.iReader.ui.window.WindowSite;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.torbedor.iReader.user.NewUserLogger;
import com.torbedor.iReader.voice.entity.BookBrowserAudioBean;
import com.torbedor.iReader.voice.entity.Relation;
import com.torbedor.iReader.voice.media.VoicePlayer;
import com.torbedor.iReader.voice.util.AudioRecoverUtils;
import com.torbedor.iReader.widget.BottomPopup;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.report.ReportSender;
import com.torbedor.report.report.ReportField;
import com.torbedor.widge.widget.WidgetUtil;
import com.vellelor.iReader.ui.activity.ActivityConfigHelper;
import com.vellelor.iReaderFree.R;
import config.ConfigManager;
import coupon.CouponTask;
import db.BookCacheManager;
import db.BookRecordDao;
import db.ChapterDownloader;
import db.ChapterFeeRequest;
import db.ChapterFeeRequester;
import db.ChapterRecordDao;
import db.DownloadTaskInfo;
import db.DownloadTaskManager;
import db.DrmTokenManager;
import db.ReadCache;
import db.chapter.ChapDownloadProgress;
import db.chapter.PayResultCallback;
import db.data.DataLoader;
import executor.FetchExecutorHolder;
import fee.ChapterFeeHelper;
import fee.CouponHelper;
import fee.DraftManager;
import fee.FeeStateManager;
import fee.ModuleManager;
import files.FileDeleter;
import gift.GiftRecorder;
import gold.GoldCoinHelper;
import gold.GoldExchanger;
import goldtask.GoldConfigRequest;
import goldtask.GoldTaskInfo;
import goldtask.GoldTaskLoader;
import goldview.GoldTaskHelper;
import goldview.ThirtyTaskHelper;
import header.HeaderManager;
import header.HeaderUtil;
import history.ReadHistoryCache;
import history.ReadHistoryDbHelper;
import ideabean.FooterData;
import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import kc.UrlParamBuilder;
import listen.ListenStateChecker;
import logging.Logger2;
import observer.UpdateListener;
import observer.UpdateSource;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import permission.PermissionChecker;
import privacy.AppPrivacyConfig;
import readaccess.ReadAccessChecker;
import readdata.ChargingManager;
import readdata.IdeaRepository;
import reader.callback.ViewCallback;
import reading.support.ReadingSupport;
import readlimit.ReadLimitSwitch;
import readreport.ReportSwitch;
import readtrace.ChapFeeTracer;
import recommend.ChapterRecRequest;
import report.EventTopic;
import request.RequestHelper;
import reward.ChapterRewardManager;
import reward.VideoFreeHelper;
import screenshot.ScreenshotObserver;
import storage.IdeaDao;
import storage.LocalIdeaDao;
import sync.DeviceReadRecord;
import tasks.ChapterTask;
import tasks.ChapterUpdateListener;
import theme.ThemeConfig;
import theme.ThemeHelper;
import theme.ThemeListener;
import vip.VipExpireConfig;
import voice.LogoView;
import voice.TtsPlayer;
import workers.ThreadPool;
import yb.ColorModeHelper;
import yb.EyeProtectHelper;
import yb.NightModeController;
import yb.ReadStyleHelper;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserListener {

    /**
     * Non-static inner handler, so it holds the fragment. Pending messages keep the fragment
     * reachable until they are handled or removed.
     */
    private class ReadHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message message) {
            // The base Handler handling runs first, then the optional pause, then the fragment's
            // own dispatch; this order is fixed.
            super.handleMessage(message);
            // pauses the reading-duration timer before the message is passed on
            if (message.what == 210001 && BookBrowserFragment.this.readTimer != null) {
                LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]",
                        "\u5f53\u524d\u9875\u4e00\u5206\u949f\u540e\u8c03\u7528\u4e86pause\uff0c\u5f53\u524d\u8ba1\u65f6\u6682\u505c");
                BookBrowserFragment.this.readTimer.pause();
            }
            // This call runs for every message, including code 210001 and when the stats manager
            // is null, so the timer pause is an extra step before normal handling, never a
            // replacement for it.
            BookBrowserFragment.this.handleAppMessage(message);
        }
    }

    /**
     * Static nested class holding only a WeakReference, so keeping this listener registered does
     * not keep the fragment alive after it is gone. An inner class would hold an implicit strong
     * reference to the outer fragment.
     */
    static class IdeaConfigObserver implements IdeaManager.OnConfigChangeListener {
        private WeakReference<BookBrowserFragment> ref;

        public IdeaConfigObserver(BookBrowserFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void onConfigChanged(boolean isOpen, ArrayList<Integer> bookIdList) {
            // Returns silently when the fragment has been collected or the layout core is not yet
            // created. The config change is then dropped, not queued.
            if (ref == null || ref.get() == null || ref.get().layoutCore == null) {
                return;
            }
            // chapterIndex is autoboxed to Integer, so contains() matches by Integer.equals. While
            // chapterIndex is still -1, only a list holding -1 triggers the reapply.
            if (bookIdList.contains(ref.get().chapterIndex)) {
                ref.get().layoutCore.applyConfigChange();
            }
        }
    }

    /**
     * run() reads mPosition when it executes, not when it is posted. If setPosition is called
     * again on the same instance before the task runs, the newer position is the one dismissed.
     */
    public class PageJumpTask implements Runnable {

        private int mPosition;

        public void setPosition(int position) {
            this.mPosition = position;
        }

        @Override
        public void run() {
            BookBrowserFragment.this.dismissPatchPage(mPosition);
        }
    }

    /**
     * setBookId must be called with a non-null id before this is posted. run() unboxes with
     * intValue(), which throws NullPointerException on null.
     */
    public static class BookOpenRunnable implements Runnable {

        private Integer bookId;

        public Integer getBookId3() {
            return bookId;
        }

        public void setBookId(Integer bookId) {
            this.bookId = bookId;
        }

        @Override
        public void run() {
            EntranceJumper.open(DBAdapter.getInstance().queryBookID(getBookId3().intValue()));
        }
    }

    private static final String TAG = "BookBrowserFragment";
    /**
     * Held weakly so that static access to the current reader never pins a destroyed fragment.
     * Callers must handle a cleared reference.
     */
    private static WeakReference<BookBrowserFragment> instanceRef;
    /**
     * Three-state flag values: -1 means not yet decided, so it stays distinct from an explicit off
     * (0) or on (1).
     */
    private static final int STATE_UNSET = -1;
    private static final int STATE_OFF = 0;
    private static final int STATE_ON = 1;
    public static boolean sDebug;
    public static boolean isReaderReady;
    public static boolean isFontLoaded;
    public static final String DICT_FOLDER = "dict";
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    public static final String IGNORE_TF_ENGINE_FAIL_KEY = "ignoreTFEngineFail";
    public static String AD_READ_END_VIEW_KEY = "ad_read_end_view_main";
    public static boolean isCoverShown;
    public static boolean isBookReading;
    /**
     * Static, so the value is shared by every instance and survives reopening the reader. -1 means
     * no page turn has been recorded yet.
     */
    private static long sLastTurnTime = -1L;
    /**
     * Worked values in milliseconds: one minute is 60000, two seconds is 2000, and the delays
     * below are 35000 and 65000. These are int values, far below overflow.
     */
    private static final int ONE_MINUTE_MILLIS = 1000 * 60;
    private static final int TWO_SECONDS_MILLIS = 2 * 1000;
    private static final int DELAY_35_SECONDS = 35 * 1000;
    private static final int DELAY_65_SECONDS = 65 * 1000;
    private BookHighLight bookHighLight;
    private BrowserStateHolder browserStateHolder;
    private boolean hasLoaded;
    private BrowserTaskHelper taskHelper;
    public String bookAuthor;
    private long openTime;
    public BaseBook book;
    private AbsWindow popupWindow;
    private GuideView guideView;
    private boolean isGuideShown;
    private GuideManager guideHelper;
    private AbsWindow autoScrollWindow;
    public long readStartTime;
    private String bookId;
    private long lastClickTime;
    private long lastTouchTime;
    private int bottomOffset;
    private ReadHandler readHandler;
    private CloudItem cloudItem;
    private ReadingStatsManager readTimer;
    private int topOffset;
    boolean isScrolling;
    SystemBarTintManager statusBarTint;
    private PushBookTimingTask goldTaskManager;
    private Dialog dialog;
    private boolean isGoldShown;
    private boolean isFeeFlow;
    private GoldTaskData goldTaskData;
    private AddShelfDialog addShelfDialog;
    private boolean isAddShelfShown;
    private MsgLiveData<KeyValuePair> msgLiveData;
    private boolean isLoginRequired;
    private int goldCoin;
    GoldCoinHelper goldCoinHelper;
    private String ttsSource;
    private String gotoPosition;
    private int autoOrderFlag;
    private Observer<MsgLiveData.MsgData<KeyValuePair>> convertObserver;
    private String chargingType;
    private ReadTaskController readTaskController;
    String goUrl;
    ChapterRecBookManager.RecordBookInfo recordBookInfo;
    private boolean hasRecordBook;
    private boolean isAdShowing;
    boolean isDownloading;
    private GalleryManager galleryManager;
    private int currentPageIndex;
    TTSDoubleClickTipsView ttsDoubleClickTips;
    private boolean isVertical;
    private BookBrowserAudioLayout audioLayout;
    private boolean paused;
    private boolean directRead;
    private FrameLayout adReadEndContainer;
    private TTSReturnToTTSView ttsReturnView;
    private boolean isNightMode;
    private ValueAnimator animator;
    private boolean experienceFlag;
    private FrameLayout adReadEndLayout;
    private long lastPageHandleTime;
    private boolean isBookLoading;
    private boolean audioVisible;
    private boolean isRewardLocked;
    private FrameLayout listenTtsAdLayout;
    private String pageKey;
    private BrowserDialogHelper dialogHelper;
    private boolean isRewardOpened;
    private boolean showSubscribe;
    private AdProxy adProxy;
    private Runnable hideBackgroundRunnable;
    private CenterNotifyDialog rechargeDialog;
    BookBrowserAudioBean audioBean;
    private boolean canTurnPage;
    private IAdView bottomAdView;
    private AppCallback appCallback;
    private long restStartTime;
    private AudioLayoutHelper audioHelper;
    private IAdView ttsNewBottomAdView;
    private LinearLayout bottomToolLayout;
    boolean isMenuShowing;
    private IAdView ttsIdleNewBottomAdView;
    private RecommendBookBean recommendBook;
    private LottieAnimationView coinAnimationView;
    public LayoutCore layoutCore;
    private IAdView chapterEndAdView;
    private ReadTTSButtonLayout ttsButtonLayout;
    public MainView mainView;
    private IAdView bookEndAdView;
    private GoldCoinView goldCoinView;
    public ConfigChanger configChanger;
    private int mPageMode;
    private IAdView adView;
    private ReadTaskHelper readTaskHelper;
    private ReadTaskProgressManager readTaskProgressManager;
    HighLighter highLighter;
    private String bookFormat;
    private BookEndHelper bookEndHelper;
    private boolean isTtsAdLoaded;
    private OpenRedEnvelopeHelper openRedEnvelopeHelper;
    private Searcher searcher;
    public String bookPath;
    private IAdView circleAdJoinView;
    private boolean isRedPacketShown;
    private PointOutFloatLayout pointOutLayout;
    ReadMenu_Bar readMenuBar;
    private boolean isCloseAd;
    private boolean hasHistoryTips;
    private boolean isVideoWatching;
    private AbsWindow bottomWindowTouch;
    private boolean isDragging;
    private int adWaitMillis;
    private boolean isLockPage;
    private long readTime;
    ReadSessionHelper sessionHelper;
    private int chapterCount;
    private RectF menuBounds;
    private JNIAdItem[] adItems;
    private boolean isPageReloading;
    IdeaManager ideaManager;
    private boolean needsDrawAd;
    private AlertDialog alertDialog;
    private IdeaPresenter ideaPresenter;
    private PageBean pageBean;
    private boolean hasDrmError;
    private NightModeController nightModeController;
    private View.OnKeyListener keyListener;
    private boolean isAutoPlay;
    private GoldExchanger rewardCallbackHandler;
    public long readDuration;
    private ThemeHelper themeHelper;
    private JNIDividePageCallback dividePageCallback;
    IdeaController ideaController;
    private boolean autoStartTts;
    GuideListenAndReadView listenGuideView;
    private long lastPromptTime;
    private ThemeListener themeListener;
    private JNINavigationCallback navigationCallback;
    private Relation relation;
    private DataLoader dataLoader;
    private ThemeConfig themeConfig;
    private BroadcastReceiver receiver;
    IdeaConfigObserver actionCallback;
    private IAdView adViewLeft;
    private GestureDetector movePageGestureDetector;
    private AlertDialog alertDialog2;
    private Dialog bookUpdateDialog;
    private JNIAdItem adItem;
    public BookView bookView;
    private IdeaGuideView ideaGuideView;
    boolean isRefreshing;
    boolean isPendingLayoutRelayout;
    private BrowserViewHelper viewHelper;
    private IdeaGuideView ideaGuideView2;
    private boolean dialogShown;
    boolean isFeatureUnlocking;
    private ReadProgressHelper progressHelper;
    private boolean chapFeePending;
    private boolean needProgressSync;
    private ReadAdHelper adHelper;
    private boolean useTTS;
    private MenuHelper menuHelper;
    private int catalogIndex;
    private BookBean bookBean;
    private View.OnLayoutChangeListener layoutChangeListener;
    private boolean needsCoverRefresh;
    private ReadEndHelper readEndHelper;
    private boolean isPaused;
    private NightShadowBookBrowserFrameLayout backUpView;
    private boolean bookAddToBookShelf;
    private int mReadPercent;
    private boolean autoOrderPending;
    boolean isReading;
    private boolean cloudSyncPending;
    private String fromPage;
    private ChapterListHelper chapterListHelper;
    boolean autoBuyEnabled;
    private GoldTasknd goldTask;
    private long restCount;
    private boolean isVideoRewardOnline;
    private String adParkPos;
    private String cachedBookPath;
    private LayoutInflater layoutInflater;
    private boolean useVolumeKeyTurnPage;
    private boolean paidDialogShown;
    private String bookCityUrl;
    private boolean drmDialogShowing;
    private String cachedBookId;
    private boolean useVolumeKeyAutoEnabled;
    private boolean isPendingPreload;
    private boolean needsPositionReset;
    String sourceTag;
    private String chapterName;
    public DictionaryPlugin dictionaryPlugin;
    private long lastItemIndex;
    private String readUrl;
    private String bookTitle;
    private ReaderPlugin readerPlugin;
    private long experienceEndTime;
    private boolean isLoadingCover;
    private String coverUrl;
    private boolean useVolumeKeyToolbar;
    private boolean isFeeTaskCanceled;
    private FooterView footerView;
    private int currentChapter;
    private WindowBase topWindow;
    private float scale;
    private int downloadRetryCount;
    public BottomPopup bottomPopup;
    private Dialog tipDialog;
    private float lastTouchX;
    private WindowBase bottomWindow;
    private int gotoChapter;
    private IdeaHelper ideaHelper;
    private boolean waitingFirstInit;
    private boolean dialogExited;
    private boolean hasStarted;
    private WindowBase contentWindow;
    Activity_BookBrowser_TXT activity;
    private boolean isRedEnvelopeShown;
    private boolean isReadResumed;
    private WindowCustomBackgroundTheme themeWindow;
    private FrameLayout listenBottomAdView;
    private CommonWindow commonWindow;
    private Rect adPadding;
    private AbsWindow menuWindow;
    boolean isFirstOpen;
    private boolean isAdLoaded;
    private WindowWebView bookCityWebView;
    public String bookName;
    /**
     * Both indexes start at -1 as "not yet known". Valid chapter indexes are then 0 or greater.
     */
    private int chapterIndexValue = -1;
    private int currentChapterIndexValue = -1;
    /**
     * Null until a page area has been computed. Readers must check for null before using it.
     */
    private RectF pageRect = null;
    /**
     * One Time instance is allocated with the fragment and reused, so no new object is needed on
     * each read.
     */
    private Time lastTime = new Time();
    boolean isSelecting = false;
    private MotionEvent lastMotionEvent = null;
    public MotionEvent currentMotionEvent = null;
    private MotionEvent lastMotionEvent2 = null;
    /**
     * Menu showing is allowed by default, and the menu is not opening at first.
     */
    boolean canShowMenu = true;
    boolean isMenuOpening = false;
    private ReadCoreHelper openFailInfo = new ReadCoreHelper();
    /**
     * Defaults to true and stays true unless it is explicitly turned off.
     */
    private boolean bookCityRedirect = true;
    private boolean isExiting = false;
    /**
     * Empty rather than null, so string operations on it do not need a null check.
     */
    public String fromSource = "";
    /**
     * Created eagerly, so it is never null and can be read or filled without a null check.
     */
    private ArrayMap<String, String> extraParams = new ArrayMap<>();
    private boolean isFirstPage = false;
    /**
     * Starts at 1. This is the only direction set at construction.
     */
    private int downloadDirection = 1;
    /**
     * -1 until a chapter is known. IdeaConfigObserver compares this field, so a config change
     * arriving before it is set is only applied if the list contains -1.
     */
    int chapterIndex = -1;
    /**
     * -1 means no previous chapter, so the first real chapter always differs from it.
     */
    private int lastChapIndex = -1;
    boolean isTtsMode = false;
    boolean isAutoScroll = false;
    /**
     * -1 means no chapter is being read aloud. This is kept apart from chapterIndex, so speech and
     * display can be on different chapters.
     */
    int ttsChapterIndex = -1;
    /**
     * Four slots, all 0 until filled. Code reading this array must stay within indexes 0 to 3.
     */
    private int[] menuIds = {0, 0, 0, 0};
    /**
     * Converted once, when the field is initialised, from 6 dp to pixels at the density known at
     * that moment. For example, at a density of 3.0 this is about 18 px.
     */
    private int bottomInfoBarGap = Util.dipToPixel2(6);
    private int chapFeePendingFlag = 0;
    private boolean isExperienceExpired = false;
    private boolean allowReenter = true;
    /**
     * -1 matches no real orientation, so the first orientation check always counts as a change.
     */
    private int lastOrientation = -1;
    /**
     * -1 means the status bar offset has not been measured yet. A measured offset is 0 or more.
     */
    private int statusBarOffset = -1;
    private int tickCount = 0;
    /**
     * True only until the first resume has been handled, which lets first-time work be told apart
     * from later resumes.
     */
    private boolean isFirstResume = true;
    private CouponHelper bookTracker = new CouponHelper();
    /**
     * Final without an initialiser, so every constructor has to assign these before it finishes.
     * They cannot change afterwards.
     */
    private final int adRefreshMillis;
    private final int bottomAdHeight;
    private TtsTaskCallback ttsTaskCallback;
    private BookBrowserTtsCallback ttsCallback;
    private boolean isTtsShown;
    private boolean hasShownGuide;
    private boolean isBookEnd;
    private boolean isChapterEnd;
    private boolean isSearchMode;
    private boolean isSpeaking;
    private CouponTask couponTask;
    private int chapterPageCount;
    private String chapterId;
    private String coverPath;
    boolean isLandscape;
    private boolean isTtsPlaying;
    private boolean isAutoReading;
    private boolean isNoteMode;
    private long pageShowTime;
    private long chapterShowTime;
    boolean isGuideShowing;
    private Rect visibleRect;
    private boolean isBrightnessReverse;
    boolean isBookmarkShown;
    boolean isAdPage;
    private SparseArray<FooterView> chapterCircleViews;
    private List<Integer> menuIdsList;
    /**
     * Final, so it is assigned once per instance and stays the same listener for the fragment's
     * whole life.
     */
    private final AdLoadListener adListener;
    private boolean isReadEnd;
    private ReadTaskObserver readTaskObserver;
    private SparseArray<RedEnvelopesTask> redEnvelopeTasks;
    boolean isRewardShowing;
    private BookOpenRunnable bookOpenRunnable;
    private int rewardCount;
    private Runnable startTtsTask;
    private ColdBook coldBook;
    public PageJumpTask pageJumpTask;
    private Runnable delayShowTtsBottomAdTask;
    private Runnable refreshRunnable;
    private Runnable hideRunnable;
    boolean isScreenOn;
    Runnable resumeRunnable;
    private AddShelfDialog.Callback addShelfCallback;
    private Runnable menuRunnable;
    private ViewCallback viewCallback;
    private JNIAdItemCallback adItemCallback;
    private BookCityWindowListener bookCityWindowListener;
    private BookCityWindowHelper bookCityWindowHelper;
    private BookCityWindowCallback bookCityCallback;
    private BookCityWindowController bookCityWindowController;
    private ReadingSupport readingSupport;
    private ActionObservable.ActionReceiver actionReceiver;
    private boolean isFontSwitching;
    private int themeIndex;
    private boolean isHighlighting;
    private boolean isSelectingText;
    private int adShowCount;
    boolean isPageAdShown;
    boolean isVideoAdShown;
    /**
     * Final, like adListener: assigned during construction and never replaced.
     */
    private final PageView.AdPageVideoBitmapCallback adVideoCallback;
    private ChapterHelper.Listener chapterListener;
    private RatingBar2.onInterceptTouchListener ratingListener;
    private RatingHelper ratingHelper;
    private SparseArray<WeakReference<ShapeUtil>> drawableCache;
    private ReadOrderView.OnOrderListener orderListener;
    private FooterView.OnFooterListener footerListener;
    private int lastPageCount;
    public float brightness;
    private int lastBookIndex;
    private boolean adRemoved;
    private boolean isImmersive;
    private boolean bookCityUrlValid;
    private boolean hasOpened;
    private ReadGoldController goldController;
    boolean isPageTurning;
    private IAdView videoAdView;
    private JNIAdItem videoAdItem;
    boolean isLoaded;
    private FooterView chapterCommentView;
    private FrameLayout contentLayout;
    private int lastPageIndex = -1;
    private GoldTaskListener readDurationListener;
    private boolean isPageAdDialogShowing;
    private boolean isExitRequested;
    private boolean isAutoBuyChecked;
    private boolean isTtsStarted;
    private FeeManager feeManager;
    private int lastChapterIndex;
    private String pendingUrl;
    private String pendingChapterName;
    boolean isVipShown;
    private boolean isUnlockShown;
    private boolean isFullScreenAd;
    private long lastReadTime;
    boolean isCloseAnimating;
    private Rect tempRect;
    boolean isCurrPageByAuto;
    private final ScreenshotObserver.Listener screenshotListener;
    private boolean isGoldTaskStarted;
    private ReadTaskListener readTaskListener;
    // 用于自动购买时弹出提示的倒计时
    private int countdownSeconds;
    private Runnable countdownRunnable;
    private Runnable removePatchPageRunnable;
    private Runnable reloadPageRunnable;
    private Runnable refreshPageRunnable;
    boolean refreshPending;
    Runnable hideBarRunnable;
    private AddShelfDialog.AddShelfListener addShelfListener;
    private Runnable selectImageRunnable;
    private PermissionChecker.ShareCallback permissionCallback;
    private BookCityListener bookCityListener;
    private AnimStateListener animStateListener;
    private BookCityJsListener bookCityJsListener;
    private WebEventListener webEventListener;
    private LogoView.RelationListener relationListener;
    private ActionObservable.ActionReceiver ideaActionReceiver;
    private boolean isEpubFontSwitching;
    private boolean isNightModeChanged;
    private int lastAdPageIndex;
    boolean isMultiWindow;
    boolean isScreenOff;
    private PageAdDialog.Listener pageAdDialogListener;
    private UnlockOrderListener unlockOrderListener;
    private SparseArray<WeakReference<ReadOrderItem>> cachedViews;
    private ReadOrderView.FeeButtonListener feeButtonListener;
    private FooterView.ActionListener footerActionListener;
    private int pageDirection;
    public float readProgress;
    private int targetChapterIndex;
    private PluginBase ttsDictPlugin;
    public String bookPath2;
    private String bookName2;
    private boolean bookOpened;
    private long openReadDuration;
    boolean addedToShelf;
    private boolean isReloadAfterVideo;
    private BookAdSwitch pageHelper;
    private boolean hasPendingAd;
    private int pageCount;
    private String ttsBallButton;
    private BookSession epubConverter;
    private Rect highlightRect;
    private boolean drmPassed;
    private String traceId;
    private Runnable hideTipsRunnable;
    boolean brightnessChanged = false;
    private AbsWindow currentWindow;
    public String bookType = "";
    private MotionEvent lastTouchEvent2 = null;
    boolean canStartTtsWhenInstalled;
    private boolean ttsEntryRequested;
    //滚屏提示最多3次
    private static final int    SCROLL_LONG_TIP_TIMES = 3;
    private String mReadPosition;
    private ReadBgImageView mBgImageView;
    private IAdView listenAdView;
    BookSessionHelper bookSession;
    //当前章节
    private UnlockOrderListener lockCallback;
    private WindowBase bottomWindow2;
    private boolean isMenuOpen = false;
    int currentChapterIndex = -1;
    private ColorModeHelper colorModeHelper;
    private ForegroundListener foregroundListener;
    private boolean mIsPendingCheck;
    boolean autoFlipOnAd;
    private boolean feeTaskCancelled;
    private BgImageView bgImageView;
    private IAdView adViewCvrTask;
    private NightShadowBookBrowserFrameLayout nightShadowLayout;
    private long lastPopupTime;
    private EyeProtectHelper eyeProtectHelper;
    private ReadStyleHelper readStyleHelper;
    private InterceptRecommendBookData readTaskManager;
    private boolean isTtsDialogShown;
    private boolean hasShownTaskDialog;
    private boolean hasResolvedExit;
    private boolean isChapDownloading;
    public long dailyReadTime;
    /**
     * Static, so the double-tap window is shared by every instance of this fragment. -1 means the
     * read-end list has not been opened yet.
     */
    private static long lastTurnTime = -1;
    private boolean mInitialized;
    public MotionEvent lastTouchEvent = null;
    private int lastDownloadedChap = -1;
    private CenterNotifyDialog rewardDialog;
    private FeeStateManager ideaRepo;
    private FeeInfo readBean;
    private boolean isAssetBook;
    private int drmChapterId;
    private boolean isPushTaskLoading;
 // 是否正在拉取任务
    private long mOpenReadTime;
    private long mReadTimes;
    private boolean firstDrawDone;
    private int bookEffectMode;
    public static boolean readConfigChanged;
    private long lastStartTime;
    private boolean mSurfaceReady;
    private Dialog mShareDialog;
    private boolean mIsFreeBook;
    private int mSurfaceWidth = -1;
    private int mSurfaceHeight = -1;
    private String mFeeSource;
    private SparseArray<WeakReference<ChapterAdView>> mChapterAdViews;
    private BroadcastReceiver broadcastReceiver;
    private GestureDetector gestureDetector;
    private String bookPath3;
    private ChapterListWindow chapListWindow;
    private int viewWidth = -1;
    /**
     * Both sizes stay -1 until a view size is recorded.
     */
    private int viewHeight = -1;
    private String bookName3;
    public static String adReadEndViewTag = "ad_read_end_view_main";
	private int adReadEndStatus = -1;
    private ReadGuideWindow readGuideWindow;
	private DictPlugin dictPlugin;
	private LegacyDictPlugin dictPluginLegacy;
	private boolean chapterDialogShowing;
    private ListenController bookRenderer;
	private ThemeWidget themeWidget;
	boolean nightMode;
	String readFrom;
	private boolean isVideoDownloadDone;
    private BookPresenterHelper autoScrollHelper;
    private int adPayId;
    ChapterChangeListener chapterChangeListener;
    private long rewardRequestTime;
    private boolean chapterListShown;
    private TaskReportFetcher coinTaskRequest;
    private IAdView pageAdView;
    private BookEndAdManager bookEndAdManager;
    private ExpressionManager expressionManager;
    private boolean keepPendingMessage;
    private AlertDialog vipExpiredDialog;
    private boolean recordBookReleased;
    private long adParkTime;
    private int pageAddUp = 0;
    private VideoFreeHelper videoFreeHelper = new VideoFreeHelper();
    private boolean audioBound;
    private boolean ideaGuideShown;
    private IdeaEditDialog ideaDialog2;
    private boolean firstRead;
    private CouponHelper couponHelper = new CouponHelper();
    private boolean isPopupShown;
    private boolean downloadFromVip;
    private BookEndView bookEndView;
    private boolean notificationSetClicked;
    private NoteWindow noteWindow;
    private boolean chapListFlag;
    String drmErrorTag;
    private int downloadChapId = -1;
    private long timeStamp;
    private ReadOrderView.ReadOrderListener feeButtonCallback;
    private long mRestStartTime;
 // 开始休眠提醒的时间点
    private int mRestCount;
    private int mRestPopupCount;
    private long mLastPromptTime;
    private BookOpenListener bookOpenListener;
    boolean chapFeeMode;
    private int mTickCount = 0;
    boolean firstOpenShown;
    boolean singleButtonMode;
    private Dialog currentDialog;
    private MenuTextView goldTaskView;
    private BookShelfAdapterHelper.DialogResultListener dialogListener;
    private RatingBar2.RatingListener ratingCallback;
    /**
     * Static, so the toufang open toast shows at most once per process, whichever book is opened.
     */
    public static boolean toufangToastShown;
    private AbsWindow absWindow;
    private String scmFrom;
    private String scmPageId;
    private int newChapCount;
    //引擎打开失败
    private boolean engineFailed;
    private boolean feeCheckEnabled = true;
    private boolean magazineCached;
    boolean mOpenSuccessFromBook;
    private DictPluginHelper mDictPlugin;
    private boolean mIsPause;
    private boolean mLoadAndLockFromRewardFlag;
    private boolean mOneCoinFlag;
    private boolean ideaGuideDismissed;
    private boolean mHasOpenBook;
    boolean mStartedFromLinking;
    RequestHelper requestHelper;
    public String forwardBillboard;
    // --- 回调与监听 ---
    private boolean audioCheckPending;
    private AdExtraData adRequestParams;
    /**
     * Replaced by setPageMargins, which stores the caller's array itself rather than a copy.
     */
    private int[] paddings = {0, 0, 0, 0};
    private boolean mReady;
    boolean delayScheduled;
    private InfoBarPopup infoBarPopup;
    private boolean autoEnabled = true;
    private PrimaryHelper primaryHelper;
    private boolean isFirstPageShown;
    //灰色蒙层
    private ReadTask readTask;
    private Runnable delayedRunnable;
    boolean isUpdateNotifyOn;
    private boolean epubSwitched;
    private String bookFileName;
    private float lastTouchY;
    private ReadRedEnveController openRedEnveManager;
    private boolean mBottomOffsetApplied;
    private int mBottomOffset;
    private static final String COMMON_CATEGORY = "阅读器";
    private static final String COMMON_ACTION_TYPE_M = "reading";
    private static final String COMMON_ACTION_TYPE_N = "none";
    IdeaEditDialog ideaDialog;
    private ThirtyTaskHelper noteHelper;
    private PayResultCallback chapDownloadListener;
    private PageScrollHelper pageScrollHelper;
    private CountdownView countdownView;
    private final AdEventManager.Listener adEventListener;
    private FrameLayout adContainer;
    private boolean circleGuideShown;
    private GoldTaskListener goldTaskListener;
    private boolean isForeground;
    private Runnable postAdRunnable;
    private Runnable pageRefreshTask;
    private FooterView.ActionListener circleAdListener;
    boolean eyeStatusDirty;
    boolean pendingLayoutReset;
    boolean openingTtsChapter;
    private BookOpenRunnable coldBookLoader;
    private String reFeeUrl;
    private boolean isAdPaused;
    String chapDir;
  //阅读页底部菜单栏
    private boolean adPageShowing;
    private boolean needReload;
    private boolean isReopening;
    private BookCityJsCallback bookCityJsCallback;
    private WebEventListener bookCityArgCallback;
    private AnimStateListener bookCityWindowHolder;
    private boolean packOrderPending;
    private long readTimeCounter;

    /**
     * Holds the fragment weakly so a queued task does not keep it alive. If the fragment has been
     * collected, the run does nothing.
     */
    private static class FragmentTaskRunnable implements Runnable {
        public WeakReference<BookBrowserFragment> fragmentRef;

        public FragmentTaskRunnable(BookBrowserFragment bookBrowserFragment) {
            this.fragmentRef = new WeakReference<>(bookBrowserFragment);
        }

        @Override // java.lang.Runnable
        public void run() {
            BookBrowserFragment bookBrowserFragment = this.fragmentRef.get();
            if (bookBrowserFragment != null) {
                bookBrowserFragment.trackStartReading();
            }
        }
    }

    public interface CompletionCallback {
        void onSuccess(boolean z);
    }

    /**
     * Network and timer callbacks below hold the fragment weakly, and each one drops its result if
     * the fragment is gone.
     */
    public static class PowerUpRecommendCallback implements RecBookCallback {
        private WeakReference<BookBrowserFragment> fragmentRef;

        @Override // com.torbedor.iReader.read.task.RecBookCallback
        public void onFail() {
        }

        private PowerUpRecommendCallback(BookBrowserFragment bookBrowserFragment) {
            this.fragmentRef = new WeakReference<>(bookBrowserFragment);
        }

        @Override // com.torbedor.iReader.read.task.RecBookCallback
        public void onSuccess(JSONObject jSONObject) {
            BookBrowserFragment bookBrowserFragment = this.fragmentRef.get();
            if (bookBrowserFragment != null) {
                try {
                    // Only a response with code 0 and a "body" object changes readTaskManager.
                    // Parse errors are swallowed.
                    if (jSONObject.optInt("code") == 0) {
                        JSONObject optJSONObject = jSONObject.optJSONObject("body");
                        if (optJSONObject != null) {
                            // readTaskManager is replaced before the books are parsed. If parsing
                            // throws partway through, the manager keeps its time settings but gets
                            // no book list.
                            bookBrowserFragment.readTaskManager = new InterceptRecommendBookData();
                            bookBrowserFragment.readTaskManager.setReadSetTimeConfig(optJSONObject.optInt("readSetTimeConfig"));
                            bookBrowserFragment.readTaskManager.setReadTime(optJSONObject.optInt("readTime"));
                            JSONArray optJSONArray = optJSONObject.optJSONArray("books");
                            // A missing or empty "books" array leaves the new manager without a
                            // book list.
                            if (optJSONArray != null && optJSONArray.length() > 0) {
                                ArrayList<RecommendBookInfo> arrayList = new ArrayList<>();
                                for (int i = 0; i < optJSONArray.length(); i++) {
                                    JSONObject optJSONObject2 = optJSONArray.optJSONObject(i);
                                    RecommendBookInfo recommendBookInfo = new RecommendBookInfo();
                                    recommendBookInfo.setId(optJSONObject2.optString("id"));
                                    recommendBookInfo.setBookName(optJSONObject2.optString("bookName"));
                                    recommendBookInfo.setPicUrl(optJSONObject2.optString("picUrl"));
                                    recommendBookInfo.setDesc(optJSONObject2.optString("desc"));
                                    recommendBookInfo.setUrl(optJSONObject2.optString("url"));
                                    String optString = optJSONObject2.optString("subCategory");
                                    String optString2 = optJSONObject2.optString("thrCategory");
                                    // Worked example: sub "A" and thr "B" give "A·B". Only one of
                                    // them gives just that one, and neither gives "".
                                    StringBuilder sb = new StringBuilder();
                                    if (!TextUtils.isEmpty(optString)) {
                                        sb.append(optString);
                                        if (!TextUtils.isEmpty(optString2)) {
                                            sb.append("·");
                                            sb.append(optString2);
                                        }
                                    } else if (!TextUtils.isEmpty(optString2)) {
                                        sb.append(optString2);
                                    }
                                    recommendBookInfo.setRecommend(sb.toString());
                                    arrayList.add(recommendBookInfo);
                                }
                                bookBrowserFragment.readTaskManager.setBookList(arrayList);
                            }
                        }
                    }
                } catch (Exception unused) {
                }
            }
        }
    }

    public static class BookIdRunnable implements Runnable {
        private Integer id;

        public Integer getId() {
            return this.id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        @Override // java.lang.Runnable
        public void run() {
            // The id must be set before run(), because it is unboxed here.
            EntranceHelper.handleBookId(DBAdapter.getInstance().queryBookID(getId().intValue()));
        }
    }

    public static class PushRewardHttpListener implements OnHttpEventListener {
        private WeakReference<BookBrowserFragment> fragmentRef;

        private PushRewardHttpListener(BookBrowserFragment bookBrowserFragment) {
            this.fragmentRef = new WeakReference<>(bookBrowserFragment);
        }

        @Override // com.torbedor.net.OnHttpEventListener
        public void onHttpEvent(AbsHttpChannel absHttpChannel, int i, Object obj) {
            BookBrowserFragment bookBrowserFragment = this.fragmentRef.get();
            if (bookBrowserFragment == null) {
                LOG.D("push_reward_request", "请求结果：ref == null");
                return;
            }
            // Event 0 is an error. Event 5 carries the response body as a String.
            if (i == 0) {
                LOG.D("push_reward_request", "请求结果：EVENT_ON_ERROR");
            } else if (i == 5) {
                try {
                    LOG.D("push_reward_request", "请求结果： " + ((String) obj));
                    JSONObject jSONObject = new JSONObject((String) obj);
                    final int optInt = jSONObject.optInt("code");
                    // The raw response text is passed to onTagChanged before the code is checked,
                    // so failed codes are reported too.
                    bookBrowserFragment.onTagChanged(jSONObject.toString());
                    if (optInt == 0) {
                        JSONObject optJSONObject = jSONObject.optJSONObject("body");
                        if (optJSONObject != null) {
                            final int optInt2 = optJSONObject.optInt("num");
                            // The coin count is captured as a final local so the deferred dialog
                            // call shows the value parsed here.
                            IreaderApplication.getInstance().post(new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    bookBrowserFragment.showRewardCoinDialog(optInt2);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    LOG.D("push_reward_request", "请求结果，解析异常：" + e.getMessage());
                }
            }
        }
    }

    public static class QuitRecommendListener implements OnHttpEventListener {
        private WeakReference<BookBrowserFragment> fragmentRef;

        private QuitRecommendListener(BookBrowserFragment bookBrowserFragment) {
            this.fragmentRef = new WeakReference<>(bookBrowserFragment);
        }

        @Override // com.torbedor.net.OnHttpEventListener
        public void onHttpEvent(AbsHttpChannel absHttpChannel, int i, Object obj) {
            BookBrowserFragment bookBrowserFragment = this.fragmentRef.get();
            if (bookBrowserFragment == null) {
                return;
            }
            if (i == 0) {
                bookBrowserFragment.onTagChanged(" requestExitRecommendBook  HTTP.EVENT_ON_ERROR ");
            } else if (i == 5 && obj != null && (obj instanceof String)) {
                try {
                    JSONObject jSONObject = new JSONObject((String) obj);
                    int optInt = jSONObject.optInt("code");
                    // As with the reward listener, the whole response is reported before the code
                    // check.
                    bookBrowserFragment.onTagChanged(jSONObject.toString());
                    if (optInt == 0) {
                        JSONObject optJSONObject = jSONObject.optJSONObject("body");
                        if (optJSONObject != null) {
                            // recommendBook is replaced only on code 0 with a body. recommendList
                            // stays null when the array is missing or empty.
                            bookBrowserFragment.recommendBook = new RecommendBookBean();
                            bookBrowserFragment.recommendBook.isRecommend = optJSONObject.optBoolean("isRecommend");
                            JSONArray optJSONArray = optJSONObject.optJSONArray("recommendList");
                            if (optJSONArray != null && optJSONArray.length() > 0) {
                                bookBrowserFragment.recommendBook.recommendList = new ArrayList<>();
                                for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                                    JSONObject optJSONObject2 = optJSONArray.optJSONObject(i2);
                                    RecommendBookInfo recommendBookInfo = new RecommendBookInfo();
                                    recommendBookInfo.setId(optJSONObject2.optString("id"));
                                    recommendBookInfo.setBookName(optJSONObject2.optString("bookName"));
                                    recommendBookInfo.setBookRating((float) optJSONObject2.optDouble("bookRating"));
                                    recommendBookInfo.setPicUrl(optJSONObject2.optString("picUrl"));
                                    recommendBookInfo.setUrl(optJSONObject2.optString("url"));
                                    bookBrowserFragment.recommendBook.recommendList.add(recommendBookInfo);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    bookBrowserFragment.onTagChanged(e.toString());
                }
            }
        }
    }

    private static class ReadDurationListener implements ReadTimerListener {
        private WeakReference<BookBrowserFragment> fragmentRef;

        public ReadDurationListener(BookBrowserFragment bookBrowserFragment) {
            this.fragmentRef = new WeakReference<>(bookBrowserFragment);
        }

        /**
         * Each callback re-reads the reference after this check. The check guards the first read
         * only.
         */
        private boolean isFragmentAlive() {
            return this.fragmentRef.get() != null;
        }

        @Override // com.torbedor.iReader.task.ReadTimerListener
        public void onStart() {
            if (isFragmentAlive()) {
                if (this.fragmentRef.get().readTimer != null) {
                    long elapsed = this.fragmentRef.get().readTimer.getElapsedTime();
                    APP.removeMessage(210003);
                    // Schedule the next report at the 35s or 65s mark of reading time
                    if (elapsed < 65000) {
                        this.fragmentRef.get().readTimer.setUnderThreshold(true);
                        // Worked example: elapsed 20000 ms schedules the message 15000 ms later,
                        // at the 35 s mark; elapsed 50000 ms also schedules it 15000 ms later, at
                        // the 65 s mark. From 65000 ms on, nothing is scheduled and the timer is
                        // marked as past the threshold.
                        APP.sendEmptyMessage(210003, elapsed < 35000 ? 35000 - elapsed : 65000 - elapsed);
                    } else {
                        this.fragmentRef.get().readTimer.setUnderThreshold(false);
                    }
                }
                if (this.fragmentRef.get().readTaskProgressManager != null) {
                    this.fragmentRef.get().readTaskProgressManager.startReadTask();
                }
            }
        }

        @Override // com.torbedor.iReader.task.ReadTimerListener
        public void onPause() {
            if (isFragmentAlive()) {
                // onStart only schedules message 210003 while elapsed time is under 65000 ms, so
                // pausing after that point leaves the queue alone.
                if (this.fragmentRef.get().readTimer != null && this.fragmentRef.get().readTimer.getElapsedTime() <= 65000) {
                    APP.removeMessage(210003);
                }
                if (this.fragmentRef.get().readTaskProgressManager != null) {
                    this.fragmentRef.get().readTaskProgressManager.pauseReadTask();
                }
            }
        }

        @Override // com.torbedor.iReader.task.ReadTimerListener
        public void onTimeSlotFinish(long j) {
            LOG.APM_I(LOG.DJ_APM_READ_DURATION, " onTimeSlotFinish: " + j);
            if (isFragmentAlive()) {
                BookBrowserFragment bookBrowserFragment = this.fragmentRef.get();
                // Both totals grow by the same finished slot. openReadDuration counts the whole
                // time this book has been open, and readTimeCounter counts time since reading
                // started. Neither is reset in this class.
                bookBrowserFragment.openReadDuration = bookBrowserFragment.openReadDuration + j;
                BookBrowserFragment bookBrowserFragment2 = this.fragmentRef.get();
                bookBrowserFragment2.readTimeCounter = bookBrowserFragment2.readTimeCounter + j;
                LOG.D("ReadDuration_txt", "本次打开书累计阅读时间：" + this.fragmentRef.get().openReadDuration + " 本次执行开始阅读后阅读时间累计：" + this.fragmentRef.get().readTimeCounter);
                // Once the per-open total passes 65000 ms, a pending 210003 message is no longer
                // removed here.
                if (this.fragmentRef.get().openReadDuration <= 65000) {
                    LOG.W("ReadDuration_txt", "计时此时未进行，移除延迟执行实时上报的消息");
                    APP.removeMessage(210003);
                }
            }
        }
    }

    static class BrightnessHelper {
        private static Field buttonBrightnessField;

        /**
         * Looks up the field once and caches it. Returns false if the class or field cannot be
         * found, and the lookup is tried again on the next call.
         */
        static boolean init() {
            if (buttonBrightnessField != null) {
                return true;
            }
            try {
                buttonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchFieldException e2) {
                e2.printStackTrace();
                return false;
            }
        }

        /**
         * Does nothing until init() has succeeded. Reflection failures are printed and otherwise
         * ignored.
         */
        static void setButtonBrightness(WindowManager.LayoutParams layoutParams, float f) {
            Field field = buttonBrightnessField;
            if (field == null) {
                return;
            }
            try {
                field.setFloat(layoutParams, f);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
        }
    }

    class BundleKeys {
        static final String BEFORE_CLOSE = "before_close";
        static final String CALLBACK = "callback";
        static final String DATA = "data";
        static final String LOCATION = "location";
    }

    class CancelChapLoadListener implements APP.ProgressCancelListener {
        @Override // com.torbedor.iReader.app.APP.ProgressCancelListener
        public void onCancel(Object obj) {
            // The cancel argument must be the String key that EbookCache uses. After cancelling,
            // auto-scroll stops and the chapter download is reported as failed.
            EbookCache.getInstance().cancel((String) obj);
            BookBrowserFragment.this.layoutCore.onStopAutoScroll();
            BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    class CancelRefreshListener implements APP.ProgressCancelListener {
        @Override // com.torbedor.iReader.app.APP.ProgressCancelListener
        public void onCancel(Object obj) {
            // Refreshes the page with index 2 before the read activity is finished.
            BookBrowserFragment.this.refreshPageWithIndex(2);
            BookBrowserFragment.this.finishReadActivity();
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public void onLongPress(MotionEvent motionEvent) {
            if (motionEvent == null) {
                return;
            }
            // Long presses are ignored while isAdPaused is set. The default handling runs only
            // when the layout core declines the press.
            if (!BookBrowserFragment.this.isAdPaused && !BookBrowserFragment.this.layoutCore.onLongPress((int) motionEvent.getX(), (int) motionEvent.getY())) {
                super.onLongPress(motionEvent);
            }
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            if (motionEvent == null || motionEvent2 == null) {
                return false;
            }
            if (BookBrowserFragment.this.layoutCore.onFliping((int) motionEvent.getX(), (int) motionEvent.getY(), (int) motionEvent2.getX(), (int) motionEvent2.getY(), f, f2)) {
                return true;
            }
            return super.onFling(motionEvent, motionEvent2, f, f2);
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            if (motionEvent == null || motionEvent2 == null) {
                return false;
            }
            if (BookBrowserFragment.this.layoutCore.onScroll((int) motionEvent.getX(), (int) motionEvent.getY(), (int) motionEvent2.getX(), (int) motionEvent2.getY(), f, f2)) {
                return true;
            }
            return super.onScroll(motionEvent, motionEvent2, f, f2);
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if (motionEvent == null) {
                return false;
            }
            if (BookBrowserFragment.this.layoutCore.onSingleTap((int) motionEvent.getX(), (int) motionEvent.getY())) {
                return true;
            }
            return super.onSingleTapUp(motionEvent);
        }
    }

    class TouchGestureDetector extends GestureDetector {
        public TouchGestureDetector(GestureDetector.OnGestureListener onGestureListener) {
            super(BookBrowserFragment.this.getActivity(), onGestureListener);
        }

        @Override // android.view.GestureDetector
        public boolean onTouchEvent(MotionEvent motionEvent) {
            if (motionEvent == null) {
                return false;
            }
            // A visible guide consumes the touch that dismisses it, so that touch never reaches
            // the book.
            if (BookBrowserFragment.this.guideHelper != null && BookBrowserFragment.this.guideHelper.isShowing()) {
                BookBrowserFragment.this.guideHelper.dismiss();
                return true;
            }
            int jNIMotionEventAction = Util.getJNIMotionEventAction(motionEvent);
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // On API 14 and above, x and y are shifted by the view's current translation. The
            // first call (true) adds to x and the second (false) adds to y. For example, x = 100
            // with a translation of 20 gives 120. The untranslated coordinates are still passed
            // alongside.
            if (Build.VERSION.SDK_INT >= 14) {
                float viewTranslation = BookBrowserFragment.this.getViewTranslation(BookBrowserFragment.this.bookView, true);
                float viewTranslation2 = BookBrowserFragment.this.getViewTranslation(BookBrowserFragment.this.bookView, false);
                x = (int) (((float) x) + viewTranslation);
                y = (int) (((float) y) + viewTranslation2);
            }
            // The layout core sees every touch first. If it consumes the touch, the gesture
            // detector never receives it.
            if (BookBrowserFragment.this.layoutCore.onTouchEventBeforeGST((int) motionEvent.getX(), (int) motionEvent.getY(), x, y, jNIMotionEventAction)) {
                return true;
            }
            boolean z = false;
            // An exception thrown by the gesture detector is treated as "not handled", so the
            // after-hook below still runs.
            try {
                z = super.onTouchEvent(motionEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (z) {
                return true;
            }
            // This runs only when neither the core nor the detector consumed the event, and the
            // event is then reported as unhandled.
            BookBrowserFragment.this.layoutCore.onTouchEventAfterGST((int) motionEvent.getX(), (int) motionEvent.getY(), x, y, jNIMotionEventAction);
            return false;
        }
    }

    class VolumeKeyListener implements View.OnKeyListener {
        @Override // android.view.View.OnKeyListener
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Volume up (24) and volume down (25) are left unconsumed while a window is showing,
            // so they are not used for page turning.
            if (BookBrowserFragment.this.mControl.hasShowWindow() && (i == 24 || i == 25)) {
                return false;
            }
            // The extra handling runs only on a key-down action (0), only with volume-key paging
            // enabled, and only when hasReadAccess(false) is false. After this branch, every key
            // is still forwarded to the layout core.
            if (ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && (i == 25 || i == 24)
                    && keyEvent.getAction() == 0 && !BookBrowserFragment.this.hasReadAccess(false)) {
                BookBrowserFragment.this.dismissGoldTip();
                BookBrowserFragment.this.isSimplePageTurn();
            }
            int jNIKeyEventCode = Util.getJNIKeyEventCode(keyEvent);
            return BookBrowserFragment.this.layoutCore.onKey(jNIKeyEventCode, Util.getJNIKeyEventAction(keyEvent));
        }
    }

    /**
     * Holds the fragment weakly so the TTS engine does not keep a closed reader alive. Every
     * callback first checks whether the fragment or its layoutCore is gone.
     */
    private static class BookBrowserTtsCallback implements TTSEntryCallback {

        public WeakReference<BookBrowserFragment> fragment;

        public BookBrowserTtsCallback(final BookBrowserFragment browserFragment) {
            super();
            this.fragment = new WeakReference<BookBrowserFragment>(browserFragment);
        }

        private boolean isFragmentReleased() {
            return this.fragment == null || this.fragment.get() == null || this.fragment.get().layoutCore == null;
        }

        @Override
        public void addTTSMark(final String startPosition, final String endPosition, final boolean highlight) {
            if (isFragmentReleased()) {
                return;
            }
            // The check is repeated inside the posted task because the fragment can be released
            // between post and run. Marks are drawn only while the app is in the foreground and
            // the fragment is resumed.
            IreaderApplication.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (BookBrowserTtsCallback.this.isFragmentReleased()) {
                        return;
                    }
                    if (APP.sIsFontground && BookBrowserTtsCallback.this.fragment.get().mIsOnResume) {
                        BookBrowserTtsCallback.this.fragment.get().layoutCore.addTTSMark(startPosition, endPosition, highlight);
                        boolean startMark = BookBrowserTtsCallback.this.fragment.get().layoutCore.isPositionInCurPage(startPosition);
                        boolean endMark = BookBrowserTtsCallback.this.fragment.get().layoutCore.isPositionInCurPage(endPosition);
                        // The TTS ball is refreshed only when the marked range touches the visible
                        // page.
                        if (startMark || endMark) {
                            BookBrowserTtsCallback.this.fragment.get().updateTtsBall(true);
                        }
                    }
                }
            });
        }

        /**
         * Returns 1 when released, or unless the range starts on this page and ends off it. It
         * returns 2 when the next position is still on this page. It returns 3 when the next
         * position is also off the page; in that case the unhighlighted mark is added first, but
         * only in the foreground and resumed.
         */
        @Override
        public int addTTSMarkFlipPage(final String startPosition, final String endPosition, final String nextPosition) {
            if (isFragmentReleased()) {
                return 1;
            }

            boolean startInPage = this.fragment.get().layoutCore.isPositionInCurPage(startPosition);
            boolean endInPage = this.fragment.get().layoutCore.isPositionInCurPage(endPosition);
            boolean nextInPage = this.fragment.get().layoutCore.isPositionInCurPage(nextPosition);
            if (startInPage || endInPage) {
                this.fragment.get().updateTtsBall(true);
            }
            if (startInPage && !endInPage) {
                if (!nextInPage) {
                    if (APP.sIsFontground && this.fragment.get().mIsOnResume) {
                        this.fragment.get().layoutCore.addTTSMark(startPosition, endPosition, false);
                    }

                    return 3;
                }
                return 2;
            }
            return 1;
        }

        @Override
        public void onEnterTTS(boolean isSuccess) {
            if (isFragmentReleased()) {
                return;
            }
            if (isSuccess) {
                this.fragment.get().enterListenMode();
                // ttsEntryRequested is a one-shot flag. It is cleared here so that a later TTS
                // entry without a new request turns listen mode off.
                if (this.fragment.get().ttsEntryRequested) {
                    this.fragment.get().ttsEntryRequested = false;
                    LOG.E("lrAd", "【边听边读】onEnterTTS  fragment.get().setInListenAndReadMode  true  fragment.get().isFromReadAndListenStartTTS true");
                    this.fragment.get().setListenModeEnabled(true);
                    // The menu bar is switched to listen-and-read only while menu 900000000 is
                    // showing. Otherwise only the mode flag and the stored book info change.
                    if (this.fragment.get().mControl != null && this.fragment.get().readMenuBar != null && this.fragment.get().mControl.isShowing(900000000)) {
                        this.fragment.get().readMenuBar.setIsInListenAndReadMode(this.fragment.get().isListenModeEnabled());
                        this.fragment.get().readMenuBar.setIsShowFloatWindow(true);
                        this.fragment.get().readMenuBar.setIsShowListen(false);
                        this.fragment.get().readMenuBar.hideListenAndRead();
                        this.fragment.get().readMenuBar.showListenAndReadTips();
                    }
                    TTSEntryUtils.setReadAndListenModeInfo(new Pair<String, String>(this.fragment.get().getBookFilePath(), String.valueOf(this.fragment.get().getBookId2())));
                } else {
                    LOG.E("lrAd", "【边听边读】onExitTTS  fragment.get().setInListenAndReadMode  false fragment.get().isFromReadAndListenStartTTS false");
                    this.fragment.get().setListenModeEnabled(false);
                    TTSEntryUtils.setReadAndListenModeInfo(null);
                }
                // If the current page is a patch page, the reader moves one page on before TTS
                // starts.
                if (this.fragment.get().layoutCore.isPatchPageCur()) {
                    this.fragment.get().layoutCore.onNextPage(0, 0);
                }
                this.fragment.get().layoutCore.startTTS();
                this.fragment.get().cancelDelayedMessage451();
            } else {
                TTSEntryUtils.setReadAndListenModeInfo(null);
                LOG.E("lrAd", "【边听边读】onExitTTS  fragment.get().setInListenAndReadMode  false  isSuccess !");
                this.fragment.get().setListenModeEnabled(false);
            }
        }

        @Override
        public void onExitTTS() {
            if (isFragmentReleased()) {
                return;
            }
            // exitListenMode runs before the flag check, so the gold prompt is hidden only if
            // listen mode was still on when TTS exited.
            this.fragment.get().exitListenMode();
            if (this.fragment.get().isListenModeEnabled()) {
                LOG.E("lrAd", "【边听边读】onExitTTS  fragment.get().setInListenAndReadMode  false ");
                this.fragment.get().setListenModeEnabled(false);
                if (this.fragment.get().mControl != null && this.fragment.get().readMenuBar != null && this.fragment.get().mControl.isShowing(900000000)) {
                    if (this.fragment.get().readMenuBar.isMoreGoldShowing()) {
                        // Writing false here stops the Pause handler from showing the gold prompt
                        // again.
                        SPHelperTemp.getInstance().setBoolean("sp_key_is_show_more_gold", false);
                        this.fragment.get().readMenuBar.hideMoreGold();
                    }
                }
            }
            // Stored listen info is cleared and TTS stopped on every exit, whether or not listen
            // mode was on.
            TTSEntryUtils.setReadAndListenModeInfo(null);
            this.fragment.get().layoutCore.stopTTS();
            this.fragment.get().scheduleRestMessage();
            this.fragment.get().updateTtsBall(true);
        }

        @Override
        public void onStateChange(TTSStatus status) {
            if (isFragmentReleased()) {
                return;
            }
            switch (status) {
                // The menu update is posted, but auto scroll is stopped at once on the calling
                // thread.
                case Play:
                    IreaderApplication.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing changes in the UI unless listen mode is on and menu
                            // 900000000 is showing.
                            if (!BookBrowserTtsCallback.this.fragment.get().isListenModeEnabled() || BookBrowserTtsCallback.this.fragment.get().mControl == null
                                    || BookBrowserTtsCallback.this.fragment.get().readMenuBar == null || !BookBrowserTtsCallback.this.fragment.get().mControl.isShowing(900000000)) {
                                return;
                            }
                            if (BookBrowserTtsCallback.this.fragment.get().readMenuBar.isMoreGoldShowing()) {
                                SPHelperTemp.getInstance().setBoolean("sp_key_is_show_more_gold", false);
                                BookBrowserTtsCallback.this.fragment.get().readMenuBar.hideMoreGold();
                            }
                            BookBrowserTtsCallback.this.fragment.get().readMenuBar.setIsInListenAndReadMode(BookBrowserTtsCallback.this.fragment.get().isListenModeEnabled());
                            BookBrowserTtsCallback.this.fragment.get().readMenuBar.showListenAndReadTips();
                        }
                    });
                    this.fragment.get().stopAutoScroll2();
                    return;
                // Pause does nothing outside listen mode. Inside it, the gold prompt returns only
                // while the preference is still true; the default is true.
                case Pause:
                    if (!this.fragment.get().isListenModeEnabled()) {
                        return;
                    }
                    IreaderApplication.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (BookBrowserTtsCallback.this.fragment.get().mControl != null && BookBrowserTtsCallback.this.fragment.get().readMenuBar != null && BookBrowserTtsCallback.this.fragment.get().mControl.isShowing(900000000)) {
                                BookBrowserTtsCallback.this.fragment.get().readMenuBar.removeListenAndReadTips();
                                if (SPHelperTemp.getInstance().getBoolean("sp_key_is_show_more_gold", true)) {
                                    BookBrowserTtsCallback.this.fragment.get().readMenuBar.showMoreGold();
                                }
                            }
                        }
                    });
                    return;
                case Stop:
                    this.fragment.get().removeDoubleClickTips();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Every listener and runnable is created once here and reused for the fragment's lifetime.
     */
    public BookBrowserFragment() {
        adWaitMillis = 10000;
        adRefreshMillis = 300000;
        readDurationListener = new ReadDurationListener(this);
        ttsCallback = new BookBrowserTtsCallback(this);
        isPageAdDialogShowing = false;
        isExitRequested = false;
        isFirstResume = true;
        isAutoBuyChecked = false;
        isTtsStarted = false;
        isMenuShowing = false;
        feeManager = FeeManager.getInstance();
        lastChapterIndex = -1;
        pendingUrl = null;
        pendingChapterName = null;
        isVipShown = false;
        isUnlockShown = false;
        isFeeFlow = false;
        isFullScreenAd = false;
        lastClickTime = 0L;
        lastReadTime = 0L;
        isCloseAnimating = false;
        tempRect = new Rect();
        isAdLoaded = false;
        isAdShowing = false;
        isCurrPageByAuto = false;
        chapterCircleViews = new SparseArray<>();
        menuIds = new ArrayList<>();
        screenshotListener = new ScreenshotObserver.Listener() {
            @Override
            public void onScreenshot(String path) {
                // Each guard returns silently. Sharing happens only for a real book id, while no
                // ad or global dialog is showing, and only while the fragment is resumed.
                if (MineRely.isMultiPackage()) {
                    return;
                }
                if (GlobalFieldRely.isShowingGlobalDialog) {
                    return;
                }
                if (getBookId2() <= 0) {
                    return;
                }
                if (isAdvShowing()) {
                    return;
                }
                if (!mIsOnResume) {
                    return;
                }
                // layoutCore is read once into a local variable, so the null check and the call
                // see the same object.
                UICore core = layoutCore;
                if (core == null) {
                    return;
                }
                shareBookText(core.getCurtPageContentNoImage());
                // A JSONException only drops the tracking event. The share above has already been
                // started.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from_page", fromPage);
                    jsonObject.put("page", getFragmentScreenName());
                    jsonObject.put("block", "item");
                    jsonObject.put("position", "\u622a\u56fe\u5206\u4eab");
                    jsonObject.put("content", "\u5206\u4eab");
                    jsonObject.put("item_id", getBookIdString());
                    MineRely.sensorsTrack("click_Item", jsonObject);
                } catch (JSONException e) {
                }
            }
        };
        isGoldTaskStarted = false;
        readTaskListener = new ReadTaskListener() {
            @Override
            public void showTaskPopup(ReadGoldTask task) {
                // The task popup is shown only while the presenter's view is still attached.
                if (mPresenter.isViewAttached()) {
                    showReadGoldTask(task);
                }
            }

            @Override
            public void updateFloatConfig(ReadTaskConfig config) {
                getSecondaryHelper().updateFloatConfig(config);
            }

            @Override
            public void updateGoldNum(int goldNum) {
                // goldNum is a static field, so the value is shared by every
                // GoldTaskProgressLayout.
                GoldTaskProgressLayout.goldNum = goldNum;
                if (readTaskProgressManager != null) {
                    readTaskProgressManager.getTaskByOpenBookConfig();
                    LOG.I("\u52a8\u8c03\u5f39\u7a97",
                            "\u5f00\u4e66\u65f6\u68c0\u67e5\u662f\u5426\u5c55\u793a\u7ffb\u500d\u6c14\u6ce1");
                    // The pop text is shown only while the manager is in its multiple state.
                    if (readTaskProgressManager.isInMultipleStatus()) {
                        LOG.I("\u52a8\u8c03\u5f39\u7a97",
                                "\u5f00\u4e66\u65f6\u68c0\u67e5\u662f\u5426\u5c55\u793a\u7ffb\u500d\u6c14\u6ce1\uff0c\u76ee\u524d\u6b63\u5728\u7ffb\u500d\u4e2d\uff0c\u5c55\u793a\u7ffb\u500d\u6c14\u6ce1");
                        readTaskProgressManager.showPopText();
                    }
                }
                if (goldController != null) {
                    goldController.refreshGold();
                }
            }

            @Override
            public void updateNewUserGoldDialogConfig(NewUserGoldConfig config) {
                getPrimaryHelper().updateNewUserGoldDialogConfig(config);
            }

            @Override
            public void updateTotalCoin(int totalCoin) {
                if (PluginRely.isDebuggable()) {
                    LOG.D("gold_recon", "\u5f00\u4e66\u540e\u5f53\u524d\u8d26\u53f7\u91d1\u5e01\u6570\uff1a" + totalCoin);
                }
                goldCoin = totalCoin;
            }

            // These callbacks take no action in this fragment.
            @Override
            public void showNewUserPopup(ConfigItem item) {
            }

            @Override
            public void updateHalfWelfareUrl(String url) {
            }
        };
        redEnvelopeTasks = new SparseArray<>();
        isRedPacketShown = false;
        bookOpenRunnable = new BookOpenRunnable();
        countdownSeconds = 8;
        countdownRunnable = new Runnable() {

            @Override
            public void run() {
                // The counter is decremented before it is checked. With the initial value of 8,
                // the first run already shows 7.
                countdownSeconds--;

                if (countdownSeconds >= 0) {
                    // The runnable reposts itself only while the counter is still above zero, so
                    // the chain stops by itself. Starting from 8, it runs eight times one second
                    // apart, shows 7 down to 0, and dismisses the dialog on the run that reaches
                    // 0. This runnable never resets the counter.
                    if (countdownSeconds > 0) getHandler().postDelayed(countdownRunnable, 1000L);

                    if (alertDialog != null && alertDialog.isShowing()) {
                        TextView tv = ((TextView) alertDialog.findViewById(R.id.countdown_textView));
                        tv.setText(String.valueOf(countdownSeconds));

                        if (countdownSeconds == 0) {
                            alertDialog.dismiss();
                        }
                    }
                }
            }
        };
        coldBook = new ColdBook();
        pageJumpTask = new PageJumpTask();
        removePatchPageRunnable = new Runnable() {
            @Override
            public void run() {
                removeCurtPatchPageChecked();
            }
        };
        reloadPageRunnable = new Runnable() {
            @Override
            public void run() {
                reloadCurrentPage();
            }
        };
        refreshPageRunnable = new Runnable() {
            @Override
            public void run() {
                // refreshPending is cleared only when a refresh actually ran. With no layoutCore
                // it stays set.
                if (layoutCore != null) {
                    layoutCore.onRefreshPage(true);
                    refreshPending = false;
                }
            }
        };
        refreshPending = false;
        hideBarRunnable = new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.setSystemBarEnabled(statusBarTint, false);
            }
        };
        addShelfListener = new AddShelfDialog.AddShelfListener() {

            @Override
            public void onDismiss() {
                APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
            }

            @Override
            public void onLeftClick() {
                if (addShelfDialog != null) {
                    addShelfDialog.dismiss();
                }
            }

            @Override
            public void onRightClick() {
                NotificationRemindManager.gotoSet(getContext());
            }
        };
        selectImageRunnable = new Runnable() {

            @Override
            public void run() {
                hideStatusBarOnKitKat();
                Intent it = new Intent(getActivity(), ActivityLocalImage.class);
                it.putExtra("BookPath", "");
                // Request code 9 identifies the local image picker result. The BookPath extra is
                // passed as empty.
                startActivityForResult(it, 9);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }
        };
        permissionCallback = new PermissionChecker.ShareCallback() {
            @Override
            public void onPermissionResult(boolean isGrant) {
                // The pending permission request is cleared before the result is reported.
                PermissionChecker.clearPending();
                BookshelfEvents.reportPermissionAgreeClick(isGrant);
            }
        };
        adItemCallback = new JNIAdItemCallback() {
            private void logEvent(String event, JNIAdItem jniAdItem) {
                StringBuilder log = new StringBuilder();
                log.append(event).append(":");
                // A null item is logged as ",null:" so null callbacks can still be told apart in
                // the log.
                if (jniAdItem == null) {
                    log.append(",null:");
                } else {
                    log.append(",jniAdItem:").append(jniAdItem.toString());
                    final int adViewId = jniAdItem.adDataSourceType;
                    log.append(",adViewId:").append(adViewId);
                }
                log.append(",adRemovePatch:").append(adRemoved);
                LOG.I("JNIAdItemCallback", log.toString());
            }

            @Override
            public void onDestory(final JNIAdItem jniAdItem) {
                logEvent("onDestory", jniAdItem);
                if (jniAdItem == null) {
                    return;
                }
                removePageMark(jniAdItem.adId);
                if (getActivity() != null && !getActivity().isFinishing() && contentLayout != null) {
                    final int adId = jniAdItem.adId;
                    final int adDataSourceType = jniAdItem.adDataSourceType;
                    // Id 1006 is destroyed later, through contentLayout's message queue. Id 1008
                    // destroys no view here. Id 1017 uses chapterEndAdView, and every other id
                    // uses adView.
                    if (adId == 1006) {
                        contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                destroyJniAd(adViewLeft, adId, adDataSourceType);
                            }
                        });
                    } else if (adId != 1008) {
                        if (adId == 1017) {
                            destroyJniAd(chapterEndAdView, adId, adDataSourceType);
                        } else {
                            destroyJniAd(adView, adId, adDataSourceType);
                        }
                    }
                }
            }

            @Override
            public void onHide(JNIAdItem jniAdItem) {
                logEvent("onHide", jniAdItem);
            }

            @Override
            public void onManageDetailPage() {
                logEvent("onManageDetailPage", null);
            }

            @Override
            public void onShow(JNIAdItem jniAdItem) {
                logEvent("onShow", jniAdItem);
            }
        };
        bookCityListener = new BookCityListener() {
            @Override
            public void onCityInfo(String cityInfo) {
                try {
                    JSONObject jobj = new JSONObject(cityInfo);
                    // An empty url turns off the redirect and marks the URL invalid. A non-empty
                    // url only sets bookCityUrlValid and leaves bookCityRedirect as it was. A
                    // parse failure leaves all three fields unchanged.
                    bookCityUrl = jobj.optString("url", "");
                    if (TextUtils.isEmpty(bookCityUrl)) {
                        bookCityRedirect = false;
                        bookCityUrlValid = false;
                        return;
                    }
                    bookCityUrlValid = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        animStateListener = new AnimStateListener() {

            // States 1 to 4 drive the window. State 4 posts the removal to the application
            // handler, so the window is removed after this callback returns.
            @Override
            public void onStateChanged(int state) {
                if (commonWindow == null) {
                    return;
                }
                switch (state) {
                    case 1:
                        commonWindow.setVisibility(View.VISIBLE);
                        commonWindow.setTitleVisible(true);
                        commonWindow.updateTouchRect(bookCityWebView.getTop());
                        break;
                    case 2:
                        if (commonWindow.isContentEnabled()) {
                            commonWindow.setBackgroundColor(APP.getResources().getColor(R.color.search_harf_transparent_bg));
                        }
                        break;
                    case 3:
                        if (commonWindow != null && commonWindow.isContentEnabled()) {
                            commonWindow.setBackgroundColor(APP.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 4:
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                removeCommonWindow();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
        bookCityJsListener = new BookCityJsListener() {

            @Override
            public void onJsCall(final String json) {
                // This returns without action when there is no current activity. JSON parsing and
                // all WebView calls happen on the UI thread.
                if (APP.getCurrActivity() == null) {
                    return;
                }
                APP.getCurrActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (commonWindow == null || bookCityWebView == null) {
                            return;
                        }
                        // Order matters. The before_close function runs first, then the window is
                        // closed, then either a redirect or the callback runs. A redirect takes
                        // precedence over the callback. For example, before_close "f" with data
                        // "1" loads "javascript:f(1)". With empty data it loads "javascript:f()".
                        try {
                            JSONObject jobj = new JSONObject(json);
                            String backHandler = jobj.optString("callback", null);
                            String data = jobj.optString("data", "");
                            String beforeClose = jobj.optString("before_close", "");
                            String redirect = jobj.optString("location", "");
                            if (!StringUtil.isEmpty(beforeClose) && !StringUtil.isEmpty(data)) {
                                String url = "javascript:" + beforeClose + "(" + data + ")";
                                bookCityWebView.loadUrl(url);
                                SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, url);
                            } else if (!StringUtil.isEmpty(beforeClose)) {
                                String url = "javascript:" + beforeClose + "()";
                                bookCityWebView.loadUrl(url);
                                SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, url);
                            }
                            BookCityWindowManager.getInstance().closeWindow(4, commonWindow);
                            if (!StringUtil.isEmpty(redirect)) {
                                bookCityWebView.loadUrl(redirect);
                                SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, redirect);
                            } else if (!StringUtil.isEmpty(backHandler) && !StringUtil.isEmpty(data)) {
                                String url = "javascript:" + backHandler + "(" + data + ")";
                                bookCityWebView.loadUrl(url);
                                SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, url);
                            } else if (!StringUtil.isEmpty(backHandler)) {
                                String url = "javascript:" + backHandler + "()";
                                bookCityWebView.loadUrl(url);
                                SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        webEventListener = new WebEventListener() {

            @Override
            public void onWebEvent(WindowWebView webView, int eventId, final Object params) {
                // Only event 2 is handled, and its params are cast to String and used as the
                // window title.
                if (eventId == 2) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (commonWindow != null) {
                                commonWindow.setTitle(true, (String) params);
                            }
                        }
                    });
                }
            }
        };
        relationListener = new LogoView.RelationListener() {
            @Override
            public void onRelation(Relation r) {
                // Receiving a relation also marks hasOpened.
                relation = r;
                hasOpened = true;
            }
        };
        ideaActionReceiver = new ActionObservable.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent == null ? null : intent.getExtras();
                if (bundle == null) return;
                final int ideaBookId = bundle.getInt("bookid");
                // Only ideas for this book are handled, and the broadcast is then stopped so no
                // other receiver gets it. A missing "bookid" extra reads as 0.
                if (ideaBookId == book.getBookItem().mBookID) {
                    ideaActionReceiver.abortBroadcastImp();// 打断广播传递
                    final String uniqueKey = bundle.getString("uniquechek");
                    final boolean isHighLight = bundle.getBoolean("type");
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LocalIdeaBean bean;
                            // The "type" extra selects the source. True reads from the highlight
                            // table by book id and key; false reads from LocalIdeaDao by key
                            // alone.
                            if (isHighLight) {
                                bean = DBAdapter.getInstance().queryHighLightByUnique(ideaBookId, uniqueKey);
                            } else {
                                bean = LocalIdeaDao.getInstance().query(uniqueKey);
                            }
                            book.addIdea(bean);
                            scheduleDelayedRun();
                        }
                    });
                }
            }
        };
        isTtsMode = false;
        lastOrientation = -1;
        isEpubFontSwitching = false;
        isNightModeChanged = false;
        lastAdPageIndex = -1;
        isMultiWindow = false;
        isScreenOff = false;
        adVideoCallback = new PageView.AdPageVideoBitmapCallback() {
            @Override
            public boolean drawVideoBitmap(Canvas canvas, int pageIndex) {
                if (videoAdView != null && videoAdItem != null) {
                    int adId = videoAdItem.adId;
                    int adDataSourceType = videoAdItem.adDataSourceType;
                    return AdUtil.drawVideoBitmap(canvas, videoAdView, adId, adDataSourceType);
                }
                return false;
            }

            @Override
            public boolean isNeedDrawVideoBitmap(int pageIndex) {
                // Video bitmaps are considered only in effect mode 1. The first between-page item
                // whose view reports a video ad wins. Its view and item are cached in videoAdView
                // and videoAdItem for drawVideoBitmap.
                if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 1) {
                    UICore core = layoutCore;
                    if (core != null && core.getPageAdList(pageIndex) != null
                            && layoutCore.getPageAdList(pageIndex).length > 0) {
                        for (JNIAdItem item : layoutCore.getPageAdList(pageIndex)) {
                            if (item != null && item.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                                int adId = item.adId;
                                int adDataSourceType = item.adDataSourceType;
                                IAdView view = null;
                                // Id 1006 maps to adViewLeft, and the listed ids map to adView.
                                // Any other id leaves view null, and null is what AdUtil.isVideoAd
                                // then receives.
                                if (1006 == adId) {
                                    view = adViewLeft;
                                } else if (1000 == adId || 1020 == adId || 1021 == adId || 1023 == adId || 1022 == adId
                                        || 1019 == adId || 1027 == adId || 1028 == adId || 1029 == adId || 1036 == adId) {
                                    view = adView;
                                }
                                if (AdUtil.isVideoAd(view, adId, adDataSourceType)) {
                                    videoAdView = view;
                                    videoAdItem = item;
                                    return true;
                                }
                            }
                        }
                    }
                }
                // Returning false does not clear videoAdView or videoAdItem, so an earlier match
                // stays cached.
                return false;
            }
        };
        pageAdDialogListener = new PageAdDialog.Listener() {
            @Override
            public void onOpenVip() {
                Bundle bundle = new Bundle();
                bundle.putString("event_source_detail", "page_ad");
                AppPrivacyConfig.getInstance().openVipPage(0, false, -1, bundle);
            }

            @Override
            public void onClose(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFinish(boolean handled, boolean resumeScroll, final Dialog dialog) {
                // Auto-scroll resumes at once, while the dialog dismissal is posted and runs
                // later.
                if (layoutCore != null && resumeScroll) {
                    layoutCore.onResumeAutoScroll();
                }
                if (dialog != null && getHandler() != null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onDismiss() {
                isPageAdDialogShowing = false;
            }
        };
        ratingListener = new RatingBar2.OnRatingListener() {
            @Override
            public void onRatingChanged(RatingBar2 bar, int rating) {
                // Rapid repeated taps and offline state both stop the rating before it reaches the
                // presenter.
                if (Util.inQuickClick()) {
                    return;
                }
                if (NetworkUtil.isNetworkUnavailable()) {
                    APP.showToast(R.string.no_net_tip);
                    return;
                }
                mPresenter.submitRating(rating);
            }
        };
        unlockOrderListener = new UnlockOrderListener() {
            @Override
            public void onCoinUnlock(LockInfo lockInfo) {
                if (lockInfo == null) {
                    return;
                }
                // The unlock targets the chapter after the current one. A current index of 4
                // unlocks chapter 5.
                int chapIndex = book.getCurrentChapterIndex() + 1;
                if (checkOrderExpired(chapIndex, "\u91d1\u5e01\u89e3\u9501")) {
                    return;
                }
                int feeType = FeeManager.getInstance().getFeeType(chapIndex);
                // An amount equal to goldNum is enough. For fee type 1, FeeManager is reset before
                // the highlight load starts.
                if (lockInfo.amount >= lockInfo.goldNum) {
                    if (feeType == 1) {
                        FeeManager.getInstance().reset();
                    }
                    loadHighlightAsync(chapIndex, lockInfo.orderId, 20);
                    AdEventReporter.reportUnlockEvent("\u91d1\u5e01\u89e3\u9501", getBookIdString(), chapIndex, feeType, "");
                } else {
                    AdEventReporter.reportUnlockEvent("\u91d1\u5e01\u89e3\u9501\u4f59\u989d\u4e0d\u8db3",
                            getBookIdString(), chapIndex, feeType, "");
                    APP.showToast("\u91d1\u5e01\u4f59\u989d\u4e0d\u8db3\uff0c\u798f\u5229\u9875\u53ef\u8d5a\u53d6\u66f4\u591a\u91d1\u5e01");
                }
            }

            @Override
            public void onVideoUnlock(final View resultView, final ReadOrder readOrder, Bundle readBookInfo) {
                if (readBookInfo != null) {
                    AdUtil.startAdWall("VIDEOUNLOCKAND_GGQ", readBookInfo, new com.torbedor.iReader.module.idriver.Callback() {
                        @Override
                        public void onReply(Bundle output, Object... params) {
                            // Success needs both the matching command string and a reward count
                            // above 0. If the command matches with a count of 0, the view is
                            // rebound to the original order instead.
                            boolean successVideoCmd = output != null && "listen_ad_wall_gain_ad_wall_reward_command_reward_count"
                                    .equals(output.getString("listen_ad_wall_gain_ad_wall_reward_command_2"));
                            // 奖励次数大于0才算解锁成功
                            boolean successAd = successVideoCmd
                                    && output.getInt("listen_ad_wall_gain_ad_wall_reward_command_reward_count", 0) > 0;
                            if (successAd) {
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The order cache is cleared before the refresh, so the
                                        // refreshed order is fetched again rather than read from
                                        // the cache.
                                        if (BookBrowserPresenter.orderCache != null) {
                                            BookBrowserPresenter.orderCache.clear();
                                        }
                                        int orderIndex = book.getCurrentChapterIndex();
                                        mPresenter.refreshReadOrder(String.valueOf(book.getBookItem().mBookID), orderIndex);
                                    }
                                });
                            } else if (successVideoCmd && resultView instanceof UnlockOrderView) {
                                ((UnlockOrderView) resultView).bindOrder(readOrder);
                            }
                        }
                    });
                } else if (readOrder != null && readOrder.lockInfo != null) {
                    onWatchAdUnlock(readOrder.lockInfo);
                }
            }

            @Override
            public void onGoldUnlock(final View resultView, final ReadOrder readOrder, Bundle readBookInfo) {
                if (readBookInfo != null) {
                    AdUtil.startAdWall("GGQGOLDUNLOCK", readBookInfo, new com.torbedor.iReader.module.idriver.Callback() {
                        @Override
                        public void onReply(Bundle output, Object... params) {
                            boolean successVideoCmd = output != null && "listen_ad_wall_gain_ad_wall_reward_command_reward_count"
                                    .equals(output.getString("listen_ad_wall_gain_ad_wall_reward_command_2"));
                            // 奖励次数大于0才算解锁成功
                            boolean successAd = successVideoCmd
                                    && output.getInt("listen_ad_wall_gain_ad_wall_reward_command_reward_count", 0) > 0;
                            if (successAd) {
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (BookBrowserPresenter.orderCache != null) {
                                            BookBrowserPresenter.orderCache.clear();
                                        }
                                        int orderIndex = book.getCurrentChapterIndex();
                                        mPresenter.refreshReadOrder(String.valueOf(book.getBookItem().mBookID), orderIndex);
                                    }
                                });
                            } else if (successVideoCmd && resultView instanceof UnlockOrderView) {
                                ((UnlockOrderView) resultView).bindOrder(readOrder);
                            }
                        }
                    });
                } else if (readOrder != null && readOrder.lockInfo != null) {
                    onCoinUnlock(readOrder.lockInfo);
                }
            }

            @Override
            public void clickOpenVip() {
                int orderIndex = book.getCurrentChapterIndex() + 1;
                AdEventReporter.reportUnlockEvent("\u8d2d\u4e70\u4f1a\u5458\u89e3\u9501", getBookIdString(), orderIndex,
                        FeeManager.getInstance().getFeeType(orderIndex), "");
                Bundle bundle = new Bundle();
                bundle.putString("bundle_page_source", "book_content_unlock");
                bundle.putString("event_source_detail", "lock_ad");
                AppPrivacyConfig.getInstance().openVipPage(0, false, -1, bundle);
            }

            @Override
            public void onGiftUnlock(LockInfo lockInfo) {
                int orderIndex = book.getCurrentChapterIndex() + 1;
                if (!TextUtils.isEmpty(lockInfo.orderId)) {
                    AdEventReporter.reportUnlockEvent("\u8d60\u9001\u89e3\u9501", bookId, orderIndex,
                            FeeManager.getInstance().getFeeType(orderIndex), "");
                    // Gift unlock proceeds only when the lock carries an order id.
                    loadHighlightAsync(orderIndex, lockInfo.orderId, 30);
                }
            }

            @Override
            public void onWatchAdUnlock(LockInfo lockInfo) {
                if (lockInfo == null) {
                    return;
                }
                int chapIndex = book.getCurrentChapterIndex() + 1;
                if (checkOrderExpired(chapIndex, "\u89c2\u770b\u5e7f\u544a\u89e3\u9501")) {
                    return;
                }
                int feeType = FeeManager.getInstance().getFeeType(chapIndex);
                // For fee type 1, FeeManager is reset before the unlock is reported and requested.
                if (feeType == 1) {
                    FeeManager.getInstance().reset();
                }
                AdEventReporter.reportUnlockEvent("\u89c2\u770b\u5e7f\u544a\u89e3\u9501", getBookIdString(), chapIndex, feeType, "");
                requestVideoUnlock(chapIndex, lockInfo.orderId, String.valueOf(lockInfo.unLockCountVideo), feeType);
            }

            @Override
            public void onMiniVipUnlock() {
                if (NetworkUtil.isNetworkUnavailable()) {
                    APP.showToast(APP.getString(R.string.online_net_error_tip));
                    return;
                }
                int chapIndex = book.getCurrentChapterIndex() + 1;
                // This is string concatenation, not addition. A bookId of "123" and a chapter
                // index of 5 give the cache key "1235".
                String keyString = bookId + chapIndex;
                ReadOrder readOrder = BookBrowserPresenter.orderCache.get(keyString);
                // The mini-VIP unlock needs a cached order with valid lock info and a non-empty
                // VIP order list. The first VIP order is used, together with the currently
                // selected recharge type.
                if (readOrder == null || readOrder.lockInfo == null || !readOrder.lockInfo.isValid()
                        || Util.isEmpty(readOrder.lockInfo.mVipOrderList)) {
                    return;
                }
                final VipOrderExt vipOrderExt = readOrder.lockInfo.mVipOrderList.get(0);
                final VipOrderRechargeBean vipOrderRechargeBean = readOrder.lockInfo.getCurSelectedRechargeType();
                if (vipOrderRechargeBean == null) {
                    return;
                }
                AdEventReporter.reportUnlockEvent("\u5185\u5bb9\u89e3\u9501\u5c0f\u4f1a\u5458", bookId, chapIndex,
                        FeeManager.getInstance().getFeeType(chapIndex), "");
                // When the user is already logged in, the order is applied at once. Otherwise the
                // same two steps run after login, with a delay of 500.
                if (PluginRely.isLoginSuccess()) {
                    applyVipOrder(vipOrderExt, vipOrderRechargeBean.type);
                    showAdItem(vipOrderExt.cmdUrl, vipOrderRechargeBean.type, vipOrderExt.isContinue());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("loginTriggerPosition", "\u5f00\u901a\u4f1a\u5458");
                    AccountHelper.checkLoginWithBundle(APP.getCurrActivity(), bundle, new Runnable() {
                        @Override
                        public void run() {
                            applyVipOrder(vipOrderExt, vipOrderRechargeBean.type);
                            showAdItem(vipOrderExt.cmdUrl, vipOrderRechargeBean.type, vipOrderExt.isContinue());
                        }
                    }, 500);
                }
            }

            @Override
            public void onRechargeTypeChanged(boolean isDefault) {
                int chapIndex = book.getCurrentChapterIndex() + 1;
                String keyString = bookId + chapIndex;
                ReadOrder readOrder = BookBrowserPresenter.orderCache.get(keyString);
                if (readOrder == null || readOrder.lockInfo == null || readOrder.lockInfo.mRechargeTypeList == null) {
                    return;
                }
                // A default choice takes entry 0 and any other choice takes entry 1. A non-default
                // choice therefore needs at least two entries in the list.
                int index = isDefault ? 0 : 1;
                VipOrderRechargeBean orderRechargeBean = readOrder.lockInfo.mRechargeTypeList.get(index);
                if (orderRechargeBean.isSelected()) {
                    return;
                }
                // All selections are cleared before one is set, so exactly one recharge type stays
                // selected. If the chosen type is already selected, nothing changes.
                readOrder.lockInfo.resetRechargeTypeSelectedStatus();
                orderRechargeBean.setSelectedStatus(1);
            }
        };
        cachedViews = new SparseArray<>();
        feeButtonListener = new ReadOrderView.FeeButtonListener() {
            @Override
            public void onFeeButtonClick(final FeeButton button) {
                if (button == null) {
                    return;
                }
                BaseBook currentBook = book;
                if (currentBook == null) {
                    return;
                }
                // Every fee button acts on the chapter after the current one.
                final int chapIndex = currentBook.getCurrentIndex() + 1;
                switch (button.mType) {
                    case "go_similar_book":
                        PluginOpener.open(true, getActivity(), button.mUrl, null, -1, true);
                        reportItemClick("\u53bb\u770b\u540c\u7c7b\u514d\u8d39\u597d\u4e66");
                        break;
                    case "get_mb":
                        if (PluginRely.isLoginSuccess()) {
                            openGetMb(chapIndex, button.mUrl);
                        } else {
                            AccountHelper.checkLogin(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    openGetMb(chapIndex, button.mUrl);
                                }
                            });
                        }
                        // The click is reported whether or not the login that follows succeeds.
                        AdEventReporter.reportBookEvent("reading_page_mobao_click", getBookIdString(), "book");
                        break;
                    case "api_command":
                        requestApiCommand(button.mUrl, chapIndex, "subscribe".equals(button.detailType));
                        if ("subscribe".equals(button.detailType)) {
                            reportItemClick("\u4e00\u952e\u8d2d\u4e70\u672c\u7ae0");
                        }
                        break;
                    case "full_h5":
                        PluginOpener.open(true, getActivity(), button.mUrl, null, -1, true);
                        break;
                    case "half_h5": {
                        if ("recharge".equals(button.detailType)) {
                            reportItemClick("\u5145\u503c\u8d2d\u4e70\u672c\u7ae0");
                        }
                        ReadOrder readOrder = BookBrowserPresenter.orderCache.get(bookId + chapIndex);
                        StringBuilder builder = new StringBuilder(button.mUrl);
                        // save_assets=1 is appended at most once. It is added when auto-buy is on
                        // for the book, or else when the cached order's auto-buy switch is set. It
                        // is appended with "&", so mUrl is expected to carry a query already.
                        if (FeeHelper.isAutoBuy(getBookId2())) {
                            builder.append("&save_assets=1");
                        } else if (readOrder != null && readOrder.mFeePreInfo != null
                                && readOrder.mFeePreInfo.mAutoBuySwitch) {
                            builder.append("&save_assets=1");
                        }
                        Intent intent = new Intent(getActivity(), ActivityFee.class);
                        intent.putExtra("FullScreen", false);
                        intent.putExtra("feeUrl", builder.toString());
                        intent.putExtra("start_from", 1);
                        // The fee page opens with request code 4096.
                        startActivityForResult(intent, 4096);
                        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                        break;
                    }
                    case "video_ad":
                        if (PluginRely.isLoginSuccess()) {
                            showRewardVideoAd();
                            break;
                        }
                        AccountHelper.checkLogin(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                showRewardVideoAd();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAutoBuyChanged(boolean autoBuy) {
                if (autoBuy) {
                    reportItemClick("\u81ea\u52a8\u8d2d\u4e70\u4e0b\u4e00\u7ae0");
                }
            }
        };
        footerActionListener = new FooterView.ActionListener() {

            @Override
            public void onAction(FooterView view, int button) {
                // The view is stored before the network check, so it is kept even when the action
                // is rejected as offline. Button 1 has no action here.
                chapterCommentView = view;
                if (NetworkUtil.isNetworkUnavailable()) {
                    APP.showToast(R.string.no_net_tip);
                    return;
                }
                if (0 == button)// 评论点击
                {
                    openChapterComment(getChapterId(), 0);
                }

                if (2 == button)// 签到点击
                {
                    performAfterLogin(getChapterId());
                }

                if (3 == button)// 点赞点击
                {
                    if (book instanceof OnlineBook && ((OnlineBook) book).getChapterHelper() != null) {
                        ((OnlineBook) book).getChapterHelper().setChapterLiked(chapterCommentView.getChapterId(), true);
                    }
                }

                if (4 == button)// 取消点赞点击
                {
                    if (book instanceof OnlineBook && ((OnlineBook) book).getChapterHelper() != null) {
                        ((OnlineBook) book).getChapterHelper().setChapterLiked(chapterCommentView.getChapterId(), false);
                    }
                }
            }
        };
        // A readProgress of -1 and a targetChapterIndex of -1 mean no value has been set.
        pageDirection = 1;
        readProgress = -1.0F;
        targetChapterIndex = -1;
        // The static reference and the presenter are set last, after every listener field has been
        // created.
        instanceRef = new WeakReference<>(this);
        setPresenter(new BookBrowserPresenter(this));
    }

    private void setupTtsReturnView() {
        // The return-to-TTS view is only offered while TTS is playing this same book, matched by
        // file path and id.
        if (!TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2())) return;
        if (ttsReturnView == null) {
            // The button label is fixed when the view is first built. The click handler re-reads
            // the test value on every click.
            ttsBallButton = "bt1".equals(ABTestUtil.getValue("readTopStyle")) ? "从本页开始听" : "回到阅读位置";
            ttsReturnView = new TTSReturnToTTSView(getContext());
            ttsReturnView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if ("bt1".equals(ABTestUtil.getValue("readTopStyle"))) {
                        // In "bt1" mode, TTS restarts from the top of this page. Otherwise,
                        // reading jumps to where TTS currently is. With an empty position, the
                        // click is only tracked.
                        if (layoutCore != null && !TextUtils.isEmpty(layoutCore.getPageMinPosition())) {
                            trackTtsButton("click_Ball", "从本页开始听");
                            TTSEntryUtils.goToPosition(layoutCore.getPageMinPosition());
                            updateTtsBall(true);
                        }
                    } else {
                        if (!TextUtils.isEmpty(TTSEntryUtils.getCurtTTSPosition())) {
                            trackTtsButton("click_Ball", "回到阅读位置");
                            layoutCore.onGotoPosition(TTSEntryUtils.getCurtTTSPosition());
                            updateTtsBall(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // The view is added only while detached. If bookView is null, it stays detached, but the
        // tip is still updated.
        if (ttsReturnView.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(28));
            lp.bottomMargin = Util.dipToPixel2(6);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            if (bookView != null) {
                bookView.addView(ttsReturnView, lp);
            }
            updateTtsTip(true);
        }
        updateTtsBall(false);
    }

    private boolean handleUnlockAction(String action, int position) {
        if (action.startsWith("unlocked_video")) {
            if (checkOrderExpired(position,"观看广告解锁")) {
                return true;
            }
            // The action carries its fields after the prefix, separated by "@@". The video unlock
            // needs a non-empty first field and passes the first two fields on.
            String[] splits = action.split("@@");
            if (splits.length > 1 && !TextUtils.isEmpty(splits[1])) {

                // The order state is read before any reset, so the report and the unlock request
                // get the state as it was. State 1 makes the fee manager reset before unlocking.
                int orderstate =FeeManager.getInstance().getOrderState(position);
                if(orderstate ==1){
                    FeeManager.getInstance().reset();
                }
                AdEventReporter.reportUnlock("观看广告解锁",getBookIdString(),position,orderstate,"");
                requestVideoUnlock(position, splits[1], splits[2],orderstate);
            }
        } else if (action.startsWith("unlocked_coin")) {
            if (checkOrderExpired(position,"金币解锁")) {
                return true;
            }
            String[] splits = action.split("@@");
            int orderState = FeeManager.getInstance().getOrderState(position);
            if (splits.length > 1 && !TextUtils.isEmpty(splits[1])) {//金币余额足
                if(orderState==1){
                    FeeManager.getInstance().reset();
                }
                loadHighlightAsync(position, splits[1], 20);
                AdEventReporter.reportUnlock("金币解锁",getBookIdString(),position,orderState,"");
            } else {//金币余额不足
                AdEventReporter.reportUnlock("金币解锁余额不足",getBookIdString(),position,orderState,"");
                APP.showToast("金币余额不足，福利页可赚取更多金币");
            }
        } else if (action.startsWith("unlocked_open_vip")) {//开通会员

            AdEventReporter.reportUnlock("购买会员解锁",getBookIdString(),position, FeeManager.getInstance().getOrderState(position),"");
            action.split("@@");

            Bundle bundle = new Bundle();
            bundle.putString("bundle_page_source", "book_content_unlock");
            bundle.putString("event_source_detail", "lock_ad");
            AppPrivacyConfig.getInstance().openVipPage(0, false, -1, bundle);
        } else if (action.startsWith("unlocked_skip")) {
            String[] splits = action.split("@@");
            if (splits.length > 1 && !TextUtils.isEmpty(splits[1])) {//跳过
                AdEventReporter.reportUnlock("跳过",getBookIdString(),position, FeeManager.getInstance().getOrderState(position),"");
                // The skip count is relative to the current chapter. For position 5 and "@@3", the
                // target is chapter 5 + 3 - 1 = 7. The field must be a decimal integer, or
                // parseInt throws.
                layoutCore.onGotoChap(position + Integer.parseInt(splits[1]) - 1);
            }
        } else if (action.startsWith("unlocked_continue_read")) {
            String[] splits = action.split("@@");
            if (splits.length > 1 && !TextUtils.isEmpty(splits[1])) {
                AdEventReporter.reportUnlock("赠送解锁",bookId,position, FeeManager.getInstance().getOrderState(position),"");
                loadHighlightAsync(position, splits[1], 30);
            }
        } else if (action.startsWith("unlocked_shorpath_open_vip")) {//小会员
            if (NetworkUtil.isNetInvalid()) {
                APP.showToast(APP.getString(R.string.online_net_error_tip));
                return true;
            }
            // The order cache key is the book id string followed by the position. Book "123" at
            // position 4 gives "1234". The recharge-type actions below look orders up the same
            // way.
            String key = bookId + position;
            ReadOrder order = BookBrowserPresenter.orders.get(key);
            // Only the first VIP order is used. Without a selected recharge type, the action
            // counts as handled, but nothing is reported or opened.
            if (order != null && order.lockInfo != null && order.lockInfo.isValid() && !Util.isEmpty(order.lockInfo.mVipOrderList)) {
                VipOrderExt vipOrderExt = order.lockInfo.mVipOrderList.get(0);
                VipOrderRechargeBean vipOrderRechargeBean = order.lockInfo.getCurSelectedRechargeType();
                if (vipOrderRechargeBean == null) {
                    return true;
                }
                AdEventReporter.reportUnlock("内容解锁小会员",bookId,position, FeeManager.getInstance().getOrderState(position),"");
                if (PluginRely.isLoginSuccess()) {
                    prepareVipOrder(vipOrderExt, vipOrderRechargeBean.type);
                    showAdItem(vipOrderExt.cmdUrl, vipOrderRechargeBean.type, vipOrderExt.isContinue());
                } else {
                    // When not logged in, the same order steps run in the callback after login.
                    AccountHelper.login(APP.getCurrActivity(), new Runnable() {
                        @Override
                        public void run() {
                            prepareVipOrder(vipOrderExt, vipOrderRechargeBean.type);
                            showAdItem(vipOrderExt.cmdUrl, vipOrderRechargeBean.type, vipOrderExt.isContinue());
                        }
                    }, 500);

                }
            }

        } else if (action.startsWith("unlocked_recharge_type_left")) {
            String key = bookId + position;
            ReadOrder order = BookBrowserPresenter.orders.get(key);
            if (order != null && order.lockInfo != null && order.lockInfo.mRechargeTypeList != null) {
                // The left button maps to recharge type 0 and the right button to type 1. Tapping
                // the type that is already selected returns without refreshing the fee page.
                VipOrderRechargeBean vipOrderRechargeBean = order.lockInfo.mRechargeTypeList.get(0);
                if (vipOrderRechargeBean.isSelected()) {
                    return true;
                }
                // Clearing all types before selecting one keeps exactly one type selected.
                order.lockInfo.resetRechargeTypeSelectedStatus();
                vipOrderRechargeBean.setSelectedStatus(1);
                refreshFeeHtml(position);
            }
        } else if (action.startsWith("unlocked_recharge_type_right")) {
            String key = bookId + position;
            ReadOrder order = BookBrowserPresenter.orders.get(key);
            if (order != null && order.lockInfo != null && order.lockInfo.mRechargeTypeList != null && order.lockInfo.mRechargeTypeList.size() >= 2) {
                VipOrderRechargeBean vipOrderRechargeBean = order.lockInfo.mRechargeTypeList.get(1);
                if (vipOrderRechargeBean.isSelected()) {
                    return true;
                }
                order.lockInfo.resetRechargeTypeSelectedStatus();
                vipOrderRechargeBean.setSelectedStatus(1);
                refreshFeeHtml(position);
            }
        }else {
            // False means the action was not an unlock action. Every recognised prefix returns
            // true, even when its fields were missing and nothing ran.
            return false;
        }
        return true;
    }

    private void updatePointOutVisibility() {
        if (pointOutLayout == null) {
            return;
        }
        // The point-out layout is hidden on patch pages.
        if (isPatchPageCurrent()) {
            pointOutLayout.setVisibility(View.GONE);
        } else {
            pointOutLayout.setVisibility(View.VISIBLE);
        }
    }

    final boolean isChapDownloadNeeded() {
        // If the flag is not set, a chapter download is always treated as needed.
        return isBeanFlagSet() ? Util.hasNeedDownChap(book) : true;
    }

    private final void downloadChapByTts(int position, int id) {
        LOG.E("LOG", "CHapID:" + id);
        if (isSpecialBookType()) {
            onSerializedEpubTurnChap(position, id);
        } else {

            String path = PATH.getChapPathName(position, id);

            // A cached chapter file is appended directly, and the core is notified of the result.
            // Failures other than code 205 are reported.
            if (FILE.isExist(path)) {// 缓存存在
                ZLError errorCode = new ZLError();
                boolean isSuccess = layoutCore.appendChap(path, book.getBookItem().mType, errorCode);
                layoutCore.notifyDownLoadChapFinish(isSuccess);
                if (ReportSwitch.shouldReport(bookPath2)) {
                    if (!isSuccess && errorCode.code != 205) {
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("book_id", getBookIdString());
                        map.put("bookPath", bookPath2);
                        // If a sibling ".error" file exists, the report points at it instead of
                        // the chapter file.
                        if (FILE.isExist(path + ".error")) {
                            path = path + ".error";
                        }
                        map.put("chapPath", path);
                        map.put("scene_reason_code", String.valueOf(errorCode.code));
                        map.put("error_msg", "on onJNIEventDownChapByTTS::" + errorCode.toString());
                        map.put("scene_reason", String.valueOf(4));

                        ReportSender.send(ReportField.OPEN_BOOK, map);
                    }
                }
                return;
            }
            // With no network, the chapter download is not attempted.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.chapter_accept_fail);
                return;
            }
            pageCount = id;
            // Any running download of the same chapter is cancelled before a new one starts. The
            // key returned by downloadChap is the dialog tag, so CancelChapLoadListener cancels
            // that download.
            EbookCache.getInstance().setChapDownloadMode(position, 1);
            EbookCache.getInstance().cancel(path);
            String key = EbookCache.getInstance().downloadChap(position, id, 0);
            showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelChapLoadListener(), key);
        }
    }

    private void removeCommonWindow() {
        if (commonWindow != null) {
            ViewGroup parent = (ViewGroup) commonWindow.getParent();
            if (parent != null) {
                parent.removeView(commonWindow);
            }
        }
        // References and the manager's current window are cleared even if the window was never
        // attached.
        commonWindow = null;
        bookCityWebView = null;
        BookCityWindowManager.getInstance().setCurrentWindow(null);
    }


    /**
     * 转屏按钮
     *
     * @param readType 当前状态
     */
    private void setScreenAdjustItem(WindowReadType readType) {
        boolean isPortrait = activity.isScreenPortrait();
        // The icon depends on read access. The title offers the orientation opposite to the
        // current one.
        int icon = hasReadAccess(false) ? R.drawable.menu_screen_icon_h_vip : R.drawable.menu_screen_icon_h;
        String title = isPortrait ? APP.getString(R.string.dialog_menu_read_screen_H) : APP.getString(R.string.dialog_menu_read_screen_V);
        readType.setAdjustScreenStatus(isPortrait, icon, title);
        readType.setPageItemSelector(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
    }


    final void dismissControl(int delayTime) { // 消失全部菜单
        mControl.dissmiss(delayTime);
    }

    private void updateStatusBarColor() {
        if (statusBarTint != null) {
            int color = ReadMenuAdapter.getTopToolBarBgColor();
            statusBarTint.setStatusBarTintColor(color);
        }
    }

    private boolean checkLeaveBookPreview(boolean canDeleteBook) {
        boolean shouldShowDialog = bookOpened && book != null && book.isPreviewBook() && !isAdLoaded;
        // With auto-buy on, nothing below runs, including the database delete.
        if (!shouldShowDialog || autoBuyEnabled) {
            return false;
        }
        BookItem bookItem = book == null ? null : book.getBookItem();
        // The preview book's database record is deleted before the shelf check, so it is removed
        // even when false is returned afterwards.
        BookItem tempBook = bookItem != null ? DBAdapter.getInstance().queryBookIDWithoutPath(bookItem.mBookID, bookItem.mFile) : null;
        if (tempBook != null) {
            DBAdapter.getInstance().deleteBook(tempBook.mID);
        }
        if (addedToShelf || !hasValidValue(getBookKey())) {
            return false;
        }
        // After more than 10 s (10 * 1000 ms) of reading, a confirm dialog is shown instead of
        // leaving, unless that dialog was already exited.
        if (openReadDuration > 10 * 1000 && !dialogExited) {
            isVideoWatching = true;
            showExitConfirmDialog();
            return true;
        }
        isReloadAfterVideo = true;
        // True means leaving was intercepted here, whether or not the book is deleted.
        if (canDeleteBook) {
            deleteCurrentBook();
        }
        return true;
    }

    private void clearRecordBookInfo() {
        ChapterRecBookManager.RecordBookInfo recordBookInfoById = ChapterRecBookManager.getInstance().findRecordInfoById(getBookId2());
        // The recommended book is removed from the shelf only if no record book exists, and the
        // user neither added it nor tapped add-to-shelf.
        if (!ChapterRecBookManager.getInstance().hasRecordBook() && recordBookInfoById != null && !addedToShelf && !recordBookInfoById.isHasClickAddToBookShelf() && book != null) {
            ChapterRecBookManager.getInstance().justDeleteBookFromBookShelf(book.getBookItem());
        }
        // The manager's back record is cleared only if it is this fragment's own object.
        if (recordBookInfo != null && recordBookInfo == ChapterRecBookManager.getInstance().getCurrentBackRecordBookInfo()) {
            ChapterRecBookManager.getInstance().setCurrentBackRecordBookInfo(null);
        }
    }

    private int getCurrentChapIndex() {
        int currentChapIndex;
        if (autoOrderFlag) {
            currentChapIndex = getChapterIndex3();
        } else {
            currentChapIndex = book.getBookItem().mCurChapIndex;
            // A stored index of 0 is treated as unknown, and the core's chapter index for the
            // saved position is used instead. The core's index is 0-based, so 0 becomes chapter 1.
            // A negative result keeps 0.
            if (currentChapIndex == 0) {
                int chapIndex = core.getPositionChapIndex(book.getPosition());
                if (chapIndex >= 0) {
                    currentChapIndex = chapIndex + 1;
                }
            }
        }
        return currentChapIndex;
    }

    private boolean checkTtsAvailable() {
        // The order of checks matters. On a locked fee page, a purchase starts and TTS is not
        // started now.
        if (isHtmlPage()) {
            return false;
        }
        if (isLockedFeePage()) {
            if (BookBrowserPresenter.orders != null) {
                // All cached orders are cleared before the purchase request. The chapter number
                // passed is the current index plus one: index 2 gives 3.
                BookBrowserPresenter.orders.clear();
            }
            int chapCount = book.getCurrentChapterIndex() + 1;
            // The pending-preload flag is set before purchaseChapter runs, so it is already
            // visible during the purchase call.
            isPendingPreload = true;
            purchaseChapter(chapCount, true);
            return false;
        }
        // 查看当前页是否是试看
        if (layoutCore.isHtmlFeePageCur()) {
            if (PluginRely.isDebuggable()) {
                LOG.D("TTS", "当前页不支持语音朗读，isHtmlFeePageCur,不支持tts");
            }
            APP.showToast(R.string.book_pre_read_tts);
            return false;
        }
        if (book != null && !book.isSupportTTS()) {
            APP.showToast(R.string.book_forbiden_tts);
            return false;
        }
        return true;
    }

    private boolean dismissRecommendDialog(AlertDialog dialog) {
        // A rapid repeat click returns false without dismissing.
        if (Util.inQuickClick()) { // 连续点击
            return false;
        }
        if (dialog != null) {
            // A dismiss failure is logged and reported as a custom crash. The method still returns
            // true.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LOG.e(e);
                PluginRely.throwCustomCrash("DJ_CRASH_RecommendDialog", e);
            }
        }
        return true;
    }

    @SensorsDataInstrumented
    private void onBottomClick(View view) {
        Handler handler = getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 90200;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final void downloadChapByTurn(int position, int id) {
        LOG.I("GZGZ_FEE", "onJNIEventDownChapByTurn,chapId=" + position + "chapId=" + id);
        if (isSpecialBookType()) {

            onSerializedEpubTurnChap(position, id);

        } else {
            String path = PATH.getChapPathName(position, id);

            if (FILE.isExist(path)) {// 有缓存文件
                ZLError errorCode = new ZLError();
                boolean isSuccess = layoutCore.appendChap(path, book.getBookItem().mType, errorCode);
                layoutCore.notifyDownLoadChapFinish(isSuccess);
                if (ReportSwitch.shouldReport(bookPath2)) {
                    if (!isSuccess && errorCode.code != 205) {
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("book_id", getBookIdString());
                        map.put("bookPath", bookPath2);
                        if (FILE.isExist(path + ".error")) {
                            path = path + ".error";
                        }
                        map.put("chapPath", path);
                        map.put("scene_reason_code", String.valueOf(errorCode.code));
                        map.put("error_msg", "on onJNIEventDownChapByTurn::" + errorCode.toString());
                        map.put("scene_reason", String.valueOf(4));
                        ReportSender.send(ReportField.OPEN_BOOK, map);
                    }
                }
                return;
            }
            pageCount = id;
            EbookCache.getInstance().cancel(path);
            EbookCache.getInstance().downloadChap(position, id, 0);
            // This path uses the chapter path as the dialog tag, where the TTS path uses the key
            // returned by downloadChap.
            showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelChapLoadListener(), path);
        }
    }

    /**
     * 重新加载章节
     *
     * @param curChapterIndex 当前章节索引
     */
    private void reloadChap(int curChapterIndex) {
        saveHighlightColor(curChapterIndex, true);
    }

    private boolean isTtsPluginInstalled() {
        // Installed means the plugin object exists, its plugin.meta file is on disk, and isInstall
        // accepts it.
        return ttsDictPlugin != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict") + "plugin.meta")
                && ttsDictPlugin.isInstall(0.0, false);
    }

    /**
     * With no network, the server round trip is skipped and handleDrmTimeStamp falls back to the
     * phone clock. Once a time stamp has succeeded, drmPassed short-circuits any later request.
     */
    private final void requestDrmTimeStamp() {

        LOG.E("LOG", "down DRM TimeStamp");
        boolean haveNet = DeviceInfor.getNetTypeImmediately(APP.getAppContext()) != -1;
        if (!haveNet) {
            handleDrmTimeStamp(null, "NET_TYPE_INVALID=true");
            return;
        }
        if (drmPassed) {
            refreshPageWithIndex(7);
            getHandler().sendEmptyMessage(406);
            return;
        }
        {
            DRMHelper drmHelper = new DRMHelper();
                drmHelper.setDrmCallback(new DrmCallback() {

                    @Override
                    public void onComplete(final String s) {
                        // The DRM callback result is posted through the application rather than
                        // handled on the callback's thread. A successful stamp is remembered in
                        // drmPassed.
                        IreaderApplication.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                drmPassed = handleDrmTimeStamp(s, "onComplete");
                            }
                        });
                    }

                    @Override
                    public void onError(final String s) {
                        IreaderApplication.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(s)) {
                                    // Error text is capped at 500 characters so the report stays
                                    // bounded.
                                    handleDrmTimeStamp(null, "onError=" + (s.length() > 500 ? s.substring(0, 500) : s));
                                }
                            }
                        });
                    }
                });
                drmHelper.requestTimeStamp();
        }
    }

    /**
     * Does nothing until a layout core exists.
     */
    private void setEnableKeyTouchEvent(boolean enable) {
        if (layoutCore == null) {
            return;
        }
        layoutCore.setConfigEnableKeyTouchEvent(enable);
    }

    /**
     * Skipped while the return-to-TTS view is showing. The tips view is created once and reused,
     * and it is added and tracked only when it has no parent, so repeated calls never attach it
     * twice.
     */
    final void showTtsDoubleClickTips() {
        if (bookView == null) {
            return;
        }
        if (isViewAttached2(ttsReturnView) && ttsReturnView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (UtilTools.isShowTTSTips(book)) {
            if (ttsDoubleClickTips == null) {
                ttsDoubleClickTips = new TTSDoubleClickTipsView(getContext());
                if (ttsDoubleClickTips.llClose != null) {
                    ttsDoubleClickTips.llClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Closing by hand and the timeout both swap the tips for the
                            // return-to-TTS view.
                            trackTtsButton("click_Ball", "关闭双击提示");
                            removeDoubleClickTips();
                            setupTtsReturnView();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

            if (ttsDoubleClickTips.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = Util.dipToPixel2(80);
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                bookView.addView(ttsDoubleClickTips, lp);
                trackTtsButton( "popup_Ball","双击提示");
            }

            if (getHandler() != null) {
                // hide the tips automatically after five seconds
                hideTipsRunnable = new Runnable() {
                    @Override
                    public void run() {
                        removeDoubleClickTips();
                        setupTtsReturnView();
                    }
                };
                // Hides the tips after 5000 ms unless they were closed earlier.
                getHandler().postDelayed(hideTipsRunnable, 5000);
            }
        } else {
            setupTtsReturnView();
        }
    }

    /**
     * On a patch page, removing that page is the page turn. On a fee page the turn is blocked.
     */
    private void goNextPage() {
        if (this.layoutCore != null) {
            if (this.layoutCore.isPatchPageCur()) {
                this.removeCurtPatchPage(false);
                return;
            }
            if (this.layoutCore.isHtmlFeePageCur()) {
                return;
            }
            this.layoutCore.onNextPage(0, 0);
            this.onViewReady();
        }
    }

    private void applyHighlightColor(int color, boolean shouldReport) {
        saveHighlightColor(color, shouldReport);
    }

    /**
     * A non-zero status makes the item usable at once. Status 0 needs a read timer whose time has
     * reached the item's threshold.
     */
    private boolean canUseConfigItem(ConfigItem item) {
        if (item.getStatus() != 0) {
            return true;
        }

        if (readTimer == null) {
            return false;
        }

        return getReadTimerZ() >= getItemTimeMillis(item);
    }


    /**
     * Clears the global flag so later global dialogs can show, and drops the pending cloud item.
     */
    private void onGlobalDialogDismiss(DialogInterface dialogInterface) {
        GlobalFieldRely.isShowingGlobalDialog = false;
        cloudItem = null;
    }

    // Applies the DRM server time, falling back to the phone time; reports the error when both fail.
    private boolean handleDrmTimeStamp(String timeStamp, String tag) {
        boolean success = true;
        String reportMsg = "";
        int error = -1;

        if (!StringUtil.isEmpty(timeStamp)) {
            error = core.setMemTime(timeStamp);
            if (error != 0) {
                reportMsg = "setMemTime=" + error + ",timeStamp=" + timeStamp;
            }
        }

        if (error != 0) {
            // The core takes the phone time in seconds, so 1,700,000,123,456 ms becomes
            // 1,700,000,123.
            long time = System.currentTimeMillis() / 1000;
            error = core.setPhoneCurtTime(time);
            if (error != 0) {
                reportMsg = reportMsg + " ; setPhoneCurtTime=" + error + ",curTime=" + time;
            }
        }

        if (error == 0) {
            if (!isSpecialBookType()) {
                getHandler().sendEmptyMessage(410);
            } else if (!autoOrderFlag) {
                refreshBookPage();
            }
        } else {
            success = false;
            refreshPageWithIndex(7);
            getHandler().sendEmptyMessage(406);
            String imei = SPHelper.getInstance().getString("DRM_CORE_PREFIX_EpubServiceTime", "");
            reportMsg += " ; SPtime=" + imei + " ; " + tag;
            ArrayMap<String, String> drmMap = new ArrayMap<>();
            drmMap.put("book_id", getBookIdString());
            drmMap.put("bookPath", bookPath2);
            drmMap.put("error_msg", reportMsg);
            drmMap.put("scene_reason", String.valueOf(8));
            // autoOrderFlag selects the channel: "0" reports go through Logger2 and "1" reports
            // through ReportSender with the OPEN_BOOK field.
            drmMap.put("isOpenBook", autoOrderFlag ? "0" : "1");
            if (autoOrderFlag) {
                Logger2.getInstance().report(drmMap);
            } else {
                ReportSender.send(ReportField.OPEN_BOOK, drmMap);
            }
        }
        return success;
    }

    /**
     * When autoOrderFlag is set, the previous book file, its MainView and its layout core are torn
     * down first. The old core must be closed before layoutCore is reassigned from the session, or
     * it can no longer be reached.
     */
    private void initBookSession() {
        if (autoOrderFlag) {
            FILE.deleteFileSafe(bookPath2);
            if (bookView.getChildAt(0) instanceof MainView) {
                bookView.removeView(bookView.getChildAt(0));
            }
            layoutCore.close();
        }
        bookOpened = true;

        BookSession session = epubConverter;
        layoutCore = session.layoutCore;
        book = session.book;
        bookPath2 = session.bookPath;
        bookId = String.valueOf(book.getBookItem().mBookID);
        // Messages from the session are routed into this fragment's handleMessage.
        epubConverter.setMessageListener(new BookSession.MessageListener() {
            @Override
            public void onMessage(Message msg) {
                handleMessage(msg);
            }
        });
        setupBookView2();
    }

    private void showAutoScrollWindow() {
        // Scrolling is paused while the window is up. onClosed resumes it only when the closing
        // window is this one.
        layoutCore.onSuspendAutoScroll();
        final WindowAutoScroll autoScroll = new WindowAutoScroll(getActivity().getApplicationContext());
        autoScrollWindow = autoScroll;
        autoScroll.init(100, 1, 101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        autoScroll.setListenerAutoScroll(new ListenerAutoScroll() {
            @Override
            public void changeScrollStatus(boolean close) {
                layoutCore.onStopAutoScroll();
                autoScroll.close();
                // Analytics failures are swallowed so they cannot stop the window from closing.
                try {
                    BEvent.event("bkmu0802");
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", String.valueOf(0));
                    map.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                    BEvent.event("bkmu08", map);
                } catch (Exception e) {
                }
            }

            @Override
            public void changeSpeed(int value, int action) {
                // The window slider runs opposite to the stored speed, so the stored speed is 101
                // minus the slider value. A speed of 30 shows as 71, and a slider value of 71
                // stores 30. The same mapping is used in init below.
                int speed = 101 - value;
                configChanger.autoScrollSpeedTo(speed);
                layoutCore.setConfigScrollSpeed(speed);
                // Only actions 1 and -1 are reported, as add and reduce. Any other action just
                // applies the speed.
                if (action == 1 || action == -1) {
                    if (book != null && book.getBookItem() != null) {
                        PageEventTracker.reportClickWithBlock("reading", book.getBookItem().mName, "" + book.getBookItem().mBookID, action == 1 ? "add" : "reduce", action == 1 ? "加速" : "减速", "window", "自动翻页弹窗", null);
                    }
                }
            }
        });
        autoScroll.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onClosed(int id) {
                if (autoScroll.getId() == id) {
                    layoutCore.onResumeAutoScroll();
                }
                autoScrollWindow = null;
            }

            @Override
            public void onOpened(int id) {
            }
        });
        final SharedPreferences preferences = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
        autoScroll.setAutoScrollListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Toggles the stored mode between 0 and 1. The event sends "2" for new mode 0 and
                // "1" for mode 1.
                int mode = preferences.getInt("AutoScrollMode", 0) == 0 ? 1 : 0;
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("set", mode == 0 ? "2" : "1");
                BEvent.event("autoflipMode", map);
                // The new mode goes to config and core before the effect is reloaded, then the
                // label is updated and the window is dismissed.
                configChanger.autoScrollEffectTo(mode);
                layoutCore.setConfigScrollMode(mode);
                layoutCore.reloadScrollEffect();
                autoScroll.setAutoScrollText(mode);
                mControl.dissmiss(autoScroll.getId());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mControl.show(900000001, autoScroll);
        // The label is set after show, from the stored mode.
        autoScroll.setAutoScrollText(preferences.getInt("AutoScrollMode", 0));
    }

    /**
     * Acts only on result 0. The order cache is cleared before the jump, and the jump is skipped
     * if the view detached while the request was in flight.
     */
    private void requestPageJump(final int pageIndex, String s) {
        mPresenter.requestReadOrder(s, new BookBrowserPresenter.PresenterResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    if (BookBrowserPresenter.readOrderCache != null) {
                        BookBrowserPresenter.readOrderCache.clear();
                    }
                    if (mPresenter.isViewAttached()) {
                        // The chapter index is pageIndex minus one, floored at zero: both 1 and 0
                        // map to 0.
                        mPresenter.jumpToChapter(getBookIdString(), Math.max(pageIndex - 1, 0));
                    }
                }
            }
        });
    }

    /**
     * Static entry that holds the fragment only weakly. It does nothing when no instance is
     * registered, the instance was collected, or no book core exists yet.
     */
    public static void refreshEnableFlags() {
        if (instanceRef == null) {
            return;
        }
        BookBrowserFragment controller = instanceRef.get();
        if (controller == null) {
            return;
        }
        if (controller.layoutCore == null) {
            return;
        }
        controller.layoutCore.setConfigEnableFlag(ConfigMgr.getInstance().getReadConfig().getEnableFlag());
        controller.reloadCurrentPage();
    }

    /**
     * True only for an opened online book with auto-buy off and no database row matching its ID
     * and file.
     */
    private boolean needsBookRegister() {
        BookItem item = null;

        if (book != null && book.getBookItem() != null) {
            item = DBAdapter.getInstance().queryBookIDWithoutPath(book.getBookItem().mBookID, book.getBookItem().mFile);
        }

        // This local shadows the field of the same name and holds the combined online-and-opened
        // test.
        boolean bookOpened = false;
        if (this.bookOpened && book != null && book.isOnlineBook()) {
            bookOpened = true;
        }
        if (bookOpened && !autoBuyEnabled && item == null) {
            return true;
        }
        return false;
    }

    /**
     * A tapped highlight's summary takes priority over the current selection. The text is
     * converted when the mLanguage setting is on.
     */
    private void copySelectedText() {
        String highlightContent;
        if (bookHighLight != null) {
            highlightContent = bookHighLight.summary;
        } else {
            highlightContent = layoutCore.getHighlightContentContainLineBreak(-1, 0);
        }

        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            highlightContent = core.convertStrFanJian(highlightContent, 1);
        }
        try {
            ClipboardManager cmb = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(highlightContent);
            APP.showToast(getResources().getString(R.string.content_copy));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        clearBookHighLight();

    }

    /**
     * Only acts while the DRM dialog flag is set. A pending auto order absorbs the first call, so
     * two calls are needed before drmDialogShowing clears.
     */
    private void resetTipsFlags() {
        if (!drmDialogShowing) {
            return;
        }
        if (autoOrderPending) {
            autoOrderPending = false;
        } else {
            drmDialogShowing = false;
        }
    }

    private final void refreshSelection(int bookIndex, int fileOffset) {
        handleDrmToken(bookIndex, fileOffset, false);
    }

    private boolean isImmersiveMode () {
        return ConfigMgr.getInstance().getReadConfig().isImmersive();
    }

    /**
     * The color is saved as the new default selection color. An existing highlight is recolored in
     * the book, the core and the idea manager and the page is redrawn. Otherwise a new highlight
     * is made from the selection, and a negative result means it already exists.
     */
    private void saveHighlightColor(int color, boolean shouldReport) {
        SPHelper.getInstance().setInt("HighlightColor", color);
        if (highLighter != null) {
            highLighter.setSelectColor(color);
        }
        if (bookHighLight != null) {
            book.updateHighlightColor(bookHighLight, color);
            layoutCore.editHighlightItem(bookHighLight.id, bookHighLight.getType(), bookHighLight.getType());
            ideaManager.updateHighlight(bookHighLight);
            layoutCore.onRefreshPage(true);
        } else {
            if (book.addHighlight(null, color) < 0) {
                APP.showToast(R.string.add_bookNote_isExist);
            }
            clearBookHighLight();
        }
        if (shouldReport) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("color", color + "");
            BEvent.event("ps_color", map);
            TaskMgr.getInstance().addFeatureTask(16);
        }

    }

    /**
     * Nothing happens for an unknown key. The menu opens only if a highlight rectangle is known,
     * with its top-left and bottom-right corners as the two points.
     */
    private final void handleHighLightClick(int keyId) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
        if (bookHighLight == null) {
            return;
        }
        if (highlightRect != null) {
            TwoPointF points = new TwoPointF();
            points.mPoint1 = new PointF(highlightRect.left, highlightRect.top);
            points.mPoint2 = new PointF(highlightRect.right, highlightRect.bottom);
            showHighlightMenu(points, true, true);
        }
    }

    private void showDictPlugin() {
        String fileName = "plugin_dict2";
        String dowloadPath = FileDownloadConfig.getDownloadFullPath(fileName);
        // An existing download task for the dictionary is taken as installed.
        boolean hasDowload = FileDownloadManager.getInstance().getTask(dowloadPath) != null;
        if (hasDowload) {
            Plugin.startPluginDICT(getActivity());
        } else {
            APP.showDialog_custom(getString(R.string.dict_dlg_restmind_title), getString(R.string.dict_dlg_notinstall_message), R.array.alert_btn_tip_install_dict, new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object object) {
                    // Button 1 does nothing. Only 11 counts as confirm and starts the plugin.
                    if (which == 1) {
                        return;
                    }
                    boolean clickConfirm = which == 11;
                    if (clickConfirm) {
                        BEvent.event("instal_dict");
                        Plugin.startPluginDICT(getActivity());
                    }
                }
            }, true, null);
        }
    }

    private void refreshEyeProtectIcon() {
        AbsWindow absWindow = mControl.getMenuWindows();
        if (absWindow != null && absWindow instanceof WindowMenu_Bar) {
            WindowMenu_Bar windowMenuBar = (WindowMenu_Bar) absWindow;
            windowMenuBar.refreshEyeProtectImage();
        }
    }

    private void initBrightnessWindow(final WindowReadBright brightnessWindow) {
        brightnessWindow.isImmersive = isImmersiveMode();
        brightnessWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });
        boolean autoBrightness;
        float brightness;
        // Night mode keeps its own auto flag and brightness. The stored fraction is scaled to the
        // 0–100 slider, so 0.45 becomes 45.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            autoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
        } else {
            autoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
        }
        brightnessWindow.init(100, 10, (int) (brightness * 100), 1, autoBrightness);

        boolean nightModel = false;
        // Night state follows whether the theme name starts with this prefix. The read style is
        // recorded only outside night mode.
        if (ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian")) {
            nightModel = true;
        }
        ConfigMgr.getInstance().getGeneralConfig().changeNight(nightModel);

        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        brightnessWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", !ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "1" : "0");
                map.put("pos", "2");
                BEvent.event("mu05080101", map);
                Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
                // The icon is chosen from the flag read after the toggle call.
                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    brightnessWindow.setEyeProctectBg(R.drawable.menu_eyes_icon2, "#888bb900");
                } else {
                    brightnessWindow.setEyeProctectBg(R.drawable.menu_eyes_icon1, "#666666");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        brightnessWindow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The window is dismissed before the settings screen opens. Returning false leaves
                // the long press unconsumed.
                mControl.dissmiss(brightnessWindow.getId());
                Intent intent = new Intent(getActivity(), ActivitySettingProtectEyes.class);
                APP.startActivity(intent);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                return false;
            }
        });
    }

    /**
     * Works in two steps and only while isRewardOpened is set. The first call clears
     * isRewardLocked and the next one clears isRewardOpened.
     */
    private void clearTtsPending() {
        if (isRewardOpened) {
            if (isRewardLocked) {
                isRewardLocked = false;
            } else {
                isRewardOpened = false;
            }
        }
    }

    private void showBrightnessWindow() {
        boolean night;
        float progress;
        WindowReadBrightNew windowBright = new WindowReadBrightNew(getActivity());
        currentWindow = windowBright;
        windowBright.isImmersive = isImmersiveMode();
        windowBright.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int kind) {
            }

            @Override
            public void onClosed(int kind) {
                SystemBarUtil.closeNavigationBar(getActivity());
                if (brightnessChanged) {
                    brightnessChanged = false;
                    Map<String, String> extra = new ArrayMap<>();
                    extra.put("bar", "mutil");
                    extra.put("page_type", "reading");
                    extra.put("cli_res_type", "change_brightness");
                    extra.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    extra.put("book_type", bookType);
                    BEvent.clickEvent(extra, true, null);
                }
                currentWindow = null;
            }
        });
        // Night and day keep separate auto flags and brightness values, so the active mode chooses
        // which pair feeds the window.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            night = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            progress = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
        } else {
            night = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            progress = ConfigMgr.getInstance().getReadConfig().mBrightness;
        }
        // The slider runs from 10 to 100 in steps of 1. The stored brightness is scaled by 100 and
        // truncated, so 0.456 becomes 45.
        int level = 100;
        windowBright.init(level, 10, (int) (progress * 100), 1, night, true);

        String theme = ConfigMgr.getInstance().getReadConfig().mUseTheme;
        // The night flag in general config follows the theme name prefix, matching how themes are
        // recognised when picked in the font window.
        boolean nightNow = theme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(nightNow);
        // The read-style record is updated only in day mode, so a night theme never replaces the
        // remembered day theme.
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        mControl.show(900000001, windowBright);
    }

    private void startTtsPlayback(boolean afterInstall) {
        String filePath = PATH.getBookCoverPath(book.getBookItem().mFile);
        // An empty or missing cover file is replaced by the default shelf cover for this book's
        // type and id.
        if (TextUtils.isEmpty(filePath) || !FileDeleter.isFileExist(filePath)) {
            filePath = BookshelfManager.getDefaultCoverPath(book.getBookItem().mType, book.getBookItem().mBookID);
        }
        // A chapter name of null falls back to a fixed title so the bean always gets a name.
        String chapName = layoutCore.getChapterNameCur() == null ? "版权信息" : layoutCore.getChapterNameCur();
        // The local TTSSaveBean shadows the book field, so the fields below are reached through
        // this.book. The fee flag is true when the book is not free or the current page is an HTML
        // fee page.
        TTSSaveBean book = UtilTools.createTTSBean(this.book.getBookItem().mBookID, this.book.getBookItem().mFile, this.book.getBookName(), this.book.getBookAuthor(), chapName, !this.book.isFreeBook() || layoutCore.isHtmlFeePageCur(), filePath);
        // The entry callback is registered only once per book file path, and an existing one is
        // kept.
        if (TTSEntryUtils.getEntryCallback(getBookFilePath()) == null) {
            TTSEntryUtils.setEntryCallback(this.getBookId2(), this.getBookFilePath(), ttsCallback);
        }
        if (afterInstall) {
            ttsEntryRequested = true;
            if (isTtsPluginReady()) {
                // Another book's speech is stopped and its instance released before this book's
                // bean is saved and listening starts. Without that, two books would compete for
                // playback.
                if (TTSEntryUtils.isInTTS() && !TTSEntryUtils.isCurrentBookIsInTTS(this.getBookFilePath(), this.getBookId2())) {
                    TTSEntryUtils.stopTTS(BID.TTSStopBy.menu);
                    TTSEntryUtils.exitInstance();
                }
                UtilTools.saveTTSBeanToSp(book);
                ListenStateChecker.prepare();
                ListenStateChecker.startListening(false, book.getBookId());
                canStartTtsWhenInstalled = false;
            } else {
                // The plugin is not ready yet, so the request is remembered in
                // canStartTtsWhenInstalled to start playback later.
                canStartTtsWhenInstalled = true;
            }
        } else {
            // Opening the play screen clears both pending flags. It passes the first-open flag and
            // the reading timestamp.
            ttsEntryRequested = false;
            canStartTtsWhenInstalled = false;
            Bundle args = new Bundle();
            args.putBoolean(CONSTANT.TTS_OPEN_IS_FIRST, needsPositionReset);
            args.putLong(CONSTANT.TTS_OPEN_TIME_STAMP, readTime);
            TTSEntryUtils.entryTTSPlayScreen(book, true, true, args);
        }
    }

    /**
     * Returns -1 until pagination has finished, and also when the chapter index is 0 or below or
     * the catalog is empty. Chapter 3 of 12 gives 25.0.
     */
    private float getReadProgressPercent() {
        float percent = -1;
        if (layoutCore != null && layoutCore.isDividePageFinished()) {
            int index = getChapterIndex3();
            int count = layoutCore.getCatalogCount();
            if (index > 0 && count > 0)
                percent = index * 100f / count;
        }
        return percent;
    }

    /**
     * With an active highlight, it is removed from the book and its unique key is sent to cloud
     * sync, but only when the book key is non-empty. Without one, only the text selection is
     * cleared. The highlight display is cleared in both cases.
     */
    private void saveOrClearHighLight() {
        if (bookHighLight != null) {
            book.removeHighLight(bookHighLight);
            if (bookHighLight != null) {
                String bookKey = BookKeyHelper.getBookKey(book.getBookItem());
                if (!StringUtil.isEmpty(bookKey)) {
                    String hightKey = bookHighLight.getUnique();
                    ArrayList<String> hightKeys = new ArrayList<>();
                    hightKeys.add(hightKey);
                    CloudManager.getInstance().syncHighLights(2, bookKey, hightKeys);
                }
                // Clearing the field makes the next call take the selection-only branch.
                bookHighLight = null;
            }
        } else {
            book.clearHighLightSelection();
        }
        clearBookHighLight();
    }

    private void refreshNightDayViews() {
        // Only views still attached to a parent are refreshed.
        if (ttsDoubleClickTips != null && ttsDoubleClickTips.getParent() != null) {
            ttsDoubleClickTips.refreshNightDay();
        }
        if (ttsReturnView != null && ttsReturnView.getParent() != null) {
            ttsReturnView.refreshNightDay();
        }
    }

    /**
     * The window is not shown unless layouts, themes and styles are all non-empty.
     */
    private void showFontWindow() {
        if (ConfigMgr.getInstance().getLayouts().size() == 0)
            return;
        if (ConfigMgr.getInstance().getThemes().size() == 0)
            return;
        if (ConfigMgr.getInstance().getStyles().size() == 0)
            return;
        // 0 means the book cannot switch layouts. Otherwise it is 2 for the alternate layout type
        // and 1 for the other.
        int type = 0;
        if (book.supportsLayoutSwitch()) {
            type = book.isAlternateLayoutType() ? 2 : 1;
        }
        final WindowReadFont windowStyle = new WindowReadFont(getActivity(), book, layoutCore.getLanguageMode(), type);
        windowStyle.setBookVip(isAutoReadEnabled());
        topWindow = windowStyle;
        String fontName = configChanger.getRenderConfig().getFontFamily();
        if (fontName != null && fontName.equals(""))
            fontName = null;

        windowStyle.isImmersive = isImmersiveMode();

        windowStyle.setListener(configChanger.getRenderConfig().getFontSize(), new ListenerFont() {
            @Override
            public void gotoSettings() {
                mControl.dissmiss(windowStyle.getId());
                openReadSetting();
            }

            @Override
            public void onChangeFont(String path) {

            }

            @Override
            public void onChangeFontSize(int size) {
                configChanger.sizeTo(size);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", String.valueOf(size));
                BEvent.event("bkmu0501", map);
            }

            @Override
            public void tryLoadFont() {
                // The font screen starts 300 ms after the dismiss, not right away.
                mControl.dissmiss(900000001);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BEvent.event("more_fonts", 2);
                        Plugin.startFont(getActivity(), null, 18, isAutoReadEnabled());
                    }
                }, 300);
            }

            @Override
            public boolean changeHVLayout(boolean vertical) {
                // A non-zero layout lock refuses the switch with a toast and returns false.
                if (book != null && book.getLayoutLockType() != 0) {
                    APP.showToast(R.string.book_forbiden_layout_type_change);
                    return false;
                }
                ArrayMap<String, String> map = new ArrayMap<>();
                // The event value is 0 for vertical and 1 for horizontal.
                map.put("tg", String.valueOf(vertical ? 0 : 1));
                BEvent.event("verTyp", map);

                configChanger.changeHVLayout(vertical);
                isVertical = vertical;
                // The highlighter has to know the direction, or selections would be drawn for the
                // old layout.
                if (highLighter != null) {
                    highLighter.setIsVertical(isVertical);
                }
                if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
                    layoutCore.setConfigEffectMode(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
                    layoutCore.reloadTurnEffect();
                }
                // Search state is reset after a layout or language change because result positions
                // come from the old layout.
                if (searcher != null) {
                    searcher.reset();
                }
                return true;
            }

            @Override
            public boolean changeLanguage(boolean isCJK) {
                if (book != null && !book.supportsLanguage()) {
                    APP.showToast(R.string.book_forbiden_fjc);
                    return false;
                }
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("bid", String.valueOf(book.getBookItem().mBookID));
                map.put("tg", String.valueOf(isCJK ? 0 : 1));
                BEvent.event("bkmu060302", map);

                configChanger.changeLauguage(isCJK);
                if (searcher != null) {
                    searcher.reset();
                }
                return true;
            }
        });
        windowStyle.setUserSet(ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().mUseLayout, ConfigMgr.getInstance().getReadConfig().mUseStyle);
        windowStyle.setSummaryMap(
                ConfigMgr.getInstance().getThemes(),
                ConfigMgr.getInstance().getStyles(),
                ConfigMgr.getInstance().getLayouts());
        windowStyle.setListenerStyleItem(new StyleItemListener() {
            @Override
            public boolean onItemClick(final OrderedItem item, int type) {
                if (item == null)
                    return false;
                if (type == 1) {
                    // VIP themes other than theme_user need tryEnableReading(-1). If that fails,
                    // the window closes and the click is refused.
                    if (item.privilegeStatus && !item.key.equalsIgnoreCase("theme_user") && !tryEnableReading(-1)) {
                        mControl.dissmiss(900000001);
                        return false;
                    }
                    // The theme is applied only after the bitmap overlay fades out.
                    fadeOutBitmapOverlay(new Runnable() {
                        @Override
                        public void run() {
                            if (item.key.equalsIgnoreCase("theme_user")) {
                                showBackgroundThemeWindow();
                                EventMapData mapData2 = new EventMapData();
                                mapData2.page_type = "reading";
                                mapData2.page_name = "书籍阅读页";
                                mapData2.page_key = getBookIdString();
                                mapData2.cli_res_type = "background";
                                Util.clickEvent(mapData2);
                            } else {
                                configChanger.themeTo(item.key, isBookBusy());
                                // Picking a night theme records it as the read-night theme. Day
                                // themes update the read-style record and clear the night flag.
                                if (item.key.startsWith("theme_bg_yejian")) {
                                    ConfigMgr.getInstance().getReadConfig().changeReadNight(item.key);
                                    ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                                } else {
                                    ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                                    ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                                }
                                ArrayMap<String, String> map = new ArrayMap<>();
                                map.put("val", item.key);
                                BEvent.event("bkmu0601", map);
                            }

                            showDisplayText(configChanger.getRenderConfig().getBgColor(),
                                    configChanger.getRenderConfig().isUseBgImgPath2(),
                                    configChanger.getRenderConfig().getBgImgPath());
                            refreshFeeHtml(-2);
                        }
                    });
                } else if (type == 2) {
                    if (item.name.equalsIgnoreCase("theme_user")) {
                        showCustomDistanceWindow(item);
                        EventMapData mapData2 = new EventMapData();
                        mapData2.page_type = "reading";
                        mapData2.page_name = "书籍阅读页";
                        mapData2.page_key = getBookIdString();
                        mapData2.cli_res_type = "distance";
                        Util.clickEvent(mapData2);
                    } else {
                        configChanger.styleTo(item.name);
                        // Choosing a style also switches to the layout paired with that style in
                        // the window.
                        OrderedItem layoutItem = windowStyle.getStyle2Layout(item.name);
                        configChanger.layoutTo(layoutItem.name, 0, isBookBusy());
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("val", item.name);
                        BEvent.event("bkmu0604", map);
                    }
                }
                return true;
            }
        });
        windowStyle.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int kind) {
            }

            @Override
            public void onClosed(int kind) {

                // brightnessChanged is a shared field, so a brightness change is reported by
                // whichever window closes first, and only once.
                if (brightnessChanged) {
                    brightnessChanged = false;
                    Map<String, String> extra = new ArrayMap<>();
                    extra.put("bar", "mutil");
                    extra.put("page_type", "reading");
                    extra.put("cli_res_type", "change_brightness");
                    extra.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    extra.put("book_type", bookType);
                    BEvent.clickEvent(extra, true, null);
                }

                SystemBarUtil.closeNavigationBar(getActivity());
                // A type-19 guide still showing is dismissed together with this window.
                if (guideHelper != null && guideHelper.getShowingGuideType() == 19) {
                    guideHelper.dismiss();
                }
                topWindow = null;
            }
        });

        mControl.show(900000001, windowStyle);
        setScreenAdjustItem(windowStyle.getWindowReadType());
        showOldGuideDialog("guideOld19");
    }

    private void checkClipboardPermission() {
        // After the user allows it once, the choice is stored and later copies skip the dialog.
        if (!SPHelperTemp.getInstance().getBoolean("isAllowClipboard", false)) {
            AlertDialogController dialogController = ((Activity_BookBrowser_TXT) getActivity()).getAlertDialogController();
            String message = getString(R.string.recommend_read_clipbrd);
            dialogController.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int event, Object msg) {
                    // 11: the user allowed clipboard access
                    if (event == 11) {
                        SPHelperTemp.getInstance().setBoolean("isAllowClipboard", true);
                        copySelectedText();
                    }
                }
            });
            dialogController.showDialog(getActivity(), message, "提示",
                    getString(R.string.op_no),
                    getString(R.string.recommend_allow), true, false);
        } else {
            copySelectedText();
        }
    }

    private void loadCloudProgress() {
        CloudManager.getInstance().requestReadProgress(layoutCore, book.getBookItem().mID, new CloudProgressListener() {
            @Override
            public void onFinish(ArrayList result) {
                // The refresh is posted to the handler, so bookmarks and page redraw run there
                // even when the result is empty.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (highLighter != null && book != null) {
                            highLighter.setBookMarks(book.getBookMarks());
                            layoutCore.onRefreshPage(false);
                        }
                    }
                });
                // A null result counts as empty, and empty results leave cloudItem and
                // cloudSyncPending unchanged.
                final int length = result == null ? 0 : result.size();
                if (layoutCore == null || book == null)
                    return;
                if (length > 0) {
                    // Only the first item is used. Clearing the pending flag before message 2006
                    // means the handler sees the finished state.
                    cloudItem = (CloudItem) result.get(0);
                    cloudSyncPending = false;
                    if (getHandler() != null) {
                        getHandler().sendEmptyMessage(2006);
                    }
                }
            }

            @Override
            public void onError(int code) {
                // Failures are logged only in debuggable builds and are otherwise ignored.
                if (PluginRely.isDebuggable()) {
                    LOG.D("handleAlertCloudSys", "handleAlertCloudSys: 阅读页打开书 请求服务端进度数据，请求失败 " + code);
                }
            }
        });
    }

  private View getGoldMapView() {
    // The view type is chosen only on the first call. Later calls reuse it but still refresh the
    // book ID, the reading timer, the loaded content and the click listener.
    if (mBgImageView == null) {
        if (shouldShowGoldMap()) {
            mBgImageView = new GoldMapImageView(activity);

            // The daily count only advances when the gold map variant is actually created.
            AdUtil.setTodayCount("sp_key_show_gold_map");
        } else {
            mBgImageView = new DefaultBgImageView(activity);
        }
        mBgImageView.setCallbacks(action -> BookBrowserFragment.this.handleTapAction(action),
          bottomView -> BookBrowserFragment.this.onBottomClick(bottomView));
        mBgImageView.setBackgroundKey(getBackgroundColorKey(configChanger.getRenderConfig().getBgColor(),
          configChanger.getRenderConfig().isUseBgImgPath2(),configChanger.getRenderConfig().getBgImgPath()));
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
        mBgImageView.onGoldMapClick(getBookId2(), getBookName());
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

        if (bookHighLight != null) {// 重新编辑已有的书摘
            highLightS = bookHighLight.positionS;
            highLightE = bookHighLight.positionE;
            strAbstract = bookHighLight.summary;
            chapterId = bookHighLight.getChapterId();
            chapterName = bookHighLight.getChapterName();
            paragraphId = bookHighLight.getParagraphId();
            paragraphSrcOff = bookHighLight.getParagraphOffset();
        } else {
            highLightS = layoutCore.getHighlightPosition(true);
            highLightE = layoutCore.getHighlightPosition(false);
            strAbstract = layoutCore.getHighlightContentContainLineBreak(-1, 0);
            // The core gives a 0-based chapter index and the note stores it 1-based. The fallback
            // chapter name also uses the index plus one, so index 0 reads as chapter 1.
            chapterId = layoutCore.getHighlightParagraphChapterIndex() + 1;
            chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ? String.format(APP.getString
                    (R.string.idea_from_chapter), layoutCore.getChapIndexCur() + 1) : layoutCore.getChapterNameCur();
            paragraphId = layoutCore.getHighlightParagraphID();
            paragraphSrcOff = layoutCore.getHighlightParagraphSrcOff();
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
                book != null && book.getBookItem() != null && book.getBookItem().mBookID > 0,false);
        putBookInfo(bundle);

      AccountHelper.checkLogin(getActivity(), new IdeaDialogLauncher(this,
          highLightS,highLightE,
          chapterId, chapterName, paragraphId,
          paragraphSrcOff, bundle));
    }

  private boolean isAtBookStart() {
        // The reader is at the start only when the chapter and page indexes are both 0 or below
        // and no earlier page exists. It is false when mLayoutCore is null.
        return layoutCore != null && layoutCore.getChapIndexCur() <= 0
                && layoutCore.getPageIndexCur() <= 0
                && !layoutCore.hasPrevPage();
    }

  private void loadReadPageAd() {

      showReadEndAd();
      Bundle data = buildDefaultPageArgs();

      IAdView adView = listenAdView;
      if (adView != null) {
          AdUtil.isLoadReadPageAd(adView, data);
          listenAdView.loadAd();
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
      isAdShowing = false;
      return;
    }
    String[] chapBooks = chapBooksString.split(",");
    // A non-empty value can still split to nothing: "," or ",," gives an empty array, which counts
    // the same as no stored value.
    if (chapBooks.length == 0) {
      isAdShowing = false;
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
          isAdShowing = true;
          return;
        }
      }
      isAdShowing = false;
    }
  }


  final void showReadProgress() {
    boolean useSpecialSeekBar = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
    final WindowReadProgress drawable = new WindowReadProgress(getActivity().getApplicationContext());
    // The progress window steps two pages at a time in two-page layout, otherwise one.
    drawable.init(layoutCore, useSpecialSeekBar, 0, (layoutCore.isTwoPage()?2:1));
    final String startPosition = layoutCore.getPosition();

    drawable.setListenerChangeSeek(new ListenerChangeSeek() {

      @Override
      public void onChangeSeek(View v, float curProgress) {
        // Every jump first saves startPosition, the position captured when the window opened, not
        // the current one. So repeated seeks keep pointing back to where reading was when the
        // window appeared.
        book.saveReadPosition(startPosition);

        if (useSpecialSeekBar) {
          // curProgress为页码数
          layoutCore.onGotoPage((int) curProgress);
        } else {
          // The seek value is scaled by 10000 to get a fraction, so 5000 goes to 0.5 of the book.
          layoutCore.onGotoPercent(curProgress / 10000.0F);
        }
        BEvent.event("bkmu1002", (int) curProgress);
      }

    });

    drawable.setListenerSeekBtnClick(new ListenerSeekBtnClick() {

      @Override
      public void onClick(int pos_prev, int page, boolean isNext,
                          boolean isPrev) {
        book.saveReadPosition(startPosition);
        // The target is an offset from the previous page, e.g. pos_prev 10 and page -1 give 9. It
        // is only used by the page-based seek bar.
        int dstPos = pos_prev + page;

        // For type 10 books, isNext is tested first and moves a whole chapter forward, while
        // isPrev only moves back one page. Other books test isPrev first and both flags move one
        // page.
        if (book.getBookItem().mType == 10) {
          if (isNext) {
            layoutCore.onNextChap();
          } else if (isPrev) {
            layoutCore.onPrevPage(0, 0);
          } else {
            if (useSpecialSeekBar) {
              layoutCore.onGotoPage(dstPos);
            } else {
              if (page > 0) {
                layoutCore.onNextPage(0, 0);
              } else if (page < 0) {
                layoutCore.onPrevPage(0, 0);
              }
            }
          }

        } else {

          if (isPrev) {
            layoutCore.onPrevPage(0, 0);
          } else if (isNext) {
            layoutCore.onNextPage(0, 0);
          } else {

            if (useSpecialSeekBar) {
              layoutCore.onGotoPage(dstPos);
            } else if (page > 0) {
              layoutCore.onNextPage(0, 0);
            } else if (page < 0) {
              layoutCore.onPrevPage(0, 0);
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
          String readPosition = book.getLastReadPosition();
          // A null last position leaves the reader where it is.
          if (readPosition != null) {
            layoutCore.onGotoPosition(readPosition);
          }

        } else if (text.equalsIgnoreCase("Pre")) {
          BEvent.event("bkmu1001", String.valueOf(0));
          book.saveReadPosition(startPosition);
          // At the first or last chapter a toast is shown instead of navigating.
          if (!layoutCore.hasPrevChap()) {
            APP.showToast(R.string.read_pre_Chap_frist);
          } else {
            layoutCore.onPrevChap();
          }
        } else if (text.equalsIgnoreCase("Next")) {
          book.saveReadPosition(startPosition);
          BEvent.event("bkmu1001", String.valueOf(1));
          if (!layoutCore.hasNextChap()) {
            APP.showToast(R.string.read_next_Chap_last);
          } else {
            layoutCore.onNextChap();
          }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    // Divide progress is only reported for the page-based seek bar. Otherwise the callback is
    // cleared.
    if (useSpecialSeekBar) {
      dividePageCallback = new JNIDividePageCallback() {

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
      dividePageCallback = null;
    }

    navigationCallback = new JNINavigationCallback() {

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
          map.put("bid", "" + book.getBookItem().mBookID);
          String position = layoutCore.getPosition();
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
    final String bookName=book.getBookItem().mName;
    final String nowTime = "time=" + System.currentTimeMillis();
    final String userName = "&user=" + Account.getInstance().getUserName();
    final String book = "&book=" + bookName;
    final String bookid = "&bookid=" + book.getBookItem().mBookID;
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

    /**
     * 显示阅读菜单 ，字号
     */
    final void showReadMenu() {
        // The menu needs at least one layout, theme and style. If any list is empty, nothing opens
        // and bottomWindow2 keeps its old value.
        if (ConfigMgr.getInstance().getLayouts().size() == 0 || ConfigMgr.getInstance().getThemes().size() == 0
                || ConfigMgr.getInstance().getStyles().size() == 0) {
            return;
        }
        final WindowReadMenuSetting menu = new WindowReadMenuSetting(getActivity(), book);
        menu.isImmersive = isImmersiveMode();

        // bottomWindow2 points at the open menu until onClosed sets it back to null.
        bottomWindow2 = menu;
        menu.setParams(isAutoReadEnabled(), !isLandscapeOrientation());
        // Night state comes from the theme name prefix. It is pushed to the general config before
        // the menu is built, and a day theme is also recorded as the read-style choice.
        boolean isItem1Night = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isItem1Night);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        String fontName = configChanger.getRenderConfig().getFontFamilyShowName();
        // A null or empty font display name is shown as the system default label.
        if (fontName == null || fontName.equals("")) {
            fontName = "系统默认";
        }
        menu.initFontInfo(configChanger.getRenderConfig().getFontSize(), fontName, new ListenerFont() {
            @Override
            public void onChangeFont(String fontId) {
            }

            @Override
            public void onChangeFontSize(int index) {
                configChanger.sizeTo(index);

                ArrayMap<String, String> map = new ArrayMap<>();
                String fontSize = String.valueOf(index);
                map.put("val", fontSize);
                BEvent.event("bkmu0501", map);
            }

            @Override
            public void tryLoadFont() {
                // The menu is dismissed first and the font screen starts 300 ms later.
                mControl.dissmiss(900000001);
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Plugin.startFont(getActivity(), null, 18,
                                isAutoReadEnabled());

                    }
                }, 300);

            }

            @Override
            public void gotoSettings() {
            }

            @Override
            public boolean changeHVLayout(boolean v) {

                return true;
            }

            @Override
            public boolean changeLanguage(boolean isTraditional) {
                return true;
            }

        });
        menu.initThemeInfo(ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getThemes());
        menu.setListenerStyleItem(new StyleItemListener() {
            @Override
            public boolean onStyleItemClick(final OrderedItem item, final int which) {
                // Repeated quick taps and a null item are rejected with false, and the theme stays
                // unchanged.
                if (Util.inQuickClick()) {
                    return false;
                }
                if (item == null) {
                    return false;
                }
                // Night mode is captured before themeTo, so enableNightMode gets the mode that was
                // active before the switch.
                final boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
                // Only which == 1 applies a theme. Any other value returns true with no change.
                if (which == 1) {
                    fadeOutBitmapOverlay(new Runnable() {
                        @Override
                        public void run() {
                            // "theme_user" opens the custom background window instead of applying
                            // a theme.
                            if (item.key.equalsIgnoreCase("theme_user")) {
                                showBackgroundThemeWindow();
                            } else {
                                // The selection event is reported only when the picked theme
                                // differs from the current one. The click is reported every time.
                                if (!item.key.equals(ConfigMgr.getInstance().getReadConfig().mUseTheme)) {
                                    AdEventReporter.reportEvent("reading_color_selected", ConfigMgr.getThemeEventValue(item.key));
                                }
                                AdEventReporter.reportClick(getBookIdString(), "book", "阅读设置", ConfigMgr.getThemeEventValue(item.key));

                                configChanger.themeTo(item.key, isBookBusy());
                                if (item.key.startsWith("theme_bg_yejian")) {
                                    // Night themes are stored as the read-night theme before
                                    // enableNightMode reads isNightMode for its third argument.
                                    ConfigMgr.getInstance().getReadConfig().changeReadNight(item.key);
                                    if (configChanger != null)
                                        configChanger.enableNightMode(true, book.isFixedLayout(), !ConfigMgr.getInstance().getReadConfig().isNightMode());
                                } else {
                                    ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                                    if (configChanger != null)
                                        configChanger.enableNightMode(false, book.isFixedLayout(), isNight);
                                }
                                ReadEventLogger.logSetting(getBookIdString(), "background_color", item.key);

                                // The navigation bar colour is set here only while the system bar
                                // is hidden.
                                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                                    int color = ReadMenuAdapter.getNavigationBarColor();
                                    SystemBarUtil.setNavigationBarColor(getActivity().getWindow(), color);
                                }
                                updateStatusBarLightMode();
                            }
                            // These steps run for both the custom background and a normal theme.
                            showDisplayText(configChanger.getRenderConfig().getBgColor(), configChanger.getRenderConfig().isUseBgImgPath2(),
                                    configChanger.getRenderConfig().getBgImgPath());
                            if (layoutCore != null) {
                                layoutCore.reloadChapterPatchItem(false);
                            }
                            if (pointOutLayout != null) {
                                pointOutLayout.notifyDayNightThemeChange();
                            }

                            setupGuideListeners();
                        }
                    });
                }
                return true;
            }
        });
        menu.initPageEffectInfo(ConfigMgr.getInstance().getReadConfig().mBookEffectMode, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                // The view tag must be an Integer. Index 3 is scroll paging.
                final int index = (Integer) v.getTag();
                if (index == 3) {
                    ReadEventLogger.logSettingWithAccess(getBookIdString(), "turn_page", String.valueOf(index), hasReadAccess(false));
                } else {
                    ReadEventLogger.logSetting(getBookIdString(), "turn_page", String.valueOf(index));
                }
                AdEventReporter.reportClick(getBookIdString(), "book", "阅读设置", getFlipModeName(index));
                boolean mEnableTwoPage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
                Configuration conf = getResources().getConfiguration();
                final boolean isPortrait = (conf != null && conf.orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
                // In landscape with two-page reading on, only index 1 is accepted. Others show a
                // toast and stop before the selection changes.
                if (index != 1 && isPortrait && mEnableTwoPage) {
                    APP.showToast(APP.getString(R.string.hs_two_page_not_scroll_page));
                    // Every return path calls trackViewOnClick so the instrumented click is always
                    // recorded.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (index == 3) {    // 滚动翻页
                    // Scroll mode is refused in this order: exit event, vertical layout, HTML fee
                    // page, fixed layout. Each refusal returns before setPageItemSelector, so the
                    // old selection stays.
                    PageEventTracker.trackScrollPageClick(book.getBookItem().mName, bookId, hasReadAccess(false), v.isSelected());
                    // When sendExitEventIfNeeded returns false the menu closes without animation
                    // and nothing else changes.
                    if (!sendExitEventIfNeeded(-1, "book_menu_slide")) {
                        menu.closeWithoutAnimation();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (book.isVerticalLayout()) {
                        APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (layoutCore.isHtmlFeePageCur()) {
                        APP.showToast(APP.getString(R.string.book_pre_read_scroll_page));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (book.isFixedLayout()) {
                        APP.showToast(APP.getString(R.string.book_not_scroll_page));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                menu.setPageItemSelector(v);

                final ArrayMap<String, String> parms = new ArrayMap<String, String>();
                String set = String.valueOf(index);
                parms.put("set", set);
                BEvent.event("mu050804", parms);

                if (index == 3) {
                    // A patch page on screen is removed before switching to scroll mode.
                    if (layoutCore != null && layoutCore.isPatchPageCur()) {
                        removeCurtPatchPage(false);
                    }
                }
                // The page effect is set first. Then the read mode follows it: Scroll for index 3,
                // Read for all others.
                configChanger.turnBookEffectTo(index, book.isFixedLayout());
                if (index == 3) {
                    configChanger.readModeTo(Config_Read.ReadMode.Scroll);
                } else {
                    configChanger.readModeTo(Config_Read.ReadMode.Read);
                }
                onMenuStateChanged(false);
                AdEventReporter.reportEvent("turning_page", set);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        menu.setButtomClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if ("AUTO_PAGE".equals(tag)) {
                    AdEventReporter.reportClick(getBookIdString(), "book", "阅读设置", "自动翻页");
                    ReadEventLogger.logActionWithAccess(getBookIdString(), "autoflip", hasReadAccess(false));

                    if (!sendExitEventIfNeeded(-1, "book_menu_auto")) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Feature task 11 is added, the patch page removed and auto scroll attempted
                    // before the fee-page check. On an HTML fee page the menu stays open after the
                    // toast.
                    TaskMgr.getInstance().addFeatureTask(11);
                    removeCurtPatchPage(false);
                    showAutoScrollTip();
                    layoutCore.onTryStartAutoScroll();
                    if (layoutCore.isHtmlFeePageCur()) {
                        APP.showToast(R.string.book_pre_read_auto_scroll);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    menu.closeWithoutAnimation();

                    // Two-page and vertical layouts only get a toast, after the menu has already
                    // closed and the auto-scroll attempt was made.
                    if (layoutCore.isTwoPage()) {//当前是双页
                        APP.showToast(
                                APP.getString(R.string.double_flip_not_import_autoreading));
                    } else if (book.isVerticalLayout()) {
                        APP.showToast(APP.getString(R.string.vertical_layout_not_import_autoreading));
                    }
                } else if ("ADJUST_SCREEN".equals(tag)) {
                    menu.closeWithoutAnimation();
                    toggleLandscape();
                } else if ("PROTECT_EYES".equals(tag)) {
                    // The event name reflects the state before toggling. The stored flag is then
                    // flipped.
                    ReadEventLogger.logAction(getBookIdString(), ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "eyeshield_off" : "eyeshield_on");
                    Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
                    menu.updateEyeStatus();
                } else if ("MORE_SETTING".equals(tag)) {
                    menu.close();
                    openReadSetting();
                } else if ("ADJUST_STYLE".equals(tag)) {
                    showStyleWindow();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        menu.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int status) {
                ReadEventLogger.logExposure("19-202-300-400-501-e", getBookIdString(), "reading_toolbar");
            }

            @Override
            public void onClosed(int status) {
                // The brightness event is sent at most once per close, and the flag is reset
                // before sending.
                if (brightnessChanged) {
                    brightnessChanged = false;
                    Map<String, String> map = new ArrayMap<>();
                    map.put("bar", "mutil");
                    map.put("page_type", "reading");
                    map.put("cli_res_type", "change_brightness");
                    map.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    map.put("book_type", bookType);
                    BEvent.clickEvent(map, true, null);

                }
                SystemBarUtil.closeNavigationBar(getActivity());

                //菜单关闭时，移除对应的引导提示
                if (guideHelper != null && guideHelper.getPopupGravity() == 19) {
                    guideHelper.dismissGuides();
                }

                bottomWindow2 = null;
            }
        });
        mControl.show(900000001, menu);
    }

    /**
     * Returns false when layoutCore is missing or the chapter list is null or empty.
     */
    private boolean loadCatalog() {
        if (layoutCore == null) {
            return false;
        }

        List<ChapterItem> list = book.getChapterList(false);
        if (list != null) {
            int count = list.size();
            if (count <= 0) {
                return false;
            }

            // The catalog is cleared and rebuilt between addCatalogStart and addCatalogOver. Only
            // EBK3ChapterItem entries are added, and null or other item types are skipped. True is
            // returned even if none were added.
            layoutCore.clearCatalogList();
            layoutCore.addCatalogStart(book.getCatalogBookId(), book.getCatalogVersion());
            for (int i = 0; i < count; i++) {
                ChapterItem temp = list.get(i);
                if (temp != null && temp instanceof EBK3ChapterItem) {
                    EBK3ChapterItem c = (EBK3ChapterItem) temp;
                    layoutCore.addCatalogItem(c.mName, c.mWordCount, c.getChapIndex(), c.getEditVersion(), c.isDeleted());
                }
            }
            layoutCore.addCatalogOver();
        } else {
            return false;
        }
        return true;
    }

    /**
     * If this book is not already in TTS, a permitted book either starts playback (when TTS is
     * free and the check passes) or goes through video unlock. A null or non-permitted book gets a
     * toast.
     */
    final void enterTts() {
        if (!TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2())) {
            if (book != null && book.isSupportTTS()) {

                if (appconfig.AppPrivacyConfig.getInstance().isTtsFree()) {
                    if (checkTtsAvailable()) {
                        startTtsPlayback(true);
                    }
                } else {
                    handleVideoUnlock("VIDEOFREE", "VIDEOUNLOCKTIME", true);
                }
            } else {
                if (PluginRely.isDebuggable()) {
                    LOG.D("TTS", "当前书籍没有版权，不支持tts");
                }
                APP.showToast(R.string.book_forbiden_tts);
            }
        } else {
            // For a book already in TTS, listen-and-read mode is turned on, the file path and id
            // are stored, and paused playback is resumed.
            if (TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2())) {
                LOG.E("lrAd", "【边听边读】enterTTSByListenAndRead" + "  setInListenAndReadMode  true ");
                setListenModeEnabled(true);
                TTSEntryUtils.setReadAndListenModeInfo(new Pair<String, String>(getBookFilePath(), String.valueOf(getBookId2())));
                if (TTSEntryUtils.isCurrentTTSPause(getBookFilePath(), getBookId2())) {
                    TTSEntryUtils.resumeTTS();
                }

            }

        }

    }

    /**
     * A cached view keyed by adDataSourceType is reused only if it is a DirectUnlockOrderView.
     * Only newly built views get lockCallback attached here.
     */
    private DirectUnlockOrderView getUnlockOrderView(JNIAdItem adItem, ReadOrder readOrder) {
        DirectUnlockOrderView orderView = null;
        View view = getCachedView(adItem.adDataSourceType);
        if (view != null && view instanceof DirectUnlockOrderView) {
            orderView = (DirectUnlockOrderView) view;
        }

        if (orderView == null) {
            orderView = new DirectUnlockOrderView(getContext());
            orderView.setUnlockListener(lockCallback);
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE", "获取UnlockOrderView: 新建view： " + ((JNIAdItem) adItem).adDataSourceType + "--当前章节是：" + catalogIndex);
            }
        } else {
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE", "获取orderView: 复用view ： " + ((JNIAdItem) adItem).adDataSourceType + "--当前章节是：" + catalogIndex);
            }
        }
        orderView.setReadOrder(readOrder);
        // Chapter info is set only when the current chapter index equals the item's
        // adDataSourceType.
        if (catalogIndex == ((JNIAdItem) adItem).adDataSourceType) {
            orderView.setChapterInfo(getBookId2(), catalogIndex);
        }
        int bgColor = configChanger.getRenderConfig().getBgColor();
        boolean useBgImgPath = configChanger.getRenderConfig().isUseBgImgPath2();
        String bgImgPath = configChanger.getRenderConfig().getBgImgPath();

        // The theme is refreshed on every call, so a reused view follows the current background.
        orderView.updateTheme(getBackgroundColorKey(bgColor, useBgImgPath, bgImgPath));

        // The view is detached from any previous parent so the caller can add it again without a
        // parent conflict.
        ViewParent parent = orderView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(orderView);
        }
        return orderView;
    }

    /**
     * Does nothing while a highlight is already held. Feature task 16 is added whether or not the
     * note is saved.
     */
    private void addHighlight() {
        if (bookHighLight == null) {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            long id = book.addHighlightNote(null, color);
            TaskMgr.getInstance().addFeatureTask(16);
            // A negative id means the note already exists. Only a new note sends the colour event.
            if (id < 0) {
                APP.showToast(R.string.add_bookNote_isExist);
            } else {
                ArrayMap<String, String> parms = new ArrayMap<>();
                String c = String.valueOf(color);
                parms.put("color", c);
                parms.put("tg", "pan");
                BEvent.event("ps_color", parms);
            }
            // The selection highlight is cleared in both cases.
            clearBookHighLight();
        }
    }

    /**
     * Returns whether the passive video was shown. isMenuOpen holds that result until the video
     * reports close.
     */
    private boolean requestPassiveVideo(long chapterUUID) {

        isMenuOpen = VideoAdBridge.showPassiveVideo(chapterUUID, new Callback() {

            @Override
            public void onReply(Bundle bundle, Object... obj) {

                if (bundle != null) {
                    String cmd = bundle.getString("transact_command");
                    // The end command needs no action. Only the close command is handled.
                    if ("passiveWatchVideoEnd".equals(cmd)) {// 播放结束

                    } else if ("passiveWatchVideoClose".equals(cmd)) {
                        isMenuOpen = false;

                        // After close, the online state refreshes only when no video is being
                        // watched or the dialog has exited. Then the book is either deleted for
                        // reload or closed.
                        if (!isVideoWatching || dialogExited) {
                            OnlineManager.getInstance().refresh();

                            if (isReloadAfterVideo) {
                                deleteCurrentBook();
                            } else {
                                onBookClosed();
                            }

                        }
                    }

                }

            }
        });
        return isMenuOpen;
    }

    /**
     * Drops only the field reference. The highlight shown on the page is cleared separately by
     * clearBookHighLight.
     */
    private final void clearHighlight() {
        bookHighLight = null;
    }

    /**
     * Reapplies the stored pageRect to the layout core. It silently does nothing if the fragment,
     * core or stored rect is missing.
     */
    public static void restoreIdeaRect() {
        if (instanceRef == null) return;

        BookBrowserFragment fragment = instanceRef.get();
        if (fragment == null) return;

        if (fragment.layoutCore == null) return;

        if (fragment.pageRect == null) return;

        fragment.layoutCore.setInformationIdeaRectParam(fragment.pageRect);
    }

    /**
     * Passes the rect straight to the core without storing it in pageRect, so restoreIdeaRect
     * later returns to the stored rect rather than this one.
     */
    public static void setIdeaRect(RectF rect) {
        if (instanceRef == null) return;

        BookBrowserFragment fragment = instanceRef.get();
        if (fragment == null) return;

        if (fragment.layoutCore == null) return;

        fragment.layoutCore.setInformationIdeaRectParam(rect);
    }

    private void refreshTtsReturnViewTheme() {
        if (ttsReturnView == null) return;
        if (ttsReturnView.getParent() == null) return;

        ttsReturnView.refreshNightDay();
    }

    /**
     * Shows a popup centred above the given text rect, with its arrow on the rect centre. It is
     * kept inside the parent width and flipped below the text when the space above is too small.
     */
    private final void showTaggingView(String message, Rect start, View.OnClickListener listener) {
        int parentWidth = bookView.getMeasuredWidth();
        int parentHeight = bookView.getMeasuredHeight();
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        int paddingVertical = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        // Four paddings narrower than the display. With a 1080 px display and 45 px padding, text
        // is laid out in 900 px.
        int contentMeasureWidth = DeviceInfor.DisplayWidth(getActivity()) - (padding << 2);

        TaggingLayout taggingLayout = new TaggingLayout(getActivity());
        TaggingView taggingView = new TaggingView(getActivity().getApplicationContext(), message, contentMeasureWidth);
        int windowWidth = taggingView.mWidth + padding * 2;
        int windowHeight = taggingView.mHeight + paddingVertical * 2 + taggingLayout.getTriangleHeight();
        // Centres the window on the rect midpoint. With left 100, right 300 and window width 400,
        // xOffset is 200 - 200 = 0.
        int xOffset = start.left + ((start.right - start.left) / 2) - windowWidth / 2;
        int yOffset = start.top - windowHeight - 5;
        int triangleWidth = taggingLayout.getTriangleWidth();

        // A negative left edge is moved in to one padding. A right overflow is pulled back so one
        // padding remains on the right.
        if (xOffset < 0) {
            xOffset = padding;
        } else if (xOffset + windowWidth > parentWidth) {
            xOffset = parentWidth - windowWidth - padding;
        }

        // The arrow position is relative to the window, so it still points at the rect centre
        // after clamping. With centre 200, xOffset 45 and triangle width 20, it is 200 - (10 + 45)
        // = 145.
        int triangleLeft = start.left + ((start.right - start.left) / 2) - (triangleWidth / 2 + xOffset);
        taggingLayout.setTriangle(triangleLeft, true);
        // 1 anchors the scale pivot at the bottom edge (popup above the text). It becomes 0 when
        // the popup is placed below.
        float pivotY = 1;
        if (yOffset < 0) {
            // no room above the text: show below it if there is more space there
            if (start.top - 5 < parentHeight - start.bottom - 5) {
                yOffset = start.bottom;
                taggingLayout.setTriangle(triangleLeft, false);
                pivotY = 0;
                int spaceBelow = parentHeight - start.bottom - 5;
                // The height is capped to the space below the text. The ScrollView lets the
                // clipped text scroll.
                windowHeight = spaceBelow > windowHeight ? windowHeight : spaceBelow;
            } else {
                // Stays above but shrinks to fit between the top margin and the text. The window
                // then ends exactly at start.top.
                windowHeight = windowHeight > start.top - 5 ? start.top - 5 : windowHeight;
                yOffset = start.top - windowHeight;
                pivotY = 1;
            }
        }

        ScrollView mainView = new ScrollView(getActivity());
        mainView.setLayoutParams(new WindowManager.LayoutParams(contentMeasureWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainView.addView(taggingView);
        mainView.setVerticalScrollBarEnabled(false);
        taggingLayout.addView(mainView);
        taggingLayout.setBackgroundColor(0x0);
        taggingLayout.setPadding(padding, paddingVertical, padding, paddingVertical);
        if (listener != null) {
            taggingView.setOnClickListener(listener);
        }

        WindowSite site = new WindowSite(getActivity().getApplicationContext(), xOffset, yOffset, windowWidth, windowHeight);
        // Horizontal pivot as a fraction of the window width at the rect centre. With centre 200,
        // xOffset 45 and width 400 it is 155 / 400 = 0.3875.
        site.setWindowPivotY(pivotY, (start.left + (start.right - start.left) / 2 - xOffset) * 1.0f / windowWidth);
        site.setBodyView(taggingLayout);
        // Both tagging popups use this same window id, which is why the URL handler below
        // dismisses by it.
        mControl.show(900000002, site);
    }

    /**
     * Two-step display: the view is first added invisibly to the activity content so it can
     * measure itself. The popup is built only when the size callback reports the measured size.
     */
    private final void showTaggingViewExtended(String message, Rect start) {
        final int padding = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        // This value is also used as the vertical padding of the popup, in height2 and in
        // setPadding below.
        final int triangleWidth = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        final int contentMeasureWidth = DeviceInfor.DisplayWidth(getActivity()) - (padding << 2);

        final TaggingViewExtended taggingView = new TaggingViewExtended(getActivity(), message, contentMeasureWidth, padding, triangleWidth);
        taggingView.setUrlClickListener(new TaggingViewExtended.UrlClickListener() {
            @Override
            public void onUrlClick(String url) {
                mControl.dissmiss(900000002);
                bookSession.openLink(getActivity(), book, url);
            }
        });
        taggingView.setSizeChangeListener(new TaggingViewExtended.SizeChangeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                // the view was only attached to measure itself; move it into the popup
                ((ViewGroup) taggingView.getParent()).removeView(taggingView);
                taggingView.setVisibility(View.VISIBLE);

                int contentMeasureSlimWidth = contentMeasureWidth;
                // The measured width is capped at the width used for measuring, so the popup is
                // never wider than that.
                if (width > contentMeasureSlimWidth) width = contentMeasureSlimWidth;

                final int parentWidth = bookView.getMeasuredWidth();
                final int parentHeight = bookView.getMeasuredHeight();
                final TaggingLayout taggingLayout = new TaggingLayout(getActivity());
                int xOffset;
                int yOffset;
                int width2 = padding * 2;
                int windowWidth = width + width2;
                int height2 = triangleWidth * 2;
                int windowHeight = height + height2 + taggingLayout.getTriangleHeight();
                xOffset = start.left + ((start.right - start.left) / 2) - windowWidth / 2;
                yOffset = start.top - windowHeight - 5;


                if (xOffset < 0) {
                    xOffset = padding;
                } else if (xOffset + windowWidth > parentWidth) {
                    xOffset = parentWidth - windowWidth - padding;
                }

                // Uses the layout's own triangle width, not the local triangleWidth above.
                int triangleLeft = start.left + ((start.right - start.left) / 2) - (taggingLayout.getTriangleWidth() / 2 + xOffset);
                taggingLayout.setTriangle(triangleLeft, true);
                float pivotY = 1;
                if (yOffset < 0) {
                    // no room above the text: show below it if there is more space there
                    if (start.top - 5 < parentHeight - start.bottom - 5) {
                        yOffset = start.bottom;
                        taggingLayout.setTriangle(triangleLeft, false);
                        pivotY = 0;
                        int height3 = parentHeight - start.bottom - 5;
                        windowHeight = height3 > windowHeight ? windowHeight : height3;
                    } else {
                        int height3 = windowHeight;
                        windowHeight = height3 > start.top - 5 ? start.top - 5 : height3;
                        yOffset = start.top - windowHeight;
                        pivotY = 1;
                    }
                }

                ScrollView mainView = new ScrollView(getActivity());
                mainView.setLayoutParams(new WindowManager.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                mainView.addView(taggingView);
                mainView.setVerticalScrollBarEnabled(false);
                taggingLayout.addView(mainView);
                taggingLayout.setBackgroundColor(0x0);
                taggingLayout.setPadding(padding, triangleWidth, padding, triangleWidth);

                WindowSite site = new WindowSite(getActivity().getApplicationContext(), xOffset, yOffset, windowWidth, windowHeight);
                site.setWindowPivotY(pivotY, (start.left + (start.right - start.left) / 2 - xOffset) * 1.0f / windowWidth);
                site.setBodyView(taggingLayout);
                mControl.show(900000002, site);
            }
        });

        // The measuring pass needs the view attached to a window; only then can the size callback
        // arrive.
        if (null != getActivity().getWindow())
            getActivity().addContentView(taggingView, new LinearLayout.LayoutParams(contentMeasureWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // INVISIBLE rather than GONE, so the view is still laid out and measured without being
        // seen.
        taggingView.setVisibility(View.INVISIBLE);
        // The listeners are set before loading, so the size callback reaches the popup code above.
        taggingView.reloadContent();
    }

    /**
     * Rebuilds the layout core catalog from the chapter list, between addCatalogStart and
     * addCatalogOver. It returns false and leaves the catalog untouched when the core is missing,
     * the book type does not match, or the list is null or empty. Only SerialEpubChapterItem
     * entries are added.
     */
    private boolean loadSerialCatalog() {
        if (layoutCore == null) return false;

        if (!isSpecialBookType()) return false;

        List list = book.getChapterList(false);
        if (list == null) return false;

        int size = list.size();
        if (size <= 0) return false;


        // Cleared first so a reload replaces the catalog instead of appending to it.
        layoutCore.clearCatalogList();
        layoutCore.addCatalogStart(book.getCatalogBookId(), book.getCatalogVersion());

        for (int i = 0; i < size; ++i) {
            ChapterItem item = (ChapterItem) list.get(i);
            if (item == null || !(item instanceof SerialEpubChapterItem)) continue;

            SerialEpubChapterItem chapItem = (SerialEpubChapterItem) item;
            layoutCore.addCatalogItem(chapItem.mName, chapItem.mWordCount, chapItem.getChapIndex(), chapItem.getEditVersion(), chapItem.isDeleted());

            // Split on an empty string gives a one-element array [""], so a null file list still
            // passes an array to the core.
            if (chapItem.mChapFiles == null) chapItem.mChapFiles = "";

            String[] chapFiles = chapItem.mChapFiles.split(";");
            // Empty word and size lists are passed as null rather than parsed.
            int[] chapWords = TextUtils.isEmpty(chapItem.mChapWords) ? null : parseIntArray(chapItem.mChapWords.split(";"));
            int[] chapSizes = TextUtils.isEmpty(chapItem.mChapSizes) ? null : parseIntArray(chapItem.mChapSizes.split(";"));
            layoutCore.addCatalogData(chapItem.getChapIndex(), chapItem.mLevel, chapFiles, chapWords, chapSizes);
        }
        layoutCore.addCatalogOver();

        // Set only after a complete catalog has been sent to the core.
        mIsPendingCheck = true;
        return true;
    }

    /**
     * Returns false with a toast when there is no book or TTS is disabled for it. Otherwise it
     * starts playback through either the unlocked path or the video-unlock path and returns true.
     */
    final boolean checkTtsEnable() {
        if (book == null || !book.isSupportTTS()) {
            if (PluginRely.isDebuggable())
                LOG.D("TTS", "\u5f53\u524d\u4e66\u7c4d\u6ca1\u6709\u7248\u6743\uff0c\u4e0d\u652f\u6301tts");
            APP.showToast(R.string.book_forbiden_tts);
            return false;
        }
        if (ub.AppPrivacyConfig.getInstance().isUnlocked()) {
            resumeFromUnlock();
        } else {
            startTtsPlayback("VIDEOFREE", "VIDEOUNLOCKTIME", false);
        }
        return true;
    }

    private void onShareText(String text, String fromPage, int type) {
        // The share runs before tracking, so a JSON failure below never blocks it. Tracking errors
        // are dropped.
        clearBookHighLight();
        shareBookText(text);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from_page", this.fromPage);
            jsonObject.put("page", getFragmentScreenName());
            jsonObject.put("block", "item");
            jsonObject.put("position", "\u9605\u8bfb\u9875-\u6587\u5b57\u7f16\u8f91\u6761");
            jsonObject.put("content", "\u5206\u4eab");
            jsonObject.put("item_id", getBookIdString());
            MineRely.sensorsTrack("click_Item", jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Needs book and layoutCore set. The order key is bookId followed by the 1-based chapter
     * number: bookId "123" with chapter index 4 gives "1235". The gift balance must be strictly
     * positive.
     */
    private boolean isGiftFeePage() {
        String payKey = bookId + (book.getCurrentChapterIndex() + 1);
        ReadOrder order = BookBrowserPresenter.readOrderMap.get(payKey);
        boolean result = layoutCore.isHtmlFeePageCur() && order != null && order.isGiftPage() && ic.FeeManager.getInstance().getGiftBalance() > 0L;
        return result;
    }

    /**
     * Notifies only when the chapter or page changed. Direction compares page indexes within the
     * same chapter, otherwise chapter indexes. Chapter 3 page 5 to chapter 4 page 0 counts as
     * forward.
     */
    private void checkPageChanged() {
        int curChapterIndex = book.getRealChapIndex(layoutCore.getChapIndexCur());
        int curBookIndex = layoutCore.getPageIndexCur();
        if (currentChapter == curChapterIndex
                && lastBookIndex == curBookIndex)
            return;

        notifyAdPageChanged(currentChapter == curChapterIndex ? curBookIndex > lastBookIndex : curChapterIndex > currentChapter, curChapterIndex, curBookIndex, currentChapter, lastBookIndex, -100);

        // Updated after the notification so it receives the previous position as the old values.
        currentChapter = curChapterIndex;
        lastBookIndex = curBookIndex;
    }

    private final void logVisibility(boolean truth) {
        LOG.E("LOG", "setVisibility:" + truth);
    }

    private void registerAdView(IAdView ad, int mode, int firstCid, int bookCid, int oldFirstCid, int oldBookCid) {
        mPageMode = mode;
        Bundle bundle = buildReadPageAdBundle(firstCid, bookCid, oldFirstCid, -100, -100);
        bundle.putInt("param_jni_ad_item_id", mode);
        bundle.putInt("param_jni_ad_item_show_view_id", oldBookCid);
        AdUtil.registerAdViewForInteraction(ad, bundle);
    }

    /**
     * Does nothing without fail info or with code 0. Otherwise it picks a message for the code,
     * may send an error report for codes 1 and 9, and always records the open_error event. A toast
     * is shown only for a non-empty message.
     */
    private final void onOpenBookFail(String chapterInfo) {
        ReadCoreHelper openFailInfo = this.openFailInfo;
        if (openFailInfo == null) return;
        int failCode = openFailInfo.errorCode;
        if (failCode == 0) return;
        String failReason = openFailInfo.errorMessage;

        if (PluginRely.isDebuggable()) {
            LOG.D("common_reyun_test", "\u9605\u8bfb\u9875openFail-->failCode:" + failCode + "\n" + Log.getStackTraceString(new Throwable()));
        }

        switch (failCode) {
            case 1:
            case 9:
                failReason = getString(Device.getNetType() == -1
                        ? R.string.refresh_tip_error : R.string.tip_openbook_fail);
                // Only the report is skipped here; the event and toast below still happen.
                if (feeTaskCancelled || !vd.ReportSwitch.isEnabled(bookPath2)) {
                    break;
                }
                ArrayMap<String, String> config = new ArrayMap<>();
                config.put("book_id", getBookIdString());
                config.put("bookPath", bookPath2);
                ZLError error;

                // Serial books take the last error and add a 1-based chapter id. Other books take
                // the open error.
                if (isSpecialBookType()) {
                    error = layoutCore.getLastError();
                    config.put("serialized_epub_mark", String.valueOf(1));
                    config.put("chapter_id",
                            String.valueOf(core.getPositionChapIndex(layoutCore.getPosition()) + 1));
                } else {
                    error = layoutCore.getOpenError();
                }
                // No report without an error or with a non-positive code.
                if (error == null || error.code <= 0)
                    break;

                // the book file is missing on the server side: download it again
                if (error.code == 408) {
                    APP.setReDownloadBookItem(book.getBookItem());
                    break;
                }

                config.put("scene_reason_code", String.valueOf(error.code));
                String logMessage = error.toString();
                if (isSpecialBookType()) {
                    // Serial books carry both errors in the message, since either may hold the
                    // cause.
                    logMessage = "getLastError=" + logMessage + " ; getOpenError=" + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString());
                }
                config.put("error_msg", (chapterInfo == null ? "" : chapterInfo) + logMessage);
                // Code 1 is reported as "6" and code 9 as "7".
                config.put("scene_reason", failCode == 1 ? "6" : "7");
                config.put("isOpenBook", autoOrderFlag ? "0" : "1");

                // The auto-order flag picks the report channel and flips isOpenBook.
                if (autoOrderFlag) {
                    vd.Logger2.getInstance().report(config);
                } else {
                    com.torbedor.report.ReportSender.send(ReportField.OPEN_BOOK, config);
                }
                break;
            case 2:
            case 3:
                failReason = getString(R.string.tip_openbook_fail);
                break;
            case 4:
                failReason = getString(R.string.tip_openbook_fail_nosupport);
                break;
            case 6:
                failReason = getString(R.string.tip_openbook_fail_drm_net_invalid);
                break;
            case 7:
                failReason = getString(R.string.tip_openbook_fail_drm_no_timestamp);
                break;
            case 8:
                failReason = getString(R.string.tip_openbook_fail_drm_invalid);
                break;
            case 10:
                failReason = getString(R.string.tip_net_error);
                break;
            case 20704:
                // Keeps the message from the core when present, otherwise uses the default text.
                if (TextUtils.isEmpty(failReason))
                    failReason = getString(R.string.tip_openbook_fail_drm_expired);
                break;
            case 20706:
                // keeps the message reported by the core
                break;
            case 20707:
                failReason = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                break;
            default:
                if (isSpecialBookType() && autoOrderFlag) {
                    failReason = getString(R.string.chapter_accept_fail);
                } else {
                    failReason = getString(R.string.tip_openbook_fail);
                }
                break;
        }

        ArrayMap<String, String> values = new ArrayMap<>();
        values.put("reason", String.valueOf(failCode));
        values.put("bookid", bookId);
        values.put("bookname", bookPath2);
        BEvent.event("open_error", values);

        if (!TextUtils.isEmpty(failReason)) {
            APP.showToast(failReason);
        }
    }

    /**
     * Submits the read timer, then uploads tasks 200 ms later, only while contentLayout exists.
     * colorModeHelper must already be set.
     */
    private void uploadReadTasks() {
        if (readTimer != null) {
            readTimer.submit();
        }
        if (contentLayout != null) {
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MineRely.uploadTasks();
                }
            }, 200L);
        }
        colorModeHelper.update(getChapterId(), getCurrPageIndex());
    }

    private void trackBuyVip(VipOrderExt ext, String button) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forward_source", "book");
            jsonObject.put("buy_method", "\u81ea\u8d2d");
            jsonObject.put("vip_price", ext.basePrice);
            jsonObject.put("actual_payment_amount", ext.price);
            jsonObject.put("preferential_amount", ext.basePrice - ext.price);
            jsonObject.put("vip_combo", ext.name);
            jsonObject.put("vip_number", ext.getVipNum());
            jsonObject.put("vip_count_type", "0");
            jsonObject.put("is_automatic_renewal", false);
            jsonObject.put("item_id", getVipItemId());
            jsonObject.put("item_type", "book");
            jsonObject.put("source_detail", "lock_ad_Small");
            jsonObject.put("renewal_price", 0);
            jsonObject.put("button", button);
            AdEventReporter.track("buy_vip", jsonObject);
        } catch (Exception e) {
        }
    }

    private void updateFullScreen() {
        // Left unchanged while the menu is shown.
        if (mControl.hasShowMenu()) return;

        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            // The opposite flag is cleared first so only one of the two full-screen flags is ever
            // set.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Created once and reused on later calls.
            if (statusBarTint == null) {
                statusBarTint = SystemBarUtil.getSystemBar(getActivity(), true);
            }
            updateSystemBarTint();
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(getActivity());
        }
    }

    private void sendDelayedCheck() {
        getHandler().sendEmptyMessageDelayed(200004, 200L);
    }

    private final void onShowTagging(JNIMessageStrs strs, Rect rect) {
        showTaggingViewExtended(strs.str1, rect);
    }

    /**
     * Unregisters and drops references before releaseResources. Nulling the fields makes a second
     * call skip these steps.
     */
    private void releaseListeners() {
        if (foregroundListener != null) {
            com.torbedor.iReader.app.ForegroundMonitor.getInstance().removeListener(foregroundListener);
            foregroundListener = null;
        }
        if (chapterCommentView != null) {
            chapterCommentView = null;
        }
        if (cachedViews != null) {
            cachedViews.clear();
            cachedViews = null;
        }
        releaseResources();
    }

    private void restoreTtsPosition() {
        if (!autoFlipOnAd) return;

        // Cleared before the core check, so the restore runs at most once per set flag even when
        // the core is missing.
        autoFlipOnAd = false;
        if (layoutCore == null) return;

        // The patch page is removed before jumping back to the TTS position, then the view is
        // redrawn.
        layoutCore.removeCurtPatchPage();
        layoutCore.onGotoPosition(TTSEntryUtils.getCurtTTSPosition());
        refreshReadView();
    }


    private void trackTtsButton(String eventName, String button) {
        long now = System.currentTimeMillis();
        // Reports closer than 500 ms to the last successful one are dropped. lastPopupTime moves
        // only after a report goes out, so a failed report does not start a new quiet window.
        if (now < lastPopupTime + 500) return;
        try {
            JSONObject json = new JSONObject();
            json.put("page", getFragmentScreenName());
            json.put("block", "音文同步按钮");
            json.put("position", "TTS听书AI朗读");
            json.put("content", "听书业务");
            json.put("button", button);
            AdEventReporter.report(eventName, json);
            lastPopupTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    private void initAdViews() {
        // The ad views built below call adProxy.getAdView, so adProxy must be set first. A plain
        // AdProxy stands in when the factory returns null.
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
            if (adProxy == null) {
                adProxy = new AdProxy();
            }
        }
        // The current theme is pushed to MineRely before any ad view is created or themed.
        MineRely.onReadPageThemeChange(ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
        initEndAd();
        showPageOpenAd();
        initCustomReadAd();
        initReadWelfareAd();
        showChapterEndRewardAd();
        initCvrTaskAd();
    }

    /**
     * Returns false when no book is loaded.
     */
    final boolean isTtsPlaying() {
        return book != null && book.isTtsPlaying();
    }

    private boolean isPageTurnEnabled() {
        // Page turning needs an opened book, no guide showing and no auto scroll, plus the effect
        // mode and screen direction values checked here. A null guideHelper counts as no guide.
        return layoutCore != null && layoutCore.isBookOpened()
                && (guideHelper == null || !guideHelper.isGuideShowing())
                && !layoutCore.mIsAutoScrolling
                && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3
                && ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0;
    }

    private final void showImagePopup(JNIMessageStrs strs, int pageIndex, Rect rect, boolean rewardPage) {
        // layoutCore must be non-null here. Fee pages and patch pages never open the image popup.
        if (layoutCore.isHtmlFeePageCur()) {
            return;
        }
        if (isPatchPageCurrent()) {
            return;
        }
        // The offset is applied to a copy, so the caller's Rect is left unchanged.
        Rect rc = new Rect(rect);
        // Below API 19, with the system bar shown, the rect is shifted down by the status bar
        // height. For example, a height of 60 moves top 100 / bottom 400 to 160 / 460.
        if (Build.VERSION.SDK_INT < 19) {
            if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                int statusBarHeight = Util.getStatusBarHeight();
                rc.top += statusBarHeight;
                rc.bottom += statusBarHeight;
            }
        }
        // Each call replaces pageHelper with a new popup.
        pageHelper = new BookAdSwitch(getActivity(), nightShadowLayout, rc, new PinchImageView.onImageViewStateChangeListener() {

            @Override
            public void onShareShow() {
            }

            @Override
            public void onShareHide() {
            }

            @Override
            public void onImageViewShow() {
            }

            @Override
            public void onImageViewDismiss() {
                // The field is cleared on dismiss, so it is non-null only while a popup is
                // showing.
                pageHelper = null;
            }
        });
        pageHelper.show(layoutCore, strs.str1, strs.str2, rewardPage, false);
    }

    private void releaseTts() {
        // Fields are nulled after release, so a repeated call does nothing.
        if (epubConverter != null) {
            epubConverter.release();
            epubConverter = null;
        }
        // The observer is removed only when both fields are set. If just one is set, neither is
        // cleared.
        if (msgLiveData != null && convertObserver != null) {
            msgLiveData.removeObserver(convertObserver);
            msgLiveData = null;
            convertObserver = null;
        }
    }

    private void checkPushGuide() {
        // Once the layout exists, only its visibility is updated. It is never shown a second time
        // from here.
        if (pointOutLayout != null) {
            updatePointOutVisibility();
            return;
        }
        // The prompt needs all of these: at least 15 minutes of reading (900,000 ms),
        // notifications off, 24 hours (86,400,000 ms) since it was last shown, fewer than 3
        // showings, and portrait mode. With no stored time the default 0 passes the 24-hour check.
        // readTimer must be non-null.
        if (readTimer.getReadDuration() >= 15 * 60 * 1000
                && !NotificationRemindManager.isNotificationEnabled(getContext())
                && System.currentTimeMillis() >= SPHelper.getInstance().getLong("ReadPagePushLeadShowTime", 0) + 24 * 60 * 60 * 1000
                && SPHelper.getInstance().getInt("ReadPagePushLeadShowCount", 0) < 3
                && APP.isScreenPortrait) {
            showPushFloatLayout();
        }
    }

    /**
     * 暂停自动滚屏（如果正在滚动）
     */
    private void pauseAutoScrollIfRunning() {
        if (layoutCore != null && layoutCore.mIsAutoScrolling) {
            layoutCore.onSuspendAutoScroll();
        }
    }

    private boolean isIdeaEnabled() {
        return SPHelper.getInstance().isIdeaSwitchOn();
    }

    private void initEndAd() {
        // The end ad is built only once. If getAdView returns null, the field stays null and the
        // next call tries again.
        if (listenAdView != null) {
            return;
        }
        listenAdView = adProxy.getAdView(getActivity(), getHandler(), "READEND");
        if (listenAdView == null) {
            return;
        }
        String theme = ConfigMgr.getInstance().getReadConfig().mUseTheme;
        AdUtil.onThemeChangeAd(listenAdView, theme, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
        AdUtil.setVideoCallback(listenAdView, new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... objects) {
                handleVideoCallback("VIDEOFREE", bundle);
            }
        });
        float adHeight = getResources().getDimension(R.dimen.read_end_ad_height);
        Float adCastHeight = AdUtil.getAdHeight(listenAdView, adHeight);
        // -100 from getAdHeight, or a height equal to the dimen, leaves the layout alone.
        // Otherwise the bottom margin becomes the returned height. adReadEndLayout must have
        // MarginLayoutParams.
        if (adCastHeight.floatValue() != -100.0F && adHeight != adCastHeight.floatValue()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adReadEndLayout.getLayoutParams();
            layoutParams.bottomMargin = adCastHeight.intValue();
            adReadEndLayout.setLayoutParams(layoutParams);
        }
        // Clearing first keeps the container holding only this ad view.
        adReadEndContainer.removeAllViews();
        adReadEndContainer.addView((View) listenAdView);
        setAdExtras(listenAdView);
        showReadEndAd();
    }

    private void applyThemeToAds(String themeName) {
        // Nothing runs at all without configChanger, not even the broadcast.
        if (configChanger == null) return;
        // The view updates are posted to the handler. MineRely and the broadcast below are called
        // right away on this thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdUtil.onThemeChangeAd(listenAdView, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
                AdUtil.onThemeChangeAd(adView, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
                AdUtil.onThemeChangeAd(adViewLeft, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
                AdUtil.onThemeChangeAd(bottomAdView, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
                AdUtil.onThemeChangeAd(chapterEndAdView, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
                AdUtil.onThemeChangeAd(adViewCvrTask, themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
                if (bgImageView != null) {
                    bgImageView.updateTheme(getBackgroundColorKey(
                            configChanger.getRenderConfig().getBgColor(),
                            configChanger.getRenderConfig().isUseBgImgPath2(),
                            configChanger.getRenderConfig().getBgImgPath()));
                }
                if (chapterCommentView != null) {
                    chapterCommentView.applyTheme();
                }
                if (nightModeController != null) {
                    nightModeController.setNightMode(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                }
                if (colorModeHelper != null) {
                    colorModeHelper.setNightMode(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                }
                if (eyeProtectHelper != null) {
                    eyeProtectHelper.setNightMode(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                }
                if (readStyleHelper != null) {
                    readStyleHelper.refreshTheme();
                }
                if (cachedViews != null) {
                    // Only the item cached at catalogIndex is rethemed. Its weak reference may
                    // already be cleared.
                    WeakReference<ReadOrderItem> readWeak = cachedViews.get(catalogIndex);
                    if (readWeak != null) {
                        ReadOrderItem readOrder = readWeak.get();
                        if (readOrder != null) {
                            readOrder.updateTheme(getBackgroundColorKey(
                                    configChanger.getRenderConfig().getBgColor(),
                                    configChanger.getRenderConfig().isUseBgImgPath2(),
                                    configChanger.getRenderConfig().getBgImgPath()));
                        }
                    }
                }
            }
        });

        MineRely.onReadPageThemeChange(themeName, configChanger.getRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);

        Intent themeIntent = new Intent();
        // Receivers get the bundle from MineRely.getReadPageThemeBundle after
        // onReadPageThemeChange has been called with the new theme.
        themeIntent.setAction("dj.action.read.page.theme.change");
        themeIntent.putExtras(MineRely.getReadPageThemeBundle());
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(themeIntent);
    }

    final void refreshPageWithIndex(int idx) {
        // Passes null as the second argument.
        finishWithFailure(idx, null);
    }

    private void updateTtsBall(boolean force) {
        // On a patch page the ball is hidden before any other check.
        if (isPatchPageCurrent() && isViewAttached(ttsReturnView)) {
            ttsReturnView.setVisibility(View.GONE);
        } else {
            // force hides a visible ball whatever the TTS position.
            if (force && isViewAttached(ttsReturnView) && ttsReturnView.getVisibility() != View.GONE) {
                updateTtsTip(false);
                ttsReturnView.setVisibility(View.GONE);
            } else if (isViewAttached(ttsDoubleClickTips) && ttsDoubleClickTips.getVisibility() == View.VISIBLE && isViewAttached(ttsReturnView)) {
                updateTtsTip(false);
                ttsReturnView.setVisibility(View.GONE);
            } else {
                // If any dependency is missing, the ball is hidden and the method returns.
                if (layoutCore == null || ttsReturnView == null || ttsReturnView.getParent() == null || TTSEntryUtils.getInstance() == null) {
                    if (isViewAttached(ttsReturnView)) {
                        updateTtsTip(false);
                        ttsReturnView.setVisibility(View.GONE);
                    }
                    return;
                }
                if (book != null && TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2())) {
                    boolean isShow = false;
                    // The ball is shown only when neither the start nor the end mark of the TTS
                    // position lies on the current page.
                    if (!layoutCore.isPositionInCurPage(TTSEntryUtils.getMarkStartPosition()) && !layoutCore.isPositionInCurPage(TTSEntryUtils.getMarkEndPosition())) {
                        isShow = true;
                    }
                    // Visibility changes only on a transition, so popup_Ball is tracked once per
                    // appearance.
                    if (isShow && ttsReturnView.getVisibility() != View.VISIBLE) {
                        updateTtsTip(true);
                        ttsReturnView.setVisibility(View.VISIBLE);
                        trackTtsButton("popup_Ball", ttsBallButton);
                    } else if (!isShow && ttsReturnView.getVisibility() != View.GONE) {
                        updateTtsTip(false);
                        ttsReturnView.setVisibility(View.GONE);
                    }
                } else if (isViewAttached(ttsReturnView)) {
                    updateTtsTip(false);
                    ttsReturnView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void applyGoldTask(GoldTask task) {
        // The next line dereferences goldTaskManager, so it must be set once initGoldTiming
        // returns.
        initGoldTiming();
        goldTaskManager.setTaskParams(task.getTaskId(), task.getDuration(), task.getReward());
        goldTaskManager.startTiming();
    }

    private void trackMemberPopup(boolean isPosition, String dialogChannel) {
        try {
            JSONObject json = new JSONObject();
            json.put("block", "window");
            json.put("position", "会员到期弹窗");
            json.put("content", "会员到期弹窗");
            json.put("item_id", getBookId2());
            json.put("chapters_id", getChapterIndex2());
            // The button field is sent only for a non-empty channel.
            if (!TextUtils.isEmpty(dialogChannel)) {
                json.put("button", dialogChannel);
            }
            // true reports a click, false reports the popup being shown.
            String ttsEvent = isPosition ? "click_Window" : "popup_Window";
            MineRely.sensorsTrack(ttsEvent, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private View.OnLayoutChangeListener getListenLayoutListener() {
        // One listener instance is kept so that removeOnLayoutChangeListener removes the same
        // object that was added.
        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {

                @SensorsDataInstrumented
                private void onMaskClick(View v) {
                    // The listen entry is hidden and the float window flag set before the guide is
                    // dismissed. The click is tracked last.
                    enterTts();
                    readMenuBar.hideListenAndRead();
                    readMenuBar.setIsShowListen(false);
                    readMenuBar.setIsShowFloatWindow(true);
                    FloatWindowHelper instance = FloatWindowHelper.getInstance();
                    instance.onStatusChange(book.getBookItem().mBookID, book.getBookItem().mType, 5, 1, book.getBookItem().mName);
                    listenGuideView.animateDismiss();
                    AdEventReporter.reportGuideDismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (PluginRely.isDebuggable()) {
                        LOG.D("LISTEN_AND_READ",
                                "边听边读入口位置发生变化 ：" + (listenGuideView == null) + " 是否有导航栏：" + DeviceInfor.hasNavigationBar(getContext())
                        );
                    }
                    //判断菜单是否显示
                    if (mControl != null && mControl.isShowing(900000000)) {
                        //如果蒙层没有被初始化
                        if (listenGuideView == null) {
                            // The guide mask is built once, on the first layout change while the
                            // menu shows.
                            listenGuideView = new GuideListenAndReadView(getContext());
                            listenGuideView.setPortrait(activity.isScreenPortrait());
                            listenGuideView.inflateGuideViews();
                            listenGuideView.attachToView(readMenuBar.getReanAndListenView()).setParentView((ViewGroup) getActivity().getWindow().getDecorView())
                                    .setMaskPadding(Util.dipToPixel2(9),
                                            Util.dipToPixel2(12),
                                            Util.dipToPixel2(9),
                                            Util.dipToPixel2(12)).show();
                            listenGuideView.setDismissListener(new GuideListenAndReadView.DismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (readMenuBar.getReanAndListenView() != null) {
                                        // After the guide is dismissed, the listener detaches and
                                        // stops repositioning.
                                        readMenuBar.getReanAndListenView().removeOnLayoutChangeListener(layoutChangeListener);
                                    }
                                }
                            });
                            listenGuideView.setMaskClickListener(view2 -> onMaskClick(view2));
                        } else {
                            //如果蒙层已经被初始化
                            //判断是否显示
                            if (listenGuideView.isShowing()) {
                                //显示，调整位置
                                listenGuideView.attachToView(readMenuBar.getReanAndListenView()).setMaskPadding(Util.dipToPixel2(9),
                                        Util.dipToPixel2(12),
                                        Util.dipToPixel2(9),
                                        Util.dipToPixel2(12));
                                // An existing guide is repositioned only while it is showing.
                                listenGuideView.updateGuidePosition();
                            }
                        }
                    } else {
                        //菜单已经消失了
                        if (PluginRely.isDebuggable()) {
                            LOG.D("LISTEN_AND_READ", "菜单已经消失了");
                        }
                        // Once the menu is gone, the listener detaches itself. It fires again only
                        // if added anew.
                        if (readMenuBar != null && readMenuBar.getReanAndListenView() != null) {
                            readMenuBar.getReanAndListenView().removeOnLayoutChangeListener(layoutChangeListener);
                        }
                    }
                }
            };
        }
        return layoutChangeListener;
    }

    private void initCvrTaskAd() {
        // A failed creation is retried on each call. An existing view is only rethemed.
        if (adViewCvrTask == null) {
            adViewCvrTask = adProxy.getAdView(getActivity(), getHandler(), "CVR_TAST_READ");
        }
        if (adViewCvrTask == null) {
            return;
        }
        String theme = ConfigMgr.getInstance().getReadConfig().mUseTheme;
        AdUtil.onThemeChangeAd(adViewCvrTask, theme, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
        setAdExtras(adViewCvrTask);
    }

    private boolean isBookOpenedIdle() {
        // False when layoutCore is null, while auto scrolling, or on a fee page.
        return layoutCore != null
                && layoutCore.isBookOpened()
                && !layoutCore.mIsAutoScrolling
                && !layoutCore.isHtmlFeePageCur();
    }

    /**
     * 处理 JNI 消息（章节购买、广告链接、赠送、点赞、评论等）
     */
    private final void handleJniMessage(JNIMessageStrs param) {
        // Every branch below reads bookSession or the book item, so the message is dropped until
        // both exist.
        if (bookSession == null || book == null || book.getBookItem() == null)
            return;

        if (!TextUtils.isEmpty(param.str1)) {
            int chapterIndex = book.getCurrentChapterIndex();
            if ("fee_reload".equals(param.str1)) {
                mPresenter.reloadFee(String.valueOf(book.getBookItem().mBookID), chapterIndex);
                return;
            }

            // The handlers get a one-based chapter number, so chapterIndex 4 is passed as 5.
            if (handleApiCommand(param.str1, chapterIndex + 1))
                return;
            if (handleUnlockAction(param.str1, chapterIndex + 1))
                return;

            if ("chapter_order".equals(param.str1)) {
                downloadChapByTurn(book.getBookItem().mBookID, chapterIndex);
                Map<String, String> paramMap = new ArrayMap<>();
                paramMap.put("page_type", "reading");
                paramMap.put("page_name", book.getBookItem().mName + "");
                paramMap.put("page_key", book.getBookItem().mBookID + "");
                paramMap.put("cli_res_type", "buy_chapter");
                paramMap.put("cli_res_name", "购买本章");
                paramMap.put("block_type", "inset_page");
                paramMap.put("block_name", "章节插页");
                BEvent.clickEvent(paramMap, true, null);
                return;
            }
            if ("batch_order".equals(param.str1)) {
                onPackOrder(0);
                // The download flag is cleared right after the pack order starts; chapter_order
                // leaves it unchanged.
                isChapDownloading = false;
                Map<String, String> paramMap = new ArrayMap<>();
                paramMap.put("page_type", "reading");
                paramMap.put("page_name", book.getBookItem().mName + "");
                paramMap.put("page_key", book.getBookItem().mBookID + "");
                paramMap.put("cli_res_type", "buy_batch");
                paramMap.put("cli_res_name", "批量购买");
                paramMap.put("block_type", "inset_page");
                paramMap.put("block_name", "章节插页");
                BEvent.clickEvent(paramMap, true, null);
                return;
            }
            if ("ad_button_href".equals(param.str1)) {
                // 跳转广告地址
                if (BookBrowserPresenter.readOrderCache != null && BookBrowserPresenter.readOrderCache.size() > 0) {
                    // Cache key is the book id followed directly by the one-based chapter, with no
                    // separator: book 1001 at index 4 gives "10015".
                    ReadOrder tApi = BookBrowserPresenter.readOrderCache.get(String.valueOf(book.getBookItem().mBookID) +
                            (chapterIndex + 1));
                    if (tApi != null && tApi.mFeePreInfo != null && tApi.mFeePreInfo.mAdInfo != null &&
                            !TextUtils.isEmpty(tApi.mFeePreInfo.mAdInfo.mUrl))
                        OnlineEntrance.openUrlWithRightStr(tApi.mFeePreInfo.mAdInfo.mUrl, "");
                }
                return;
            }
        }

        // Reached when str1 is empty or names none of the commands above. An empty string matches
        // no prefix and goes on to handleAdInsertUrl and then handleUrl.
        if (param.str1.startsWith("iReaderChapAdv://")) {
            bookSession.openChapAdv(getActivity(), param.str1);
            return;
        }
        if (param.str1.startsWith("iReaderGiftSend://1") ||
                param.str1.startsWith("iReaderGiftSend://2")) {
            bookSession.openGiftSend(getActivity(), param.str1, book.getBookItem().mBookID,
                    book.getBookItem().mName, book.getCurrentChapterIndex());
            return;
        }
        if (param.str1.startsWith("iReaderDianZhan://")) {
            if (book instanceof BaseBookParser)
                layoutCore.reloadChapterPatchItem(false);
            return;
        }
        if (param.str1.startsWith("iReaderComment://")) {
            openBookBbs();
            return;
        }
        if (handleAdInsertUrl(param))
            return;
        bookSession.handleUrl(getActivity(), book, param.str1);
    }

    private void reloadCurrentPage() {
        if (layoutCore == null)
            return;
        // The static flag is raised before reloadPage so the reload can be told from a normal page
        // turn; this method only sets it.
        isPageReloading = true;
        layoutCore.reloadPage();
    }

    private void finishWithFailure(int err_code, String message) {
        finishWithFailureResult(err_code, message, "");
    }

    private void loadUrlWithDialog(String url, final int chapterIndex, final boolean isBuyChapter) {
        // The channel is final so that cancelling the progress dialog can abort the request.
        final HttpChannel ch = new HttpChannel();
        APP.showProgressDialog("加载中...", new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object che) {
                ch.cancel();
            }
        });
        ch.setOnHttpEventListener(new ChapterFeeHttpListener(this, isBuyChapter, chapterIndex));
        String s = URL.appendURLParam(url);
        ch.getUrlString(s);
    }

    private void clearBookHighLight() {
        bookHighLight = null;
        clearReadOverlays(true);
    }

    private void showChapterEndRewardAd() {
        // At most one chapter-end ad view is created while the field holds it. If getAdView
        // returns null the field stays null and the next call tries again.
        if(chapterEndAdView != null){
            //已显示
            return;
        }
        chapterEndAdView = adProxy.getAdView(getActivity(), getHandler(),
                "CHAPTER_END_REWARD");
        if (chapterEndAdView == null) {
            return;
        }

        AdUtil.onThemeChangeAd(chapterEndAdView,
                ConfigMgr.getInstance().getReadConfig().mRead_Theme.bgColor,
                ConfigMgr.getInstance().getReadConfig().buildRenderConfig(),
                ConfigMgr.getInstance().getReadConfig().mRead_Theme.fontColor);
        setAdExtras(chapterEndAdView);
    }

    /**
     * 检查退出时的阅读任务拦截弹窗，返回 true 表示已拦截退出
     */
    private boolean checkReadTaskIntercept() {
        if (PluginRely.isDebuggable()) {
            LOG.D("intercept_read", "前置条件：isOpenOther：" + isAdLoaded + " mHasResolveNewExit:" + hasResolvedExit
                    + " mCurOpenReadDuration：" + openReadDuration + "ms");
        }
        // Interception is considered only while isAdLoaded and hasResolvedExit are both false and
        // this session has lasted more than 10 * 1000 ms. Every path below sets hasResolvedExit,
        // so a later exit skips the whole check.
        if (!isAdLoaded && !hasResolvedExit && openReadDuration > 10 * 1000) {
            String recTips = null;
            if (readTaskProgressManager != null) {
                ConfigItem curTaskItem = readTaskProgressManager.getCurTaskItem();
                if (curTaskItem != null && curTaskItem.getStatus() == 0) {
                    int seconds = curTaskItem.getTime();
                    int coinCount = curTaskItem.getCoin();
                    LOG.D("intercept_read", "该用户当天 文字书 累计阅读时长：" + getReadTimerR() + "ms");
                    // Remaining minutes round down, but any remainder under a minute counts as
                    // one. A 600 s task after 450 s read leaves 150 s, shown as 2 minutes; 30 s
                    // left shows 1; at or past the goal gives 0 and no tip.
                    int curTime = (int) (getReadTimerR() / 1000);
                    int remainTime = seconds - curTime;
                    int readDuration;
                    if (remainTime >= 60) {
                        readDuration = (int) remainTime / 60;
                    } else if (remainTime > 0) {
                        readDuration = 1;
                    } else {
                        readDuration = 0;
                    }
                    if (readDuration > 0 && coinCount > 0) {
                        recTips = "再读" + readDuration + "分钟，即可领取" + coinCount + "金币";
                        readTaskManager.setReceiveCoinTips(recTips);
                    }
                }
            }
            // The popups are reached only when a coin tip was built and readTaskManager.isEmpty()
            // is true; otherwise the exit goes on to tryShowReadTask2.
            boolean isShouldTrigger = !TextUtils.isEmpty(recTips) && readTaskManager != null && readTaskManager.isEmpty();
            if (isShouldTrigger) {
                if (PluginRely.isDebuggable()) {
                    LOG.D("intercept_read", "拦截信息：" + readTaskManager.toString());
                    LOG.D("intercept_read", "本次开书阅读分钟数：" + (int) (openReadDuration / (1000 * 60)));
                }
                // openReadDuration is in ms and is cut to whole minutes here, so 150000 ms counts
                // as 2.
                if (readTaskManager.isTimeExceeded((int) (openReadDuration / (1000 * 60)))) {
                    // The read-only popup is shown at most once per fragment; when it cannot show,
                    // the exit falls back to tryShowReadTask2.
                    if (isBookShelfAddedAndPopupAllowed() && !hasShownTaskDialog) {
                        ExitPopup popup = new ExitReadOnlyPopup(getActivity(), readTaskManager);
                        // 设置回调监听
                        popup.setCallback(new ExitPopup.ExitPopupCallback() {
                            @Override
                            public void onConfirm() {
                                BookBrowserFragment.this.clearBookData();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        // 显示对话框
                        popup.show();
                        hasShownTaskDialog = true;
                        hasResolvedExit = true;
                        return true;
                    } else {
                        hasResolvedExit = true;
                        return tryShowReadTask2();
                    }
                } else {
                    // The recommend popup is skipped once shown, or while this book is playing in
                    // TTS; the exit is then allowed by returning false.
                    if (!isTtsDialogShown && !TTSEntryUtils.isCurrentBookTTSPlaying(getBookFilePath(), getBookId2())) {
                        ExitPopup popup = new ExitRecommendBookPopup(getActivity(), readTaskManager);
                        // 设置回调监听
                        popup.setCallback(new ExitPopup.ExitPopupCallback() {
                            @Override
                            public void onConfirm() {
                                BookBrowserFragment.this.clearBookData();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        // 显示对话框
                        popup.show();
                        isTtsDialogShown = true;
                        hasResolvedExit = true;
                        return true;
                    } else {
                        hasResolvedExit = true;
                        return false;
                    }
                }
            }
            if (PluginRely.isDebuggable()) {
                LOG.D("intercept_read", "校验是否可以触发加入书架任务拦截弹窗");
            }
            hasResolvedExit = true;
            return tryShowReadTask2();
        }
        return false;
    }

    /**
     * An id of 0 keeps the current id. The save runs on the thread pool and is skipped if the book
     * is gone or the fragment is finishing by then.
     */
    private final void updateBookId(int mBookID) {
        if (mBookID != 0) {
            book.getBookItem().mBookID = mBookID;
        }
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (book != null && !isFinishing()) {
                    book.saveBookInfo(false);
                }
            }
        });
    }

    private void finishWithFailureResult(int err_code, String message, String str) {
        // Result code is 0 once the book has loaded and 4 before that.
        int result = hasLoaded ? 0 : 4;
        Intent data = new Intent();
        data.putExtra("OpenFailCode", err_code);
        data.putExtra("OpenFailMessage", message);
        setResult(result, data);

        openFailInfo.code = err_code;
        openFailInfo.message = message;

        // Marking a pending result here stops exitReader from replacing this failure result with
        // its own code-4 result.
        hasPendingAd = true;

        recordOpenFail(str);

        reportOpenBookFail(err_code, message, str);
    }

    /** 当前是否可使用书籍特效 */
    private boolean canUseBookEffect() {
        // Book effects need the reader at the book start, no auto-scroll, effect mode other than 3
        // and screen direction 0.
        return isAtBookStart()
                && !layoutCore.mIsAutoScrolling
                && (ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3)
                && (ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0);
    }

    /**
     * 退出阅读器：上报退出事件、关闭排版引擎并释放书籍相关资源
     */
    private void exitReader() {
        isBookReading = false;
        removeDoubleClickTips();

        trackQuitReading();

        APP.clearBookStatus();
        // Failures in this block are only logged. Audio release, state clearing, cache flush and
        // finishing the activity after the catch still run.
        try {
            ColdReadSwitch.saveBookInfo(book.getBookItem());
            ColdReadSwitch.setEnabled(false);
            ArrayMap<String, String> mValues = new ArrayMap<String, String>();
            String key = book.getBookItem().mBookID + "";
            // For resource type 1 the book id is reported as cid and mResourceId as bid. Otherwise
            // cid is the chapter index at the current layout position.
            if (book.getBookItem().mResourceType == 1) {
                mValues.put("bid", book.getBookItem().mResourceId + "");
                mValues.put("cid", key);
            } else {
                mValues.put("bid", key);
                mValues.put("cid", core.getPositionChapIndex(layoutCore.getPosition())
                        + "");
            }
            BEvent.event("bk01", mValues);

            // 监听书籍体验活动是否开通
            if (ExperienceOpenBookManager.getInstance().isExperienceOpen()) {
                ExperienceOpenBookManager.getInstance().closeBook(
                        Account.getInstance().getUserName(),
                        book.getBookItem(), experienceFlag);
            }

            setTmpInsertMode(false);
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";

            if (book != null) {
                book.setViewOffset(0.0F, 0.0F);
                // The open is cancelled before the layout core is closed below.
                layoutCore.cancelOpen();
            }
            if (highLighter != null)
                highLighter.recycle();

            if (layoutCore != null) {
                layoutCore.close();
            }

            // Runs only when the book never loaded and no failure result was set. Result 4 is then
            // set on both the fragment and the activity.
            if (!hasLoaded && !hasPendingAd) {
                Intent data = new Intent();
                data.putExtra("isOverStatus", isBookFinished());
                setResult(4, data);
                getActivity().setResult(4, data);

                hasLoaded = false;
            }

            // The book item is still read after the layout core is closed. The steps from here on
            // use only its stored fields.
            final BookItem curBook = book.getBookItem();

            DeviceReadRecord.getInstance().remove(curBook.mID,
                    DeviceInfor.mBrand + DeviceInfor.mModelNumber);
            EBK3ChapDownloadKey.getInstance().deleteChapters(curBook.mFile);

            if (APP.mBookShelfHandler != null) {
                BookShelfItem shelfItem = new BookShelfItem();
                shelfItem.resourceType = curBook.mResourceType;
                shelfItem.filePath = curBook.mFile;
                shelfItem.coverPath = curBook.mCoverPath;
                shelfItem.bookType = curBook.mType;
                shelfItem.bookName = curBook.mName;
                shelfItem.bookId = curBook.mBookID;
                shelfItem.lastReadTts = curBook.mIsLastReadStatusTTS;
                shelfItem.inFolder = DBAdapter.isFolderTypeBookShelf(curBook.mClass);
                Message msg = Message.obtain();
                msg.what = 1111115;
                msg.obj = shelfItem;
                APP.mBookShelfHandler.sendMessage(msg);
            }

            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } catch (Exception e) {
            LOG.I("LOG", "===iReader Browser exitReader sava book===");
        }
        // This is kept outside the try so that playback of this book is released even when saving
        // failed.
        if (isCurrentBookInTts()) {
            releaseAudio();
        }

        clearReadState();
        SerializedEpubHelper.releaseBook(getBookId2());
        ReadCache.flush();
        DBAdapter.getInstance().resetTmpInsertBookIdAndPath(getBookId2(), getBookFilePath());

        finishReadActivity();
        showHistoryTips();

        NewUserLogger.getInstance().reportToufang(isToufangChannel());
        Util.overridePendingTransition(getActivity(), 0, R.anim.anim_book_read_out);
    }

    /**
     * 获取阅读视图模式：竖屏、横屏单页或横屏双页
     */
    private int getPageViewMode() {
        boolean _landscape = isLandscapeOrientation();
        boolean _isTwoPage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;

        // Portrait always gives the vertical view, whatever the two-page setting.
        if (!_landscape) // 竖屏
            return ReadOrderView.TYPE_VERTICAL;
        if (_isTwoPage) // 双页模式
            return ReadOrderView.TYPE_SIDE_MARGIN;
        // 单页横屏
        return ReadOrderView.TYPE_LANDSCAPE;
    }

    private void showPageOpenAd() {
        // Same single-instance rule as the chapter-end ad.
        if (adViewLeft != null)
            return;

        adViewLeft = adProxy.getAdView(getActivity(), getHandler(), "PAGE_OPEN");
        if (adViewLeft == null)
            return;

        //主题设置
        AdUtil.onThemeChangeAd(adViewLeft, ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.fontColor);

        AdUtil.setVideoCallback(adViewLeft, new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... params) {
                //视频回调
                handleVideoCallback("VIDEOFREE", bundle);
            }
        });

        //统一设置扩展属性
        setAdExtras(adViewLeft);
    }

    /**
     * 判断指定页面索引是否为最后一页
     *
     * @param index 页面索引
     * @return true 表示是最后一页，false 表示不是
     */
    private boolean isLastPageInChapter(int index) {
        // The larger of getReadMode() and the page count sets the last index. With 10 pages and
        // read mode 3 it is 9; with read mode 12 it is 11.
        int pageCount = book.getLastPageIndex();
        int readMode = getReadMode();
        if (readMode > pageCount) {
            return index == readMode - 1;
        } else {
            return index == pageCount - 1;
        }
    }

    private void saveIdea(String content, String reference, boolean isPublic) {
        PercentIdeaBean bean = new PercentIdeaBean();
        bean.bookId = book.getBookItem().mID;
        bean.percent = layoutCore.getPageMaxPercentInChapter();
        // The chapter is stored one-based, and style holds the creation time in ms.
        bean.chapterId = layoutCore.getPageMaxChapterIndex() + 1;
        bean.positionS = layoutCore.getPageMinPosition();
        bean.positionE = layoutCore.getPageMaxPosition();
        bean.style = System.currentTimeMillis();
        bean.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ?
                String.format(APP.getString(R.string.idea_from_chapter), (layoutCore.getChapIndexCur() + 1)) :
                layoutCore.getChapterNameCur();
        bean.remark = content;
        bean.noteType = isPublic ? 1 : 2;
        // Percent plus a random UUID keeps two ideas at the same percent distinct.
        bean.unique = bean.percent + "_" + UUID.randomUUID().toString();
        bean.summary = reference;
        int taskId = DraftManager.getInstance().getTaskId();
        // A task id of 0 means no draft task, and the bean keeps its default.
        if(taskId != 0){
            bean.taskId = taskId;
        }
        ideaManager.submit(bean, false, new IdeaCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                resetScrollState();
            }
        });

        // The idea is stored locally and added to the manager at once, without waiting for the
        // submit; onSuccess only resets the scroll state.
        LocalIdeaDao.getInstance().insert(bean);
        ideaManager.addIdea(bean);

        layoutCore.onRefreshInfobar();

        onSettingChanged(isPublic);
    }

    private final void handleInsertTailPageAd(JNIMessageStrs param1, int param2, int param3) {
        // cachedBookId takes str1 on every call, not only for tail-page ads.
        if (!TextUtils.isEmpty(cachedBookId = param1.str1) && param1.str1.startsWith("insertTailPageAD:")) {
            // 17 is the length of "insertTailPageAD:", so only the text after the prefix is kept.
            String adInfo = param1.str1.substring(17);
            cachedBookPath = adInfo;
            if (bookSession != null) {
                bookSession.setInsertTailAd(adInfo);
            }
            reportChapAdShow(adInfo);
            return;
        }
        if (book != null && book.getBookItem() != null) {
            String mName = book.getBookItem().mName;
            String.valueOf(book.getBookItem().mBookID);
        }
    }

    /**
     * Shows the new-user reading task dialog, unless another global dialog is already showing.
     */
    private void showNewUserBenefitsDialog(Context ctx, ConfigItem configItem) {
        // Only one global dialog at a time. The flag is set after show() and cleared on dismiss.
        if (isGlobalDialogShowing()) {
            return;
        }
        if (AdUtil.needForbiddenAdInSevenDays()) {
            if (PluginRely.isDebuggable()) {
                LOG.I("ReadTask","不显示新用户读书任务：新用户7日内去阅读任务插页内容实验");
            }
            return;
        }
        AlertDialog.Builder builderRedEnvelope = new AlertDialog.Builder(ctx, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        View shareRedEnvelopCoverLayout = View.inflate(ctx, R.layout.read_time_newcomer_benefits_dialog, null);
        TextView tvCountDown = shareRedEnvelopCoverLayout.findViewById(R.id.countdown_textView);
        TextView tvDetailTitle = shareRedEnvelopCoverLayout.findViewById(R.id.red_envelope_delailed_title);
        TextView tvRewardNum = shareRedEnvelopCoverLayout.findViewById(R.id.red_envelope_reward_num);
        ImageView imgClose = shareRedEnvelopCoverLayout.findViewById(R.id.close_btn);
        tvCountDown.setText(String.valueOf(countdownSeconds));
        // The value is divided by 60 and shown as minutes. Integer division truncates, so 1800
        // shows 30 and 90 shows 1.
        tvDetailTitle.setText("累计阅读" + String.valueOf(configItem.getTime() / 60) + "分钟即可获得");
        tvRewardNum.setText(String.valueOf(configItem.getCoin()));
        imgClose.setImageResource(PluginRely.getEnableNight() ? R.drawable.icon_read_chapter_hongbao_dialog_close_night : R.drawable.icon_read_chapter_hongbao_dialog_close);
        builderRedEnvelope.setView(shareRedEnvelopCoverLayout);
        alertDialog = builderRedEnvelope.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        shareRedEnvelopCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the countdown started below once the dialog closes. It also clears the
                // global flag that was set after show().
                getHandler().removeCallbacks(countdownRunnable);
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed, so the dialog closes only through a touch outside or a tap on
                // its layout, even though it is marked cancelable.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    default:
                        return false;
                }
            }
        });
        alertDialog.show();
        // First countdown tick one second after showing, starting from countdownSeconds.
        getHandler().postDelayed(countdownRunnable, 1000);
        ReadTaskManager.getInstance().saveShowDate("key_new_user_reading_tip_dialog");//New User Reading Task Dialog Show
        GlobalFieldRely.isShowingGlobalDialog = true;
        trackPopupWindow2();
    }

    /**
     * Shows only when all of these hold: the user is in one of the two experiment groups, config
     * items exist, the map was not shown today, today's read time is zero, and at least one item
     * has noAdTime <= 0, coin2Cash other than 1, and canUseConfigItem false.
     */
    private boolean shouldShowGoldMap() {
        if (!ABTestUtil.isGoldMapExperiment() && !ABTestUtil.isGoldMapExperimentNew()) {
            LOG.D("ReadDetailPageNewManager", "不是实验组用户，实验分组：" + ABTestUtil.getExperimentGroup("f_429CE365742A4C97B151B79DE0708F3D"));
            return false;
        }
        if (Util.isEmpty(goldtask.CoinCounter.getConfigItems())) {
            if (PluginRely.isDebuggable()) {
                LOG.D("ReadDetailPageNewManager", "没有获取到阅读任务，不展示金币地图");
            }
            return false;
        }

        // At most one showing per day, counted under "sp_key_show_gold_map".
        if (AdUtil.getTodayCount("sp_key_show_gold_map") >= 1) {
            if (PluginRely.isDebuggable()) {
                LOG.D("ReadDetailPageNewManager", "今日已经展示过，不展示金币地图");
            }
            return false;
        }
        if (dailyReadTime > 0) {
            if (PluginRely.isDebuggable()) {
                LOG.D("ReadDetailPageNewManager", "今日累计阅读时长大于 0，不展示金币地图");
            }
            return false;
        }

        boolean show = false;
        List<ConfigItem> configItemList = goldtask.CoinCounter.getConfigItems();
        for (ConfigItem configItem : configItemList) {
            if (configItem.getNoAdTime() <= 0 && configItem.getCoin2Cash() != 1 && !canUseConfigItem(configItem)) {
                show = true;
                break;
            }
        }

        if (PluginRely.isDebuggable()) {
            if (show) {
                LOG.D("ReadDetailPageNewManager", "有未完成阅读任务，展示金币地图");
            } else {
                LOG.D("ReadDetailPageNewManager", "没有未完成阅读任务，不展示金币地图");
            }
        }
        return show;
    }

    /**
     * deleteBookData runs even with a null item. The record and extra rows are deleted only when
     * an item exists, and the reader exits in both cases.
     */
    private void deleteCurrentBook() {
        BookItem item = book == null ? null : book.getBookItem();
        BaseBook.deleteBookData(item, true);
        if (item != null) {
            storage.BookRecordDao.getInstance().delete(item.mBookID);
            storage.BookExtraDao.getInstance().delete(item.mBookID);
        }
        exitReader();
    }

    private String getPositionDisplayText() {
        boolean isPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        return isPage ? "页码" : "百分比";
    }

    private void initReadWelfareAd() {
        // Idempotent. If the proxy returns null the field stays null, so the next call tries
        // again.
        if (bottomAdView != null) return;
        bottomAdView = adProxy.getAdView(getActivity(), getHandler(), "READ_WELFARE_DIALOG");
        if (bottomAdView == null) return;
        AdUtil.onThemeChangeAd(bottomAdView, ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
        AdUtil.setVideoCallback(bottomAdView, new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... objects) {
                handleVideoCallback("VIDEOFREE", bundle);
            }
        });
        setAdExtras(bottomAdView);
    }

    private final void showFirstPageToast() {
        APP.showToast(R.string.tip_already_first_page);
    }

    private void removeCurtPatchPageChecked() {
        removeCurtPatchPage(true);
    }

    private void showExitRecommendDialog() {
        // With no recommendations, the reader exits at once without a dialog.
        if (recommendBook == null || Util.isEmpty(recommendBook.recommendList)) {
            onTagChanged("推荐书籍数据为空，不显示,继续退出");
            finish();
            return;
        }
        AlertDialog.Builder recommendDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        NightShadowLinearLayout recommendView = (NightShadowLinearLayout) View.inflate(getActivity(), R.layout.exit_recommend_book_dialog_layout, null);
        recommendView.setCorners(Util.dipToPixel(APP.getResources(), 10), 3);
        ImageView img_close = (ImageView) recommendView.findViewById(R.id.exit_recommend_book_dialog_back);
        TextView tv_book_title = (TextView) recommendView.findViewById(R.id.Id_recommend_book_title);
        FrameLayout mRecommendLayout = (FrameLayout) recommendView.findViewById(R.id.Id_horizontal_layout);
        RecommendBookListView recommendBookList = new RecommendBookListView(getActivity());
        mRecommendLayout.addView(recommendBookList);
        TextView negativeBtn = (TextView) recommendView.findViewById(R.id.Id_left_btn);
        TextView positiveBtn = (TextView) recommendView.findViewById(R.id.Id_right_btn);
        negativeBtn.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0x0D333333));
        positiveBtn.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0xFFFC422C));
        recommendDialogBuilder.setView(recommendView);
        final AlertDialog recommendDialog = recommendDialogBuilder.create();
        StringBuilder bookPool = new StringBuilder();
        // Coins per book and the comma-joined id list (e.g. "12,34") are only filled when a gold
        // task exists. The title also depends on it.
        ReadGoldTask readGoldTask = ReadTaskManager.getInstance().getGoldTask("pos_intercept_recommend");
        if (readGoldTask != null) {
            // The loop variable shadows the recommendBook field. Inside the loop the name means
            // the current item.
            for (RecommendBookInfo recommendBook : recommendBook.recommendList) {
                recommendBook.setCoinNum(readGoldTask.getOneBookCoin());
                if (!TextUtils.isEmpty(bookPool)) {
                    bookPool.append(",");
                }
                bookPool.append(recommendBook.getBookId());
            }
            tv_book_title.setText("看看这些书，试读拿金币");
        } else {
            tv_book_title.setText("口味不符？你还可以试试这些书！");
        }

        recommendBookList.setBookList(recommendBook.recommendList);
        recommendBookList.setOnItemClickListener(new RecommendBookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (Util.inQuickClick()) return;
                if (recommendDialog != null) {
                    recommendDialog.dismiss();
                }
                // Guards against a position beyond the list before reading from it.
                if (position < recommendBook.recommendList.size()) {
                    RecommendBookInfo recommendBookInfo = recommendBook.recommendList.get(position);
                    // 推荐书籍的点击上报
                    AdEventReporter.reportRecommendEvent("reading_exposure_click", getBookIdString(), recommendBookInfo.getId(),readGoldTask != null ? "新书阅读时长任务奖励" : "");
                    EntranceJumper.openUrl(recommendBookInfo.getUrl(), null);
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissRecommendDialog(recommendDialog);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The reader exits only when dismissRecommendDialog reports true.
                if (dismissRecommendDialog(recommendDialog)) {
                    dialogExited = true;
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissRecommendDialog(recommendDialog);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        recommendDialog.setCanceledOnTouchOutside(true);
        recommendDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    default:
                        return false;
                }
            }
        });
        recommendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal marks the dialog as exited, whatever caused it, and releases the
                // global dialog flag.
                dialogExited = true;
                SystemBarUtil.closeNavigationBar(getActivity());
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        // A failure in reporting or showing is logged and sent as a custom crash. In that case the
        // show date and global flag are not set.
        try {
            if (readGoldTask != null) {
                ReadTaskManager.getInstance().reportTaskShow("pos_intercept_recommend", String.valueOf(readGoldTask.getInCrId()), readGoldTask.getType(), bookPool.toString());
            }
            AdEventReporter.reportRecommendEvent("reading_exposure_show", getBookIdString(), null,readGoldTask != null ? "新书阅读时长任务奖励" : "");
            if (!Util.isEmpty(recommendBookList.getBookList())) {
                for (RecommendBookInfo recommendBook : recommendBookList.getBookList()) {
                    if (recommendBook != null && !TextUtils.isEmpty(recommendBook.getId())) {
                        AdEventReporter.reportRecommendExposure(getChapterId(), getBookIdString(), recommendBook.getId());
                    }
                }
            }
            // The focus flag is set before show() and cleared after, with the navigation bar
            // hidden in between. Window attributes are applied only after show().
            Window dialogWindow = recommendDialog.getWindow();
            SystemBarUtil.dialogWindowFocusNotAle(dialogWindow);
            recommendDialog.show();
            SystemBarUtil.dialogWindowHideNavigationBar(dialogWindow);
            SystemBarUtil.dialogWindowClearFocusNotAle(dialogWindow);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Bottom sheet style: full width, height wraps content.
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.animation_default_dialog_buttom);
            ReadTaskManager.getInstance().saveShowDate("show_exit_read_dialog_date");
            GlobalFieldRely.isShowingGlobalDialog = true;
        } catch (Exception e) {
            LOG.e(e);
            PluginRely.throwCustomCrash("DJ_CRASH_RecommendDialog", e);
        }
    }

    /**
     * Overlays are always cleared. The delayed run is scheduled only when called on resume.
     */
    private void clearReadOverlays(boolean isResume) {
        mControl.dissmiss(900000003);
        highLighter.clearPicture();
        layoutCore.exitHighlight();
        if (isResume) {
            scheduleDelayedRun();
        }
    }

    /**
     * 设置屏幕相关（方向，全屏翻页效果）
     */
    private void applyScreenSettings() {
        // Auto-scroll is stopped before any orientation or effect change.
        if (layoutCore != null) {
            layoutCore.onStopAutoScroll();
        }
        // Any non-zero direction in multi-window mode returns here, which also skips the
        // effect-mode 3 handling below.
        if (ConfigMgr.getInstance().getReadConfig().mScreenDirection != 0) {
            if (APP.isInMultiWindowMode) {
                return;
            }
            // Fixed-layout books keep their orientation. Otherwise the current requested
            // orientation is handed to configChanger before landscape is forced.
            if (!book.isFixedLayout()) {
                configChanger.screenDirectionTo(activity.getRequestedOrientation());
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            onMenuStateChanged(true);
        }
        // Effect mode 3 is always replaced by effect 1 and plain read mode.
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
            configChanger.readModeTo(Config_Read.ReadMode.Read);
            configChanger.turnBookEffectTo(1, book.isFixedLayout());
            onMenuStateChanged(false);
        }
    }

    private void initCustomReadAd() {
        // Same pattern: created once, retried while the proxy returns null.
        if (adView != null) {
            return;
        }
        adView = adProxy.getAdView(getActivity(), getHandler(), "CUSTOM_READ_PAGE");
        if (adView == null) {
            return;
        }
        AdUtil.addChildAdView(adView, "READER_SCREEN");
        AdUtil.addChildAdView(adView, "VIP_EXPIRED");
        AdUtil.addChildAdView(adView, "PAGES");
        AdUtil.addChildAdView(adView, "read_page_cpt_rec_book");
        AdUtil.addChildAdView(adView, "CHAPTERHEAD");
        AdUtil.addChildAdView(adView, "READ_DEPTH_TASK_PANEL");
        AdUtil.addChildAdView(adView, "READER_PUSH_BOOK_PAGE");
        AdUtil.addChildAdView(adView, "READ_WELFARE_DIALOG_STYLE2");
        AdUtil.addChildAdView(adView, "VIDEO_VIP_CLICK_PAGE");
        // The component guide child is added only for non-HTML pages.
        if (!isHtmlPage()) {
            AdUtil.addChildAdView(adView, "COMPONENT_GUIDE");
        }
        AdUtil.onThemeChangeAd(adView, ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
        AdUtil.setVideoCallback(adView, new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... objects) {
                handleVideoCallback("VIDEOFREE", bundle);
            }
        });
        // The chapter-end recommendation config comes from the cached fee info for this book key.
        AdUtil.setChapterEndRecBookConfig(adView, "read_page_cpt_rec_book", FeeInfo.getCache(getBookKey()));
        setAdExtras(adView);
    }

    /**
     * True only when getBookIdOrDefault returns the string "0".
     */
    final boolean isPositionZero() {
        return "0".equals(getBookIdOrDefault());
    }

    private final void turnPage(boolean nextPage) {
        // Taps within 500 ms are dropped, and nothing happens while the book is loading.
        if (Util.inQuickClick(500)) return;
        if (book.isLoading()) return;
        if (isSpecialBookType2()) {
            releaseReaderHelper();
            releaseNoteWindow();
            // Counts as a double tap only when the previous opening was less than 500 ms ago. For
            // example, last 10000 and now 10300 gives 300, so the tap is ignored. Because
            // lastTurnTime starts at -1, the first tap always opens the list.
            boolean isDoubleClick = System.currentTimeMillis() - lastTurnTime > 0 && System.currentTimeMillis() - lastTurnTime < 500 ? true : false;
            if (!isDoubleClick) {
                openReadEndList(!nextPage);
                // Only updated when the list actually opens, so a burst of taps opens it once and
                // then stays blocked until 500 ms have passed since that opening.
                lastTurnTime = System.currentTimeMillis();
            }
        } else {
            // When another chapter can still be loaded, only that load starts. The return keeps
            // the EPUB switch below from running in the same call.
            if (isHtmlPage() && activity != null && activity.hasNextChapterToLoad()) {
                showProgressDialog(getResources().getString(R.string.txt_to_epub_chap_downloading));
                activity.loadNextChapter(true);
                return;
            }
            if (isHtmlPage() && !TextUtils.isEmpty(bookPath)) {
                showProgressDialog(getResources().getString(R.string.txt_to_epub_chap_downloading));
                switchToEpub(bookPath, true);
            } else {
                APP.showToast(APP.getString(R.string.navigation_last_page_str));
            }
        }
    }

    private void removeCurtPatchPage(boolean isShowChapterEndAd) {
        if (layoutCore == null) return;
        boolean isShowRecommendAd = false;
        if (isShowChapterEndAd) {
            // The ad list is read before the patch page is removed, and the removal happens either
            // way. An item with adId 1008 only decides whether insertAdItemInPage runs afterwards.
            JNIAdItem[] jniAdItems = layoutCore.getCurtPageAdList();
            if (!Util.isEmpty(jniAdItems)) {
                for (JNIAdItem jniAdItem : jniAdItems) {
                    if (jniAdItem.adId == 1008) {
                        isShowRecommendAd = true;
                    }
                }
            }
        }
        // Set on every removal, even when nothing is inserted again.
        adRemoved = true;
        layoutCore.removeCurtPatchPage();
        if (isShowRecommendAd) {
            insertAdItemInPage();
        }
    }

    final void updateStatusBarLightMode() {
        // Light status bar only in day mode with the system bar hidden.
        if (PluginRely.getEnableNight() || ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getCoverFragmentManager().setStatusLightMode(this, false);
        } else {
            getCoverFragmentManager().setStatusLightMode(this, true);
        }
    }

    private void showErrorReportDialog() {
        // The keys 0..5 are list positions, and the clicked position is passed straight to
        // sendErrorFeedback. Keep the order in step with the feedback codes.
        Map<Integer, String> map = new ArrayMap<>();
        map.put(0, APP.getString(R.string.book_error_font));
        map.put(1, APP.getString(R.string.book_error_content));
        map.put(2, APP.getString(R.string.book_error_chapSort));
        map.put(3, APP.getString(R.string.book_error_ad));
        map.put(4, APP.getString(R.string.book_error_contentTitle));
        map.put(5, APP.getString(R.string.book_error_other));

        mListDialogHelper = new ListDialogHelper(getActivity(), map);
        OnZYItemClickListener listener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog zyDialog, AdapterView<?> parent, View view, int position, long row) {
                mListDialogHelper.updateView(position);

                // The text of the current selection is used when there is one; otherwise the text
                // comes from the layout core.
                if (bookHighLight != null) {
                    sendErrorFeedback(position, bookHighLight.summary);
                } else {
                    sendErrorFeedback(position, layoutCore.getHighlightContentContainLineBreak(-1, 0));
                }
            }
        };
        mListDialogHelper.buildDialogSys(getActivity(), listener, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing clears the highlight so the selection does not stay on the page after
                // the report.
                clearBookHighLight();
                closeNavigationBarIfNoMenu();
            }
        }).show();
    }

    private void syncAutoOrderState() {
        if (book != null) {
            BookItem bookItem = book.getBookItem();
            // mAutoOrder is overwritten only when the manager holds an entry for this book; true
            // maps to 1, false to 0.
            if (bookItem != null && AutoBuyManager.getInstance().contains(bookItem.mBookID)) {
                boolean autoBuy = AutoBuyManager.getInstance().isAutoBuy(bookItem.mBookID);
                bookItem.mAutoOrder = autoBuy ? 1 : 0;
            }
        }
    }

    /**
     * 未加入书架时清理书籍记录
     */
    private void clearBookData() {
        // Records are removed only for books not added to the shelf and with a valid key.
        // onBookClosed runs in every case.
        if (!addedToShelf && hasValidValue(getBookKey())) {
            BookItem bookItem = null;
            if (book != null) {
                bookItem = book.getBookItem();
            }
            // This is called even when bookItem is null.
            BaseBook.deleteBookData(bookItem, true);

            if (bookItem != null) {
                BookRecordDao.getInstance().delete(bookItem.mBookID);
                ChapterRecordDao.getInstance().delete(bookItem.mBookID);
            }
        }
        onBookClosed();
    }

    private long takeReadTime() {
        if (readTimer != null) {
            readTimer.stop(false);
        }
        // The accumulated time is handed out once and reset to 0, so the same duration is never
        // returned twice.
        long times = mReadTimes;
        mReadTimes = 0;
        return times;
    }

    /**
     * 初始化音频播放布局
     */
    private void initAudioLayout() {
        audioLayout = new BookBrowserAudioLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = lp.leftMargin = Util.dipToPixel2(20);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Screens under 900 px tall get a 22% bottom margin, others 30%. For example, 800 gives
        // 176 and 1920 gives 576.
        if (PluginRely.getDisplayHeight() < 900) {
            lp.bottomMargin = (int) (PluginRely.getDisplayHeight() * 0.22f);
        } else {
            lp.bottomMargin = (int) (PluginRely.getDisplayHeight() * 0.3f);
        }

        audioLayout.setLayoutParams(lp);
        // The layout is created hidden and only measured and positioned here.
        audioLayout.setVisibility(View.INVISIBLE);
    }

    private boolean isLockedFeePage() {
        // 检查当前页面是否为锁定的付费页
        String key_preinfo = bookId + (book.getCurrentChapterIndex() + 1);
        ReadOrder order = BookBrowserPresenter.readOrderCache.get(key_preinfo);
        // All four conditions must hold: the current page is an HTML fee page, a cached order
        // exists, it is a lock page, and at least one lock remains.
        return layoutCore.isHtmlFeePageCur() && order != null && order.isLockPage() && FeeStateManager.getInstance().getLockCount() > 0;
    }

    /**
     * 章节下载完成
     */
    final void notifyChapterDownloaded(int i3, int i4, boolean s) {
        // 通知排版层章节下载完成
        layoutCore.notifyDownLoadChapFinish(true);
    }

    private final void onReadPageChanged(boolean isJump) {
        onLayoutRefresh();
        periodicCheck();
        // Once any jump has happened, the flag stays set; later page turns without a jump do not
        // clear it.
        experienceFlag |= isJump;
        // Per-page fee link and charge type are cleared so a new page never reuses the previous
        // page's values.
        goUrl = null;
        chargingType = null;
        if(navigationCallback != null) navigationCallback.onNavigationSuccess();
        if (galleryManager != null) galleryManager.onPageChanged();

        if (book instanceof BaseBookParser && ((BaseBookParser) book).getPageObserver() != null) {
            ((BaseBookParser) book).getPageObserver().onPageChanged();
        }
        // chapterIndex holds the 1-based chapter number. This block runs once per chapter change,
        // not once per page.
        if (chapterIndex != layoutCore.getChapIndexCur() + 1) {
            chapterIndex = layoutCore.getChapIndexCur() + 1;
            int chapIndex = chapterIndex;
            // For this book type without a catalog, chapter 1 never loads ideas.
            if (isSpecialBookType() && !book.hasCatalog()) {
                if (chapIndex > 1) {
                    ideaManager.loadChapter(chapIndex, actionCallback);
                }
            } else {
                ideaManager.loadChapter(chapIndex, actionCallback);
            }
            ideaHelper.setChapter(chapIndex);
            bookEffectMode ++;
            trackReadNovelEvent();
        }
        // lastDownloadedChap is 0-based, unlike chapterIndex. Progress is written only when the
        // chapter actually changes.
        int curChap = book.getCurrentChapterIndex();
        if (lastDownloadedChap != curChap) {
            // drmChapterId is 1-based. It is reset to -1 as soon as the reader leaves that
            // chapter.
            if (drmChapterId > -1 && drmChapterId != curChap + 1) {
                drmChapterId = -1;
            }
            lastDownloadedChap = curChap;
            firstDrawDone = true;
            LOG.I("GZGZ_FEE", "onJNIEventDownChapByCache" + lastDownloadedChap);
            setReadProgress(lastDownloadedChap);

        }
        readTimer.setChapterId(String.valueOf(getChapterIndex2()));
        if (layoutCore.isHtmlFeePageCur()) {
            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", book.getBookItem().mName + "");
            map.put("page_key", book.getBookItem().mBookID + "");
            map.put("cli_res_type", "show");
            map.put("block_type", "inset_page");
            map.put("block_name", "章节插页");
            BEvent.showEvent(map, true, null);
        }
    }

    private void dismissPatchPage(int patchPage) {
        // The flag is set before the patch page is removed from layout.
        adRemoved = true;
        layoutCore.removePatchPage(patchPage);
    }

    private void registerModuleCallback() {
        ModuleManager.getInstance().registerCallback(2, getActivity(), new Callback() {

            @Override
            public void onReply(final Bundle resutl, Object... extras) {
                if (resutl != null) {
                    int action = resutl.getInt("action");
                    switch (action) {
                        case 0:
                            SystemBarUtil.closeNavigationBar(getActivity());
                            break;
                        case 2:
                            finish();
                            break;
                        case 3:
                            // The purchase is posted to the handler. The order cache is cleared
                            // first so the purchase does not use a stale cached order for the
                            // chapter.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(BookBrowserPresenter.readOrderCache != null) {
                                        BookBrowserPresenter.readOrderCache.clear();
                                    }
                                    purchaseChapter(book.getCurrentChapterIndex() + 1, false);
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    /**
     * 调整自动滚动速度
     */
    private void adjustAutoScrollSpeed(int direction) {
        // Direction is added to the stored speed, and the result is clamped to 1..100. For
        // example, 99 + 5 becomes 100.
        int newSpeed = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed + direction;
        if (newSpeed > 100) newSpeed = 100;
        if (newSpeed < 1) newSpeed = 1;
        configChanger.autoScrollSpeedTo(newSpeed);
        layoutCore.setConfigScrollSpeed(newSpeed);
        // The toast shows the inverse of the stored value, 101 - newSpeed: a stored 1 reads as 100
        // and a stored 100 reads as 1.
        APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - newSpeed));
    }

    /**
     * 处理API命令
     */
    private boolean handleApiCommand(String command, final int chapIndex) {
        if (command.equals("auto_buy_check_on")) {
            // The key is bookId plus chapIndex, with no separator. This matches the 1-based keys
            // built elsewhere from getCurChapterIndex() + 1.
            String str_indx = bookId + chapIndex;
            ReadOrder order = BookBrowserPresenter.readOrderCache.get(str_indx);
            if (order != null && order.mFeePreInfo != null) {
                order.mFeePreInfo.mAutoBuySwitch = false;
                refreshFeeHtml(chapIndex);
            }
            return true;

        } else if (command.equals("auto_buy_check_off")) {
            String str_indx = bookId + chapIndex;
            ReadOrder order = BookBrowserPresenter.readOrderCache.get(str_indx);
            if (order != null && order.mFeePreInfo != null) {
                order.mFeePreInfo.mAutoBuySwitch = true;
                refreshFeeHtml(chapIndex);
            }
            return true;

        } else if (command.startsWith("api_command")) {
            // Only the part after the first "@@" is used as the URL, and any later parts are
            // ignored. With no URL, this branch falls through and returns false.
            String[] url = command.split("@@");
            if (url.length > 1 && !TextUtils.isEmpty(url[1])) {
                loadUrlWithDialog(url[1], chapIndex, false);
                return true;
            }

        } else if (command.startsWith("api_pop")) {

        } else if (command.startsWith("half_h5")) {
            String[] url = command.split("@@");
            if (url.length > 1 && !TextUtils.isEmpty(url[1])) {
                String url2 = url[1];
                int bookInt = 0;
                try {
                    // A bookId that is not numeric leaves bookInt at 0 for the auto-buy lookup.
                    bookInt = Integer.parseInt(bookId);
                } catch (Exception e) {
                    LOG.e(e);
                }

                boolean auto_buy = false;
                String str_indx = bookId + chapIndex;
                ReadOrder order = BookBrowserPresenter.readOrderCache.get(str_indx);
                // The book-level auto-buy setting is checked first; the chapter's cached switch is
                // only consulted when it is off.
                if (com.torbedor.iReader.core.fee.FeeManager.isAutoBuyBook(bookInt)) {
                    auto_buy = true;
                } else if (order != null && (order.mFeePreInfo != null && order.mFeePreInfo.mAutoBuySwitch)) {
                    auto_buy = true;
                }

                if (auto_buy) {
                    // The flag is appended with "&", so url2 is expected to already carry a query
                    // string.
                    url2 = url2 + "&save_assets=1";//此处需要自动购买标志位
                }

                Intent intent = new Intent(getActivity(), ActivityFee.class);
                intent.putExtra("FullScreen", false);
                intent.putExtra("feeUrl", url2);
                intent.putExtra("start_from", 1);
                // The 4096 request code identifies this fee page's result when it comes back to
                // the fragment.
                startActivityForResult(intent, 4096);
                Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
            }
            return true;

        } else if (command.startsWith("full_h5")) {
            String[] url = command.split("@@");
            if (url.length > 1 && !TextUtils.isEmpty(url[1])) {
                PluginOpener.openUrl(true, getActivity(), url[1], null, -1, true);
            }
            return true;

        } else if (command.startsWith("video_ad")) {
            // The reward ad is shown right away only to a logged-in user. Otherwise it runs after
            // login through loginThen.
            if (Account.getInstance().hasUser() && Account.getInstance().isLogin()) {
                showRewardVideoAd();
            } else {
                AccountHelper.loginThen(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        showRewardVideoAd();
                    }
                });
            }
            return true;
        } else if (command.startsWith("get_mb")) {
            final String[] urls = command.split("@@");
            if (urls.length > 1 && !TextUtils.isEmpty(urls[1])) {
                if (PluginRely.isLoginSuccess()) {
                    requestPageJump(chapIndex, urls[1]);
                } else {
                    AccountHelper.loginThen(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            requestPageJump(chapIndex, urls[1]);
                        }
                    });
                }
            }
            // The click is reported even when no URL follows "@@".
            AdEventReporter.reportClick("reading_page_mobao_click", getBookIdString(), "book");
            return true;
        }

        return false;
    }


    private void loadPushBookTask() {
        final String bookKey = getBookKey();
        final int chapIndex = getCurrentChapIndex();
        if (hasValidValue(bookKey)) {
            // This guard stops a second push-task request from starting while the flag is set.
            if (isPushTaskLoading) return;
            isPushTaskLoading = true;
            mPresenter.requestPushBookTask(bookKey, "" + chapIndex, new GoldTaskLoader.PushTaskCallback() {
                @Override
                public void onLoadFirstReadTask(com.torbedor.iReader.task.FirstReadTask firstReadTask) {

                }

                @Override
                public void onLoadGoldTask(GoldTask goldTask) {
                    if (goldTask != null) {
                        goldTaskData = goldTask;
                        LOG.E("PushBookTiming", "beginPushBookTimingTask");
                        applyGoldTask(goldTask);
                    }
                }

                @Override
                public void onLoadSuccess(final com.torbedor.iReader.read.ui.bean.FeeInfo feeInfo) {
                    readBean = feeInfo;
                    // updateState is called before readBean.asset is overwritten on the next line.
                    ideaRepo.updateState(isBeanFlagSet());
                    readBean.asset = false;
                    // This logs the previous isAssetBook value, because the assignment comes after
                    // it.
                    LOG.I("Chap_AD","服务端返回是否是资产:" + isAssetBook);
                    isAssetBook = feeInfo.asset;
                    if(book != null) book.setFeeInfo(feeInfo);

                    LOG.I("付费书资产", "服务端返回:" + isAssetBook);
                    refreshAdRequestParams();
                    setAdExtras(adView);
                    // Reward video is set up only for books the server does not mark as assets.
                    if (!isAssetBook) {
                        initRewardVideo(feeInfo);
                    }
                    if (adView != null) {
                        AdUtil.setChapterEndRecBookConfig(adView, "read_page_cpt_rec_book", com.torbedor.iReader.read.ui.bean.FeeInfo.getCache(getBookKey()));
                    }
                }

                @Override
                public void onLoadFail() {

                }
            });
        }
    }

    private boolean isCurrentBookInShelf() {
        // This returns true only when the flag is unset, the TTS current book is this one, and the
        // bookshelf lookup finds it. An exception from the lookup yields false.
        if (addedToShelf) {
            return false;
        }
        //目前的是否是当前听的书
        if (!TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2())) {
            return false;
        }
        //目前的书是否在书架中
        try {
            return PluginRely.isExistInBookshelf(getBookFilePath(), getBookId2());
        } catch (Exception e) {
            LOG.e(e);
        }
        return false;
    }

    private boolean showExitDialogIfNeeded() {
        if (getPrimaryHelper().handleBack()) {
            return true;
        }

        // mOpenReadTime is in milliseconds, so 10 * 1000 is the 10-second minimum before any exit
        // popup. A true return means the back press was consumed.
        boolean bVlue = getPrimaryHelper().isShowing() || mOpenReadTime < 10 * 1000;
        if (bVlue) {
            return false;
        }

        //只有当阅读时长不少于10秒时才显示推荐书籍
        if( recommendBook != null && recommendBook.isRecommend && !Util.isEmpty(recommendBook.recommendList) && recommendBook.recommendList.size()>= 4) {
            ReadGoldTask readGoldTask = new ReadGoldTask();
            readGoldTask.setShowName("推荐书籍");
            readGoldTask.setKey("show_exit_read_dialog_date");
            ReadTaskManager.getInstance().recordShownTask(readGoldTask);

        }

        // Exit popups are offered only when no ad has loaded.
        if (!isAdLoaded) {
            ExitReadPopupData exitReadPopupData = ReadTaskManager.getInstance().getExitReadTask(getReadDuration(), getTotalReadDuration(), isAddedToBookshelf(), isLastChapter());
            if (exitReadPopupData != null) {
                if ("show_exit_read_dialog_date".equals(exitReadPopupData.getKey()) && !ABTestUtil.isExitRecommendDisabled()) {
                    showExitRecommendDialog();
                } else {
                    showExitReadDialog(exitReadPopupData);
                }
                return true;
            }
        }
        return false;
    }

    private final void showMessageStrs(JNIMessageStrs jniMessageStrs, final Rect rect) {
        if (jniMessageStrs == null) return;
        View.OnClickListener mOnClickListener = null;
        // Only str1 is shown, with no click handler. A null message shows nothing.
        showTextPopup(jniMessageStrs.str1, rect, mOnClickListener);
    }

    private void removeTtsDoubleClickTips() {
        // The removal is posted to the UI thread because it changes the view tree. Any pending
        // hide callback is cancelled first so it cannot fire after removal.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hideTipsRunnable != null && getHandler() != null) {
                    getHandler().removeCallbacks(hideTipsRunnable);
                }
                if (ttsDoubleClickTips != null && ttsDoubleClickTips.getParent() != null) {
                    ((ViewGroup) ttsDoubleClickTips.getParent()).removeView(ttsDoubleClickTips);
                }
            }
        });
    }

    private void updateTopRightLayout() {
        if(bottomToolLayout == null) return;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if(PluginRely.isNeedTopPadding()){
            lp.topMargin = getStatusBarHeight(getActivity()) - Util.dipToPixel2(9);
        }

        lp.rightMargin = Util.dipToPixel2(8);
        lp.topMargin = Util.dipToPixel2(9);
        lp.gravity = Gravity.RIGHT;

        bottomToolLayout.setClipChildren(false);
        bottomToolLayout.setLayoutParams(lp);
    }

    /**
     * 显示金币奖励对话框
     * @param coinsCount 显示的金币数量
     */
    private void showRewardCoinDialog(int coinsCount) {
        // Nothing is shown once the presenter is detached from the view.
        if (mPresenter == null || !mPresenter.isViewAttached()) {
            LOG.D("push_reward_request", "showRewardCoinDialog: mPresenter == null || !mPresenter.isViewAttached() -> return");
            return;
        }

        // Any dialog still showing is dismissed first so two reward dialogs never stack.
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }

        LOG.D("push_reward_request", "showRewardCoinDialog 金币数：" + coinsCount);
        CenterNotifyDialog centerNotifyDialog = new CenterNotifyDialog(getActivity());
        //3秒后消失
        centerNotifyDialog.setDuration(3000);
        // The dialog has a fixed size of 152 x 138 dp, centred on screen.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.dipToPixel2(152), Util.dipToPixel2(138));
        lp.gravity = Gravity.CENTER;
        centerNotifyDialog.setLayoutParams(lp);
        CenterNotifyView centerNotifyView = new CenterNotifyView(getActivity());
        centerNotifyView.setMCoinNum(coinsCount);
        centerNotifyDialog.setContentView(centerNotifyView);
        centerNotifyDialog.setListener(new ICenterNotifyListener() {
            @Override
            public void onShow() {
                // Reporting failures are swallowed so they cannot stop the dialog from showing.
                try {
                    JSONObject data = new JSONObject();
                    data.put("window_name", "push_reward");
                    AdEventReporter.reportEvent("pop_window", data);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onDismiss() {

            }
        });
        centerNotifyDialog.show();
    }

    /* 用当前背景图和文字图盖住页面，执行回调后淡出 */
    private void fadeOutSnapshot(Runnable callback) {
        Bitmap bgBitmap = layoutCore.getBgBitmap();
        Bitmap fontBitmap = layoutCore.getFontBitmap();
        if (bgBitmap != null && fontBitmap != null) {
            ImageView bgView = new ImageView(getActivity());
            ImageView fontView = new ImageView(getActivity());
            bgView.setScaleType(ImageView.ScaleType.FIT_XY);
            fontView.setScaleType(ImageView.ScaleType.FIT_XY);
            bgView.setImageBitmap(bgBitmap);
            fontView.setImageBitmap(fontBitmap);
            // The overlays go directly above bookView, at +1 and +2, so they cover the rendered
            // page while views added higher in the frame stay on top. The text layer is as tall as
            // its bitmap, not the whole frame.
            int indexOfChild = nightShadowLayout.indexOfChild(bookView);
            nightShadowLayout.addView(bgView, indexOfChild + 1, new FrameLayout.LayoutParams(-1, -1));
            nightShadowLayout.addView(fontView, indexOfChild + 2,
                    new FrameLayout.LayoutParams(-1, fontBitmap.getHeight()));
            // After 100 ms the callback runs while the snapshot still covers the page. The
            // overlays then fade from alpha 1 to 0 over 250 ms.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.run();
                    }
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            bgView.setAlpha(1.0F - ((Float) animation.getAnimatedValue()).floatValue());
                            fontView.setAlpha(1.0F - ((Float) animation.getAnimatedValue()).floatValue());
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Removal is posted to a later handler turn instead of running inside
                            // the animator's end callback.
                            BookBrowserFragment.this.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    BookSHUtil.removeFromParent(bgView);
                                    BookSHUtil.removeFromParent(fontView);
                                }
                            });
                        }
                    });
                    animator.setDuration(250L);
                    animator.start();
                }
            }, 100L);
            return;
        }
        // If either bitmap is missing there is no overlay and no delay, and the callback runs at
        // once.
        if (callback != null) {
            callback.run();
        }
    }

    private ReadOrderView getReadOrderView(JNIAdItem item, ReadOrder order) {
        View view = getCachedAdView(item.adDataSourceType);
        ReadOrderView orderView;
        if (view instanceof ReadOrderView) {
            orderView = (ReadOrderView) view;
        } else {
            orderView = null;
        }
        int orientation = getScreenOrientation();
        if (orderView == null) {
            orderView = createReadOrderView(orientation);
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE",
                        "\u83b7\u53d6orderView: \u65b0\u5efaview\uff1a " + item.adDataSourceType
                        + "--\u5f53\u524d\u7ae0\u8282\u662f\uff1a" + currentChapter);
            }
        } else if (orderView.getOrientation() != orientation) {
            // A cached view built for the other orientation is dropped from the cache and
            // replaced, never reused.
            mChapterAdViews.remove(item.adDataSourceType);
            orderView = createReadOrderView(orientation);
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE",
                        "\u83b7\u53d6orderView: \u65b9\u5411\u53d8\u5316 \u65b0\u5efaview \uff1a "
                        + item.adDataSourceType + "--\u5f53\u524d\u7ae0\u8282\u662f\uff1a" + currentChapter);
            }
        } else if (PluginRely.isDebuggable()) {
            LOG.D("GZGZ_FEE",
                    "\u83b7\u53d6orderView: \u590d\u7528view \uff1a " + item.adDataSourceType
                    + "--\u5f53\u524d\u7ae0\u8282\u662f\uff1a" + currentChapter);
        }
        orderView.setReadOrder(order);
        // Book info is only set when the item's adDataSourceType equals the current chapter.
        // Otherwise the reused view keeps whatever book info it already had.
        if (currentChapter == item.adDataSourceType) {
            orderView.setBookInfo(getBookId2(), currentChapter);
        }
        orderView.updateTheme(buildThemeKey(configChanger.getRenderConfig().getBgColor(),
                configChanger.getRenderConfig().isUseBgImgPath2(), configChanger.getRenderConfig().getBgImgPath()));
        // The view may still be attached from an earlier use. It is detached here because Android
        // refuses to add a view that already has a parent.
        ViewParent parent = orderView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(orderView);
        }
        return orderView;
    }

    private void initBookView() {
        bookView = (BookView) contentLayout.findViewById(R.id.bookview);
        if (layoutCore == null) {
            layoutCore = new LayoutCore(new JNIHandler() {
                @Override
                public Handler getHandler() {
                    // The handler field is read on each call, not captured here, so a later
                    // assignment of mReadHandler is still seen by the core.
                    return BookBrowserFragment.this.readHandler;
                }
            });
            layoutCore.setEventCallback(this);
            layoutCore.setTokenLoader(this);
            layoutCore.enableDeJian();
            MainView view = createMainView(layoutCore);
            if (view != null) {
                bookView.addView(view);
                mainView = view;
            }
            applyReadConfig(layoutCore);
        }
        // These settings run on every call, not only when the core is first built, because mBook
        // may differ between calls.
        layoutCore.setFineBook(book.isFineBook());
        if (searcher == null) {
            searcher = new Searcher(layoutCore);
            initSearcher();
        }
        if (book.isFineBook()) {
            layoutCore.setIsMainTextUseSystemFont(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont);
        } else {
            layoutCore.setIsMainTextUseSystemFont(true);
        }
        bookView.setRenderListener(null);
        bookView.setSurfaceCallback(new BookView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated() {
                layoutCore.onSurfaceCreate();
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // This runs on every surface change, even when the size is unchanged.
                updateSurfaceState(false);
                // Zero sizes and repeated sizes are ignored. The fields start at -1, so the first
                // positive size always applies the config and marks the surface ready.
                if (width > 0 && height > 0 && (mSurfaceWidth != width || mSurfaceHeight != height)) {
                    mSurfaceWidth = width;
                    mSurfaceHeight = height;
                    applyReadConfig(layoutCore);
                    updateReadLayout();
                    updateScreenSize();
                    layoutCore.onSurfaceChange(width, height);
                    readConfigChanged = false;
                    mSurfaceReady = true;
                }
            }

            @Override
            public void onSurfaceDestroyed() {}
        });
        // GLSurfaceView allows setRenderer only once, so a second initBookView keeps the first
        // renderer. That renderer reads the fields live, so it still sees a replaced layoutCore.
        if (!bookView.isRendererSet()) {
            bookView.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onDrawFrame(GL10 gl) {
                    LayoutCore core = layoutCore;
                    // readConfigChanged is static and shared by all instances. A set flag is
                    // consumed here on the GL thread: the config is reapplied with the last known
                    // surface size before the frame is drawn.
                    if (core != null && readConfigChanged) {
                        applyReadConfig(core);
                        layoutCore.onSurfaceChange(mSurfaceWidth, mSurfaceHeight);
                        readConfigChanged = false;
                    }
                    layoutCore.onSurfaceDrawFrame();
                    bookView.onFrameDrawn();
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    if (width > 0 && height > 0 && (mSurfaceWidth != width || mSurfaceHeight != height)) {
                        mSurfaceWidth = width;
                        mSurfaceHeight = height;
                        applyReadConfig(layoutCore);
                        updateScreenSize();
                        layoutCore.onSurfaceChange(width, height);
                        readConfigChanged = false;
                        mSurfaceReady = true;
                    }
                }

                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    layoutCore.onSurfaceCreate();
                }
            });
        }
    }

    final boolean isBookFinished() {
        // A missing book or item, a fine book, an over-status of 1 and a book id of 0 are all
        // reported as finished.
        return book == null || book.getBookItem() == null || book.isFineBook()
                || book.getBookItem().mBookOverStatus == 1 || book.getBookItem().mBookID == 0;
    }

    private final void handlePageTurnKey(int keycode) {
        // On a normal page the key opens the menu. On a patch page or while the book-end ad shows,
        // only the listed page modes open the menu, and every other mode turns the page.
        if (!isPatchPageCurrent() && !isBookEndAdShowing()) {
            openMenuFromCenter();
            BEvent.event("bkmu");
        } else {
            switch (mPageMode) {
                case 1020:
                case 1021:
                case 1028:
                case 1022:
                    openMenuFromCenter();
                    break;
                default:
                    layoutCore.onNextPage(0, 0);
            }
        }
    }

    private void reportChapAdShow(String adId) {
        LOG.D("chapad2", "reportChapAdShowEvent mBook: " + book + " adId: " + adId);
        // Nothing is reported when the book or its item is missing.
        if (book != null && book.getBookItem() != null) {
            String bookId = "" + book.getBookItem().mBookID;
            String bookName = book.getBookItem().mName;
            Map<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_name", bookName);
            params.put("page_key", bookId);
            params.put("cli_res_type", "show");
            params.put("block_type", "ad");
            params.put("block_id", adId);

            BEvent.showEvent(params, true, null);
            LOG.D("chapad2", "reportChapAdShowEvent done, " +
                    "bookId: " + bookId + " bookName: " + bookName + " adId: " + adId);
        }
    }

    private void refreshLayoutIfAttached() {
        // Nothing is relaid out while the presenter is detached or read access is denied.
        if (mPresenter != null && mPresenter.isViewAttached() && hasReadAccess(false)) {
            applyReadConfig(layoutCore);
            updateReadLayout();
            closeNavigationBarIfNoMenu();
            reloadChapterPatch();
        }
    }

    private void showQuickSearchWindow() {
        WindowReadQuick quickWindow = new WindowReadQuick(getActivity().getApplicationContext());
        quickWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int id) {
                // Other windows also report close events, so the search highlight is cleared only
                // when this quick window closes.
                if (quickWindow.getId() == id) {
                    layoutCore.exitSearchHighlight();
                    layoutCore.onRefreshPage(false);
                }
            }

            @Override
            public void onOpened(int id) {}
        });
        quickWindow.setSearchRectListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A null view just closes the window. The tracker is still called so the click is
                // recorded.
                if (view == null) {
                    quickWindow.close();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                int id = view.getId();
                if (R.id.search_quick == id) {
                    quickWindow.close();
                    showSearchWindow();
                } else if (R.id.search_next == id && searcher != null) {
                    searcher.gotoNextPage();
                } else if (R.id.search_prev == id && searcher != null) {
                    searcher.gotoPrevPage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mControl.show(900000002, quickWindow);
        // Posted so the navigation bar is closed after the window has been shown.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(BookBrowserFragment.this.getActivity());
            }
        });
    }

    private Bundle buildDefaultPageArgs() {
        return buildReadPageAdBundle(-100, -100,
                -100, -100, -100);
    }

    private final void stopAutoScroll() {
        layoutCore.onStopAutoScroll();
    }

    private void reportFinishReading() {
        // If building the JSON fails, the exception is swallowed and no finish event is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            // 章节信息
            putMainChapterInfo(jsonObject);

            //书籍是否已加入书架
            jsonObject.put("added_to_bookstore", isAddedToBookshelf());
            //书当前状态 已完结/连载中
            jsonObject.put("main_status", isBookFinished() ? "已完结" : "连载中");
            MineRely.sensorsTrack("v3_finish_reading", jsonObject);
        } catch (JSONException e) {
        }
    }

    private void shareBookText(String txt) {
        // Only one share dialog at a time. Empty text and having no network, which is network type
        // -1, also stop the share before any bundle is built.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            return;
        }

        if (TextUtils.isEmpty(txt)) {
            return;
        }

        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            APP.showToast(R.string.share_note_network_disconnect_tips);
            return;
        }

        BookItem bookItem = book.getBookItem();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", getBookIdString());
        bundle.putString("bookName", bookItem.mName);
        bundle.putString("bookAuthor", StringUtil.isEmpty(bookItem.mAuthor) ? "" : bookItem.mAuthor);
        // A locally saved cover file is preferred, and the cover download URL is only used when no
        // local file exists.
        bundle.putString("bookCover", FILE.isExist(PATH.getBookCoverPath(bookItem.mFile)) ? PATH.getBookCoverPath(bookItem.mFile) :
                URL.appendURLParam(URL.URL_COVER_DOWNLOAD + getBookId2()));
        bundle.putString("chapId", String.valueOf(getChapterIndex3()));
        bundle.putString("chapName", getChapterName());
        bundle.putString("txt", txt);
        bundle.putLong("time", System.currentTimeMillis());
        bundle.putString("qrcode", URL.getShareBookUrl(getBookIdString(), String.valueOf(getChapterIndex3())) + "&launchType=qr");
        mShareDialog = MineRely.shareImage(getActivity(), "book_txt", bundle);
        // Clearing mShareDialog on dismiss is what lets the next share open a dialog.
        mShareDialog.setOnDismissListener(dialog -> {
            SystemBarUtil.closeNavigationBar(getActivity());
            mShareDialog = null;
            GlobalFieldRely.isShowingGlobalDialog = false;
        });

        // The global flag is set only after the dialog was created, and it is cleared again when
        // the dialog is dismissed.
        GlobalFieldRely.isShowingGlobalDialog = true;
    }

    final void showSearchWindow() {
        if (searcher == null) {
            return;
        }
        final WindowReadSearch searchWindow = new WindowReadSearch(getActivity(), searcher);
        searchWindow.isImmersive = isImmersiveMode();
        searchWindow.mIsScreenPortrait = activity != null && APP.isScreenPortrait;
        searchWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
                // Reading time and the gold task both stop while searching and restart when the
                // window closes.
                readTimer.pause();
                goldTaskManager.pause();
            }

            @Override
            public void onClosed(int id) {
                // Searcher cleanup happens only for this window's id. The navigation bar and the
                // timers are restored on any close event.
                if (id == searchWindow.getId()) {
                    try {
                        if (searcher != null) {
                            searcher.exit();
                        }
                        searchWindow.hideInput();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SystemBarUtil.closeNavigationBar(getActivity());
                LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]", " showSearchUI call startNormalReadDuration lastStartTime " + lastStartTime);
                startReadTimer();
                goldTaskManager.resume();
            }
        });
        mControl.show(800000000, searchWindow);
        searchWindow.setContentPadding(searchWindow.isImmersive ? DeviceInfor.getNavigationBarHeight(getActivity()) : 0);
        searchWindow.loadSearchRecord();
        searchWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击搜索结果跳转页面
                searchWindow.hideInput();
                SystemBarUtil.closeNavigationBar(getActivity());

                if (searcher != null) {
                    searcher.exit();
                }
                // The search window is dismissed before the jump. The selected position and
                // keywords are set before highlighting, so the quick window opened afterwards can
                // step through the same results.
                mControl.dissmiss(searchWindow.getId());
                SearchItem itemSelected = (SearchItem) searchWindow.mSearchBaseAdapter.getItem(position);
                if (itemSelected != null) {
                    searcher.setSelectPosition(position);
                    layoutCore.enterSearchHighlight(searcher.getSearchKeywords());
                    layoutCore.onGotoPosition(itemSelected.mSearchPositionS);
                    showQuickSearchWindow();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    final void downloadChapter(int chapterIndex, boolean autoBuy) {
        boolean buyChapter = shouldBuyChapter(chapterIndex, book.getBookItem(), autoBuy);
        ChapterDownloader.getInstance().downloadChapter(book.getBookItem().mBookID, chapterIndex, new UpdateListener() {
            @Override
            public void update(UpdateSource source, boolean success, Object data) {
                APP.hideProgressDialog();
                if (success) {
                    // && binds tighter than ||, so the fragment's own handler gets the success
                    // message when there is no current activity and the handler exists, or when a
                    // fee source is set and the fee activity is in front. Every other success goes
                    // out app-wide through APP.sendMessage.
                    if (APP.getCurrActivity() == null && BookBrowserFragment.this.getHandler() != null
                            || !TextUtils.isEmpty(mFeeSource)
                            && APP.getCurrActivity() instanceof ActivityFee) {
                        Message message = Message.obtain();
                        message.what = 90073;
                        message.obj = chapterIndex;
                        BookBrowserFragment.this.getHandler().sendMessage(message);
                    } else {
                        APP.sendMessage(90073, Integer.valueOf(chapterIndex));
                    }
                } else {
                    APP.sendMessage(90072, book.getBookItem().mBookID, chapterIndex);
                }
            }
        }, true, buyChapter);
    }

    private void updateReadPercent(int position, int count) {
        if (position >= 0 && count > 0) {
            // Progress is scaled to 360, not 100, and position is 0-based. For example, position 9
            // of count 20 gives 360 * 10 / 20 = 180, and the last page always gives 360. A
            // negative position or a zero count leaves the old value in place, so there is never a
            // division by zero.
            mReadPercent = (int) (360f * (position + 1) / count);
            LOG.I("Gold2_Chap", "pageIndex:" + position);
            LOG.I("Gold2_Chap", "pageCount:" + count);
            LOG.I("Gold2_Chap", "percent:" + mReadPercent);
        }
    }

    private Bundle buildReadPageAdBundle(int chapterIndex, int pageIndex, int pageCount, int adSlot, int adType) {
        boolean freeReadMode = isFreeReadMode();
        boolean pageAdEnabled = isPageAdEnabled();
        boolean chapterAdEnabled = isChapterAdEnabled();
        boolean bannerAdEnabled = isBannerAdEnabled();
        String sceneTag = getAdSceneTag();
        String positionTag = getAdPositionTag();
        boolean isAutoScrolling = layoutCore.mIsAutoScrolling;
        boolean enableVolumeKey = ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey;
        long readDuration = readTimer.getReadDuration();
        long todayDuration = readTimer.getTodayDuration();
        ChapterFeeHelper feeHelper = ChapterFeeHelper.getInstance();
        // The fee helper and the presenter take 1-based chapter numbers, so index 0 becomes
        // chapter 1. buildDefaultPageArgs passes -100, so those lookups receive -99.
        int chapterNumber = chapterIndex + 1;
        boolean chapterFree = feeHelper.isChapterFree(chapterNumber);
        boolean chapterPurchased = mPresenter.isChapterPurchased(getBookIdString(), chapterNumber);
        Long taskReadTime = ReadTaskManager.getInstance().getTaskReadTime(getBookId2());
        float chapterPrice = mPresenter.getChapterPrice(chapterNumber);
        boolean rewardAdActive = isRewardAdActive();
        return AdUtil.getReadPageAdBundle(pageAdEnabled, chapterAdEnabled, bannerAdEnabled, sceneTag, positionTag,
                chapterIndex, pageIndex, pageCount, adSlot, adType, isAutoScrolling, enableVolumeKey, freeReadMode,
                readDuration, todayDuration, chapterFree, mIsFreeBook, chapterPurchased, taskReadTime, readProgress,
                chapterPrice, rewardAdActive, isVipUser(), isAdPaused(), isAdLimited());
    }

    private void registerTimeReceiver() {
        // A later call does nothing while the receiver field is set, including after a failed
        // registration.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_TIME_TICK.equals(action)) {
                        // TIME_TICK 每1min执行一次
                        lastTime.setToNow();
                        // Before a layout core exists, the time goes to the static UICore setter
                        // instead of the instance.
                        if (layoutCore == null) {
                            UICore.setInformationTimeStatic(lastTime.format("%H:%M"));
                        } else {
                            layoutCore.setInformationTimeParam(lastTime.format("%H:%M"));
                        }
                        if (book != null) {
                            BookItem bookItem = book.getBookItem();
                            if (bookItem != null) {
                                // Each tick adds 1 to the reading time recorded for the open book.
                                // A book without an item records nothing.
                                ReadTimeRecorder.getInstance().record(bookItem.mName, bookItem.mFile, bookItem.mBookID, 1);
                            }
                        }
                        // 刷新手机时间
                        if (chapListWindow != null) {
                            chapListWindow.refreshTime();
                        }
                        LOG.I("read_bottom_info", "时间刷新：" + lastTime.format("%H:%M:%S"));
                    } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) { // 电池电量
                        // Battery broadcasts are acted on only when isPromptIntervalElapsed()
                        // allows it. Otherwise the level is dropped, not queued.
                        if (!isPromptIntervalElapsed())
                            return;
                        lastTime.setToNow();
                        LOG.I("read_bottom_info", "电量刷新：" + lastTime.format("%H:%M:%S"));
                        // Level over scale gives a fraction, e.g. 57 / 100 = 0.57, and missing
                        // extras give 0 / 100 = 0. The division is in float, so a scale of 0
                        // yields infinity or NaN rather than an exception.
                        int level = intent.getIntExtra("level", 0);
                        int scale = intent.getIntExtra("scale", 100);

                        if (layoutCore == null) {
                            UICore.setInformationPowerStatic((float) level / scale);
                        } else {
                            layoutCore.setInformationPowerParam((float) level / scale);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            // Battery-changed is a sticky broadcast, so the current level arrives right after
            // registering. Time ticks are delivered only to receivers registered at run time like
            // this one.
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Any failure, including a fragment with no activity, is logged and ignored. The
            // reader then gets no time or battery updates from this receiver.
            try {
                getActivity().registerReceiver(broadcastReceiver, filter);
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
    }

    private boolean hasBookName() {
        return !TextUtils.isEmpty(bookName);
    }

    private void trackShelfWindowClick(String button) {
        // Tracking errors are caught and printed, so a failed report never interrupts the click.
        try {
            JSONObject data = new JSONObject();
            data.put("block", "window");
            data.put("position", "加入书架拦截弹窗");
            data.put("button", button);
            data.put("item_id", getBookId2());
            data.put("chapters_id", getChapterIndex3());
            MineRely.sensorsTrack("click_Window", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void setupBookView() {
        // The layout core is handed to the book first. An unloaded book is loaded, and touch and
        // key listeners are attached here only when the book is already loaded.
        if (book != null) {
            book.setLayoutCore(layoutCore);
            if (!book.isLoaded()) {
                book.load();
            } else {
                setupTouchListener();
                initKeyListener();
            }
        }
        // instanceof is false for null, so this check also covers a null book.
        if (book instanceof BaseBookParser && ((BaseBookParser) book).getExtension() != null) {
            ((BaseBookParser) book).getExtension().setLayoutCore(layoutCore);
        }
    }

    final void trackItemClick(String position, String itemName) {
        // Only JSONException is caught; when it occurs the event is dropped silently.
        try {
            JSONObject data = new JSONObject();
            putMainChapterInfo(data);
            data.put("position", position);
            data.put("item_id", getBookIdString());
            data.put("item_type", "button");
            data.put("item_name", itemName);
            MineRely.sensorsTrack("v3_click_Item", data);
        } catch (JSONException e) {
        }
    }

    private void sendBookCallback(final String method, final String pkg) {
        // Nothing is requested unless the flag is set and CouponHelper allows this method and
        // package pair.
        if (isBeanFlagSet() && CouponHelper.canRequest(method, pkg)) {
            bookTracker.request(method, pkg, getBookIdString(), new Callback() {
                @Override
                public void onReply(Bundle bundle, Object... objects) {
                    // The reply is keyed by the package when one is given, otherwise by the method
                    // name.
                    handleVideoCallback(TextUtils.isEmpty(pkg) ? method : pkg, bundle);
                }
            });

        }
    }

    final void setSourceInfo(String adnName, String adnReadType, boolean isClickAdChapter) {
        this.bookFormat = adnReadType;
        this.bookAuthor = adnName;
        // Page turning is allowed only when adnName is null or empty.
        canTurnPage = TextUtils.isEmpty(adnName);
    }

    private void onBookClosed() {

        // The shared order map is cleared on every close, whether or not a book was opened.
        if (BookBrowserPresenter.readOrderMap != null)
            BookBrowserPresenter.readOrderMap.clear();
        // Shelf and exit reports are sent only for a book that actually opened. The exit report is
        // skipped once the book has been added to the shelf.
        if (book != null && book.isOpened()) {
            AddBookShelfReport.reportAddBookShelf();
            if (!addedToShelf)
                AdEventReporter.reportReadExit(getBookKey(), false, null);
        }
        // exitReader runs in every case, including a null book.
        exitReader();
    }

    /**
     * 生成重命名前后两个文件状态的描述，重命名前的描述带上文件路径
     */
    private String buildRenameFileInfo(String oldPath, String newPath, boolean isBefore) {
        StringBuilder builder = new StringBuilder();
        builder.append(isBefore ? "Rename Before, " : "Rename After, ");
        File oldFile = new File(oldPath);
        builder.append("fileZero=");
        // Paths appear only in the before record; the after record lists flags alone, e.g. "Rename
        // After, fileZero=, isHidden=false, exists=true, ...".
        if (isBefore) {
            builder.append(oldPath);
        }
        builder.append(", isHidden=");
        builder.append(oldFile.isHidden());
        builder.append(", exists=");
        builder.append(oldFile.exists());
        builder.append(", canRead=");
        builder.append(oldFile.canRead());
        builder.append(", canWrite=");
        builder.append(oldFile.canWrite());
        File newFile = new File(newPath);
        // The two files are separated by a fullwidth semicolon.
        builder.append(" \uff1b fileNew=");
        if (isBefore) {
            builder.append(newPath);
        }
        return builder.append(", isHidden=").append(newFile.isHidden()).append(", exists=").append(newFile.exists())
                .append(", canRead=").append(newFile.canRead()).append(", canWrite=").append(newFile.canWrite())
                .toString();
    }

    private void trackShelfWindowShow() {
        try {
            JSONObject data = new JSONObject();
            data.put("block", "window");
            data.put("position", "加入书架拦截弹窗");
            data.put("item_id", getBookId2());
            data.put("chapters_id", getChapterIndex3());
            MineRely.sensorsTrack("popup_Window", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportOpenBookFail(int failReason, String failMes, String detail) {
        StringBuilder stringBuilder = new StringBuilder();
        // Parts are joined without separators, e.g. reason 3 with no message or detail gives
        // "引擎打开书失败:reason:3".
        stringBuilder.append("引擎打开书失败:reason:").append(failReason);
        if (!TextUtils.isEmpty(failMes))
            stringBuilder.append("meesage:").append(failMes);
        if (!TextUtils.isEmpty(detail))
            stringBuilder.append("detailMsg:").append(detail);
        // The channel task event is skipped for the ignoreTFEngineFail message. The log, exception
        // and event reports below are sent regardless.
        if (isToufangChannel() && !"ignoreTFEngineFail".equals(failMes)) {
            Map<String, String> map = new HashMap<>();
            map.put("other_msg", String.valueOf(failReason));
            // Any download time above zero marks the book as downloaded.
            if (IreaderApplication.downloadBookTime > 0L)
                map.put("is_download_book", "true");
            else
                map.put("is_download_book", "false");
            AdEventReporter.reportTaskEvent("task_toufang_engineiniti_req", 6, "fail", "eng4", "" + bookId, map);
        }
        LOG.APM_I(LOG.DJ_APM_OPEN_BOOK, "引擎开书失败-" + stringBuilder);
        ExceptionReporter.report("引擎解析异常", "引擎开书失败-" + stringBuilder, new Throwable("引擎解析异常"));
        AdEventReporter.reportEvent(100, 6, "fail", stringBuilder.toString(), bookId, -1);
    }

    private void showReadPageAd(IAdView adView, int itemId, int showViewId) {
        Bundle bundle = buildDefaultPageArgs();
        bundle.putInt("param_jni_ad_item_id", itemId);
        bundle.putInt("param_jni_ad_item_show_view_id", showViewId);
        AdUtil.showReadPageAd(adView, bundle);
    }

    private void showBackgroundThemeWindow() {
        if (GuideStore.shouldShowGuide("guideOld19")) {
            Message msg = Message.obtain();
            msg.what = 910034;
            APP.sendMessage(msg);
        }
        WindowCustomBackgroundTheme backgroundTheme = new WindowCustomBackgroundTheme(getActivity().getApplicationContext());
        backgroundTheme.setIsAssetBook(isAutoReadEnabled());
        themeWindow = backgroundTheme;
        backgroundTheme.setOnViewClickListener(new WindowCustomBackgroundTheme.OnViewClickListener() {

            @Override
            public boolean onItemClick(View v, int what, OrderedItem orderedItem, boolean isPrivilege) {
                // A privileged item that cannot enable reading closes both windows and returns
                // false, applying nothing.
                if (isPrivilege) {
                    if (!tryEnableReading(-1)) {
                        mControl.dismissWithoutAnimation(900000001);
                        mControl.dissmiss(900000002);
                        return false;
                    }
                }
                int textColor = 0;
                WindowReadFont themeAndBright = (WindowReadFont) mControl.getWindow(900000001);
                if (themeAndBright != null) {
                    themeAndBright.changeThemeSelected(orderedItem);
                }
                // The theme is switched before the chosen colour or image is set, so the selection
                // is applied on top of it.
                configChanger.themeTo(orderedItem.key, isBookBusy());
                // 字体颜色
                if (what == 1) {//字体色
                    // For a font colour the view tag must be an Integer; any other tag throws at
                    // this cast.
                    textColor = (int) v.getTag();
                    configChanger.fontColorTo(textColor);
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("ztys", String.valueOf(textColor));
                    BEvent.event("bkmu060301", params);
                } else if (what == 2) {
                    if (ConfigMgr.getInstance().getReadConfig().mRead_Theme != null) {
                        ConfigMgr.getInstance().getReadConfig().mRead_Theme.setPrivilegeStatus(isPrivilege);
                    }
                    // 如果是夜间背景,需要切换皮肤
                    if (orderedItem.key.startsWith("theme_bg_yejian")) {
                        ConfigMgr.getInstance().getReadConfig().changeReadNight(orderedItem.key);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                    } else {
                        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                    }
                    // A background tag is either an Integer colour or a Config_Read_Theme carrying
                    // an image. Anything else fails the cast below.
                    Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        textColor = (int) tag;
                        configChanger.bgColorTo(textColor);
                    } else {
                        Config_Read_Theme theme = (Config_Read_Theme) v.getTag();
                        configChanger.getRenderConfig().setBgColor(theme.bgColor);
                        configChanger.useBgImg(true);
                        configChanger.bgImgTo(theme.bgImagePath, 0, isBookBusy());
                    }

                    showDisplayText(configChanger.getRenderConfig().getBgColor(),
                            configChanger.getRenderConfig().isUseBgImgPath2(),
                            configChanger.getRenderConfig().getBgImgPath());

                    updateStatusBarLightMode();
                }
                return true;
            }

            @Override
            public void onViewClick(View v, int what, OrderedItem orderedItem, boolean isPrivilege) {
                if (what == 4) {//确定按钮

                    // Confirming reapplies the theme, then restores the custom background and font
                    // colour from Config_UserStore so they override the theme's values.
                    configChanger.themeTo(orderedItem.key, isBookBusy());

                    // 如果是夜间背景,需要切换皮肤
                    if (orderedItem.key.startsWith("theme_bg_yejian")) {
                        ConfigMgr.getInstance().getReadConfig().changeReadNight(orderedItem.key);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                    } else {
                        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                    }

                    refreshFeeHtml(-2);

                    // 这里需要对配置自定义项还原
                    Config_UserStore config_userStore = ConfigMgr.getInstance().getConfig_UserStore();
                    if (config_userStore.useBgImg) {
                        configChanger.useBgImg(true);
                        configChanger.bgImgTo(config_userStore.bgImgPath, config_userStore.bgImgMode, isBookBusy());
                    } else {
                        configChanger.bgColorTo(config_userStore.bgColor);
                    }
                    configChanger.fontColorTo(config_userStore.fontColor);

                    showDisplayText(configChanger.getRenderConfig().getBgColor(),
                            configChanger.getRenderConfig().isUseBgImgPath2(),
                            configChanger.getRenderConfig().getBgImgPath());


                    WindowReadFont themeAndBright = (WindowReadFont) mControl.getWindow(900000001);
                    if (themeAndBright != null) {
                        themeAndBright.changeThemeSelected(orderedItem);
                    }

                    APP.showToast("设置成功");

                    EventMapData data = new EventMapData();
                    data.page_type = "reading";
                    data.page_name = "书籍阅读页";
                    data.page_key = getBookIdString();
                    data.cli_res_type = "recovery";
                    data.block_type = "background";
                    data.block_name = "自定义背景";
                    Util.clickEvent(data);
                } else if (what == 3) {//相册按钮
                    BEvent.event("bkmu_bkg");
                    // Removing before posting keeps at most one pending hide, which runs 200 ms
                    // after the last tap.
                    getHandler().removeCallbacks(hideBackgroundRunnable);
                    getHandler().postDelayed(hideBackgroundRunnable, 200);
                    EventMapData data = new EventMapData();
                    data.page_type = "reading";
                    data.page_name = "书籍阅读页";
                    data.page_key = getBookIdString();
                    data.cli_res_type = "image";
                    data.block_type = "background";
                    data.block_name = "自定义背景";
                    Util.clickEvent(data);
                }
            }

        });
        // viewWidth and viewHeight are still -1 if no view size has been recorded.
        backgroundTheme.setWindowInfo(APP.isScreenPortrait, isImmersiveMode(), viewWidth, viewHeight);
        mControl.show(900000002, backgroundTheme);
    }

    private ChapterRecBookManager.RecordBookInfo getRecordBookInfo() {
        int bookId = getBookId2();
        // The cached record is reused only when it belongs to the current book id; otherwise the
        // manager is asked.
        if (recordBookInfo != null && recordBookInfo.getRecordBookId() == bookId) {
            return recordBookInfo;
        }
        return ChapterRecBookManager.getInstance().findRecordInfoById(bookId);
    }

    private void setupTouchListener() {
        // Each time the listener is installed, a new detector replaces any earlier one.
        gestureDetector = new TouchGestureDetector(new GestureListener());

        if (null != book) {
            FrameLayout view = bookView;
            if (null != view) {
                // Being long-clickable makes the view's own onTouchEvent consume the down whenever
                // this listener returns false. That way the later events of the same gesture still
                // reach the listener.
                view.setLongClickable(true);
                bookView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean res = false;

                        int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
                        int maskedCount = event.getPointerCount();
                        if (maskedCount > 1) {
                            boolean isPageShowing = pageHelper != null && (pageHelper.isShowing() || pageHelper.isScrolling());
                            if (isPageShowing) {
                                // Replay the saved two-finger press before the current event, so
                                // the page helper sees the gesture from its start. The copy is
                                // then recycled and cleared, so it is delivered at most once.
                                if (null != lastMotionEvent) {
                                    pageHelper.onTouch(v, lastMotionEvent);
                                    lastMotionEvent.recycle();
                                    lastMotionEvent = null;
                                }
                                res = pageHelper.onTouch(v, event);
                                // The page helper's touching flag is cleared when a gesture ends
                                // or a finger lifts. Any other action leaves it as it is.
                                if (maskedAction == MotionEvent.ACTION_CANCEL || maskedAction == MotionEvent.ACTION_DOWN
                                        || maskedAction == MotionEvent.ACTION_UP
                                        || (maskedAction == MotionEvent.ACTION_POINTER_UP)) {
                                    pageHelper.setTouching(false);
                                }
                                return res;
                            }
                            // The gallery touch view follows the same replay-once rule, using the
                            // copy saved with the two-finger press.
                            if (galleryManager != null && galleryManager.getTouchView() != null) {
                                if (null != lastTouchEvent) {
                                    galleryManager.getTouchView().onTouchEvent(lastTouchEvent);
                                    lastTouchEvent.recycle();
                                    lastTouchEvent = null;
                                }
                                return galleryManager.getTouchView().onTouchEvent(event);
                            }
                            if (maskedAction == MotionEvent.ACTION_POINTER_DOWN && maskedCount == 2) {
                                if (layoutCore.onTwoFingerPress((int) event.getX(0), (int) event
                                        .getY(0), (int) event.getX(1), (int) event.getY(1))) {
                                    // 双指按下被处理时取消单指手势，并记下事件留给后续的分发
                                    if (maskedAction == MotionEvent.ACTION_POINTER_DOWN) {
                                        // Turning the original event into a cancel makes the
                                        // gesture detector drop the single-finger gesture it had
                                        // started, since the layout core has taken the two-finger
                                        // press.
                                        event.setAction(MotionEvent.ACTION_CANCEL);
                                        gestureDetector.onTouchEvent(event);
                                    }
                                    // MotionEvent.obtain copies the event after it became a
                                    // cancel, so each copy gets the masked action set back. The
                                    // copies are replayed later to the page helper and the gallery
                                    // touch view.
                                    lastMotionEvent = MotionEvent.obtain(event);
                                    lastMotionEvent.setAction(maskedAction);
                                    lastTouchEvent = MotionEvent.obtain(event);
                                    lastTouchEvent.setAction(maskedAction);
                                    return true;
                                }
                            }
                        }

                        if (maskedCount == 1) {
                            // Once the gallery has accepted a single-finger gesture it keeps it.
                            // While isDragging is set, every event except a new down goes to the
                            // gallery, even if shouldHandleTouch would refuse it.
                            if (galleryManager != null
                                    && ((event.getAction() != MotionEvent.ACTION_DOWN && BookBrowserFragment.this.isDragging)
                                    || galleryManager.shouldHandleTouch(event))) {
                                // lastTouchEvent2 is the down saved further below. When the
                                // gallery takes over mid-gesture it first gets that down, so it
                                // does not see a move without a start.
                                if (null != lastTouchEvent2) {
                                    galleryManager.handleTouch(lastTouchEvent2);
                                    lastTouchEvent2.recycle();
                                    lastTouchEvent2 = null;
                                }
                                res = galleryManager.handleTouch(event);
                                // isDragging stays true until the gallery handles a cancel, up or
                                // outside event. A false result leaves the flag unchanged and lets
                                // the event fall through to the gesture detector.
                                if (res) {
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL
                                            || event.getAction() == MotionEvent.ACTION_UP
                                            || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                        BookBrowserFragment.this.isDragging = false;
                                    } else {
                                        BookBrowserFragment.this.isDragging = true;
                                    }
                                    return res;
                                }
                            } else {
                                // Any single-finger event the gallery does not claim ends a drag.
                                BookBrowserFragment.this.isDragging = false;
                            }
                            // Every single-finger down is copied so it can be replayed if the
                            // gallery claims the gesture on a later event.
                            if (maskedAction == MotionEvent.ACTION_DOWN && maskedCount == 1) {
                                lastTouchEvent2 = MotionEvent.obtain(event);
                                lastTouchEvent2.setAction(maskedAction);
                            }
                        }

                        // While the menu is shown, the gesture detector gets nothing and the
                        // listener returns false.
                        if (!isMenuPresenterShowing()) {
                            res = gestureDetector.onTouchEvent(event);
                        }
                        return res;
                    }
                });
            }
        }
    }

    private boolean finishIfExternalUnavailable() {
        // A null book is treated like an external one. The method returns true, after finishing,
        // only when the book is not internal and Util.toastSdcard() returns true.
        if (book != null ? !PATH.isInternalBook(book.getBookItem().mFile) : true) {
            if (Util.toastSdcard()) {
                finish();
                return true;
            }
        } else {
            return false;
        }
        return false;
    }
	final void toggleLandscape()
	{
		BehaviorReporter.onScreenDirectionClick(book.getBookItem().mName, readFrom, AppPrivacyConfig.getInstance().getSwitchValue(false));
		// Both labels are read before the orientation changes, so an activity already in landscape
		// logs "landscape_off".
		ReadEventLogger.logReadingPrivilegeDefault(getBookIdString(), isLandscapeOrientation() ? "landscape_off" : "landscape_on", hasReadAccess(false));
		AdEventReporter.reportReadAction(getBookIdString(), "book", "阅读设置", isLandscapeOrientation() ? "横屏关闭" : "横屏开启");
		// This returns after the reports above are already sent, and `onMenuStateChanged` is not
		// called on this path.
		if (APP.isInMultiWindowMode) {
			APP.showToast(R.string.tip_read_screendir_limit_m);
			return;
		}
		if (!book.isScreenDirLimited())
		{
			// The orientation changes only when this returns true.
			if (sendExitEventIfNeeded(-1, "book_transverse"))
			{
				// The current requested orientation is handed to `configChanger` before landscape
				// is requested.
				configChanger.screenDirectionTo(activity.getRequestedOrientation());
				if (!isLandscapeOrientation() && layoutCore != null && layoutCore.isPatchPageCur())
					removeCurtPatchPage(false);

				// This is evaluated before the landscape request below, so it records the state
				// being switched to.
				AdEventReporter.setUserProperty("is_horizontal_screen", !isLandscapeOrientation());
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		else
		{
			APP.showToast(R.string.tip_read_screendir_limit);
		}
		onMenuStateChanged(true);
	}
	
	private final void showTextPopup(JNIMessageStrs info, Rect rc)
	{
		releaseReaderHelper();
		bookRenderer = new ListenController(getActivity(), book, nightShadowLayout, rc);
		bookRenderer.setPopupListener(new PopupStateListener() {

			@Override
			public void onShow()
			{
			}

			@Override
			public void onHide()
			{
			}

			@Override
			public void onDismiss()
			{
				if (bookRenderer != null)
				{
					bookRenderer.dismiss();
					bookRenderer = null;
				}
			}
		});
		bookRenderer.show(info.str1);
	}

	private void onPauseReading() {
		isBookReading = false;
		// `ModuleManager` is not paused while `isAdLoaded` is true.
		if (!isAdLoaded)
			ModuleManager.getInstance().pause();

		if (readTimer != null) {
			readTimer.setReading(false);
		}
	}

	private void ensureReadHandler() {
		if (readHandler == null)
			readHandler = new ReadHandler();
	}

	private boolean isScmSource() {
		return "scm".equals(bookPath3);
	}

	private boolean confirmDeleteCache() {
		BookItem bookItem = book == null ? null : book.getBookItem();
		final String bookFileName;
		if (bookItem == null) {
			// With no book item, the fragment's hash code stands in as the file key, and the book
			// id falls back to "0".
			bookFileName = String.valueOf(this.hashCode());
		} else {
			bookFileName = bookItem.mFile;
		}
		final String downloadKey = SerializedEpubHelper.getChapDownloadKey(bookItem == null ? "0" : "" + bookItem.mBookID);
		// Special book types are looked up by chapter download key, others by file name.
		// Cancelling below must use the same key.
		boolean hasCache = isSpecialBookType()
				? BookCacheManager.getInstance().isDownloading(downloadKey)
				: EBK3ChapDownloadKey.getInstance().isDownloading(bookFileName);
		// Returning true means the dialog is shown and exit waits for the user. Only choice 1
		// cancels the download and exits.
		if (hasCache) {
			//提示用户是否需要删除本书已缓存内容
			CouponHelper.DialogParams paramsDialog = new CouponHelper.DialogParams();
			boolean hasAccess = hasReadAccess(false);
			if (isVideoDownloadDone && !hasAccess) {
				paramsDialog.message = APP.getString(R.string.chap_download_cache_tip_by_video);
			} else {
				paramsDialog.message = APP.getString(R.string.chap_download_cache_tip);
			}
			bookTracker.showDialog(getActivity(), 5, paramsDialog, new CouponHelper.OnDialogClickListener() {
				@Override
				public void onClick(int which) {
					if (which == 1) {
						if (isSpecialBookType()) {
							BookCacheManager.getInstance().cancelDownload(downloadKey);
						} else {
							EBK3ChapDownloadKey.getInstance().cancelDownload(bookFileName);
						}
						// The TTS download is cancelled only when the player is playing this same
						// book.
						if (TTSPlayerFragment.sPlayerFragment != null
								&& TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2())) {
							TTSPlayerFragment.sPlayerFragment.cancelDownload();
						}
						exitReader();
					}
				}
			});
			return true;
		}
		return false;
	}

	private void requestVideoUnlock(final int adCode, final String from, String mo, int pos) {
		// This is a one-element array so the callback can change it. It is fresh for each request,
		// so a reward from an earlier video never carries over.
		final boolean[] isVideoReward = {false};//视频回调激励标识，true 表示视频播放完成了可以获得回馈
		// After a no-video reply sets both flags, later calls skip the video and go straight to
		// the forced-unlock branch below.
		if (!isVipShown)
			VideoAdBridge.showVideoWithExtra("VIDEOFREE", "VIDEOUNLOCKAND", "VIDEOUNLOCKAND",
					100, new Callback() {
						@Override
						public void onReply(Bundle b, Object... args) {
							if (VideoAdBridge.isRewardCallback(b)) {
								boolean needVideoUnlock = false;
								if (b != null) {
									needVideoUnlock = b.getBoolean("reward_video_result");
								}
								if (needVideoUnlock) {
									isVideoReward[0] = true;
									if (!isUnlockShown) {
										loadHighlightAsync(adCode, from, 10);
									}
								}
							} else if (VideoAdBridge.isCallbackType(b, "param_video_callback_video_click_reward")) {
								isVideoReward[0] = true;
								if (b != null) {
									int rewardType = b.getInt("param_video_click_reward_type");
									String rewardNum = b.getString("param_video_click_reward_num");
									String rewardPos = b.getString("param_video_click_reward_pos");
									new VideoRewardReporter().report(rewardType, rewardNum, rewardPos);
								}
							} else if (VideoAdBridge.isCallbackType(b, "param_video_callback_dismiss")) {
								isVipShown = false;
								// A dismiss flips `isUnlockShown`. When it was clear, it is set
								// only if this video gave no reward, and the next call then
								// unlocks through the forced branch.
								if (isUnlockShown) {
									isUnlockShown = false;
								} else {
									// 视频有奖励，不展示弹窗
									if (isVideoReward[0]) {
										isUnlockShown = false;
									} else {
										isUnlockShown = true;
									}
								}
							} else if (VideoAdBridge.isCallbackType(b, "param_video_callback_no_video")) {
								isUnlockShown = true;
								isVipShown = true;
							}
						}
					}, mo);
		// This is checked right after the request, not in the callback. A flag left set by an
		// earlier dismiss or no-video reply forces the unlock at once. When both flags are set,
		// both are cleared so the next call tries the video again.
		if (isUnlockShown) {
			if (isVipShown)
				isVipShown = isUnlockShown = false;
			AdEventReporter.reportVideoUnlock("观看广告解锁", getBookIdString(), adCode, pos, "强制解锁");
			loadHighlightAsync(adCode, from, 10);
		}
	}

	private void reportInsertAd() {
		final JNIAdItem[] curtPageAds = layoutCore.getCurtPageAdList();
		if (!Util.isEmpty(curtPageAds)) {
			for (JNIAdItem curtAd : curtPageAds) {
				// Each item with id 1023 reports one exposure, so several matching items report
				// several times.
				if (curtAd.adId == 1023) {
					AdEventReporter.reportAdExposure(getPageType(), "插页");
				}
			}
		}
	}

	private void showAdItem(String from, String tag, boolean isUnlockAll) {
		requestChargeOrder(from, tag, isUnlockAll, -1);
	}

	private void showAdReadEnd() {
		if (PluginRely.isDebuggable()) {
			StringBuilder log = new StringBuilder();
			log.append("showAdReadEnd")
					.append(",statusAdReadEnd:").append(adReadEndStatus)
					.append(",currentPageIndex:").append(currentPageIndex);
			if (adReadEndStatus == 1) {
				log.append(",已经展示无需处理:");
			} else {
				if (adReadEndStatus == -1) {
					log.append(",初始化状态设置显示:");
				} else if (currentPageIndex == 0) {
					log.append(",隐藏状态并且是章首设置显示:");
				} else {
					log.append(",隐藏状态不是是章首不做修改:");
				}
			}
			LOG.I(adReadEndViewTag, log.toString());
		}
		// Status 1 means the read-end ad is already shown. Otherwise it is shown only from the
		// initial state -1, or from any other status when the page index is 0. For example, status
		// 0 with index 3 returns here, while status 0 with index 0 falls through and shows it.
		if (adReadEndStatus == 1 || adReadEndStatus != -1 && currentPageIndex != 0) {
			return;
		}
		if (adReadEndLayout != null) {
			final ViewGroup.MarginLayoutParams adReadEndParams = (ViewGroup.MarginLayoutParams) adReadEndLayout.getLayoutParams();
			if (adReadEndParams != null) {
				// The same margin is passed to the secondary helper so both layouts stay in step.
				adReadEndParams.bottomMargin = (int) getResources().getDimension(R.dimen.read_end_ad_height);
			}
			adReadEndLayout.setLayoutParams(adReadEndParams);
			getSecondaryHelper().setBottomMargin(adReadEndParams.bottomMargin);
		}
		if (adReadEndContainer != null)
			adReadEndContainer.setVisibility(View.VISIBLE);
		if (listenAdView != null) {
			AdUtil.readEndShowStatusChange(listenAdView, adReadEndStatus, 1);
		}
		// Setting 1 makes repeat calls return early until the status changes elsewhere.
		adReadEndStatus = 1;
	}

	private void showTtsGuide() {
		if (readGuideWindow == null) {
			readGuideWindow = new TtsGuideView(getActivity());
			readGuideWindow.setGuideListener(new TtsGuideListener() {
				@Override
				public void onOpenTtsClick() {
					if (Util.inQuickClick()) {
						return;
					}
					// The view is dropped so the next `showTtsGuide` builds a new one with its
					// listener.
					if (isShowing()) {
						Util.removeView(readGuideWindow);
						readGuideWindow = null;
						AdEventReporter.trackItem("click_Item", APP.getString(R.string.bookbrowser_read_title),
								"阅读页", "开启语音朗读", "TTS使用引导2");
					}
				}
			});

		}
		if (nightShadowLayout != null) {
			// The view is detached from any former parent before being re-added, since Android
			// rejects adding a view that still has a parent.
			Util.removeView(readGuideWindow);
			readGuideWindow.reset();
			nightShadowLayout.addView(readGuideWindow);
			AdEventReporter.trackItem("get_Item", APP.getString(R.string.bookbrowser_read_title),
					"阅读页", null, "TTS使用引导1");
		}
	}

	private void initDictPlugin() {
		// The newer dictionary plugin is preferred. The legacy dictionary path is set only when
		// `isTtsPluginInstalled` is true.
		dictPlugin = (DictPlugin) PluginFactory.createPlugin("plugin_dict2");
		if (isDictPluginInstalled()) {
			dictPlugin.initDict();
		} else {
			dictPluginLegacy = (LegacyDictPlugin) PluginFactory.createPlugin("plugin_dict");
			if (isTtsPluginInstalled()) {
				DictWrapper.initDict(PluginUtil.getPlugDir("plugin_dict"), true);
				core.setDictPath(PluginUtil.getPlugDir("plugin_dict") + "dict.utf8.xdb");
			}
		}
	}

	private void requestQuitRecommend() {
		if (!hasBookId()) {
			onTagChanged("bookId没有获取到，故没有请求退出书时推荐书");
			return;
		}
		// The book id and the network are checked before either request path. The bookshelf check
		// applies only to the HTTP path.
		if (NetworkUtil.isNetworkUnavailable()) {
			onTagChanged("网络不可用，不请求");
			return;
		}
		if (ABTestUtil.isPowerUpRecommendEnabled()) {
			RecBookFetcher recBookFetcher = new RecBookFetcher();
			recBookFetcher.fetch("power_up_recommend_v2", new PowerUpRecommendCallback(this), getBookIdString());
		} else {
			if (isAddedToBookshelf()) {
				onTagChanged("该书籍已经加入书架了，无需请求");
				return;
			}
			HttpChannel ch = new HttpChannel();
			ch.setOnHttpEventListener(new QuitRecommendListener(this));
			ch.getUrlString(URL.getBookQuitRecommendURL(getBookIdString()));
		}

	}

	private void showReadPageAd(IAdView adView, int adItemId, boolean isInsertInCurtPage, int showViewId) {
		Bundle bundle = buildDefaultPageArgs();
		bundle.putInt("param_jni_ad_item_id", adItemId);
		bundle.putInt("param_jni_ad_item_show_view_id", showViewId);
		bundle.putBoolean("is_insert_ad_item_in_curt_page", isInsertInCurtPage);
		AdUtil.showReadPageAd(adView, bundle);
	}

	private boolean isGlobalDialogShowing() {
		// Local flags short-circuit the proxy call. A missing proxy or a null reply counts as no
		// dialog.
		if (chapterDialogShowing || GlobalFieldRely.isShowingGlobalDialog) {
			return true;
		}
		Proxy proxy = (CommonProxy) ProxyFactory.createProxy(CommonProxy.class);
		boolean show = false;
		if (proxy != null) {
			Bundle data = new Bundle();
			data.putString("transact_command", "get_is_show_dialog");
			Bundle transact = proxy.transact(data, null);
			if (transact != null) {
				show = transact.getBoolean("get_is_show_dialog", false);
			}
		}
		return show;
	}

	private void showTtsOnlineTips() {
		final ActivityBase activityBase = (ActivityBase) getActivity();
		if (activityBase != null && !activityBase.isFinishing()) {
			activityBase.getAlertDialogController().showDialog(activityBase, APP.getString(R.string.tts_online_tips),
					APP.getString(R.string.ask_tital), "", "", APP.getString(R.string.dialog_i_know), true, false);
			// This flag makes `isGlobalDialogShowing` report true once this dialog is up.
			GlobalFieldRely.isShowingGlobalDialog = true;
		}
	}

	final void onDownloadClick() {
		if (NetworkUtil.isNetworkUnavailable()) {
			APP.showToast(R.string.tip_net_error);
			return;
		}
		// The checks run in order and each one stops with its own toast. Only a request that
		// passes all three is logged.
		if (Util.hasTask(book)) {
			APP.showToast(R.string.chap_download_ing);
			return;
		}
		if (!isChapDownloadNeeded()) {
			APP.showToast(R.string.chap_download_buy_fail);
			return;
		}
		boolean hasAccess = hasReadAccess(false);
		// Without read access the download goes through the video flow instead of direct download.
		if (!hasAccess) {
			startVideoDownload();
		} else {
			downloadChapters2();
		}
		ReadEventLogger.logReadingPrivilegeDefault(getBookIdString(), "down", hasAccess);
	}

	final void toggleNightMode() {
		// All state changes run inside the fade-out callback, so `nightMode` flips only when the
		// fade finishes.
		fadeOutBitmapOverlay(new Runnable() {
			@Override
			public void run() {
				nightMode = !nightMode;
				if (highLighter != null) {
					highLighter.setNightMode(nightMode);
				}
				configChanger.enableNightMode(nightMode, book.isScreenDirLimited());
				if (readMenuBar != null) {
					readMenuBar.refreshWhenNightChanged();
				}
				// The navigation bar colour is set only while the system bar is hidden.
				if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
					SystemBarUtil.setNavigationBarColor(getActivity().getWindow(),
							ReadMenuAdapter.getNavigationBarColor());
				}
				boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
				AdEventReporter.reportReadAction(getBookIdString(), "book", "阅读器操作", isNight ? "夜间" : "日间");
				// The ternary is inverted compared with the line above but gives the same night
				// and day labels.
				trackItemClick("负一屏", !isNight ? "日间" : "夜间");
				ReadEventLogger.logDayNight(getBookIdString(), isNight ? "night" : "day");
				refreshFeeHtml(-2);
				showDisplayText(configChanger.getRenderConfig().getBgColor(),
						configChanger.getRenderConfig().isUseBgImgPath2(),
						configChanger.getRenderConfig().getBgImgPath());
				refreshNightDayViews();
				if (themeWidget != null) {
					themeWidget.onThemeChanged();
				}
				core patchCore = layoutCore;
				if (patchCore != null) {
					patchCore.reloadChapterPatchItem(false);
				}
				if (pointOutLayout != null) {
					pointOutLayout.notifyDayNightThemeChange();
				}
				updateStatusBarLightMode();
			}
		});
	}

    private void showStyleWindow() {
        if (GuideStore.shouldShowGuide("guideOld19")) {
            Message msg = Message.obtain();
            msg.what = 910034;
            APP.sendMessage(msg);
        }

        AdEventReporter.reportPageEvent(getBookIdString(), "book", "", "");
        ReadEventLogger.logReadingItemClick(getBookIdString(), "spacing", getStyleDisplayName());
        WindowAdjustStyle adjustStyle = new WindowAdjustStyle(getActivity().getApplicationContext());
        contentWindow = adjustStyle;
        adjustStyle.isImmersive = isImmersiveMode();
        adjustStyle.initStyleInfo(!isLandscapeOrientation(), ConfigMgr.getInstance().getReadConfig()
                .mUseStyle, ConfigMgr.getInstance().getStyles(), ConfigMgr.getInstance()
                .getLayouts());

        adjustStyle.setListenerStyleItem(new StyleItemListener() {
            @Override
            public boolean onStyleItemClick(OrderedItem styleItem, int type) {
                if (styleItem == null) return false;
                if (type == 2) {
                    if (!styleItem.name.equalsIgnoreCase("theme_user")) {
                        configChanger.styleTo(styleItem.name);
                        OrderedItem style2Layout = adjustStyle.getStyle2Layout(styleItem.name);
                        configChanger.layoutTo(style2Layout.name,0, isBookBusy());
                        ArrayMap<String, String> ext = new ArrayMap<String, String>();
                        ext.put("val", styleItem.name);
                        BEvent.event("", ext);
                    }
                }
                return true;
            }
        });

        adjustStyle.setListenerClose(new StyleCloseListener() {
            @Override
            public void onClose(String closeCause) {
                if (closeCause != null) AdEventReporter.reportStyleClose(getBookIdString(), closeCause);
            }
        });

        mControl.show(900000002, adjustStyle);
    }
    private void requestChargeOrder(String url, String rechargeKey,
                                    final boolean isRealCharge, final int adPayId) {
        APP.showProgressDialog("");
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel absHttpChannel, int msgType, Object obj) {
                switch (msgType) {
                    case 0:
                        APP.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.online_net_error_tip));
                        break;
                    case 5:
                        APP.hideProgressDialog();
                        try {
                            String str = (String) obj;
                            JSONObject object = new JSONObject(str);
                            int code = object.optInt("code");
                            if (code == 0) {
                                JSONObject body = object.optJSONObject("body");
                                if (body != null) {
                                    String goUrl = body.optString("goUrl");
                                    if (!isRealCharge) {
                                        BookBrowserFragment.this.goUrl = goUrl;
                                    }
                                    JSONObject command = (JSONObject) new JSONTokener(body.optString("command")).nextValue();
                                    String action = command.getString("Action");
                                    JSONObject data = command.getJSONObject("Data");
                                    chargingType = data.getString("ChargingType");
                                    if (chargingType.equalsIgnoreCase("alipay") || chargingType.equalsIgnoreCase("weixin")) {
                                        JSONObject charging = data.getJSONObject("Charging");
                                        FeePayment feePayment = null;
                                        if (chargingType.equalsIgnoreCase("alipay")) {
                                            feePayment = new FeeZhiFuBao3();
                                        } else if (chargingType.equalsIgnoreCase("weixin")) {
                                            feePayment = new FeeWeixinPay();
                                        }
                                        if ("appToPay".equalsIgnoreCase(action) && isRealCharge && chargingType.equalsIgnoreCase("weixin")) {
                                            PaySignHelper.handleAppToPay(data);
                                            APP.hideProgressDialog();
                                            ActivityFee.openFeePage(getActivity(), goUrl);
                                            return;
                                        }
                                        if (feePayment != null) {
                                            boolean init = feePayment.initFormJson(charging);
                                            if (init) {
                                                feePayment.mFeePurpose = 2;
                                                feePayment.showSMSProgressDialog(APP.getString(R.string.dealing_tip));
                                                feePayment.exec();
                                                if (isRealCharge) {
                                                    ActivityFee.openFeePage(getActivity(), goUrl);
                                                } else {
                                                    BookBrowserFragment.this.adPayId = adPayId;
                                                }
                                            }
                                        }
                                    }
                                    return;
                                }
                            }
                            String msg = object.optString("msg");
                            APP.showToast(TextUtils.isEmpty(msg) ? APP.getString(R.string.online_net_error_tip) : msg);
                        } catch (Exception e) {
                            APP.showToast(APP.getString(R.string.online_net_error_tip));
                        }
                        break;
                }
            }
        });

        httpChannel.getUrlString(URL.appendURLParam(url + "&rechargeKey=" + rechargeKey));
    }



    final boolean startTtsPlayback(String appUrl, final String webUrl, boolean playImmediately) {
        String finalUrl = appUrl;
        AudioRecoverUtils.setCurType(1);
        isAutoPlay = playImmediately;
        bookTracker.startOrder(finalUrl, webUrl, getActivity(), getBookIdString(), new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... args) {
                handleVideoCallback(TextUtils.isEmpty(webUrl) ? appUrl : webUrl, bundle);
            }
        }, 6, false, new CouponHelper.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if(which == 3) {
                    TTSEntryUtils.stopTTS(BID.TTSStopBy.notRecord);
                }
            }
        }, playImmediately);
        return true;
    }

    private void putBookInfo(Bundle bundle) {
        if (book != null && book.getBookItem() != null) {
            IdeaEditDialog.putBookArgs(bundle, String.valueOf(book.getBookItem().mBookID), book.getBookItem().mName);
        }
    }

    final void performAfterLogin(final int chapterId) {
        setTtsPageTurnEnabled(false);
        if (!Account.getInstance().isLoggedIn() || !Account.getInstance().isAccountValid()) {
            AccountHelper.requestLogin(getActivity(), new Runnable() {
                @Override
                public void run() {
                    showEditIdeaDialog(chapterId);
                }
            });
        } else {
            showEditIdeaDialog(chapterId);
        }
    }

    final void openBookReport() {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = getPageName();
        data.page_key = getBookIdString();
        data.cli_res_type = "report";
        data.cli_res_name = "";
        data.block_id = "window";
        data.block_pos = "\u67e5\u770b\u66f4\u591a\u5f39\u7a97";
        Util.clickEvent(data);
        Map param = new HashMap<>();
        param.put("obid", getBookIdString());
        param.put("chapterId", String.valueOf(getChapterId()));
        param.put("obtype", "common");
        param.put("source", "book");
        String url = URL.appendURLParam(URL.URL_BOOK_REPORT2 + Util.getSortedParamStr(param));
        PluginOpener.openUrl(true, getActivity(), url, null, -1, true);
        try {
            JSONObject object = new JSONObject();
            object.put("position", "");
            object.put("page", getFragmentScreenName());
            object.put("content", "");
            object.put("item_id", getBookKey());
            AdEventReporter.reportEvent("click_Item", object);
        } catch (Exception e) {
            // reporting is best effort
        }
    }

    private long getItemTimeMillis(ConfigItem item) {
        if (item == null) return 0L;
        else {
            return item.getTime() * 1000L;
        }
    }

    private void setupBookView2() {
        layoutCore.setTokenLoader(this);
        if (!hasValidValue(getBookKey())) {
            loadPushBookTask();
        }

        chapterIndex = layoutCore.getChapIndexCur() + 1;
        if (ideaManager != null) {
            ideaManager.setChapterIndex(chapterIndex);
        }
        if (ideaHelper != null) {
            ideaHelper.prepare();
        }

        ideaManager = new IdeaManager(book.getBookItem());
        ideaHelper = new ExpressionManager(book.getBookItem());
        ideaHelper.attachPresenter(mPresenter);

        ideaManager.setWriteEnabled(isSpecialBookType() && !book.isLocalBook());
        if (highLighter != null) {
            highLighter.recycle();
            highLighter = null;
        }
        initHighLighter();
        ideaManager.register(chapterIndex, chapterChangeListener);
        ideaHelper.setChapterIndex(chapterIndex);
        setReadProgress(book.getReadProgress());
        setupTouchListener();
        initKeyListener();
        autoScrollHelper = new BookPresenterHelper(activity, bookView, highLighter, layoutCore, book);
        if (this.book instanceof BaseBookParser && ((BaseBookParser) book).getLoader() != null) {
            ((BaseBookParser) book).getLoader().bindLayout(layoutCore);
            ((BaseBookParser) book).getLoader().load();
            ((BaseBookParser) book).getLoader().setCallback(this);
        }

        BookItem bookItem = book.getBookItem();
        if (bookItem != null && bookItem.mBookID != 0 && !FILE.isExist(bookItem.mCoverPath)) {
            String url = URL.URL_COVER_DOWNLOAD + bookId;
            url = URL.appendURLParam(url);
            String coverPath = PATH.getCoverPathName(bookItem.mFile);
            VolleyLoader.getInstance().get(url, coverPath, null);
        }
        mPresenter.prepareOpen();
        mPresenter.setLoading(true);

        readTimer.forBook(bookId).withKey(getBookFilePath());
        String chapterId = String.valueOf(getChapterId());
        readTimer.setChapterId(chapterId);

        if (book != null && book.getBookItem() != null && book.getBookItem().mNewChapCount > 0) {
            lastItemIndex = book.getBookItem().mNewChapCount;
            layoutCore.setNetMaxChapterIndex(book.getBookItem().mNewChapCount);
        }
        if (book != null && book.getBookItem() != null && !book.isLocalBook()
                && book.getBookItem().mBookID != 0 && book.getBookItem().mBookOverStatus == 0) {
            checkUpdateNotify();
        }
        mPresenter.loadChapter(getBookIdString(), false);

        mPresenter.finishOpen();

        requestQuitRecommend();
        loadLikeStatus();
        requestPushReward();
        contentLayout.postDelayed(new FragmentTaskRunnable(this), hasBookId() ? 5000L : 2000L);
        readStartTime = readTimer.getStartTime();

        layoutCore.setAdItemCallback(adItemCallback);
        submitReadTask(true);
        clearReadCache();
        updateRestReminder(readTimer.restReminder, true);
        if (ttsButtonLayout != null) {
            ttsButtonLayout.setItemInfo(getBookIdString(), getChapterId());
            ttsButtonLayout.trackGet();
        }
        Proxy adProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "COMMAND_OPEN_BOOK_SUCCESS");
            bundle.putString("book_id", getBookKey());
            adProxy.transact(bundle, null);
        }
        ReadTaskManager.getInstance().refreshTasks(true, null);
    }

    final boolean isSpecialBookType() {
        return book != null && book.getBookItem() != null && book.getBookItem().mType == 24;
    }

    private void requestPushReward() {
        if (!hasBookName()) {
            LOG.D("push_reward_request", "不是奖励金币类型push开书，不需要请求");
            return;
        }
        if (rewardRequestTime > 0L) {
            LOG.D("push_reward_request", "本次开书已经发起过请求了");
            return;
        }
        rewardRequestTime = PluginRely.getServerTimeOrPhoneTime();
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new PushRewardHttpListener(this));
        String url = URL.URL_REWARD_PUSH_COIN + bookName;
        url = URL.appendURLParam(url);
        Map param = new HashMap<>();
        param.put("", PluginRely.getUserName());
        AccountSigner.sign(url, param);
        url += "&" + UrlParamBuilder.build(param, "");
        LOG.D("push_reward_request", url + "");
        httpChannel.getUrlString(url);
    }

    private boolean startAudioPlayback(String appUrl, final String webUrl, boolean playImmediately) {
        String finalUrl = appUrl;
        bookTracker.setBeanEnabled(isBeanFlagSet());
        bookTracker.startPurchase(readBean == null ? 0 : readBean.feeUnit, finalUrl, webUrl, getActivity(), getBookIdString(),
                new Callback() {
                    @Override
                    public void onReply(Bundle bundle, Object... args) {
                        handleVideoCallback(TextUtils.isEmpty(webUrl) ? appUrl : webUrl, bundle);
                    }
                }, 4, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SystemBarUtil.closeNavigationBar(getActivity());
                    }
                }
        );
        return true;
    }

    private void showIdeaGuide(ReadMenu_Bar bottomMenu) {
        if (!layoutCore.isCurtPageSupportWriteIdea()) {
            return;
        }
        if (book == null || book.getBookItem() == null || book.getBookItem().mBookID <= 0) {
            return;
        }
        nightShadowLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!layoutCore.isCurtPageSupportWriteIdea()) {
                    return;
                }
                if (GuideStore.shouldShowGuideForType("guide_idea_menu_bottom", 1001)) {
                    if (guideHelper == null) {
                        guideHelper = new GuideManager();
                    }
                    guideHelper.showGuide(getActivity(), nightShadowLayout, "guide_idea_menu_bottom");
                }
            }
        });
    }

    private void releaseAudio() {
        AppPrivacyConfig.stopPlayback();
        AppPrivacyConfig.getPlayer().release();
    }

    private String getBackgroundColorKey(int backgroundColor, boolean isBackgroundGradient,
                                         String backgroundColorGradient) {
        if (PluginRely.getEnableNight()) {
            return "night";
        }
        if (isBackgroundGradient) {
            return backgroundColorGradient;
        }
        return Integer.toHexString(backgroundColor);
    }

    private void updateFullscreenBg() {
        boolean isPortrait = activity.isScreenPortrait();

        float x = 1F * lastPageIndex / viewWidth;
        if (isPortrait && !(x >= 1.89F)) {
            layoutCore.setForceFullscreenBgContainLayout(false);
        } else {
            layoutCore.setForceFullscreenBgContainLayout(true);
        }
    }

    /**
     * 领取阅读金币任务奖励
     */
    private void requestCoinReward(String reportKey, String reportValue) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        CoinTaskInfo task = ReadTaskManager.getInstance().getCurrentTask();
        if (task == null) {
            scheduleDelayedRun();
        } else {
            boolean canReceive = !ReadTaskManager.getInstance().isRewardBlocked(getBookKey(), reportKey, reportValue);
            // 领取阶段上报
            try {
                JSONObject obj = new JSONObject();
                obj.put("position", "");
                obj.put("strategy_id", task.strategyId);
                obj.put("get_status", canReceive ? "success" : "fail");
                AdEventReporter.report("click_read_content", obj);
                LOG.APM_D("coin_paragraph_end", "" + obj.toString());
            } catch (Exception e) {
            }
            if (!canReceive) {
                APP.showToast("");
                return;
            }
            if (!PluginRely.isLoginSuccess()) {
                Bundle bundle = new Bundle();
                bundle.putString("loginTriggerPosition", "");
                MineRely.login(getActivity(), bundle, null);
                return;
            }
            if (coinTaskRequest == null) {
                coinTaskRequest = new TaskReportFetcher(new ReadTaskCallback() {
                    @Override
                    public void onFail(String msg) {
                        APP.showToast(TextUtils.isEmpty(msg) ? APP.getString(R.string.coin_task_receive_error_default)
                                : msg);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        ReadTaskManager.getInstance().handleResult(result);
                        if (result == null) {
                            APP.showToast(R.string.coin_task_none_default);
                        } else {
                            int goldNum = result.optInt("gold_num");
                            boolean receiveLock = result.optBoolean("receive_lock");
                            int remainInterval = Math.max(1, result.optInt("remain_interval_time"));
                            if (goldNum > 0 && BookBrowserFragment.this.mPresenter != null
                                    && ((BookBrowserPresenter) BookBrowserFragment.this.mPresenter).isViewAttached()) {
                                if (!receiveLock) {
                                    ReadTaskManager.getInstance()
                                            .submitReward(BookBrowserFragment.this.getBookKey(),
                                                    BookBrowserFragment.this.coinTaskRequest.getReportKey(),
                                                    BookBrowserFragment.this.coinTaskRequest.getReportValue());
                                    BookBrowserFragment.this.scheduleDelayedRun();
                                }
                                FragmentActivity hostActivity = BookBrowserFragment.this.getActivity();
                                if (hostActivity != null && !hostActivity.isFinishing()) {
                                    AdUtil.isCanShowGlobalDialogAd(hostActivity, new AdUtil.GlobalDialogAdJudgeListener() {
                                        @Override
                                        public void judgeCanShow(boolean canShow, IAdView iAdView) {
                                            if (canShow) {
                                                if (!receiveLock) {
                                                    AdUtil.showGlobalAdDialogAd(iAdView, hostActivity, goldNum,
                                                            "", null);
                                                } else {
                                                    AdUtil.showGlobalAdDialogAd(iAdView, hostActivity, goldNum,
                                                            remainInterval + "",
                                                            "\u51b7\u5374\u65f6\u95f4\u6bb5\u7ea2\u5305", null);
                                                }
                                            } else if (!receiveLock) {
                                                GlobalToastHelper.show(hostActivity, "" + goldNum);
                                            } else {
                                                APP.showToast("\u518d\u8bfb1\u7ae0\u53ef\u5f00\u542f\u7ea2\u5305");
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
            coinTaskRequest.setReportParams(reportKey, reportValue);
            coinTaskRequest.submitTaskReward(1021, -1);
        }
    }

    private void reportItemClick(String button) {
        try {
            JSONObject json = new JSONObject();
            json.put("block", "Item");
            json.put("position", "");
            json.put("content", "");
            json.put("item_id", getBookId2());
            json.put("chapters_id", getChapterIndex2());
            json.put("button", button);
            AdEventReporter.report("click_Item", json);
        } catch (Exception e) {
        }
    }

    private void requestChapterRec(String jsonCatalog, int chapId) {
        String key = bookId + chapId;
        ReadOrder cache = BookBrowserPresenter.orderCache.get(key);
        new ChapterRecRequest().request(ChapterRecRequest.buildParams(jsonCatalog, getBookIdString(), chapId, 0,
                ((BookBrowserPresenter) mPresenter).buyFlag, false), new ChapterRecCallback(this, chapId));
    }

    // 释放推荐书籍信息
    private void releaseRecordBook() {
        Integer recordBookId = ChapterRecBookManager.getInstance().getRecordBookId();
        if (recordBookId != null && recordBookId.intValue() != 0 && !recordBookReleased) {
            getChapterHelper().clearRecordBook();
            ChapterRecBookManager.getInstance().setCurrentBackRecordBookInfo(null);
            recordBookReleased = true;
        }
    }

    private void showVipExpiredDialog() {
        String videoText;
        if (VideoFreeHelper.isEnabled("VIDEOFREE", "VIDEOVIPEXPIRE") && canShowVideoEntrance()) {
            videoText = videoFreeHelper.getEntranceText("VIDEOFREE", "VIDEOVIPEXPIRE");
        } else {
            videoText = "";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert6);
        View view = View.inflate(getActivity(), R.layout.vip_expride_dialog, null);
        TextView openButton = (TextView) view.findViewById(R.id.vip_expired_open);
        TextView videoButton = (TextView) view.findViewById(R.id.vip_expired_video);
        View exitButton = view.findViewById(R.id.vip_expired_exit);
        String openText = VipExpireConfig.getInstance().getOpenText();
        if (!TextUtils.isEmpty(openText)) {
            openButton.setText(openText);
        }
        if (!TextUtils.isEmpty(videoText)) {
            videoButton.setText(videoText);
            ADEvent.adEvent2VideoEntrance("VIDEOVIPEXPIRE");
            videoButton.setVisibility(View.VISIBLE);
        }
        builder.setView(view);
        vipExpiredDialog = builder.create();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View clicked) {
                if (videoButton == clicked) {
                    BookBrowserFragment.this.setReadingResumed(true, "");
                    BookBrowserFragment.this.showRewardVideo("VIDEOFREE", "VIDEOVIPEXPIRE");
                } else if (exitButton == clicked) {
                    BookBrowserFragment.this.setReadingResumed(true, "");
                    APP.showProgressDialog("");
                    BookBrowserFragment.this.exitReader();
                    BookBrowserFragment.this.vipExpiredDialog.dismiss();
                    APP.hideProgressDialog();
                } else if (openButton == clicked) {
                    BookBrowserFragment.this.setReadingResumed(true, "");
                    if (BookBrowserFragment.this.getHandler() == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
                        return;
                    }
                    BookBrowserFragment.this.openVipPage("vipend_ad");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
            }
        };
        openButton.setOnClickListener(clickListener);
        videoButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
        vipExpiredDialog.setCanceledOnTouchOutside(false);
        vipExpiredDialog.setCancelable(false);
        vipExpiredDialog.show();
        setReadingResumed(false, "");
        GlobalFieldRely.isShowingGlobalDialog = true;
        vipExpiredDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        Activity hostActivity = activity;
        // 非竖屏时缩小弹窗宽度
        if (hostActivity != null && hostActivity.getRequestedOrientation() != 1) {
            Window window = vipExpiredDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = (int) (DeviceInfor.DisplayWidth(getActivity()) * 0.45);
                window.setAttributes(attributes);
            }
        }
        AdUtil.OnShowVipExpiredDialog(adView, "VIP_EXPIRED");
    }

    private void checkLockPageAd(IAdView view, int itemId, int showViewId) {
        if (layoutCore == null) {
            return;
        }
        if (isListenMode()) {
            if (PluginRely.isDebuggable()) {
                LOG.E("",
                        "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u5f15\u64ce\u8c03\u7528 \u5f00\u59cb\u68c0\u67e5 \u5f53\u524d\u662f\u5426\u662f\u9a7b\u505c\u5e7f\u544a");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("param_jni_ad_item_id", itemId);
            bundle.putInt("param_jni_ad_item_show_view_id", showViewId);
            Bundle lockPageBundle = AdUtil.isLockPageBundle(view, bundle);
            if (lockPageBundle != null) {
                boolean lockPage = lockPageBundle.getBoolean("param_is_lock_page", false);
                isLockPage = lockPage;
                setPageTurnEnabled(!lockPage);
                adParkTime = lockPageBundle.getLong("param_ad_park_time", 0L);
                adParkPos = lockPageBundle.getString("param_ad_park_pos");
                if (PluginRely.isDebuggable()) {
                    LOG.E("",
                            "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u5f15\u64ce\u8c03\u7528 \u5f00\u59cb\u68c0\u67e5 \u5f53\u524d\u662f\u5426\u662f\u9a7b\u505c\u5e7f\u544a \uff1f "
                            + lockPage);
                    if (lockPage) {
                        LOG.E("",
                                "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u5f15\u64ce\u8c03\u7528 \u5f00\u59cb\u68c0\u67e5 \u5f53\u524d\u662f\u5426\u662f\u9a7b\u505c\u65f6\u95f4 \uff1f "
                                + adParkTime);
                        LOG.E("",
                                "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u5f15\u64ce\u8c03\u7528 \u5f00\u59cb\u68c0\u67e5 \u5f53\u524d\u662f\u5426\u662f\u5e7f\u544a\u4f4d \uff1f "
                                + adParkPos);
                    }
                    LOG.E("",
                            "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u5e7f\u544a\u8fd4\u56de \u662f\u5426\u81ea\u52a8\u7ffb\u5e7f\u544a\u9875 \uff1f "
                            + autoFlipOnAd);
                    LOG.E("",
                            ""
                            + isFollowReadMode());
                    LOG.E("", "" + lockPage);
                }
                if (adView != null && isFollowReadMode() && !lockPage && autoFlipOnAd && getHandler() != null) {
                    if (PluginRely.isDebuggable()) {
                        LOG.E("",
                                "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u8ddf\u8bfb\u6a21\u5f0f \u5c55\u793a\u5e7f\u544a 2s \u540e\u6267\u884c\u81ea\u52a8\u7ffb\u9875");
                    }
                    getHandler().sendEmptyMessageDelayed(910067, 2000L);
                }
            }
        }
    }

    private void hideIdeaGuides() {
        IdeaGuideView guideView = ideaGuideView;
        if (guideView != null && guideView.isShowing()) {
            ideaGuideView.setForceDismiss(true);
            ideaGuideView.dismiss();
        }
        IdeaGuideView guideView2 = ideaGuideView2;
        if (guideView2 != null && guideView2.isShowing()) {
            ideaGuideView2.setForceDismiss(true);
            ideaGuideView2.dismiss();
        }
    }

    private void removePendingMessage() {
        if (keepPendingMessage) {
            return;
        }
        getHandler().removeMessages(454);
    }

    private boolean isBookEndAdShowing() {
        boolean useNewAd = useNewBookEndAd();
        boolean showing = false;
        if (useNewAd) {
            if (bookEndAdView != null) {
                Bundle bundle = new Bundle();
                bundle.putString("transact_command", "is_show_ad");
                Bundle result = bookEndAdView.transact(bundle, null);
                if (result != null && result.getBoolean("param_is_show_ad", false)) {
                    showing = true;
                }
            }
        } else {
            BookEndAdManager manager = bookEndAdManager;
            if (manager != null) {
                showing = manager.isAdShowing();
            }
        }
        return showing;
    }

    private void onPageChanged(int chapIndex, int pageIndex, int pageCount) {
        FragmentPresenter presenter = this.mPresenter;
        if (presenter != null) {
            ((BookBrowserPresenter) presenter).setCurrentChapter(chapIndex);
        }
        GoldTask goldTask = goldTaskManager;
        if (goldTask != null) {
            goldTask.onPageTurn();
        }
        int turnCount = pageAddUp;
        if (turnCount < Integer.MAX_VALUE) {
            pageAddUp = turnCount + 1;
        }
        // 是否向后翻页
        boolean isForward;
        if (pageIndex == -1) {
            isForward = false;
        } else {
            int prevChapIndex = lastChapIndex;
            isForward = prevChapIndex == chapIndex ? pageIndex > lastPageIndex : chapIndex > prevChapIndex;
        }
        if (chapIndex == 0) {
            ColdBook cold = coldBook;
            cold.currentChapIndex = chapIndex + 1;
            cold.currentChapName = getChapterName();
        }
        if (isChapterEndEnabled() && layoutCore.isChapterLastPageCur(true)) {
            onChapterLastPage();
        }
        if (lastChapIndex != chapIndex) {
            resetChapterState();
            ColdBook cold = coldBook;
            cold.currentChapIndex = chapIndex + 1;
            cold.currentChapName = getChapterName();
            int replaceChapterCommentNum = JNIPaintInfobar.replaceChapterCommentNum;
            int defaultNum = JNIPaintInfobar.DEFAULT_REPLACE_CHAPTER_COMMENT_NUM;
            if (replaceChapterCommentNum > defaultNum) {
                JNIPaintInfobar.replaceChapterCommentNum = defaultNum;
            }
            UICore uiCore = layoutCore;
            if (uiCore != null) {
                uiCore.onRefreshInfobar();
            }
        }
        if (readProgress == -1.0F || lastChapIndex != chapIndex) {
            core readCore = layoutCore;
            if (readCore != null && readCore.isDividePageFinished()) {
                int catalogCount = layoutCore.getCatalogCount();
                if (catalogCount > 0) {
                    readProgress = (chapIndex + 1) * 100.0F / catalogCount;
                } else {
                    readProgress = -1.0F;
                }
            } else {
                readProgress = -1.0F;
            }
        }
        boolean showing = AdUtil.isShowing(pageAdView);
        getAdPageHelper().setAdShowing(showing);
        getAdPageHelper().onPageChanged(pageIndex, pageCount);
        LOG.I("", "");
        notifyAdPageChanged(isForward, chapIndex, pageIndex, lastChapIndex, lastPageIndex, pageCount);
        if (pageIndex == 0) {
            core readCore = layoutCore;
            if (readCore != null && readCore.isHtmlFeePageCur()) {
                this.mPresenter.onHtmlFeePage(chapIndex);
            }
        }
        updateReadProgress();
        getPageTurnHelper().onPageChanged(pageIndex, pageCount);
        if (lastChapIndex != chapIndex && firstDrawDone) {
            ReadStatTracker.chapterId = getChapterId();
            ReadStatTracker.onPageRead(System.currentTimeMillis(), "read", bookId, getBookName(), getChapterId());
            ReadingStatsManager timer = readTimer;
            if (timer != null) {
                timer.setTiming(false);
            }
            if (!isListenMode() && chapIndex >= 0) {
                ChapterRewardManager.getInstance().onChapterChanged();
            }
            if (TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2()) && !TTSEntryUtils.isTTSPlaying()
                    && !TtsPlayer.getInstance().isPlaying()) {
                TTSEntryUtils.releaseWhenSpecialStatusIsOccured();
            }
            onChapterChanged(lastChapIndex + 1, chapIndex + 1);
        }
        LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]",
                " onPageChangedBySo call startNormalReadDuration lastStartTime " + lastStartTime);
        startNormalReadDuration();
        if (lastChapIndex != chapIndex && readTimer != null) {
            ReadTaskManager.getInstance().updateReadDuration(readTimer.getReadDuration(), getBookId2(),
                    readTimer.getStartTime());
            updateReadTaskProgress(readTimer.totalDuration, false);
        }
        lastChapIndex = chapIndex;
        if (pageIndex != -1) {
            lastPageIndex = pageIndex;
        }
    }

    private void resetLockPageState() {
        isLockPage = false;
        adParkTime = 0L;
        adParkPos = "";
    }

    private void updatePageState(int chapIndex, int pageIndex, int pageCount) {
        boolean chapTailPageCur = layoutCore.isChapTailPageCur();
        boolean patchPageCur = layoutCore.isPatchPageCur();
        boolean canShow = !layoutCore.mIsAutoScrolling && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3;
        mPresenter.onPageStateChanged(chapIndex, chapTailPageCur, patchPageCur, pageIndex, pageCount, canShow);
    }

    // 阅读历史提示，每天最多一次
    private void showReadHistoryTips() {
        if (!"".equalsIgnoreCase(fromPage) && !DATE.isSameDayOfMillis(Util.getServerTimeOrPhoneTime(),
                SPHelper.getInstance().getLong("key_show_history_tips_timestamp", 0L))) {
            if (hasPendingGuide() && !hasHistoryTips) {
                return;
            }
            APP.showToast(APP.getString(R.string.browser_read_history_toast_tips));
            SPHelper.getInstance().setLong("key_show_history_tips_timestamp", Util.getServerTimeOrPhoneTime());
        }
    }

    final String getBookKey() {
        String key = bookId;
        return !isValidBookId(key) ? "" + book.getBookItem().mBookID : key;
    }

    private void initHighLighter() {
        if (highLighter == null) {
            highLighter = new HighLighter(getHandler());
        }
        highLighter.setIsVertical(isVertical);
        highLighter.setIdeaManager(ideaManager);
        highLighter.setExpressionManager(expressionManager);
        highLighter.setCore(layoutCore);
        layoutCore.setCoreDrawCallback(highLighter);
        highLighter.setBookMarks(book.getBookMarks());
        highLighter.setInsertAdListener(this);
        if (highLighter != null && isValidBookId(getBookKey())) {
            highLighter.setBookID(getBookKey());
        }
    }

    private boolean isGuideShowing() {
        GuideManager guide = guideHelper;
        return guide != null && guide.isShowing();
    }

    private void onEnterListenReadMode() {
        if (PluginRely.isDebuggable()) {
            LOG.E("lrAd", "【边听边读】当前边听边读模式 onEnterListenReadMode()");
        }
        // Saves the current light-up time in lastOrientation so onExitListenReadMode can restore
        // it. While listening, the time is raised to 12000.
        lastOrientation = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime;
        if (configChanger != null) {
            configChanger.customLightUpTimeTo(12000);
        }
        if (activity != null) {
            activity.restScreenOn();
        }
        com.torbedor.iReader.module.idriver.ad.AdUtil.onListenReadModelChange(adView, true);
        com.torbedor.iReader.module.idriver.ad.AdUtil.onListenReadModelChange(listenAdView, true);
    }

    private void notifyAdPageChanged(boolean isTurnNext, int pageIndex, int pageTotal, int cur, int start, int end) {
        boolean isHtmlFeePageCur = layoutCore.isHtmlFeePageCur();

        Bundle extraData = buildReadPageAdBundle(pageIndex, pageTotal, end, -100, com.torbedor.iReader.module.idriver.ad.AdUtil.booleanToInt(isTurnNext));
        // The chapter name is looked up again only when the page moved away from cur or no key has
        // been set yet. Otherwise the previous key is reused.
        if (cur != pageIndex || TextUtils.isEmpty(pageKey)) {
            pageKey = getChapterName();
        }

        com.torbedor.iReader.module.idriver.ad.AdUtil.noticeAdPageChanged(adView, isTurnNext, pageIndex, pageTotal, cur, start, end, Boolean.valueOf(isHtmlFeePageCur), pageKey, extraData, adItems);
        com.torbedor.iReader.module.idriver.ad.AdUtil.noticeAdPageChanged(bottomAdView, isTurnNext, pageIndex, pageTotal, cur, start, end, Boolean.valueOf(isHtmlFeePageCur), pageKey, extraData, adItems);
        com.torbedor.iReader.module.idriver.ad.AdUtil.noticeAdPageChanged(listenAdView, isTurnNext, pageIndex, pageTotal, cur, start, end, Boolean.valueOf(isHtmlFeePageCur), pageKey, extraData, adItems);
        // This flag is put into the shared bundle only after the first three ad views have been
        // notified. It is present in the bundle only by the time adViewCvrTask is notified.
        extraData.putBoolean("is_show_float_task", getSecondaryHelper().isShowFloatTask());
        com.torbedor.iReader.module.idriver.ad.AdUtil.noticeAdPageChanged(adViewCvrTask, isTurnNext, pageIndex, pageTotal, cur, start, end, Boolean.valueOf(isHtmlFeePageCur), pageKey, extraData, adItems);
        extraData = buildReadPageAdBundle(pageIndex, pageTotal, end, -100, com.torbedor.iReader.module.idriver.ad.AdUtil.booleanToInt(isTurnNext));
    }

    private void downloadChapters2() {
        {
            boolean task = false;
            BookItem bookItem = book.getBookItem();
            int bookId = bookItem.mBookID;
            if (bookItem.mType == 24) {
                // Type 24 books can have either a single-chapter task or a pack task running, so
                // both keys are checked before a new download is allowed.
                task = BookCacheManager.getInstance().hasTask(SerializedEpubHelper.getDownloadKey("" + bookId));
                if (!task) {
                    task = BookCacheManager.getInstance().hasTask(SerializedEpubHelper.getPackDownloadKey("" + bookId));
                }
            } else {
                task = EBK3ChapDownloadKey.getInstance().isDownloading(bookItem.mFile);
            }
            if (task) {
                APP.showToast(R.string.chap_download_ing);
            } else {
                APP.showToast("开始下载");
                if (book instanceof Ebk3Book || book instanceof SubscribeBook) {
                    // find the first chapter from the current one that still has to be fetched
                    int start = book.getCurrentChapterIndex();
                    while (start < book.getChapterCount()) {
                        if (bookItem.mType == 24) {
                            if (((SubscribeBook) book).needsDownload(start)) {
                                break;
                            }
                        } else if (((Ebk3Book) book).needsCache(start)) {
                            break;
                        }
                        start++;
                    }
                    // The scan leaves start at the first chapter from the current one that still
                    // needs fetching, and the value passed on is one higher. For example, if the
                    // current chapter 4 already needs fetching, start becomes 5. If no chapter
                    // needs fetching, the scan stops at getChapterCount(), so the value passed is
                    // getChapterCount() + 1.
                    start = start + 1;
                    if (bookItem.mType == 24) {
                        int count = couponHelper.getChapterPackSize();
                        ChapPackFeeInfo feeInfo = new ChapPackFeeInfo();
                        feeInfo.bookId = bookId;
                        feeInfo.bookName = bookItem.mName;
                        feeInfo.startIndex = start;
                        feeInfo.hasToken = layoutCore.getBookProperty().bookHasToken();
                        if (!hasReadAccess(false)) {
                            // The range end is set only without read access and covers count
                            // chapters counted from start. For example, start 5 with pack size 10
                            // gives onlyEndIndex 14. A pack size of 0 or less gives an end equal
                            // to start.
                            feeInfo.onlyEndIndex = feeInfo.startIndex + (count > 0 ? count - 1 : 0);
                        }
                        String strURL = URL.appendURLParam(URL.URL_EBK3_KEY_DOWNLOAD + bookId);
                        ChapterFeeRequester.getInstance().requestChapPackFee(1, strURL, feeInfo, getReadInfo(), getChapDownloadListener());
                    } else {
                        EBK3ChapDownloadKey.getInstance().setListener(new ChapDownloadListener() {
                            @Override
                            public void onEventProgress(ChapDownloadEvent obj, boolean result) {
                                showChapDownloadResult(result);
                            }
                        });
                        EBK3ChapDownloadKey.getInstance().download(bookId, start, bookItem.mFile, book.getChapterCount());
                    }
                }

            }
        }
    }

    private void loadLikeStatus() {
        if (hasBookId()) {
            BookStatusQuery g = new BookStatusQuery();
            g.query(getBookIdString(), new BookStatusQuery.Callback() {
                @Override
                public void onSuccess(boolean result) {
                    // Only a successful query updates firstRead. A failure leaves the previous
                    // value.
                    firstRead = result;
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    private boolean shouldShowPageOpenAd() {
        if (isToufangChannel()) {
            return false;
        }
        if (!AdUtil.isShowAdPageByFinalPage(adProxy)) {
            if (PluginRely.isDebuggable()) {
                LOG.I("PAGE_OPEN", "插页策略优化二期，不显示");
            }
            return false;
        } else {
            if (!AdUtil.isShowAdByNewBookProtect(adProxy, "PAGE_OPEN", getBookId2())) {
                if (PluginRely.isDebuggable()) {
                    LOG.I("PAGE_OPEN", "新书保护机制，不显示");
                }
                return false;
            }
            boolean isShowAd = AdUtil.isShowPageAd(adProxy, "PAGE_OPEN", getCurrentChapIndex(), readTimer.getReadPageCount());
            boolean isShow = AdHelper.isShowPageOpenAd();
            // The flag is read before it is set back to true, so this call decides on the value
            // left by whoever last changed it. The early returns above leave the flag untouched.
            AdHelper.setShowPageOpenAd(true);
            return isShowAd && isShow;
        }
    }

    private void onExitListenReadMode() {
        if (PluginRely.isDebuggable()) {
            LOG.E("lrAd", "【边听边读】当前边听边读模式 onExitListenReadMode()");
        }
        // A saved value of -1 is replaced by 5 before the light-up time is restored.
        if (-1 == lastOrientation) {
            lastOrientation = 5;
        }
        if (configChanger != null) {
            configChanger.customLightUpTimeTo(lastOrientation);
        }
        if (activity != null) {
            activity.restScreenOn();
        }
        com.torbedor.iReader.module.idriver.ad.AdUtil.onListenReadModelChange(adView, false);
        com.torbedor.iReader.module.idriver.ad.AdUtil.onListenReadModelChange(listenAdView, false);
    }

    private void hidePageAd(IAdView adView, int adType, int chapIndex, int pageLength, int position, int showViewId) {
        // mPageMode is cleared only if it still matches the ad type being hidden, so hiding one ad
        // does not reset a mode set by another.
        if (mPageMode == adType) {
            mPageMode = 0;
        }
        boolean isVolumeTurnPage = isVolumeTurnPage();
        Bundle bundle = buildReadPageAdBundle(chapIndex, pageLength, position, -100, -100);
        bundle.putInt("param_jni_ad_item_id", adType);
        bundle.putInt("param_jni_ad_item_show_view_id", showViewId);
        bundle.putBoolean("param_is_volume_turn_page", isVolumeTurnPage);
        com.torbedor.iReader.module.idriver.ad.AdUtil.onPageHide(adView, bundle);
    }

    private boolean checkOrderExpired(int index, String pageKey) {
        // The key is the book id with the chapter index appended as text. For example, book "123"
        // and index 4 give "1234".
        String key = bookId + index;
        ReadOrder order = BookBrowserPresenter.readOrderMap.get(key);
        // When the order is missing or expired, every cached order is dropped. Orders are then
        // requested again from the chapter before index, clamped at 0: index 5 requests from 4 and
        // index 0 from 0. The method returns true only in this case.
        if (order == null || order.isExpiredOrder()) {
            APP.showToast("订单失效，已刷新，请重试");
            if (BookBrowserPresenter.readOrderMap != null) {
                BookBrowserPresenter.readOrderMap.clear();
            }
            if (mPresenter.isViewAttached()) {
                mPresenter.requestReadOrder(getBookIdString(), Math.max(index - 1, 0));
            }
            AdEventReporter.report(pageKey, getBookIdString(), index, 2, "");
            return true;
        }
        return false;
    }

    /**
     * 初始化Key监听器，主要用作监听音量key的事件
     */
    private void initKeyListener() {
        keyListener = new VolumeKeyListener();
    }

    private boolean isListenReady() {
        // Listening counts as ready only when the audio is bound, visible and has its bean.
        return audioBound && audioVisible && audioBean != null;
    }

    private void handleVideoCallback(String pageKey, Bundle bundle) {
        if (bundle == null) return;
        String replyType = bundle.getString("video_callback_type", "");
        if (TextUtils.isEmpty(replyType)) {
            LOG.I("GZGZ_VIDEO", "收到callBack：replyType is Null, return");
            return;
        }

        // A reward only sets flags for VIDEODOWNLOAD and VIDEOUNLOCKTIME. The matching work runs
        // in the dismiss branch, so it happens after the ad closes and only if the reward
        // succeeded. Any other page key reloads the book view at once, but only while the fragment
        // still has its activity and book.
        if (replyType.equalsIgnoreCase("param_video_callback_reward")) {
            boolean result = bundle != null && bundle.getBoolean("reward_video_result");
            boolean isVideoAgain = bundle != null && bundle.getBoolean("param_reward_again");
            String settingId = bundle != null ? bundle.getString("param_video_setting_id") : "";
            if (result) {
                // The reward handler is created on first use and kept for later rewards.
                if (rewardCallbackHandler == null) {
                    rewardCallbackHandler = new GoldExchanger();
                }
                rewardCallbackHandler.onRewardVideo(settingId, pageKey, isVideoAgain, null);
            }
            if ("VIDEODOWNLOAD".equals(pageKey)) {
                if (result) {
                    downloadFromVip = true;
                }
            } else if ("VIDEOUNLOCKTIME".equals(pageKey)) {
                if (result) {
                    isPopupShown = true;
                }
            } else {
                if (!isFinishing() && getActivity() != null && book != null) {
                    if (bundle != null && result) {
                        reloadBookView(pageKey);
                    }
                }
            }


        } else if (replyType.equalsIgnoreCase("param_video_callback_dismiss")) {
            // isPopupShown is cleared before acting, so a second dismiss for the same reward does
            // nothing. Without the privacy setting enabled, TTS is exited instead of resumed.
            if ("VIDEOUNLOCKTIME".equals(pageKey) && isPopupShown) {
                isPopupShown = false;
                if (AppPrivacyConfig.getInstance().isEnabled()) {
                    if (isAutoPlay) {
                        enterTts();
                    } else {
                        resumeFromUnlock();
                    }
                } else {
                    TTSEntryUtils.exitInstance();
                }
            }
            if ("VIDEODOWNLOAD".equals(pageKey) && downloadFromVip) {
                APP.mWatchVIDEODownLoadTime = System.currentTimeMillis();
                isVideoDownloadDone = true;
                // downloadFromVip is reset here so the download and purchase below run once per
                // rewarded video.
                downloadFromVip = false;
                downloadChapters2();

                if (BookBrowserPresenter.readOrderMap != null) {
                    BookBrowserPresenter.readOrderMap.clear();
                }
                // The chapter is captured before the 800 ms delay, so the purchase targets the
                // chapter after the one current at dismiss time, even if the reader turns pages
                // meanwhile.
                int nextChap = book.getCurrentChapterIndex();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        purchaseChapter(nextChap + 1, false);
                        String adType = bundle.getString("param_video_callback_ad_source", "");
                        if (TextUtils.equals(adType, "BD")) {
                            onResume();
                        }
                    }
                }, 800);
            } else {
                String adType = bundle.getString("param_video_callback_ad_source", "");
                // Only these ad sources get onResume called here. Other sources do not trigger it
                // from this callback.
                if (TextUtils.equals(adType, "BD") || TextUtils.equals(adType, "GDT") || TextUtils.equals(adType, "QMCP")) {
                    onResume();
                }
            }
        }
    }

    /**
     * 弹出窗弹出
     */
    private void trackPopupWindow2() {
        // Tracking failures are only printed, so building the event can never interrupt reading.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from_page", fromPage);
            jsonObject.put("page", getFragmentScreenName());
            jsonObject.put("block", "弹窗");
            jsonObject.put("position", "新人阅读福利-开始");
            jsonObject.put("content", "金币任务");
            jsonObject.put("item_id", getBookId2());
            jsonObject.put("chapters_id", getChapterIndex3());
            MineRely.sensorsTrack("popup_Window", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestRefreshDelayed() {
        getHandler().sendEmptyMessageDelayed(200005, 250);
    }

    /**
     * 弹出想法编辑对话框
     */
    private void showEditIdeaDialog(final int chapIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("bookID", getBookId2() + "");
        bundle.putString("chapterId", chapIndex + "");
        bundle.putString("Hint", APP.getString(R.string.chapter_dialog_edit_hint));

        ideaDialog2 = new IdeaEditDialog(getActivity(), new IdeaEditDialog.OnIdeaListener() {
            @Override
            public void onIdea(FooterData data) {

            }
        }, bundle);

        // TTS page turning is switched back on whenever the idea dialog closes, whether or not an
        // idea was submitted.
        ideaDialog2.setOnDismissListener(new IdeaEditDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTtsPageTurnEnabled(true);
            }
        });
        ideaDialog2.show();
    }

    private void resumeFromUnlock() {
        if (checkTtsAvailable()) {
            startTtsPlayback(false);
        }
    }

    private void requestPhoneStatePermission() {
        String[] permissions = new String[]{"android.permission.READ_PHONE_STATE"};
        boolean hasReadPermission = PermissionChecker.hasPermission("android.permission.READ_PHONE_STATE");
        // The request runs only when the permission is missing, the stored decline time allows
        // another request, requests are enabled, and the API level is 28 or lower.
        if (!hasReadPermission && PermissionChecker.isRequestAllowed("disagree_phone_state_time") && ActivityConfigHelper.isRequestEnabled() && Build.VERSION.SDK_INT <= 28) {
            BookshelfEvents.trackPermissionRequest();
            // The request time is saved before the dialog appears, so the rate limit applies
            // whatever the user answers.
            PermissionChecker.saveRequestTime("disagree_phone_state_time");
            PermissionChecker.showTip(contentLayout, getString(R.string.request_phone_state_tip));
            PermissionChecker.prepareRequest(permissions, new Runnable() {
                @Override
                public void run() {
                    PermissionChecker.requestPermissions(permissions, 0, permissionCallback);
                }
            });
        } else if (PermissionChecker.sTipView != null) {
            PermissionChecker.hideTip();
            BookshelfEvents.trackPermissionResult(hasReadPermission);
        }
    }

    private UnlockOrderView obtainUnlockOrderView(JNIAdItem item, ReadOrder reorder) {
        UnlockOrderView orderView = null;
        // Views are cached per adDataSourceType. A cached view of another type is ignored and a
        // new UnlockOrderView is built.
        View view = getCachedView(item.adDataSourceType);
        if (view != null && view instanceof UnlockOrderView) {
            orderView = (UnlockOrderView) view;
        }
        if (orderView == null) {
            orderView = new UnlockOrderView(getContext());
            orderView.setUnlockOrderListener(lockCallback);
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE", "获取UnlockOrderView: 新建view： " + item.adDataSourceType + "--" + "当前章节是：" + catalogIndex);
            }
        } else {
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE", "获取orderView: 复用view ： " + item.adDataSourceType + "--" + "当前章节是：" + catalogIndex);
            }
        }
        final UnlockOrderView finalView = orderView;
        orderView.setRetryAction(new Runnable() {
            @Override
            public void run() {
                // The retry refreshes only while the reader is still on the chapter this view was
                // obtained for. A reused view's retry then cannot load data for a chapter the
                // reader has left.
                if (catalogIndex == item.adDataSourceType) {
                    finalView.refresh(getBookId2(), catalogIndex);
                }
            }
        });

        orderView.setOrder(reorder);
        // The theme is applied on every call because a reused view may still carry the colours it
        // was first drawn with.
        orderView.updateTheme(getBackgroundColorKey(configChanger.getRenderConfig().getBgColor(), configChanger.getRenderConfig().isUseBgImgPath2(), configChanger.getRenderConfig().getBgImgPath()));

        ViewParent parent = orderView.getParent();

        // An Android view can have only one parent, so a reused view is detached here before the
        // caller adds it elsewhere.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(orderView);
        }
        return orderView;
    }

    final void trackReturnClick(String button, String remoteCode) {
        // As with the popup event, any failure while building or sending the click event is caught
        // and printed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", button);
            jsonObject.put("content", "阅读页返回与章评按钮");
            jsonObject.put("button", remoteCode);
            jsonObject.put("item_id", getBookId2());
            jsonObject.put("chapters_id", getChapterIndex3());
            MineRely.sensorsTrack("click_Item", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读物子菜单（目录、书签、笔记）
     */
    final void showChapterList(boolean show) {
        // Nothing opens while the read reminder is showing.
        if (isReadRemindShowing()) {
            return;
        }
        if (chapListWindow == null) {
            chapListWindow = new ChapterListWindow(getActivity(), true, isSpecialBookType());
            chapListWindow.setIdeaManager(ideaManager);
        }
        chapListWindow.setWindowStatusListener(new ListenerWindowStatus() {

            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                chapListWindow.release();
                // The list flag is saved before the window is dropped, so the next window reopens
                // with it (see setListFlag below).
                chapListFlag = chapListWindow.getListFlag();
                // Nulled so the next call builds a fresh window; the listeners are set again on
                // every show.
                chapListWindow = null;
                // The bookid falls back to "0" when the book or its item is missing. Clearing and
                // then setting the listener again puts back the fragment's own chapter download
                // listener after the chapter list window used this slot.
                if (isSerializedEpubBook()) {
                    String bookid;
                    if (book != null && book.getBookItem() != null) {
                        bookid = "" + book.getBookItem().mBookID;
                    } else {
                        bookid = "0";
                    }
                    ChapterFeeRequester.getInstance().setChapDownloadListener(bookid, null);
                    // 还原之前的回调
                    ChapterFeeRequester.getInstance().setChapDownloadListener(bookid, getChapDownloadListener());
                } else {
                    EBK3ChapDownloadKey.getInstance().setDownloadListener(null);
                }
            }
        });

        chapListWindow.setItemListener(new ChapterListListener() {

            @Override
            public void onItemClick(Object object, Object type, int arg) {
                // Runs before the jump so state from the current position is handled first.
                beforeChapterJump();
                mControl.dissmiss(900000001);
                if (type instanceof ChapterListAdapter) {
                    ChapterItem chap = (ChapterItem) object;
                    layoutCore.onGotoChap(chap.getId());
                    FeeManager.getInstance().addClickEvent("CLI_bkmu0901", "chapList");
                    ArrayMap<String, String> map = new ArrayMap<>();
                    // Reported chapter ids are 1-based: chapter id 0 is sent as "1".
                    map.put("cid", String.valueOf(chap.getId() + 1));
                    BEvent.event("bkmu0901", map);
                } else if (type instanceof BookmarkListAdapter) {
                    BookMark mark = (BookMark) object;
                    layoutCore.onGotoPosition(mark.mPositon);
                    BEvent.event("bkmarkList");
                    onBookmarkJump(false);
                } else if (type instanceof NotesAdapter) {
                    // Highlights jump to their start position and idea beans to their end
                    // position. Any other object from the notes list fails the PercentIdeaBean
                    // cast.
                    if (object instanceof BookHighLight) {
                        layoutCore.onGotoPosition(((BookHighLight) object).positionS);
                    } else {
                        layoutCore.onGotoPosition(((PercentIdeaBean) (object)).positionE);
                    }
                    BEvent.event("notesList");

                    // An empty remark is reported as a click on an underline, otherwise as a click
                    // on an idea.
                    if (object instanceof LocalIdeaBean) {
                        AdEventReporter.reportReadEvent(getBookIdString(), "book",
                                "目录操作", (TextUtils.isEmpty(((LocalIdeaBean) object).remark) ? "点击某划线" : "点击某想法"));
                    }
                }
            }

            @Override
            public void onItemLongClick(Object object, Object type, int arg) {
                // A long press on a chapter item does nothing.
                if (type instanceof ChapterListAdapter) {// 章节列表
                } else if (type instanceof BookmarkListAdapter) {
                    chapListWindow.showBookmarkMenu(getActivity(), object);
                } else if (type instanceof NotesAdapter) {
                    chapListWindow.showNoteMenu(getActivity(), object, arg);
                }
            }
        });
        chapListWindow.setBeanMode(isBeanFlagSetOrNull());
        chapListWindow.setListFlag(chapListFlag);
        chapListWindow.setBackground(configChanger.getRenderConfig().getBgColor(), configChanger.getRenderConfig().isUseBgImgPath2(), configChanger.getRenderConfig().getBgImgPath());
        // Width and height are passed as 0 when the content layout does not exist.
        chapListWindow.show(mControl, book, layoutCore, configChanger.getRenderConfig(), contentLayout != null ? contentLayout.getWidth() : 0, contentLayout != null ? contentLayout.getHeight() : 0, 0, isBookFinished());
    }

    private void releaseNoteWindow() {
        if (noteWindow != null) {
            noteWindow.release();
        }
        noteWindow = null;
    }

    public static void refreshCurrentFragment() {
        if (instanceRef == null) {
            return;
        }
        BookBrowserFragment current = instanceRef.get();
        if (current == null) {
            return;
        }
        current.onSerializedEpubSelf();
    }

    /**
     * Returns -1 when there are no arguments or no chapter id in them.
     */
    private int getInitialChapterId() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return -1;
        }
        return bundle.getInt(Activity_BookBrowser_TXT.EXTRA_CHAPTER_ID, -1);
    }

    /**
     * @return 当前排版样式的显示名称
     */
    private String getStyleDisplayName() {
        Map<String, OrderedItem> mSyles = ConfigMgr.getInstance().getStyles();
        String idstr = ConfigMgr.getInstance().getReadConfig().mUseStyle;
        if (mSyles != null) {
            for (Map.Entry<String, OrderedItem> entry : mSyles.entrySet()) {
                OrderedItem style = entry.getValue();
                String name = APP.getString(style.nameKey, APP.getString(R.string.def));

                String mNumName = style.styleId;

                // Only the style currently in use is mapped: publish gives normal, fresh gives
                // loose, def gives compressed. Anything else, including missing styles, gives "".
                if (mNumName.equals(idstr)) {
                    if (name.equals(APP.getString(R.string.publish))) {
                        return APP.getString(R.string.read_menu_style_normal);
                    }
                    if (name.equals(APP.getString(R.string.fresh))) {
                        return APP.getString(R.string.read_menu_style_loose);
                    }
                    if (name.equals(APP.getString(R.string.def))) {
                        return APP.getString(R.string.read_menu_style_compressed);
                    }
                }
            }
        }
        return "";
    }

    /**
     * 显示阅读页推送弹框
     */
    private void showPushFloatLayout() {
        // Not shown when the reader was opened from a bean, or when the ad_chapter_start container
        // is absent.
        if (isOpenedFromBean()) {
            return;
        }
        ViewGroup vgAdChapterStart = (ViewGroup) findViewById(R.id.ad_chapter_start);
        if (vgAdChapterStart == null) {
            return;
        }
        RenderConfig renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        // Add the status bar height only when the page draws under a transparent status bar: the
        // system bar is hidden, and the screen is portrait or this is the top window in
        // multi-window mode. With a 72px status bar and a 40px info bar the top margin is 112px;
        // otherwise it is 40px.
        if (DeviceFlags.supportTransparentBar && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && (APP.isScreenPortrait || (APP.isInMultiWindowMode && !APP.isInMultiWindowBottom))) {
            layoutParams.topMargin = getStatusBarHeight(getActivity()) + renderConfig.getTopInfoBarHeight();
        } else {
            layoutParams.topMargin = renderConfig.getTopInfoBarHeight();
        }
        layoutParams.leftMargin = (int) Util.dipToPixel4(20.0F);
        layoutParams.rightMargin = (int) Util.dipToPixel4(20.0F);
        pointOutLayout = new PointOutFloatLayout(getContext(), vgAdChapterStart, layoutParams);
        pointOutLayout.setEventParams(0, getFragmentScreenName());
        pointOutLayout.setReadEventParams(getBookIdString(), getChapterId());
        pointOutLayout.setContentTextView(getResources().getString(R.string.open_push_float_content));
        pointOutLayout.setCloseNightShadow(true);
        pointOutLayout.setConfirmViewOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                notificationSetClicked = true;
                NotificationRemindManager.gotoSet(getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pointOutLayout.setCloseViewOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                pointOutLayout.onClickEvent("关闭");
                pointOutLayout.hide();
                // Nulled so a later call builds a new layout and theme changes no longer reach the
                // closed one.
                pointOutLayout = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pointOutLayout.show();
        pointOutLayout.onExpose();
        pointOutLayout.notifyDayNightThemeChange();
        // Every show adds one to the stored count and records the time of the show.
        int count = SPHelper.getInstance().getInt("ReadPagePushLeadShowCount", 0);
        SPHelper.getInstance().setInt("ReadPagePushLeadShowCount", count + 1);
        SPHelper.getInstance().setLong("ReadPagePushLeadShowTime", System.currentTimeMillis());
    }

    private boolean handleAdInsertUrl(JNIMessageStrs messageStrs) {
        if (messageStrs != null && messageStrs.str1 != null) {
            // Both link schemes are consumed (true is returned) even when no ad proxy exists.
            // Without a proxy, isVideoText stays false and only the ad state is refreshed.
            if (messageStrs.str1.startsWith("iReaderAdInsertText://") || messageStrs.str1.startsWith("iReaderAdChapterEndVideo://")) {
                Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
                boolean isVideoText = false;
                if (proxy != null) {
                    Bundle argsBundle = new Bundle();
                    argsBundle.putString("transact_command", "get_video_data");
                    argsBundle.putString("reward_video_position", "VIDEOFREE");
                    argsBundle.putString("param_video", "param_show_is_video_text");
                    Bundle retBundle = proxy.transact(argsBundle, null);
                    isVideoText = (Boolean) retBundle.get("param_show_is_video_text");
                }
                if (!isVideoText) {
                    AppPrivacyConfig.getInstance().refreshAdState(0, false, -1);
                } else {
                    if (proxy != null) {
                        Bundle argsBundle = new Bundle();
                        argsBundle.putString("transact_command", "show_video");
                        argsBundle.putString("reward_video_position", "VIDEOFREE");
                        argsBundle.putString("param_video_tactic_pos", "VIDEOFREE");
                        argsBundle.putString("param_video_bookid", bookId);
                        proxy.transact(argsBundle, new Callback() {
                            @Override
                            public void onReply(Bundle responseFrom, Object... args) {
                                // The video result is handled under the same VIDEOFREE position
                                // used in the request.
                                handleVideoCallback("VIDEOFREE", responseFrom);
                            }
                        });
                    }
                }
                return true;
            }
        }
        return false;
    }


    private void onSerializedEpubTurnChap(final int bookId, final int chapId) {
        LOG.I("GZGZ_FEE", "onSerializedEpubJNITurnChap,chapId=" + bookId + "chapId=" + chapId);
        // The chapter to fetch is the one after the current one: chapId 4 checks and downloads
        // chapter 5.
        final int next_chapId = chapId + 1;
        final String tarFilePathString = PATH.getSerializedEpubChapPathName(bookId, next_chapId);
        if (FILE.isExist(tarFilePathString)) {
            // A file already on disk needs no request. Outside auto-order only the page is
            // redrawn; with auto-order the core is told the chapter arrived and its fee page is
            // rebuilt.
            if (!autoOrderFlag) {
                refreshBookPage();
            } else {
                drmErrorTag = "onSerializedEpubJNITurnChap.isExist";
                notifyChapterDownloaded(bookId, next_chapId, false);
                refreshFeeHtml(next_chapId);
            }
        } else {
            Logger2.getInstance().reset();
            Logger2.getInstance().record("chapFee,onSerializedEpubJNITurnChap,bookId=" + bookId + ",chapter=" + next_chapId);
            // Marks the chapter as in flight. Both the update callback and the cancel path reset
            // it to -1.
            downloadChapId = next_chapId;
            LOG.I("GZGZ_FEE", "onSerializedEpubJNITurnChap,chapFee=false");
            boolean chapFee = checkBookPermission(next_chapId, getCurrentBookItem(), false);
            ChapterFeeRequester.getInstance().requestChapter(bookId, next_chapId,
                    new ChapterUpdateListener() {

                        @Override
                        public void update(ChapterTask task, boolean taskFinish, Object data) {
                            downloadChapId = -1;
                            APP.hideProgressDialog();
                            boolean ok = taskFinish;
                            if (taskFinish) {
                                ok = FILE.isExist(tarFilePathString);
                                if (ok) {
                                    if (!autoOrderFlag) {
                                        refreshBookPage();
                                    } else {
                                        drmErrorTag = "onSerializedEpubJNITurnChap.chapFee";
                                        notifyChapterDownloaded(bookId,
                                                chapId + 1, false);
                                        refreshFeeHtml(chapId + 1);
                                    }
                                }
                            }
                            // The download counts as failed when the task did not finish or
                            // finished without leaving the chapter file. Outside auto-order the
                            // reader is closed, with a failure result only if the user did not
                            // cancel; with auto-order the reader stays open and the core is told
                            // the download failed.
                            if (!ok) {// 文件不存在
                                if (!autoOrderFlag) {
                                    if (!feeTaskCancelled) {
                                        String t = "on onSerializedEpubJNITurnChap -- " + "taskFinish=" + taskFinish;
                                        if (!taskFinish) {
                                            t += ", data=" + (data == null ? "null" : data.toString());
                                        }
                                        finishWithFailureResult(9, null, t + "::");
                                    }
                                    finish();
                                } else {
                                    APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                                    layoutCore.onStopAutoScroll();
                                    layoutCore.notifyDownLoadChapFinish(false);
                                }
                                //手动刷新
                                if (readMenuBar != null) {
                                    if (readMenuBar.isShown()) {
                                        readMenuBar.refreshChapUI();
                                    }
                                }
                            }
                        }
                    }, isSilentOrder(), chapFee);
            showProgressDialog(AppStrings.PROGRESS_MESSAGE,
                    new ChapterFeeRequester.OrderCancelCallback() {
                        @Override
                        public void onCancel(Object msg) {
                            // Set before the failure callback can arrive, so a user cancel closes
                            // the reader without reporting a failure result.
                            feeTaskCancelled = true;
                            super.onCancel(msg);
                            //去除自动阅读
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                            downloadChapId = -1;
                        }
                    }, null);
        }
    }

    private void adjustForMultiWindow() {
        // Runs only while a menu window is showing. If the system bar is hidden, it is forced back
        // on for the menu, with the fixed header padding outside multi-window mode and computed
        // padding inside it.
        if (mControl != null && mControl.hasShowWindow()) {
            mControl.resetByMultiWindow(isImmersiveMode());
            mControl.onMultiWindowModeChanged(APP.isInMultiWindowMode);
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && readMenuBar != null) {
                SystemBarUtil.setSystemBarEnabled(statusBarTint, true);
                activity.showSystemStatusBar();
                if (!APP.isInMultiWindowMode) {
                    readMenuBar.setBarPadding(IMenu.MENU_HEAD_HEI);
                } else {
                    applyMenuBarPadding(readMenuBar);
                }
            }
        }
    }

    private void openChapterComment(int chapterIndex, int noteId) {
        trackComment("阅读页", "click_chaptercomment_action");
        String classPath = PluginOpener.getPluginPath("pluginwebdiff_djgroup") + "/TopicDetailFragment";

        Bundle args = new Bundle();
        args.putBoolean("fullScreen", false);
        args.putBoolean("allowDrag", true);
        args.putBoolean("closeNightShadow", false);
        args.putInt("topSpace", Util.dipToPixel(getActivity(), 80));
        args.putInt("topicType", 3);
        // The note id is passed under the requestDelay key.
        args.putInt("requestDelay", noteId);
        args.putString("bookId", getBookIdString());
        args.putInt("chapterId", chapterIndex);
        args.putBoolean("newActivity", true);

        args.putInt("inAnim", 0);
        args.putInt("outAnim", 0);
        args.putBoolean("isPortrait", APP.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        args.putBoolean("isInMultiWindowMode", APP.isInMultiWindowMode);
        args.putBoolean("isShowFinishAnim", false);
        // TTS page turning is switched off before the comment page covers the reader.
        setTtsPageTurnEnabled(false);
        PluginOpener.startPluginFragment(getActivity(), classPath, args, 12294);
    }

    private void releaseReaderHelper() {
        // Playback is stopped before release. The field is nulled so later calls do nothing.
        if (bookRenderer != null && bookRenderer.isPlaying()) {
            bookRenderer.stop();
        }
        if (bookRenderer != null) {
            bookRenderer.release();
            bookRenderer = null;
        }
    }

    private void applyThemeChange() {
        // The read config must be applied to the core before applyConfigChange, or the page is
        // redrawn with the old settings.
        applyReadConfig(this.layoutCore);
        // 应用配置到页面
        this.layoutCore.applyConfigChange();
        this.getSecondaryHelper().refreshTheme();
        this.getChapterHelper().onThemeChanged();
        if (bookEndView != null) {
            bookEndView.onThemeChanged();
        }
        AdUtil.onThemeChangeAd(bookEndAdView, ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
        updateStatusBarColor();
        // isLoaded holds the night mode last applied. The day/night steps below run only when the
        // setting has changed, so repeated theme changes in the same mode skip them.
        if (isLoaded != ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {// 换肤
            isLoaded = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            if (highLighter != null) {
                highLighter.setNightMode(isLoaded);
            }
            // Needs book to be non-null whenever the night setting has changed.
            configChanger.enableNightMode(isLoaded, book.supportsNightStyle());
            if (readMenuBar != null) {
                readMenuBar.refreshWhenNightChanged();
            }
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                // 切换夜间模式时需要更新系统底部导航条颜色
                SystemBarUtil.setNavigationBarColor(getActivity().getWindow(), ReadMenuAdapter.getNavigationBarColor());
            }
            refreshFeeHtml(-2);
            showDisplayText(configChanger.getRenderConfig().getBgColor(), configChanger.getRenderConfig().isUseBgImgPath2(), configChanger.getRenderConfig().getBgImgPath());
            refreshNightDayViews();
            // A local copy is checked for null before the chapter patch item is reloaded.
            core layoutCoreRef = layoutCore;
            if (layoutCoreRef != null) {
                layoutCoreRef.reloadChapterPatchItem(false);
            }
            if (pointOutLayout != null) {
                pointOutLayout.notifyDayNightThemeChange();
            }
            updateStatusBarLightMode();
        }
    }

    /**
     * Detaches the audio layout from any current parent before returning it, because adding a view
     * that still has a parent throws IllegalStateException. The result is null only if
     * initAudioLayout leaves audioLayout unset.
     */
    private View getAudioLayout() {
        if (audioLayout == null) {
            initAudioLayout();
        }
        if (audioLayout != null) {
            ViewParent parent = audioLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(audioLayout);
            }
        }
        return audioLayout;
    }

    /**
     * Creates the timing task only once; later calls keep the existing instance and its listener.
     */
    private void initGoldTiming() {
        if (goldTaskManager == null) {
            goldTaskManager = new PushBookTimingTask();
            goldTaskManager.setTimingProgress(new ITimingProgress() {
                @Override
                public void onStartTiming() {

                }

                @Override
                public void onCompleteAllTiming() {
                    // Once every timing step has finished, hands off to pushBookTimingTask.
                    pushBookTimingTask();
                }

                @Override
                public void onProgressChange(int position) {

                }

                @Override
                public void onCompleteSingleTiming(String bookId, int position) {
                    // Shows the recommendation toast only when a book id came with the step; an
                    // empty or null id ends the step silently.
                    if (!TextUtils.isEmpty(bookId)) {
                        APP.showToast(APP.getString(R.string.gold_recommend_book_tips));
                    }
                }
            });
        }
    }

    /**
     * Returns true when no TTS player fragment exists, or when one exists but is not the top
     * fragment. It returns false only while the player page is on top.
     */
    private boolean isTtsPageHidden() {
        boolean pageHidden = false;
        if (TTSPlayerFragment.sPlayerFragment != null) {
            Object page = PluginRely.getTopFragment(this);
            if (!(page instanceof TTSPlayerFragment)) {//如果不是当前播放页
                pageHidden = true;
            }
        } else {
            pageHidden = true;
        }
        LOG.E("lrAd", " 当前是否隐藏 isTTSPageHide " + pageHidden);
        return pageHidden;
    }

    /**
     * The ad-destroy call gets the removed-ad and page-reloading flags as they stand at this
     * moment, so it sees whether the page is being reloaded.
     */
    private void destroyJniAd(IAdView view, int adItemId, int showViewId) {
        Bundle bundle = buildDefaultPageArgs();
        bundle.putInt("param_jni_ad_item_id", adItemId);
        bundle.putBoolean("is_remove_ad", adRemoved);
        bundle.putBoolean("is_reload_page", isPageReloading);
        bundle.putInt("param_jni_ad_item_show_view_id", showViewId);
        AdUtil.jNIAdItemDestroy(view, bundle);
    }


    /**
     * 打开阅读设置界面
     */
    final void openReadSetting() {
        AdEventReporter.reportClick(getBookIdString(), "book", "阅读设置", "更多阅读设置");
        ReadEventLogger.logReadingClick(getBookIdString(), "more");
        // Renders before the delay, and the setting screen opens 300 ms later. The result comes
        // back with request code 17, which the result handling must match.
        bookView.requestRender();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideStatusBarOnKitKat();
                Intent intent = new Intent(getActivity(), ActivityReaderSetting.class);
                intent.putExtra("setting_type", "default");
                intent.putExtra("bookId", getBookIdString());
                // Reads book into a local once, because it may have become null by the time the
                // delayed task runs. Without a book the conversion extra is left out.
                BaseBook bookInfo = book;
                if(null != bookInfo){
                    intent.putExtra("ableFanjianConversion", bookInfo.isFanjianConvertible());
                }
                startActivityForResult(intent, 17);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }
        }, 300);
    }

    private void stopListenIfPlaying() {
        if (null != bookRenderer && bookRenderer.isPlaying()) {
            bookRenderer.stop();
        }
    }

    /**
     * Shows the bottom retention dialog offering a home-screen widget. A null tactic shows nothing
     * and records no count.
     */
    private void showComponentGuideDialog(final ComponentGuideTactic componentGuideTactic) {
        if (componentGuideTactic == null) {
            return;
        }
        LinearLayout rootView = (NightShadowLinearLayout) View.inflate(getActivity(), R.layout.dialog_component_guide, null);
        rootView.setBackground(Util.getShapeRoundBg(Util.dipToPixel2(20), Util.dipToPixel2(20), 0.0F, 0.0F, Color.WHITE));

        final ZYDialog zyDialog = ZYDialog.newDialog(getActivity())
                .setTheme(R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage)
                .setWindowFormat(PixelFormat.TRANSLUCENT)
                .setAnimationId(R.style.Animation_menuAnim)
                .setGravity(Gravity.BOTTOM)
                .setTransparent(true)
                .setDimAmount(0.45f)
                .setCanceledOnTouchOutside(true)
                .setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setRootView(rootView).create();

        final ImageView closeView = (ImageView) rootView.findViewById(R.id.Id_widget_back);
        final TextView componentMainTitle = (TextView) rootView.findViewById(R.id.Id_widget_title);
        final TextView componentSecondTitle = (TextView) rootView.findViewById(R.id.Id_widget_second_title);
        final TextView componentDesc = (TextView) rootView.findViewById(R.id.Id_common_tips);
        final TextView cancleBtn = (TextView) rootView.findViewById(R.id.Id_widget_cancel_btn);
        final TextView conFirmBtn = (TextView) rootView.findViewById(R.id.Id_widget_confirm_btn);
        final TextView continuBtn = (TextView) rootView.findViewById(R.id.Id_continue_read);
        final TextView bookNameTv = (TextView) rootView.findViewById(R.id.id_book_name);
        final RoundImageView bookCoverIv = (RoundImageView) rootView.findViewById(R.id.book_cover_iv);
        final View bookContainer = rootView.findViewById(R.id.book_container);

        bookCoverIv.setCornerRadius(Util.dipToPixel2(3));

        cancleBtn.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(20), 0x0D333333));

        conFirmBtn.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(20), 0xFFFC422C));

        continuBtn.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(20), 0x0D333333));

        PluginRely.loadImage(bookCoverIv, PluginRely.appendURLParam(PluginRely.URL_COVER_DOWNLOAD + getBookId2()), 0, 0, R.drawable.book_cover_default, PluginRely.getDrawable(R.drawable.book_cover_default), null);

        bookNameTv.setText(getBookName());
        componentMainTitle.setText(componentGuideTactic.getGuideMainTitle());
        componentSecondTitle.setText(componentGuideTactic.getGuideSecondTitle());
        componentDesc.setText(componentGuideTactic.getGuideDesc());

        // The casts assume the title sits in a RelativeLayout and the book block in a
        // LinearLayout. If the layout differs, the exception is printed and the dialog still shows
        // with default spacing.
        try {
            if (isAddedToBookshelf()) {
                //加书架时，主标题居中显示
                RelativeLayout.LayoutParams firstTitleParams = (RelativeLayout.LayoutParams) componentMainTitle.getLayoutParams();
                firstTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                componentMainTitle.setLayoutParams(firstTitleParams);

                //加书架后，隐藏次标题
                componentSecondTitle.setVisibility(View.GONE);

                //加书架后，标题与书的顶部距离 16dp
                LinearLayout.LayoutParams bookLayoutParams = (LinearLayout.LayoutParams) bookContainer.getLayoutParams();
                bookLayoutParams.topMargin = Util.dipToPixel2(16);
                bookContainer.setLayoutParams(bookLayoutParams);
            } else {
                // 不加书架时，标题移除 addrule
                RelativeLayout.LayoutParams firstTitleParams = (RelativeLayout.LayoutParams) componentMainTitle.getLayoutParams();
                firstTitleParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                componentMainTitle.setLayoutParams(firstTitleParams);

                componentSecondTitle.setVisibility(View.VISIBLE);
                //不加书架，标题与书的顶部距离 30dp
                LinearLayout.LayoutParams bookLayoutParams = (LinearLayout.LayoutParams) bookContainer.getLayoutParams();
                bookLayoutParams.topMargin = Util.dipToPixel2(30);
                bookContainer.setLayoutParams(bookLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View.OnClickListener traceClickListener = new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //快速点击控制
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (v == closeView) {//收起
                    trackPopupClick("收起");//埋点
                    if (zyDialog != null) {
                        zyDialog.dismiss();
                    }
                } else if (v == cancleBtn) {//直接退出
                    trackPopupClick("直接退出");
                    if (zyDialog != null) {
                        zyDialog.dismiss();
                    }
                    // Marks the exit as coming from this dialog before finishing.
                    dialogExited = true;
                    finish();
                } else if (v == conFirmBtn) {//添加桌面
                    trackPopupClick("添加到桌面");
                    WidgetUtil.autoAddWidget();

                    if (zyDialog != null) {
                        zyDialog.dismiss();
                    }
                    // Adds the book to the shelf only if it is not there yet, and records that
                    // this dialog added it.
                    if (!isAddedToBookshelf()) {
                        addedToShelf = true;
                        PluginRely.addToBookShelf(getBookId2());
                    }
                } else if (v == continuBtn) {//继续阅读
                    if (zyDialog != null) {
                        zyDialog.dismiss();
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        closeView.setOnClickListener(traceClickListener);
        cancleBtn.setOnClickListener(traceClickListener);
        conFirmBtn.setOnClickListener(traceClickListener);
        continuBtn.setOnClickListener(traceClickListener);

        // Keep this order: the flag from dialogWindowFocusNotAle stays in place while the dialog
        // is shown and the navigation bar hidden, and is cleared only afterwards.
        Window window = zyDialog.getWindow();
        SystemBarUtil.dialogWindowFocusNotAle(window);
        zyDialog.show();
        SystemBarUtil.dialogWindowHideNavigationBar(window);
        SystemBarUtil.dialogWindowClearFocusNotAle(window);

        // 组件挽留弹窗触发
        try {
            JSONObject object = new JSONObject();
            object.put("click_Page", "阅读页");
            object.put("page_type", "阅读页挽留弹窗");
            object.put("block", "window");
            object.put("position", "组件挽留弹窗");
            AdEventReporter.reportEvent("popup_Window", object);
        } catch (Exception ignore) {
        }

        // Read-then-write increment of the total show count; a second key records today's show.
        WidgetUtil.setShowWidgetDialogCounts("exit_dialog", WidgetUtil.getShowWidgetDialogCounts("exit_dialog") + 1);
        AdUtil.setTodayCount("SP_KEY_WIDGET_EXIT_READ_TODAY_SHOW_COUNT");

    }

    /**
     * Book item types 3 and 4 are never saved here, and a book whose header path is empty is
     * skipped. A null list saves an empty item list for the file. book must be non-null.
     */
    final void saveBookMarks(ArrayList<BookMark> bookmarks) {
        if (book.getBookItem().mType != 3 && book.getBookItem().mType != 4) {
            String file = HeaderUtil.getFilePath(book.getBookItem());
            if (StringUtil.isEmpty(file)) {
                return;
            }
            int count = (bookmarks == null) ? 0 : bookmarks.size();
            ArrayList<String> items = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                BookMark bookmark = bookmarks.get(i);
                items.add(HeaderUtil.buildItem(file, bookmark.mPositon));
            }
            //save header.
            HeaderManager.getInstance().save(1, file, items);
        }
    }

    private boolean tryShowReadTask() {
        // Requires readTimer to be set. Returns true only when a popup was shown, so the caller
        // can skip its own exit handling.
        ExitReadPopupData readPopupData = ReadTaskManager.getInstance().getExitReadPopup(readTimer.getReadTime(), isAddedToBookshelf());
        if (readPopupData != null) {
            showExitReadDialog(readPopupData);
            return true;
        }
        return false;
    }

    /**
     * View translation getters need API 11.
     */
    @TargetApi(11)
    private float getViewTranslation(View view, boolean horizontal) {
        return horizontal ? view.getTranslationX() : view.getTranslationY();
    }
    private ReadOrderView createReadOrderView(int chapIndex) {
        ReadOrderView readOrderView = new ReadOrderView(getContext(), chapIndex);
        readOrderView.setActionListener(feeButtonCallback);
        return readOrderView;
    }

    /**
     * 是否已经下载了tts插件包
     */
    final boolean isTtsPluginReady() {
        AbsPlugin plugin = PluginFactory.createPlugin("plugin_tts");
        if (null == plugin || !plugin.isInstall(0.0, false)) {
            if (PluginRely.isDebuggable()) {
                LOG.D("LISTEN_AND_READ", "tts 插件未下载");
            }
            return false;
        }
        if (TTSilentSDownloadManager.getInstance().isDownloading()) {
            if (PluginRely.isDebuggable()) {
                LOG.D("LISTEN_AND_READ", "tts 语音包正在下载");
            }
            return false;
        }
        return true;
    }

    /**
     * Reuses one lazily created Rect instead of allocating one on every call.
     */
    private final void setClipRect(int l, int t, int r, int b) {
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        visibleRect.left = l;
        visibleRect.top = t;
        visibleRect.right = r;
        visibleRect.bottom = b;
    }

    /**
     * Stops auto scroll only while it is running, so an idle core gets no stop call.
     */
    private void stopAutoScroll2() {
        if (layoutCore.mIsAutoScrolling) {
            layoutCore.onStopAutoScroll();
        }
    }//当前章节

    private void resumeCurrentChapter() {
        // Special book types reopen the chapter directly unless auto ordering is on, in which case
        // the DRM token is requested again for the same chapter. All other books go through
        // handler message 410.
        if (isSpecialBookType()) {
            if (!autoOrderFlag) {
                onBookOpened(currentChapterIndex);
            } else {
                Logger2.getInstance().begin();
                Logger2.getInstance().log("chapFee,resumeDrm,bookId=" + getBookId2() + ",chapter=" + currentChapterIndex);
                handleDrmToken(getBookId2(), currentChapterIndex, true);
            }

        } else {
            getHandler().sendEmptyMessage(410);
        }
    }

    private void showCustomDistanceWindow(final OrderedItem custom) {
        if (GuideStore.shouldShowGuide("guideOld19")) {
            Message m = Message.obtain();
            m.what = 910034;
            APP.sendMessage(m);
        }
        // Uses the application context for the window. popupWindow holds the window until it
        // reports closed.
        final WindowReadCustomDistance distanceWindow = new WindowReadCustomDistance(getActivity().getApplicationContext());
        popupWindow = distanceWindow;
        distanceWindow.isImmersive = isImmersiveMode();
        distanceWindow.setCustomSummary(custom);
        distanceWindow.setListenerSeek(new ListenerSeek() {

            @Override
            public void onSeek(View v, int progress, int inited) {

            }

            @Override
            public void adjust(View v, int progress, int inited) {
                // Re-applies the custom style and layout before each change, so the adjustment
                // lands on the custom entry rather than a preset.
                OrderedItem custom = distanceWindow.getCustomSummary();
                if (custom != null) {
                    configChanger.styleTo(custom.name);
                    configChanger.layoutTo(custom.name, 0, isBookBusy());
                }
                if (distanceWindow.mDuanLine_SeekBar == v)            // 段间距
                {
                    // Spacing sliders run in tenths: progress 15 gives 1.5.
                    configChanger.sectSpaceTo(progress / 10.0f);
                } else if (distanceWindow.mLineLine_SeekBar == v)    // 行间距
                {
                    configChanger.lineSpaceTo(progress / 10.0f);
                } else if (distanceWindow.mUDLine_SeekBar == v)        // 上下间距
                {
                    // Padding sliders run in hundredths of an inch before conversion to pixels:
                    // progress 50 gives 0.5 in.
                    int pixel = Util.inToPixel(getActivity().getApplicationContext(), progress / 100f);
                    configChanger.paddingTBTo(pixel, isBookBusy());
                } else if (distanceWindow.mLRLine_SeekBar == v)        // 左右间距
                {
                    int pixel = Util.inToPixel(getActivity().getApplicationContext(), progress / 100f);
                    configChanger.paddingLRTo(pixel, isBookBusy());
                }

                WindowReadFont fontStyleWindow = (WindowReadFont) mControl.getWindow(900000001);
                if (fontStyleWindow != null) {
                    fontStyleWindow.changeStyleSelected(custom);
                }

                BEvent.event("bkmu0605");
            }
        });

        distanceWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int visible) {

            }

            @Override
            public void onClosed(int visible) {
                popupWindow = null;
            }
        });

        distanceWindow.setOnResetListener(new Runnable() {
            public void run() {
                OrderedItem custom = distanceWindow.getCustomSummary();
                if (custom != null) {
                    configChanger.styleTo(custom.name);
                    // Reset applies the custom style and the layout paired with it, then logs the
                    // reset click.
                    OrderedItem layout = ((WindowReadFont) mControl.getWindow(900000001)).getStyle2Layout(custom.name);
                    configChanger.layoutTo(layout.name, 0, isBookBusy());
                }

                EventMapData ev = new EventMapData();
                ev.page_type = "reading";
                ev.page_name = "书籍阅读页";
                ev.page_key = getBookIdString();

                ev.cli_res_type = "recovery";
                ev.block_type = "distance";
                ev.block_name = "自定义间距";
                Util.clickEvent(ev);
            }
        });
        // The window is shown before its sliders are set up, and setInited(true) is called last,
        // after all four ranges and values are in place.
        mControl.show(900000002, distanceWindow);
        StyleConfig styleConfig = StyleConfig.get(ConfigMgr.getInstance().getReadConfig().mUseStyle);
        LayoutConfig layoutConfig = LayoutConfig.get(ConfigMgr.getInstance().getReadConfig().mUseLayout, 0);
        // Converts stored values to slider steps with Math.rint, which rounds halves to even. For
        // example, paddingTB 0.123 gives 12.3, which becomes 12, and a line space of 0.25 gives
        // 2.5, which becomes 2.
        float ud = layoutConfig.paddingTB * 100;
        float lr = layoutConfig.paddingLR * 100;
        int ud_value = (int) Math.rint(ud);
        int lr_value = (int) Math.rint(lr);

        float line = (styleConfig.lineSpace * 10.0f);
        float duan = (styleConfig.sectSpace * 10.0f);
        int line_progress = (int) Math.rint(line);
        int dunan_progress = (int) Math.rint(duan);

        // Each slider runs from 0 to its maximum times the same scale, in steps of 1, so a saved
        // value maps back to the same position it was set from.
        distanceWindow.setLRDistance((int) (LayoutConfig.MAX_PADDING_LR * 100), 0, 1, lr_value);
        distanceWindow.setUDDistance((int) (LayoutConfig.MAX_PADDING_TB * 100), 0, 1, ud_value);
        distanceWindow.setLineDistance((int) (StyleConfig.MAX_LINE_SPACE * 10), 0, 1, line_progress);
        distanceWindow.setDuanDistance((int) (StyleConfig.MAX_SECT_SPACE * 10), 0, 1, dunan_progress);
        distanceWindow.setInited(true);

    }

    /**
     * Runs the rest-reminder state machine. currentTime is compared against whole interval
     * lengths, so it is treated as elapsed milliseconds. The single dialog (type 1) shows up to
     * StatusDialogSingle.maxCount times. After that, the multi dialog (type 2) shows up to
     * StatusDialogMulti.maxCount times. Nothing is shown once privacy and agreement are allowed.
     */
    private void updateRestReminder(long currentTime, boolean isPeriodic) {
        // The intervalMinutes != 0 guard also keeps the modulo on the next lines from dividing by
        // zero.
        if (isPeriodic && StatusDialogSingle.intervalMinutes != 0) {
            // 获取到小于当前时间最大的一个提醒时间点
            if (currentTime < StatusDialogSingle.maxCount * StatusDialogSingle.intervalMinutes * 60 * 1000 + StatusDialogMulti.intervalMinutes * 60 * 1000) {
                mRestStartTime = currentTime - (currentTime % (StatusDialogSingle.intervalMinutes * 60 * 1000));
            } else {
                mRestStartTime = StatusDialogSingle.maxCount * StatusDialogSingle.intervalMinutes * 60 * 1000;
            }
            mRestCount = Math.min((int) (currentTime / (StatusDialogSingle.intervalMinutes * 60 * 1000)), StatusDialogSingle.maxCount);
        }
        // A zero interval means the single dialog is due on every call until maxCount is reached.
        // Returning here keeps the multi phase from starting in the same call.
        if (StatusDialogSingle.intervalMinutes == 0) {
            if (!MineRely.isAllowPrivacyAndAgreement() && mRestCount < StatusDialogSingle.maxCount) {
                if (!dialogShown) {
                    mRestStartTime = currentTime;
                    showReadStatusDialog(1);
                    ++mRestCount;
                }
                return;
            }
        } else if (!MineRely.isAllowPrivacyAndAgreement()) {
            //时间A，单位分
            if ((currentTime - mRestStartTime) > StatusDialogSingle.intervalMinutes * 60L * 1000L) {
                if (mRestCount < StatusDialogSingle.maxCount) {
                    int total = (int) (currentTime - mRestStartTime) / (StatusDialogSingle.intervalMinutes * 60 * 1000); // 间隔X时间后累积弹窗次数
                    // Several intervals may have passed since the last check. They are counted
                    // together but capped so the total never exceeds maxCount.
                    total = Math.min(StatusDialogSingle.maxCount - mRestCount, total); // 累积弹窗次数 <= 设置要求
                    if (!dialogShown) {
                        mRestCount += total;
                        // After the last single popup, the start is the exact current time, so the
                        // multi phase measures from that moment. Before that, it stays aligned to
                        // the single interval.
                        mRestStartTime = mRestCount != StatusDialogSingle.maxCount ? (currentTime - (currentTime % (StatusDialogSingle.intervalMinutes * 60 * 1000))) : currentTime;
                        showReadStatusDialog(1);
                    }
                    return;
                }
            }
        }
        // A zero multi interval disables the second phase. It also guards the modulo further
        // below.
        if (StatusDialogMulti.intervalMinutes == 0) return;
        if (!MineRely.isAllowPrivacyAndAgreement()
                && currentTime > StatusDialogSingle.intervalMinutes * StatusDialogSingle.maxCount * 60 * 1000
                && (currentTime - mRestStartTime) > StatusDialogMulti.intervalMinutes * 60L * 1000L
                && mRestPopupCount < StatusDialogMulti.maxCount
                && !dialogShown) {
            // Snaps the start time back to the last multi-interval boundary, counted from the end
            // of the single phase. Example: single 30 min × 2 ends at 3,600,000 ms and the multi
            // interval is 60 min (3,600,000 ms). At 8,000,000 ms, (8,000,000 - 3,600,000) %
            // 3,600,000 = 800,000, so the start becomes 7,200,000.
            mRestStartTime = currentTime - (currentTime - (StatusDialogSingle.maxCount * StatusDialogSingle.intervalMinutes * 60 * 1000)) % (StatusDialogMulti.intervalMinutes * 60 * 1000);
            showReadStatusDialog(2);
            ++mRestPopupCount;
        }
    }

    private void scheduleRestMessage() {
        if (paused) {
            return;
        }
        // Clears any queued message 451 first, so only one rest message is ever pending.
        getHandler().removeMessages(451);
        long restTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
        if (restTime > 0
                && !TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2())
        ) {
            // mRestMindTime is in minutes. Example: 30 becomes 1,800,000 ms. A value of 0 or less,
            // or TTS on this book, schedules nothing.
            getHandler().sendEmptyMessageDelayed(451, restTime * 60 * 1000);
        }
    }

    private boolean isHtmlPage() {
        if (TextUtils.isEmpty(bookPath2)) return false;
        return bookPath2.endsWith("html") && isToufangChannel();
    }

    private final void showReadPopup(JNIMessageStrs msg, Rect rc) {
        bookOpenListener = new BookOpenListener(getActivity(), nightShadowLayout, book);
        bookOpenListener.setCallback(new BookOpenListener.Callback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
               // Clearing the field on dismiss means it refers only to a popup that is still
               // showing.
               bookOpenListener = null;
            }
        });
        bookOpenListener.show(msg.str1);
    }

    private void resetReadState(int plugId, int errCode) {
        if (BookBrowserPresenter.readOrderMap != null) BookBrowserPresenter.readOrderMap.clear();
        // Plugin 30 keeps the module manager state. All others reset it.
        if (plugId != 30) ModuleManager.getInstance().reset();
        purchaseChapter(errCode, false);
    }

    public static WeakReference<View> getInstanceView() {
        // Returns null when no fragment is held or it was collected. The wrapped view can still be
        // null.
        if (instanceRef == null) return null;
        BookBrowserFragment browserFragment = instanceRef.get();
        if (browserFragment == null) return null;
        return new WeakReference<>(browserFragment.getView());
    }

    private boolean shouldShowBookDetail() {
        // Detail opens only on a fresh open: no target position, chapter 0, a book ID, portrait,
        // and effect mode other than 3.
        if (!(TextUtils.isEmpty(gotoPosition)
                && (gotoChapter == 0)
                && hasBookId()
                && !isLandscapeOrientation() && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3))
            return false;
        if (APP.forbiddenShowBookDetailPatch) {
            return false;
        }
        ReadHistoryModel model = ReadHistoryDbHelper.getInstance().queryByBookId(getBookIdString());
        // A stored reading position means the book was read before, so no detail is shown.
        if (model != null && !TextUtils.isEmpty(model.readposition))
            return false;
        if (!firstOpenShown || getInitialChapterId() == 2)
            return false;

        return true;
    }

    final void showAddBookshelfGuide() {
        // The guide is skipped in favor of a plain toast when notifications are on or the screen
        // is not portrait. It is also skipped when it already ran within 24 h (86,400,000 ms) or
        // has run 3 times.
        if (NotificationRemindManager.isNotificationEnabled(getContext())
                || System.currentTimeMillis() < SPHelper.getInstance().getLong("ReadPagePushLeadShowTime", 0L) + 24 * 60 * 60 * 1000
                || SPHelper.getInstance().getInt("ReadPagePushLeadShowCount", 0) >= 3
                || !APP.isScreenPortrait) {
            APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
            return;
        }

        if (addShelfDialog == null) {
            addShelfDialog = new AddShelfDialog(getContext());
        }
        addShelfDialog.setReportInfo(getFragmentScreenName(), getBookIdString(), getChapterId());

        int count = SPHelper.getInstance().getInt("ReadPagePushLeadShowCount", 0);
        // The count and time are stored before show(), so each attempt counts toward the limit of
        // 3.
        SPHelper.getInstance().setInt("ReadPagePushLeadShowCount", count + 1);
        SPHelper.getInstance().setLong("ReadPagePushLeadShowTime", System.currentTimeMillis());
        addShelfDialog.setListener(addShelfCallback);
        addShelfDialog.show();
    }

    private boolean isViewAttached2(View view) {
        return view != null && view.getParent() != null;
    }

    final void openBookBbs() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("pos", String.valueOf(BID.MenuPosition.bookview_top_menu.ordinal()));
                map.put("bid", String.valueOf(book.getBookItem().mBookID));
                // The event reports the chapter index 1-based. The URL takes its chapter from
                // getChapterIndex3.
                map.put("cid", String.valueOf(layoutCore.getChapIndexCur() + 1));
                BEvent.event("bkmu14", map);

                int chapterId = getChapterIndex3();
                String urlStr = URL.URL_BOOK_BBS + book.getBookItem().mBookID + "&cid=" + chapterId + "&pk=client_readMenu";
                OnlineEntrance.openWebDeferred(getActivity(), urlStr, false, false);
            }
        }, 250);
    }

    private void restoreScreenSettings() {
        scheduleRestMessage();
        cancelReadMessage();
        try {
            // Re-reads the system screen-off timeout before restoring the screen state. Any
            // Throwable is caught so a missing setting does not stop the restore.
            activity.mScreenTimeOut = Settings.System.getInt(getActivity().getContentResolver(), "screen_off_timeout");
            activity.restScreenOn();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private boolean isToufangChannel() {
        return "toufang".equals(bookPath3);
    }

    private final void forceScreenOn() {
        activity.mForceScreenOn = true;
        // Removes the pending off-screen task so the forced screen-on is not undone by it.
        if (getHandler() != null)
            getHandler().removeCallbacks(activity.mOffScreenRunnable);
        activity.setScreenOn();
        onPageDrawn();
        // TTS is exited only when it is playing this book.
        if (TTSEntryUtils.isCurrentBookTTSPlaying(getBookFilePath(), getBookId2())) TTSEntryUtils.exitInstance();
        updateTtsBall(true);
        removeDoubleClickTips();
    }

    private void reloadBookView(String reason) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The post can run after the fragment is detached. A null activity skips the
                // reload.
                if (getActivity() != null) {
                    try {
                        applyReadConfig(layoutCore);
                        refreshReadView();
                        resetReadEndAd();
                        removeCurtPatchPageChecked();
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
            }
        });
    }

    private void startSerializedEpubOrder(boolean fromChapter, int chapterId) {
        // Runs only for the special book type when an order is pending. Otherwise the method does
        // nothing.
        if (isSpecialBookType() && ChapterFeeRequester.getInstance().needOrder()) {
            setTmpInsertMode(true);
            ChapterFeeRequester.getInstance().prepareOrder();
            APP.showProgressDialog(getActivity(), AppStrings.progressText,
                    new ChapterFeeRequester.OrderCancelCallback());
            BookCacheManager.getInstance().requestUpdate(new ChapterUpdateListener() {
                @Override
                public void update(ChapterTask task, boolean succ, Object result) {
                    // The progress dialog is hidden on both success and failure.
                    APP.hideProgressDialog();
                    if (succ) {
                        if (!chapFeeMode) {
                            refreshBookPage();
                        } else {
                            // With a chapter request and a loaded book, the DRM token for that
                            // chapter is requested. Otherwise the chapter is reported as not
                            // downloaded and the fee page is refreshed.
                            if (fromChapter && book != null && book.getBookItem() != null) {
                                Logger2.getInstance().clear();
                                Logger2.getInstance().log("chapFee,tryStartSerializedEpubOrderTask,bookId=" + book.getBookItem().mBookID + ",chapter=" + chapterId);
                                BookBrowserFragment.this.handleDrmToken(book.getBookItem().mBookID,
                                        chapterId, true);
                            } else {
                                drmErrorTag = "tryStartSerializedEpubOrderTask";
                                notifyChapterDownloaded(getBookId2(), chapterId, false);
                                refreshFeeHtml(-1);
                            }
                        }
                    } else {
                        // On failure the core is told the download failed, and auto-scroll is
                        // stopped.
                        layoutCore.onStopAutoScroll();
                        layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            });
        }
    }

    private void periodicCheck() {
        if (!ReadLimitSwitch.isOn()) return;
        // The read-access check runs on every 10th tick only. The counter restarts at 0 after each
        // check.
        if (++mTickCount >= 10) {
            mTickCount = 0;
            if (!hasReadAccess(false) && isSimplePageTurn()) {
                pauseAutoScrollIfRunning();
                // If the dialog is already showing, it is not shown again. Auto-scroll is still
                // paused.
                if (alertDialog != null && alertDialog.isShowing()) return;
                showVipExpiredDialog();
            }
        }
    }

    private void showProgressSyncDialog() {
        if (layoutCore == null || cloudItem == null) return;
        if (cloudSyncPending) return;
        if (autoStartTts) return;
        if (isSpecialBookType() && !mIsPendingCheck) return;
        if (ChapterRecBookManager.getInstance().isBookIdByOpen(getBookKey())) return;
        cloudSyncPending = true;
        // cloudSyncPending is set before the position checks. That way the cloud progress is
        // evaluated at most once, even when one of the checks below returns early.
        if (layoutCore.isTempChapterPosition(cloudItem.readPosition)) return;
        if (StringUtil.isEmpty(cloudItem.readPosition) || StringUtil.isEmpty(layoutCore.getPosition())) return;
        if (layoutCore.isPositionInCurPage(cloudItem.readPosition)) return;
        // Prompts only when the cloud position is strictly ahead of the local one.
        if (core.comparePosition(layoutCore.getPosition(), cloudItem.readPosition) >= 0)
            return;
        if (GlobalFieldRely.isShowingGlobalDialog) return;
        Context context = getView().getContext();
        final BottomDialogContentView view = new BottomDialogContentView(context);
        String chapName = layoutCore.getChapterNameByPosition(cloudItem.readPosition);
        if (PluginRely.isDebuggable()) {
            LOG.D("handleAlertCloudSys", "handleAlertCloudSys: rsp.mReadpostion:" + cloudItem.readPosition + " chapName:" + chapName);
        }
        if (StringUtil.isEmpty(chapName))
            chapName = APP.getString(R.string.chap_name_none);
        String desc = String.format(APP.getString(R.string.read_percent_synchro_desc), chapName);
        // Uses a different text when the saved position lies in the chapter already open.
        if (chapName.equals(getChapterName()))
            desc = "检测到你上次阅读进度为本章节其他位置，可选择阅读或听书跳转至该进度";
        view.updateDescText(desc, "开始听书", "开始阅读");
        view.updateTitle("上次进度提醒");
        final Dialog popupDialog = ZYDialog.newDialog(context)
                .setTheme(R.style.tts_bottom_Dialog)
                .setWindowFormat(PixelFormat.TRANSLUCENT)
                .setAnimationId(R.style.animation_default_dialog_buttom)
                .setGravity(Gravity.BOTTOM)
                .setTransparent(true)
                .setDimAmount(0.45f)
                .setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
        view.setListener(new DialogButtonListener() {
            @Override
            public void onClickClose(View view) {
                if (popupDialog != null && popupDialog.isShowing()) popupDialog.dismiss();
                AdEventReporter.reportClick("阅读页进度弹框", "阅读页进度弹框", "关闭");
            }

            @Override
            public void onClickLeftBtn(View view) {
                if (popupDialog != null && popupDialog.isShowing()) popupDialog.dismiss();
                if (cloudItem != null) {
                    if (layoutCore != null) {
                        // The patch page is removed before jumping so onGotoPosition moves from a
                        // normal page.
                        if (layoutCore.isPatchPageCur()) layoutCore.removeCurtPatchPage();
                        layoutCore.onGotoPosition(cloudItem.readPosition);
                    }
                    if (getHandler() != null) {
                        // The position is captured now, so the delayed task uses the value chosen
                        // at click time.
                        final String targetPosition = cloudItem.readPosition;
                        // The 700 ms delay gives the jump time to run before TTS is started or
                        // moved to the new position.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2())) {
                                    if (!TextUtils.isEmpty(targetPosition)) {
                                        TTSEntryUtils.goToPositionFromSentenceStart(targetPosition);
                                    }
                                    ListenStateChecker.refresh(false, getBookId2());
                                } else {
                                    startTts();
                                }
                            }
                        }, 700);
                    }
                    clearBookHighLight();
                    if (mControl != null)
                        mControl.dissmiss(900000003);
                }

                AdEventReporter.reportClick("阅读页进度弹框", "阅读页进度弹框", "开始听书");
            }

            @Override
            public void onClickRightBtn(View view) {
                if (popupDialog != null && popupDialog.isShowing()) popupDialog.dismiss();
                if (cloudItem != null) {
                    if (layoutCore != null) {
                        if (layoutCore.isPatchPageCur()) layoutCore.removeCurtPatchPage();
                        layoutCore.onGotoPosition(cloudItem.readPosition);
                    }
                    clearBookHighLight();
                    if (mControl != null)
                        mControl.dissmiss(900000003);
                }
                AdEventReporter.reportClick("阅读页进度弹框", "阅读页进度弹框", "开始阅读");
            }
        });
        popupDialog.setOnDismissListener(BookBrowserFragment.this::onGlobalDialogDismiss);
        popupDialog.setContentView(view);
        Window window = popupDialog.getWindow();
        SystemBarUtil.dialogWindowFocusNotAle(window);
        popupDialog.show();
        SystemBarUtil.dialogWindowHideNavigationBar(window);
        SystemBarUtil.dialogWindowClearFocusNotAle(window);
        AdEventReporter.reportShow("阅读页进度弹框", "阅读页进度弹框");
        // Set after show(). Line 365 checks it, so other global dialogs stay out while this one is
        // up.
        GlobalFieldRely.isShowingGlobalDialog = true;

    }

    private void initSearchListener() {
        searcher.setListener(new Searcher.OnSearchListener() {
            private WindowReadSearch getSearchWindow() {
                AbsWindow window = mControl.getWindow(800000000);
                if (window instanceof WindowReadSearch) {
                    return (WindowReadSearch) window;
                }
                return null;
            }

            @Override
            public void onSearchStart() {
                WindowReadSearch w = getSearchWindow();
                if (w != null) {
                    w.onSearchStart();
                }
            }

            @Override
            public void onSearchComplete(boolean bEnd, boolean bNext) {
                WindowReadSearch w = getSearchWindow();
                if (w != null) {
                    if (bEnd) {
                        w.onSearchEnd(bNext);
                    } else {
                        w.onSearchOK();
                    }
                }
            }

            @Override
            public void onSearchChange() {
                WindowReadSearch w = getSearchWindow();
                if (w != null) {
                    w.onSearchChange();
                }
            }
        });
    }

    /**
     * Allows at most one prompt per 10 minutes (600,000 ms). The time is recorded only when true
     * is returned. The first call passes, since the last time starts at 0.
     */
    private boolean isPromptIntervalElapsed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastPromptTime < 10 * 60 * 1000) {
            return false;
        } else {
            mLastPromptTime = currentTime;
            return true;
        }
    }

    private final void stopAutoRead() {
        layoutCore.mIsAutoScrolling = false;
        activity.mForceScreenOn = false;
        activity.restScreenOn();
        APP.showToast(R.string.auto_read_quit);
        mControl.dissmiss(900000001);
        activity.offScreenOn();
        try {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", String.valueOf(0));
            // Reported as 101 minus the speed. Example: speed 1 gives 100. Failures in the
            // analytics call are ignored.
            map.put("val", String.valueOf(101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
            BEvent.event("bkmu08", map);
        } catch (Exception e) {

        }
        // The navigation bar is closed 300 ms later rather than immediately.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        }, 300);
        onMenuStateChanged(true);
        if (this.layoutCore != null && !TTSEntryUtils.isTTSReady()) {
            this.layoutCore.stopTTS();
        }
    }

    /**
     * Overwrites the cold-open file with the current book's id, path, name and read position as
     * JSON. Both book and coldBook must be non-null.
     */
    private void saveColdBookInfo() {
        this.coldBook.bookId = this.book.getBookItem().mBookID;
        this.coldBook.bookPath = this.book.getBookItem().mFile;
        this.coldBook.bookName = this.book.getBookItem().mName;
        this.coldBook.readProgress = this.book.getBookItem().mReadPosition;
        String dataStr = JSON.toJSONString(this.coldBook);
        if (PluginRely.isDebuggable()) {
            LOG.I("coldOpenBook", "保存的数据:" + dataStr);
        }
        String storePath = PATH.getColdOpenBookFilePath();
        Util.writeString(storePath, dataStr);
    }

    private void showExitReadDialog(ExitReadPopupData popupData) {
        ExitReadDialog dialog = new ExitReadDialog(this.getActivity(), popupData, new ExitReadDialog.ExitButtonListener() {
            @Override
            public void onLeftClick(View v, @NonNull @NotNull ExitReadPopupData popupData) {
                BookBrowserFragment.this.dialogExited = true;
                BookBrowserFragment.this.finish();
            }

            @Override
            public void onRightClick(View v, @NonNull @NotNull ExitReadPopupData popupData) {
                // Only the add-to-bookshelf task acts on the right button. A subscription is made
                // only for a book that is not finished and can be subscribed.
                if ("add_bookshelf_task".equals(popupData.getKey())) {
                    BookBrowserFragment.this.addedToShelf = true;
                    if (!BookBrowserFragment.this.isBookFinished() && BookBrowserFragment.this.isSubscribable()) {
                        PluginRely.subscribeBook(BookBrowserFragment.this.getBookId2());
                    }
                    ChapterRecBookManager.getInstance().fixAddShelf(BookBrowserFragment.this.getBookId2(), true);
                    ReadTaskManager.getInstance().completeTask(popupData.getKey(), popupData.getTask().getType(), popupData.getTask().getInCrId(),
                            popupData.getTask().getCoin(), popupData.getTask().getPrestigeNum(), "0", BookBrowserFragment.this.getBookId2());
                }
            }
        });
        // Dismissing the dialog by any means also marks the dialog as exited, not just the left
        // button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BookBrowserFragment.this.dialogExited = true;
            }
        });
        dialog.setTrackParams(this.getFragmentScreenName(), this.getBookIdInt(), this.getChapterId(), this.fromPage);
        dialog.show();
    }

    /**
     * Clears only PageView children found directly under a PageTurnView that is directly under
     * mainView. Deeper views are left alone.
     */
    private void clearPageViews(MainView mainView) {
        PageView pageView;
        if (mainView == null) {
            return;
        }
        for (int i = 0; i < mainView.getChildCount(); i++) {
            if (mainView.getChildAt(i) instanceof PageTurnView) {
                FrameLayout turnView = (PageTurnView) mainView.getChildAt(i);
                for (int j = 0; j < turnView.getChildCount(); j++) {
                    if (turnView.getChildAt(j) instanceof PageView) {
                        pageView = (PageView) turnView.getChildAt(j);
                        pageView.removeAllViews();
                    }
                }
            }
        }
    }

    final BookItem getCurrentBookItem() {
        return this.book == null ? null : this.book.getBookItem();
    }

    /**
     * Asks for a chapter pack only for the special book type while a chapter download is in
     * progress, and only when neither a full pack nor a chapter pack is already in the book cache.
     */
    private void requestChapPackDownload() {
        if ((!this.isSpecialBookType())
                || (!this.isChapDownloading)) {
            return;
        }
        if (this.book == null) {
            return;
        }
        String key = SerializedEpubHelper.getFullPackKey(this.getBookIdString());
        Object filePath = db.BookCacheManager.getInstance().find(key);
        if (filePath != null) {
            return;
        }
        key = SerializedEpubHelper.getChapPackKey(this.getBookIdString());
        filePath = db.BookCacheManager.getInstance().find(key);
        if (filePath != null) {
            return;
        }
        // find the first chapter from the current one that still has to be fetched
        int index = this.book.getCurrentChapterIndex();
        while(index < this.book.getChapterCount() && !((SubscribeBook)this.book).isChapterMissing(index)) {
            index ++;
        }
        // Converts the zero-based chapter index to the one-based start index the pack request
        // uses. Example: current index 4, chapters 4 and 5 present, 6 missing, gives startIndex 7.
        index = index + 1;
        ChapPackFeeInfo info = new ChapPackFeeInfo();
        info.bookId = this.getBookIdInt();
        info.bookName = this.getBookName();
        info.startIndex = index;
        info.hasToken = this.layoutCore.getBookProperty().bookHasToken();
        String url = URL.URL_EBK3_KEY_DOWNLOAD + this.getBookIdString();
        url = URL.appendURLParam(url);
        db.ChapterFeeRequester.getInstance().requestChapPack(1, url, info, this.getReadInfo(), this.getCurrentPageInfo());
    }

    /**
     * Uses the simple page turn while auto-scrolling, when the book is not busy and the screen
     * direction is non-zero, or when the effect mode is 3.
     */
    private boolean isSimplePageTurn() {

        if ((this.layoutCore != null) && (this.layoutCore.mIsAutoScrolling)) {
            return true;
        }
        int dir;
        if ((!this.isBookBusy()) && (ConfigMgr.getInstance().getReadConfig().mScreenDirection != 0)) {
            return true;
        }
        dir = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        if (dir == 3) {
            return true;
        }
        return false;
    }

    private final void finishWithStatus(boolean status) {
        // A true status refreshes with index 4 and false with index 1, always before finishing.
        int type = status ? 4 : 1;
        this.refreshPageWithIndex(type);
        this.finish();
    }

    private Boolean getFalseBoolean() {
        return false;
    }

    private void showRewardVideoAd() {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "show_video");
            bundle.putString("reward_video_position", this.getVideoFreeTag());
            bundle.putString("param_video_tactic_pos", "VIDEOFEE");
            bundle.putString("param_video_bookid", this.bookId);
            bundle.putInt("param_fee_unit", this.mPresenter.feeUnit);
            // Captured before the asynchronous call, so the recommendation uses the chapter that
            // was open when the ad started, not the one open when it replies.
            final int chapterIndex = this.getChapterId();
            proxy.transact(bundle, new com.torbedor.iReader.module.idriver.Callback() {
                @Override
                public void onReply(Bundle bundle, final Object... objects) {
                    if (VideoAdBridge.isRewardCallback(bundle)) {
                        boolean isClose = false;
                        if (bundle != null) {
                            isClose = bundle.getBoolean("reward_video_result");
                        }
                        String tagId = "";
                        if (bundle != null) {
                            tagId = bundle.getString("param_video_setting_id");
                        }

                        boolean isRewardButton = false;
                        if (bundle != null) {
                            isRewardButton = bundle.getBoolean("param_reward_again");
                        }

                        // The ad can reply after the reader has closed, so nothing runs once the
                        // fragment is finishing or has lost its activity or book.
                        if (BookBrowserFragment.this.isFinishing() || BookBrowserFragment.this.getActivity() == null || BookBrowserFragment.this.book == null || bundle == null) {
                            return;
                        }

                        // A recommendation is requested only when the reward result flag is true.
                        if (isClose) {
                            BookBrowserFragment.this.requestChapterRec(tagId, chapterIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Throwable is caught so that a receiver that was never registered, or a missing activity,
     * does not crash teardown. The field is cleared either way.
     */
    private void unregisterStatusReceiver() {
        try {
            getActivity().unregisterReceiver(this.broadcastReceiver);
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            this.broadcastReceiver = null;
        }
    }

    private void setupInputListeners() {
        FrameLayout view = this.bookView;
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    return false;
                }
            });
            this.keyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int code, KeyEvent event) {
                    return false;
                }
            };
        }
    }

    /**
     * Handles the result of a chapter pack fee request. It refreshes the token flag from the
     * layout core before deciding between ordering the pack and requesting again.
     */
    private void handleChapPackFeeMessage(Message msg) {
        if (!this.isSpecialBookType()) {
            return;
        }
        Object object = msg.obj;
        if ((object == null) || !(object instanceof ChapPackFeeInfo)) {
            return;
        }
        ChapPackFeeInfo info = (ChapPackFeeInfo)msg.obj;
        if (this.layoutCore.getBookProperty() != null) {
            info.hasToken = this.layoutCore.getBookProperty().bookHasToken();
        }

        final int success = info.endIndex;

        // An end index below the start index means the purchase failed. The pack order is still
        // opened, but only when the catalog is loaded and the start index is within it.
        if (info.startIndex > success) {
            APP.showToast(APP.getResources().getString(R.string.chap_download_buy_fail));
            int count = this.layoutCore.getCatalogCount();
            if (count > 0) {
                if (info.startIndex > count) {
                    return;
                }
                WindowControl mControl = this.mControl;
                if ((mControl != null) && (mControl.isShowing(900000008))) {
                    this.mControl.dissmiss(900000008);
                }
                this.onPackOrder(0, true);
            }
            return;
        }

        // the pack order is only used when none of the purchased ranges still has a missing chapter
        boolean isContinue = false;
        try {
            if (!StringUtil.isEmpty(info.assetInfo)) {
                isContinue = true;
                String[] arrSeg = info.assetInfo.split(",");
                for (String seg: arrSeg) {
                    String[] tmp = seg.split("-");
                    // Segments that are not exactly "start-end", that end before startIndex, or
                    // whose start is past their end are skipped. The start of a range is clipped
                    // to startIndex.
                    if (tmp.length != 2) {
                        continue;
                    }
                    int end = Integer.parseInt(tmp[1].trim());
                    if (end < info.startIndex) {
                        continue;
                    }
                    int start = Integer.parseInt(tmp[0].trim());
                    if (start > end) {
                        continue;
                    }
                    if (start <= info.startIndex) {
                        start = info.startIndex;
                    }

                    for (int i = start; i <= end; ++i) {
                        if (((SubscribeBook)this.book).isChapterMissing(i - 1)) {
                            isContinue = false;
                            break;
                        }
                    }

                    if (!isContinue) {
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {
            isContinue = false;
        }
        db.ChapterFeeRequester requester;
        if (isContinue) {
            WindowControl mControl = this.mControl;
            if ((mControl != null) && (mControl.isShowing(900000008))) {
                this.mControl.dissmiss(900000008);
            }
            this.onPackOrder(0, true);
        }
        else {
            requester = db.ChapterFeeRequester.getInstance();
            requester.requestChapPack(1, "", info, this.getReadInfo(), this.getCurrentPageInfo());
        }
    }

    /**
     * Each call builds a new popup and replaces the stored reference. The popup fills
     * adReadEndLayout with bottom gravity.
     */
    private void showBottomPopup() {
        this.bottomPopup = new BottomPopup(this.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        this.bottomPopup.attach(this.adReadEndLayout, params);
        this.bottomPopup.setRatingListener(this.ratingCallback);
    }

    /**
     * True only for a non-empty value other than "0".
     */
    private boolean hasValidValue(String valA) {
        return (!TextUtils.isEmpty(valA)) && (!"0".equals(valA));
    }

    private final void closeTxtBrowser() {
        this.activity.exitBrowser();
    }

    private void broadcastReadStatus(int bookId, int status, boolean isDestroy) {
        Intent intent = new Intent();
        intent.setAction("action_read_update_status");
        intent.putExtra("param_read_status", status);
        intent.putExtra("param_read_book_id", bookId);
        intent.putExtra("param_read_book_destroy", isDestroy);
        // Sent as a local broadcast, so only receivers inside this app get it.
        PluginRely.sendLocalBroadcast(intent);
    }

    private void showReadStatusDialog(int status) {
        // The flag is set before the dialog opens, so any later call returns early.
        if (this.dialogShown) {
            return;
        }
        this.dialogShown = true;
        boolean autoRead = false;
        // Auto-scroll is paused while the dialog is up, and whether it was running is passed to
        // the dialog.
        if ((this.layoutCore != null) && (this.layoutCore.mIsAutoScrolling)) {
            this.layoutCore.onSuspendAutoScroll();
            autoRead = true;
        }

        // Status 1 uses the single-button dialog. Any other status uses the multi-button dialog.
        if (status == 1) {
            StatusDialogSingle buyBook = new StatusDialogSingle(this.getActivity());
            buyBook.setAutoScrollState(false, autoRead);
            buyBook.setResultListener(this.dialogListener);
            this.currentDialog = buyBook;
            buyBook.show();
            return;
        }

        StatusDialogMulti buyBook = new StatusDialogMulti(this.getActivity());
        buyBook.setAutoScrollState(false, autoRead);
        buyBook.setResultListener(this.dialogListener);
        this.currentDialog = buyBook;
        buyBook.show();
    }

    private void cancelDelayedMessage454() {
        this.getHandler().removeMessages(454);
    }

    /**
     * isReadAllowed runs on the fetch executor and its result is posted back to the UI thread. If
     * an Error is thrown the callback is never called. Other exceptions are not caught here.
     */
    private void checkSuccessAsync(final CompletionCallback callback) {
        FetchExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final boolean bOk = BookBrowserFragment.this.isReadAllowed();

                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(bOk);
                        }
                    });
                }
                catch (Error e) {
                    // do nothing
                }
            }
        });
    }

    private void reportClickEvent(String type) {
        if (this.book == null || this.book.getBookItem() == null) {
            return;
        }
        ArrayMap<String, String> mapData = new ArrayMap<>();
        mapData.put("page_type", "reading");
        mapData.put("page_name", this.book.getBookItem().mName);
        mapData.put("page_key", String.valueOf(this.book.getBookItem().mBookID));
        mapData.put("cli_res_type", type);
        BEvent.clickEvent(mapData, true, null);
    }

    private void handleDrmError(final DrmResultInfo result) {
        APP.hideProgressDialog();
        // For the special book type with auto-order on for this book, the chapter is bought
        // silently and no dialog is shown.
        if ((this.isSpecialBookType()) && (FeeManager.isAutoOrder(result.bookId))) {
            chapfee.ChapterUpdateListener listener = new chapfee.ChapterUpdateListener() {
                @Override
                public void update(chapfee.ChapterTask task, boolean success, Object obj) {
                    APP.hideProgressDialog();
                    if (success) {
                        // On success the page is refreshed unless auto-order is flagged. In that
                        // case the token is handled for the current book, or, if no book item is
                        // loaded, the chapter is reported as not downloaded and its fee page is
                        // rebuilt.
                        if (!BookBrowserFragment.this.autoOrderFlag) {
                            BookBrowserFragment.this.refreshBookPage();
                        } else if (BookBrowserFragment.this.book == null || BookBrowserFragment.this.book.getBookItem() == null) {
                            BookBrowserFragment.this.drmErrorTag = "MSG_BOOKOPEN_DRM_ERROR_NEED_BUY.isAutoOrder";
                            BookBrowserFragment.this.notifyChapterDownloaded(result.bookId, result.chapterId, false);
                            BookBrowserFragment.this.refreshFeeHtml(result.chapterId);
                        } else {
                            BookBrowserFragment.this.handleDrmToken(BookBrowserFragment.this.book.getBookItem().mBookID, result.chapterId, true);
                        }
                    } else {
                        // On failure, auto-scroll is stopped and the layout core is told the
                        // chapter download did not finish.
                        BookBrowserFragment.this.layoutCore.onStopAutoScroll();
                        BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            };
            logger.FeeLog.getInstance().log("chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + result.bookId + ",chapter=" + result.chapterId);
            boolean autoBuy = this.checkBookPermission(result.chapterId, this.getCurrentBookItem(), false);
            db.ChapterFeeRequester.getInstance().requestChapterFee(result.bookId, result.chapterId, listener, this.isBeanFlagSetOrNull(), autoBuy);
            return;
        }

        String msgStr = result.msg;
        if (StringUtil.isEmpty(msgStr)) {
            msgStr = this.getString(R.string.tip_openbook_fail_drm_usr_invalid);
        }

        ActivityBase activity = (ActivityBase)this.getActivity();
        // The result listener is installed before the dialog is shown, so a button press always
        // reaches DrmErrorDialogListener for this result.
        activity.getAlertDialogController().setListenerResult(new DrmErrorDialogListener(this, result));
        String cancel = this.getString(R.string.btn_cancel);
        String ok = this.getString(R.string.drm_error_dialog_positive);
        String title = this.getString(R.string.ask_tital);
        String neatral;
        this.singleButtonMode = false;
        // Status 1 adds a neutral button. Status 3 shows a single button with empty cancel and
        // neutral labels. Every other status shows only cancel and ok.
        if (1 == result.mStatus) {
            neatral = this.getString(R.string.drm_error_dialog_neutral);
        }
        else if (3 == result.mStatus) {
            this.singleButtonMode = true;
            ok = this.getString(R.string.drm_error_dialog_single_btn);
            cancel = "";
            neatral = "";
        }
        else {
            if (!this.autoOrderFlag) {
                this.book.getBookItem().isMagazine();
            }
            neatral = "";
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_key", this.getBookIdString());
        map.put("page_name", this.getBookName());
        map.put("cli_res_type", "expose");
        map.put("cli_res_id", String.valueOf(result.msgType));
        map.put("cli_res_name", "drm弹窗");
        BEvent.showEvent(map, true, null);
        activity.getAlertDialogController().showDialog(activity, msgStr, title, cancel, neatral, ok, true, false);
        GlobalFieldRely.isShowingGlobalDialog = true;
    }

    /**
     * checkAgreed runs first, so any toast it shows appears even when auto-read alone would grant
     * access.
     */
    final boolean hasReadAccess(boolean showToast) {
        boolean accept = privacy.AppPrivacyConfig.getInstance().checkAgreed(showToast);
        boolean autoTest = this.isAutoReadEnabled();
        return (accept || autoTest);
    }

    final void refreshBookPage() {
        int ret = -9527;
        this.onBookOpened(ret);
    }

    private void trackReadNovelEvent() {
        // Tracking errors are swallowed so they never interrupt reading. is_hide_think is the
        // inverse of isIdeaEnabled.
        try {
            JSONObject params = new JSONObject();
            params.put("item_id", getBookKey());
            params.put("item_type", "book");
            params.put("chapters_id", this.getChapterId());
            params.put("is_hide_think", !this.isIdeaEnabled());
            params.put("page_display_form", this.getPositionDisplayText());
            params.put("read_progress", this.getReadProgressPercent());
            params.put("added_to_bookstore", this.isAddedToBookshelf());
            AdEventReporter.track("read_novel", params);
        } catch (Exception e) {
        }
    }

    private void showOldGuideDialog(String v) {
        if (!GuideStore.shouldShow("guideOld19", 1001)) {
            return;
        }
        // The guide helper is created on first use and reused after that.
        if (this.guideHelper == null) {
            this.guideHelper = new GuideManager();
        }
        String key = "guideOld19";
        this.guideHelper.show(this.getActivity(), this.nightShadowLayout, key);
    }

    private void cancelDelayedMessage451() {
        this.getHandler().removeMessages(451);
    }

    private void trackPopupClick(String button) {
        try {
            JSONObject params = new JSONObject();
            params.put("click_Page", "阅读页");
            params.put("page_type", "阅读页挽留弹窗");
            params.put("block", "window");
            params.put("position", "组件挽留弹窗");
            params.put("button", button);
            AdEventReporter.track("click_Window", params);
        } catch (Exception e) {
        }
    }

    private void initGoldTaskView() {
        this.goldTaskView = new MenuTextView(this.getActivity());
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (PluginRely.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                try {
                    JSONObject params = new JSONObject();
                    params.put("position", "阅读器顶部菜单入口");
                    params.put("content", "阅读器顶部菜单入口");
                    params.put("button", "阅读器顶部菜单入口");
                    params.put("item_id", BookBrowserFragment.this.getBookKey());
                    params.put("chapters_id", BookBrowserFragment.this.getChapterId());
                    AdEventReporter.track("click_Item", params);
                } catch (Exception e) {
                }
                BookBrowserFragment.this.showMenu("阅读器顶部菜单入口", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        this.goldTaskView.setOnClickListener(listener);
    }

    /**
     * True while an auto-order is pending or a DRM dialog is showing.
     */
    private boolean isPendingState() {
        if (this.autoOrderPending) {
            return true;
        }
        if (this.drmDialogShowing) {
            return true;
        }
        return false;
    }

    /**
     * Runs after the engine reports the book open. It either waits (a recoverable open error),
     * fails and finishes, or does the full post-open setup. State is reset first, so a repeated
     * call starts clean.
     */
    private final void onBookOpened(int srcType) {
        if (isToufangChannel()) {
            IreaderApplication.engineInitTime = System.currentTimeMillis();
            Map params = new HashMap<>();
            if (IreaderApplication.downloadBookTime > 0L) {
                params.put("is_download_book", "true");
            } else {
                params.put("is_download_book", "false");
            }
            com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_engineiniti_req", 6, "success", "", "" + bookId, params);
        }
        activity.onOpenStart();
        // 状态重置
        drmChapterId = -1;
        engineFailed = false;
        feeTaskCancelled = false;
        if (isSpecialBookType()) {
            if (book.isSerialBook() && isSubscribeBook()) {
                layoutCore.setCatalogStatus(((SubscribeBook) book).isBookOver());
                if (book.getBookItem() != null) {
                    book.getBookItem().mBookOverStatus = ((SubscribeBook) book).isBookOver() ? 1 : 0;
                }
            }
        } else {
            if (book.getBookItem() != null && book.getBookItem().mBookOverStatus == 1) {
                layoutCore.setCatalogStatus(true);
            }
        }
        if (book instanceof BaseBookParser) {
            if (((BaseBookParser) book).getBookLoader() != null)
                ((BaseBookParser) book).getBookLoader().setEventCallback(this);
        }
        // An unloaded book ends here in one of two ways. For the special book type with one of the
        // listed error codes, a cancellable progress dialog is shown and the method returns. Any
        // other case is reported and the screen finishes.
        if (!book.isLoaded()) {
            if (isSpecialBookType()) {
                ZLError error = layoutCore.getOpenError();
                if (error != null && (error.code == 601 || error.code == 603 || error.code == 607
                        || error.code == 608 || error.code == 609 || error.code == 610 || error.code == 613)) {
                    // Only 601 and 603 count toward downloadRetryCount. The other listed codes
                    // show the dialog without counting.
                    if (error.code == 601 || error.code == 603) {
                        downloadRetryCount++;
                    }
                    showProgressDialog(getResources().getString(R.string.opening_tip), new APP.ProgressCancelListener() {
                        @Override
                        public void onCancel(Object obj) {
                            // Cancelling only acts while the open has not yet succeeded.
                            // mOpenSuccessFromBook is set true later in this method, after which a
                            // late cancel is ignored.
                            if (!mOpenSuccessFromBook) {
                                feeTaskCancelled = true;
                                if (isToufangChannel()) {
                                    Map params = new HashMap<>();
                                    if (IreaderApplication.downloadBookTime > 0L) {
                                        params.put("is_download_book", "true");
                                    } else {
                                        params.put("is_download_book", "false");
                                    }
                                    com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_report", 6, "fail", "rpt1", "" + bookId, params);
                                }
                                LOG.APM_I(LOG.DJ_APM_OPEN_BOOK, "正在读取图书用户取消");
                                com.torbedor.iReader.adThird.AdEventReporter.reportOpenFailure(100, 6, "fail", "正在读取图书用户取消", bookId, -1);
                                // 正在读取图书用户取消
                                BookCacheManager.getInstance().clearCache();
                                finish();
                            }
                        }
                    }, null);
                    // 613 is the one waiting code that also sets engineFailed.
                    if (error.code == 613) {
                        engineFailed = true;
                    }
                    // toufang cid
                    if (isToufangChannel()) {
                        Map params = new HashMap<>();
                        if (IreaderApplication.downloadBookTime > 0L) {
                            params.put("is_download_book", "true");
                        } else {
                            params.put("is_download_book", "false");
                        }
                        LOG.APM_I(LOG.DJ_APM_OPEN_BOOK, "引擎错误码-" + error.code);
                        com.torbedor.iReader.tools.CrashReporter.report("引擎解析异常", ("引擎错误码-" + error.code), new Throwable("引擎解析异常"));
                        com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_report", 6, "fail", "rpt2", "" + bookId, params);
                    }
                    return;
                }
            }
            // Stays -1 when the engine gives no error object, so the report still carries a code.
            int mBookError = -1;
            if (layoutCore != null && layoutCore.getOpenError() != null) {
                mBookError = layoutCore.getOpenError().code;
            }
            LOG.APM_I(LOG.DJ_APM_OPEN_BOOK, "引擎错误码-" + mBookError);
            com.torbedor.iReader.tools.CrashReporter.report("引擎解析异常", ("引擎错误码-" + mBookError), new Throwable("引擎解析异常"));
            finishWithFailureResult(9,
                    "ignoreTFEngineFail",
                    "on onJNIEventBookOpenSuccess -- getOpenError=" + mBookError + "::");
            finish();
            return;
        }
        if (PluginRely.isDebuggable()) {
            LOG.D("LISTEN_AND_READ", "是否有 tts 版权 :" + isTtsPlaying());
        }
        // Both listen-and-read flags survive only when the position is not zero and isTtsPlaying()
        // is true. Otherwise they are forced false before the guide and TTS logic below reads
        // them.
        isRedPacketShown = !isPositionZero() && isRedPacketShown && isTtsPlaying();
        autoStartTts = !isPositionZero() && autoStartTts && isTtsPlaying();
        if (PluginRely.isDebuggable()) {
            LOG.D("LISTEN_AND_READ", "是否可以展示边听边读引导 :" + isRedPacketShown + " 是否直接启动边听边读模式:" + autoStartTts);
        }
        com.torbedor.iReader.adThird.AdEventReporter.reportOpenSuccess(100, 6, "sucess", "", bookId, -1);
        LOG.APM_E(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]", "onJNIEventBookOpenSuccess，开书成功：mBookId "+bookId);

        // cid 投放开书成功打点
        if (isToufangChannel()) {
            needProgressSync = true;
            mPresenter.bindBookId(bookId);
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("biz_type", "toufang");
            map.put("user_type", "first");
            map.put("resource", "valid_book");
            map.put("bookid", bookId);
            PluginRely.event(EventTopic.BOOK_OPEN, map);

            IreaderApplication.openBookEndTime = System.currentTimeMillis();
            Map params = new HashMap<>();
            if (IreaderApplication.downloadBookTime > 0L) {
                params.put("is_download_book", "true");
            } else {
                params.put("is_download_book", "false");
            }
            params.put("open_succ_usetime", System.currentTimeMillis() - IreaderApplication.getOpenStartTime());
            com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_report", 6, "success", "", "" + bookId, params);

            // Shown only if it has not shown in this process and the last book id stored for the
            // toast differs from this one. The id is stored right after, so reopening the same
            // book never repeats it.
            if (!toufangToastShown && !SPHelper.getInstance().getString("tou_fang_show_toast_bookid", "").equals(getBookIdString())) {
                APP.showToast(APP.getResources().getString(R.string.tip_toufang_book_open_reason));
                toufangToastShown = true;
                SPHelper.getInstance().setString("tou_fang_show_toast_bookid", getBookIdString());
            }
        } else if (isScmSource()) {
            ArrayMap<String, String> extInfo = new ArrayMap<>();
            extInfo.put("biz_type", "scm");
            extInfo.put("from", scmFrom);
            extInfo.put("traceid", traceId);
            extInfo.put("pageid", scmPageId);
            extInfo.put("bookid", getBookIdString());
            PluginRely.event(EventTopic.BOOK_OPEN, extInfo);
        }

        activity.onOpenSuccess();
        com.torbedor.iReader.user.NewUserLogger.getInstance().logBookOpen(getActivity(), isToufangChannel());

        // 标记临时插入的书籍
        boolean localIdIsEmpty = !hasValidValue(getBookKey());
        // A book with a positive id that is not on the shelf is recorded as a temporary insert.
        // Books with no local key also get the push-book task.
        if (getBookId2() > 0 && !isAddedToBookshelf()) {
            DBAdapter.getInstance().setTmpInsertBookIdAndPath(getBookId2(), getBookFilePath());
        }
        if (localIdIsEmpty) {
            loadPushBookTask();
        }
        feeCheckEnabled = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);
        // When the book detail item also applies, the engine gets two items: the detail item
        // first, then the between-page item with id 1006. Otherwise it gets the 1006 item alone.
        if (shouldShowPageOpenAd()) {
            JNIAdItem[] adItem;
            if (shouldShowBookDetail()) {
                JNIAdItem item = createAdLifeCycle();
                adItem = new JNIAdItem[]{item, new JNIAdItem()};
                adItem[1].adId = 1006;
                adItem[1].adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
            } else {
                adItem = new JNIAdItem[]{new JNIAdItem()};
                adItem[0].adId = 1006;
                adItem[0].adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
            }
            try {
                layoutCore.insertAdItemInCurtPage(adItem);
            } catch (Error e) {
            }
        } else {
            if (shouldShowBookDetail()) {
                insertAdItemInPage();
            }
        }
        updateFullscreenBgOnOpen(false);

        if (isSpecialBookType()) {
            if (!book.isSerialBook()) {
                if (isSubscribeBook()) {
                    layoutCore.setCatalogStatus(((SubscribeBook) book).isBookOver());
                    if (book.getBookItem() != null) {
                        book.getBookItem().mBookOverStatus = ((SubscribeBook) book).isBookOver() ? 1 : 0;
                    }
                }
            }
        }

        ideaManager.setEnabled(isSpecialBookType() && !book.isSerialBook());

        // Turns the engine's zero-based index into a one-based one. For example, engine chapter 0
        // is stored as 1.
        chapterIndex = layoutCore.getChapIndexCur() + 1;
        ideaManager.setChapterObserver(chapterIndex, actionCallback);

        ideaHelper.setChapterIndex(chapterIndex);
        setReadProgress(book.getReadProgress());
        loadCloudProgress();
        setupTouchListener();
        initKeyListener();
        autoScrollHelper = new BookPresenterHelper(activity, bookView, highLighter, layoutCore, book);
        if (book instanceof BaseBookParser) {
            if (((BaseBookParser) book).getBookLoader() != null) {
                ((BaseBookParser) book).getBookLoader().attachLayout(layoutCore);
                ((BaseBookParser) book).getBookLoader().startLoading();
                ((BaseBookParser) book).getBookLoader().setEventCallback(this);
            }
        }
        BookItem item = book.getBookItem();
        if (!isHtmlPage()) {
            // bookId is overwritten from the book item, or "0" when there is none, except for HTML
            // pages. This must happen before the cover URL below, which appends bookId.
            bookId = item == null ? "0" : item.mBookID + "";
        }
        if (item != null && item.mBookID != 0 && !FILE.isExist(item.mCoverPath)) {
            String url = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookId);
            String path = PATH.getCoverPathName(item.mFile);
            VolleyLoader.getInstance().get(url, path, null);
        }
        if (book.getBookItem().mResourceType == 1) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("bid", book.getBookItem().mBookID + "");
            map.put("magazingID", book.getBookItem().mResourceId + "");
            map.put("src", book.getBookItem().mBookSrc + "");
            map.put("bookname", book.getBookItem().mName);
            com.torbedor.iReader.Platform.Collection.behavior.BEvent.event("bk_magazine", map);
            // Checked in order: a stored preference counter first, then the count of downloaded
            // cloud items. The second lookup is skipped once the first finds a non-zero value.
            if (!magazineCached) {
                magazineCached = SPHelper.getInstance().getInt(book.getBookItem().mResourceId + "", 0) != 0;
            }
            if (!magazineCached) {
                magazineCached = com.torbedor.iReader.core.ebk3.CloudDownloadManager.getInstance().getDownloadedCount(book.getBookItem().mResourceId) > 0;
            }
        }
        mPresenter.onOpenSuccess();
        mPresenter.setProgressVisible(false);
        boolean guided = false;
        //开书成功后 引导逻辑
        if (isRedPacketShown) {
            showMenu("边听边读引导", true);
        } else {
            // When the center guide has already been seen, or this is an HTML page, the menu may
            // auto-open. guided only records this; the menu itself is shown at the very end, after
            // the TTS setup.
            if (SPHelperTemp.getInstance().getBoolean("guideNew12", false) || isHtmlPage()) {
                if (ABTestUtil.isAutoShowMenuOnOpen()) {
                    guided = true;
                }
            } else {
                if (guideHelper == null) {
                    guideHelper = new GuideManager();
                }
                guideHelper.showReadCenterRemind(getActivity(), "guideNew12");
                guideHelper.setDismissListener(new GuideManager.GuideDismissListener() {
                    @Override
                    public void onDismiss(String key) {
                        if("guideNew12".equals(key)) {
                            openMenuFromCenter();
                        }
                    }
                });
            }
        }
        galleryManager = new GalleryManager(activity, layoutCore);
        // On the first-open path an explicit position wins. gotoChapter 0 means no jump, and so
        // does chapter 1 on the toufang channel. Any other value is one-based, so gotoChapter 3
        // jumps to engine chapter 2, offset 0.
        if (firstOpenShown) {
            if (!TextUtils.isEmpty(gotoPosition)) {
                layoutCore.onGotoPosition(gotoPosition);
            } else if (gotoChapter == 0
                    || (isToufangChannel() && gotoChapter == 1)) {
                ;
            } else {
                layoutCore.onGotoPosition(core.createPosition(gotoChapter - 1, 0, false));
            }
        } else {
            // Otherwise gotoPosition is applied only when it differs from the saved last position.
            // Failing that, a TTS session playing this book moves the view to the TTS position,
            // unless the reader came from the detail page catalog.
            if (!TextUtils.isEmpty(gotoPosition) && !book.getLastReadPosition().equals(gotoPosition)) {
                layoutCore.onGotoPosition(gotoPosition);
            } else if (TTSEntryUtils.isCurrentBookTTSPlaying(getBookFilePath(), getBookId2())) {
                if (!(TTSEntryUtils.getCurtTTSPosition() == null || "书籍详情页_目录".equals(fromPage))) {
                    layoutCore.onGotoPosition(TTSEntryUtils.getCurtTTSPosition());
                }
            } else if (TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2()) && book.getLastReadPosition() == null && TTSEntryUtils.getCurtTTSPosition() != null) {
                layoutCore.onGotoPosition(TTSEntryUtils.getCurtTTSPosition());
            }
        }

        int itemBookId = book.getBookItem().mBookID;
        // From here on the cancel listener of the opening dialog no longer finishes the screen.
        mOpenSuccessFromBook = true;
        isBookLoading = false;
        if (bookView != null) {
            bookView.setPostSizeChange(true);
        }
        readTimer.setBookId(bookId).setBookPath(getBookFilePath());
        // This local shadows the chapterIndex field set above and only feeds the read timer.
        int chapterIndex = getChapterIndex2();
        readTimer.setChapterIndex(chapterIndex + "");
        if (goldTaskManager != null) {
            goldTaskManager.startTiming();
        }
        BookTipsHelper.markBookShown(getBookIdString());
        // 阅读页曝光埋点
        ArrayMap<String, String> extInfo = new ArrayMap<>();
        extInfo.put("page_type", "reading");
        extInfo.put("page_key", bookId);
        extInfo.put("cli_res_type", "show");
        BEvent.showEvent(extInfo, true, null);

        if (book != null && book.getBookItem() != null && book.getBookItem().mNewChapCount > 0) {
            newChapCount = book.getBookItem().mNewChapCount;
            layoutCore.setNetMaxChapterIndex(book.getBookItem().mNewChapCount);
        }
        if (book != null && book.getBookItem() != null && !book.isSerialBook() && book.getBookItem().mBookID != 0 && book.getBookItem().mBookOverStatus == 0) {
            checkUpdateNotify();
        }
        showChapterDeleteDialog();
        if (book != null && book.getBookItem() != null) {
            PluginRely.setSPBoolean("sp_key_booklibrary_top_gold_tips", false);
            ReadHistoryCache.getInstance().cacheRead(ReadHistoryModel.create(book.getBookItem(), book.getBookItem().mType));
            if (!isHtmlPage()){
                com.torbedor.iReader.widget.BookWidgetHelper.refreshWidget(book.getBookItem());
            }
        }
        mPresenter.loadBookProgress(getBookIdString(), false);
        mPresenter.onBookShown();
        firstDrawDone = false;
        bookEffectMode = 1;
        requestQuitRecommend();
        loadLikeStatus();
        requestPushReward();
        // The delayed open task waits 5000 ms when the book has an id and 2000 ms otherwise.
        contentLayout.postDelayed(new FragmentTaskRunnable(this), hasBookId() ? 5000L : 2000L);
        readStartTime = readTimer.getStartTime();
        layoutCore.setAdItemCallback(adItemCallback);
        submitReadTask(true);
        clearReadCache();
        if (highLighter != null) {
            if (hasValidValue(getBookKey())) {
                highLighter.setBookID(getBookKey());
            }
        }
        /* 阅读时长任务 */
        ReadTaskManager.getInstance().startReading();
        /* 休息提醒 */
        updateRestReminder(readTimer.readDuration, true);
        // If TTS already belongs to this book, the new engine instance restarts TTS and is marked
        // as the current TTS player.
        if (TTSEntryUtils.getInstance() != null && TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2())) {
            layoutCore.startTTS();
            TTSEntryUtils.markCurtTTSPlay(layoutCore);
        }
        TTSEntryUtils.setEntryCallback(getBookId2(), getBookFilePath(), ttsCallback);

        if (!isWindowShowing()) {
            showTtsDoubleClickTips();
        }
        if (ttsButtonLayout != null) {
            ttsButtonLayout.setItemInfo(getBookIdString(), getChapterId());
            ttsButtonLayout.trackGet();
        }

        // The record is removed as it is read, so it applies to one open only. If the user had not
        // clicked add to shelf, the book is again recorded as a temporary insert.
        ChapterRecBookManager.RecordBookInfo recordBookInfo = ChapterRecBookManager.getInstance().removeRecordInfoByBookId(getBookId2());
        if (recordBookInfo != null) {
            addedToShelf = recordBookInfo.isHasClickAddToBookShelf();
            book.setAddToShelf(!addedToShelf);
            if (!addedToShelf) {
                DBAdapter.getInstance().setTmpInsertBookIdAndPath(getBookId2(), getBookFilePath());
            }
        }
        releaseRecordBook();
        AdProxy adProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "COMMAND_OPEN_BOOK_SUCCESS");
            bundle.putString("book_id", getBookKey());
            adProxy.transact(bundle, null);
        }
        requestPhoneStatePermission();

        // The widget flag is one-shot: it is cleared below whatever branch runs. If TTS is already
        // active only its state is checked; otherwise TTS is started.
        if (WidgetUtil.needOpenTTSOnOpenBookSuccess) {
            if (TTSEntryUtils.isInTTS()) {
                ListenStateChecker.checkState(false, getBookId2());
            } else {
                tryStartTts();
            }
        } else if (autoStartTts && !isRedPacketShown) {
            // The TTS plugin download is started first when it is not ready, then listen mode is
            // entered. In the plain case the download just starts in the background.
            if (!isTtsPluginReady()) {
                TTSilentSDownloadManager.getInstance().startDownload();
            }
            enterTts();
        } else {
            TTSilentSDownloadManager.getInstance().startDownload();
        }
        if (isCurrentBookInTts()) {
            enterListenMode();
        }
        WidgetUtil.needOpenTTSOnOpenBookSuccess = false;
        APP.forbiddenShowBookDetailPatch = false;
        ReadTaskManager.getInstance().finishReading(true, null);
        // The auto menu comes last, so it opens after position, TTS and listen mode are set up.
        if (guided) {
            showMenu("打开阅读器，自动弹出", false);
        }
    }

    /**
     * Only links to the gotoRead.php page are parsed for a book id; any other non-empty URL is
     * opened as given. An empty URL shows a toast and returns before mStartedFromLinking is set.
     */
    private void openBookFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            APP.showToast("书籍打开失败");
            return;
        }

        mStartedFromLinking = true;
        // Any exception in this block, such as a missing or non-numeric bookId making
        // Integer.parseInt throw, falls back to opening the raw URL.
        if (url.contains("/zybook3/u/p/gotoRead.php?")) {
            try {
                Uri uri = Uri.parse(url);
                String bookId = uri.getQueryParameter("bookId");
                String encStr = uri.getQueryParameter("encStr");
                String from = uri.getQueryParameter("previous_page");
                // The open order is: a local book file if it exists, then the read-history entry,
                // then a bundle carrying the id and encStr. Each open returns at once so the later
                // ones don't run.
                if (PluginRely.canOpenBookBroswer()) {
                    // Cleared before the open calls below run.
                    mHasOpenBook = false;
                    APP.mCurOpenReadFrom = from;
                    int orderId = Integer.parseInt(bookId);
                    String path = PluginRely.getBookItemFile(orderId);
                    if (!TextUtils.isEmpty(path) && FILE.isExist(path)) {
                        PluginRely.openBook(path, true);
                        return;
                    } else {
                        ReadHistoryModel item = PluginRely.getBookReadHistory(bookId);
                        if (item != null) {
                            PluginRely.openBook(item);
                            return;
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt(Activity_BookBrowser_TXT.KEY_BOOK_ID, Integer.parseInt(bookId));
                            bundle.putString(Activity_BookBrowser_TXT.KEY_ENC_STR, encStr);
                            PluginRely.openBook(bundle, true);
                        }
                    }
                } else {
                    // When the book browser can't be opened, the online detail page is opened
                    // instead. previous_page is appended only when present.
                    StringBuilder builder = new StringBuilder();
                    builder.append(URL.URL_BOOK_ONLINE_DETAIL1).append(bookId);
                    if (!TextUtils.isEmpty(from)) {
                        builder.append("&previous_page=").append(from);
                    }
                    PluginOpener.openUrl(getActivity(), builder.toString(), null, -1, true);
                }
            } catch (Exception e) {
                PluginOpener.openUrl(getActivity(), url, null, -1, true);
            }
        } else {
            PluginOpener.openUrl(getActivity(), url, null, -1, true);
        }
    }

    /**
     * Sends the leave event for the old chapter before the enter event for the new one. The start
     * time is then reset, so the next interval counts from entering `to`.
     */
    private void recordReadEnter(int from, int to) {
        trackReadLeave(from);
        trackReadEnter(to);
        readStartTime = readTimer.getCurrentTime();
    }

    /**
     * Does nothing while the activity is gone or finishing, or while another global dialog is
     * showing, so the gold-task dialog never stacks over it.
     */
    private void showReadGoldTask(ReadGoldTask task) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isGlobalDialogShowing()) {
            return;
        }
        new ReadGoldTaskDialog(activity, getBookIdString(), task).show();
    }

    private void refreshReadState() {
        cancelDelayedMessage451();
    }

    /**
     * Tracking errors are swallowed so reporting never breaks reading.
     */
    private void trackComment(String source, String name) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("$is_first_time", true);
            obj.put("comment_resouce", source);
            obj.put("chapters_id", getChapterIndex3());
            obj.put("item_type", "book");
            obj.put("item_id", getBookKey());
            AdEventReporter.report(name, obj);
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing when no ad proxy is available. feeInfo must not be null.
     */
    private void initRewardVideo(FeeInfo feeInfo) {
        Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle data = new Bundle();
            data.putString("transact_command", "init_video");
            data.putString("reward_video_position", "VIDEOFREE");
            data.putString("param_video_bookid", bookId);
            data.putInt("param_fee_unit", feeInfo.feeUnit);
            proxy.transact(data, null);
        }
    }

    private boolean isRewardActive() {
        if (mLoadAndLockFromRewardFlag) {
            return true;
        }
        if (mOneCoinFlag) {
            return true;
        }
        return false;
    }

    private final void applyHighlight(int from, int to) {
        handleDrmToken(from, to, true);
    }

    /**
     * The book fields are filled only when both the book and its item exist; otherwise the gift
     * page opens with an empty bundle. Nothing opens when detached from the activity.
     */
    final void openSendGift() {
        Bundle bundle = new Bundle();
        if (book != null && book.getBookItem() != null && book.getBookItem() != null) {
            bundle.putString("id", String.valueOf(book.getBookItem().mBookID));
            bundle.putInt("chapterId", book.getChapterId());
            bundle.putInt("fromType", 2);
            bundle.putString("name", book.getBookItem().mName);
            GiftRecorder.record(String.valueOf(book.getBookItem().mBookID), book.getBookItem().mName);
        }
        if (getActivity() != null) {
            PluginOpener.startFragment(true, getActivity(), PluginOpener.getPluginPath("pluginwebdiff_bookstore2") + "/SendGiftFragment", bundle, 8457, true);
        }
    }

    private void trackReadEnter(int chapter) {
        try {
            JSONObject obj = new JSONObject();
            putMainChapterInfo(obj);
            obj.put("main_chapter", chapter);
            obj.put("status", "enter");
            MineRely.sensorsTrack("v3_read_novel", obj);
        } catch (Exception ignored) {
        }
    }

    /**
     * @param gesture    手势
     * @param beLoc      是否聚焦高亮区域
     * @param showCancel 是否保留当前高亮
     */
    private final void showHighlightMenu(TwoPointF gesture, boolean beLoc, final boolean showCancel) {
        int menuWidth;
        int menuHeight;
        int arrowHeight;
        int arrowMarginX = 0;

        // Without showCancel the current highlight is dropped, so the menu treats the selection as
        // new and takes its text from the layout core.
        if (!showCancel) bookHighLight = null;
        int screenWidth = bookView.getMeasuredWidth();
        int screenHeight = bookView.getMeasuredHeight();

        int margin = Util.dipToPixel(getActivity().getApplicationContext(), 20);
        menuHeight = Util.dipToPixel(getActivity().getApplicationContext(), 40 + 8 + 8);
        arrowHeight = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        float x = Util.dipToPixel(getActivity().getApplicationContext(), 20);
        // Places the menu half its height below the first touch point. With density 2, menuHeight
        // is 56dp = 112px, so y = 56 + point.y.
        float y =  menuHeight / 2 + gesture.mPoint1.y;
        menuWidth = Util.dipToPixel(getActivity().getApplicationContext(), 328);
        // Keeps the 328dp width when it fits. Otherwise it uses the view width minus a 20dp margin
        // on each side. Example: density 2 and width 600px give 656 > 600, so 600 - 80 = 520.
        if (menuWidth > screenWidth) {
            menuWidth = screenWidth - 2 * margin;
        } else {
            menuWidth = Util.dipToPixel(getActivity().getApplicationContext(), 328);
        }
        // Removes the first screen inset value from both sides of the menu.
        int maxWidth = menuWidth - DeviceFlags.getScreenInsets()[0] * 2;
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("tg", showCancel ? "1" : "0");
        BEvent.event("ps_menu", arrayMap);
        WindowReadHighlight menu = new WindowReadHighlight(getActivity().getApplicationContext(),
                gesture, (int) x, (int) y, maxWidth, menuHeight, arrowMarginX);
        menu.noPaddingTop = true;
        boolean guideDict = SPHelperTemp.getInstance().getBoolean("guideDict", false);
        menu.setDictGuide(guideDict);
        int menuColor;
        // The rubber is shown for an existing highlight or when the selection overlaps one. A new
        // selection uses the saved color, falling back to the same value as option 1 below.
        if (bookHighLight != null) {
            menu.setShowRubber(true);
            menuColor = bookHighLight.color;
        } else {
            if (layoutCore.isHighlightOverlap(0)
                    || layoutCore.isHighlightOverlap(1)) {
                menu.setShowRubber(true);
            }
            int colorValue = SPHelper.getInstance().getInt("HighlightColor", -36352);
            menuColor = colorValue;
        }
        menu.setPaintColor(menuColor);

        if (beLoc) menu.enableFocus();
        else menu.disableFocus();

        menu.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
                setTtsPageTurnEnabled(false);
            }

            @Override
            public void onClosed(int id) {
                // Only reacts to this menu's own close. Page turning stays off while paused.
                // Focused highlights are cleared and the layout core leaves highlight mode.
                if (id == menu.getId()) {
                    if (!mIsPause) setTtsPageTurnEnabled(true);
                    if (beLoc) {
                        highLighter.clearPicture();
                        layoutCore.exitHighlight();

                    }
                    hideIdeaGuides();
                    if (guideHelper != null && guideHelper.getPopupGravity() == 9527) {
                        guideHelper.dismissGuides();
                    }
                }
            }
        });
        menu.setListener(new WindowReadHighlight.OnHighlightClickListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    case 0:
                        addHighlight();
                        break;
                    case 1:
                        reloadChap(-36352);
                        break;
                    case 2:
                        reloadChap(-11093194);
                        break;
                    case 3:
                        reloadChap(-12408335);
                        break;
                    case 4:
                        reloadChap(-6004769);
                        break;
                    case 5:
                        BEvent.event("ps_delete");
                        saveOrClearHighLight();

                        ArrayMap<String, String> datas = new ArrayMap<>();
                        datas.put("bid", getBookIdString());
                        datas.put("cid", String.valueOf(getChapterIndex3()));
                        BEvent.event("read_cachuhuaxian", datas);
                        break;
                    case 6:      // 想法
                        addHighlightIdea();
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("way", "0");
                        BEvent.event("ps_note", map);
                        break;

                    case 7:
                        BEvent.event("ps_copy");
                        checkClipboardPermission();
                        break;
                    case 8:
                        BEvent.event("ps_error_correct");
                        showErrorReportDialog();
                        break;
                    case 9:
                        String dictStr = "";
                        String remark = "";
                        int noteType = -1;
                        // For an existing highlight this reads mHighLight.mIdea.noteType, so mIdea
                        // must be set.
                        if (bookHighLight != null) {
                            dictStr = bookHighLight.summary;
                            noteType = bookHighLight.mIdea.noteType;
                            remark = bookHighLight.remark;
                        } else {
                            dictStr = layoutCore.getHighlightContentContainLineBreak(-1, 0);
                        }
                        // Text is converted only when the language option is on.
                        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                            dictStr = core.convertStrFanJian(dictStr, 1);
                        }
                        shareHighlight(dictStr, remark, noteType);
                        break;
                    case 10:
                        int dictStatus = WindowReadHighlight.mInstallDictStatus;
                        // Statuses 2 and 3 open the update dialog and status 1 opens the
                        // dictionary. In every case the highlight is cleared and the newest plugin
                        // version is stored, narrowed to a float.
                        if (dictStatus == 3 || dictStatus == 2) {
                            showUpdateTtsDialog();
                        } else if (dictStatus == 1) {
                            showDictPlugin();
                        }
                        clearBookHighLight();
                        double v = PluginUtil.getPluginNewestVersion("plugin_dict2");
                        SPHelperTemp.getInstance().seFloat("plugin_dict2_version", (float) v);
                        BEvent.event("dict");
                        break;
                    case 11:
                        // Applies the color chosen when the menu opened, not one read at click
                        // time.
                        applyHighlightColor(menuColor, false);
                        ArrayMap<String, String> datas2 = new ArrayMap<>();
                        datas2.put("bid", getBookIdString());
                        datas2.put("cid", String.valueOf(getChapterIndex3()));
                        BEvent.event("read_huaxian", datas2);
                        break;
                    default:
                        break;
                }
            }

        });


        // The summary is read once, when the menu opens, and the dictionary listener keeps this
        // value. The lowercasing further down happens after the capture, so lookups keep the
        // original case.
        String dictStr = "";
        if (bookHighLight != null) {
            dictStr = bookHighLight.summary;
        } else {
            dictStr = layoutCore.getHighlightContentContainLineBreak(-1, 0);
        }
        final String summaryText = dictStr;
        menu.setDictListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A view without a tag is only tracked; no lookup happens.
                if (view.getTag() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                String key = summaryText;
                if (summaryText == null) {
                    key = "";
                }
                String url = null;
                int tag = Integer.parseInt(view.getTag().toString());
                // Tag 5 uses the dictionary plugin URL only when a dictionary is loaded, and
                // otherwise the encyclopedia search.
                if (tag == 5) {
                    if (mDictPlugin != null && mDictPlugin.getDictionary() != null) {
                        //有道
                        BEvent.event("youdao_inquiry");
                        url = DictPluginHelper.generateSearchUrl(key);
                    } else {
                        //百度百科
                        BEvent.event("baike_inquiry");
                        url = DictWrapper.generateBaikeSearchUrl(key);
                    }
                } else if (tag == 4) {
                    //爱词霸
                    url = DictWrapper.generateIcibaSearchUrl(key);
                } else if (tag == 3) {
                    //百科
                    BEvent.event("baike_inquiry");
                    url = DictWrapper.generateBaikeSearchUrl(key);
                }
                setTtsPageTurnEnabled(false);
                OnlineEntrance.openOnlineUrl(getActivity(), url);
                Util.overridePendingTransition(getActivity(), R.anim.options_panel_enter, 0);
                // Click tracking runs on both return paths of this listener.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mControl.show(900000003, menu);
        // Sharing is hidden when the book id is 0 or in a multi-package build.
        if (getBookId2() == 0 || MineRely.isMultiPackage()) {
            menu.hideShare();
        }
        if (isTtsPluginInstalled() || isDictPluginInstalled()) {
            try {
                // Lowercasing only affects the text shown in the menu. If it throws, the text is
                // shown unchanged.
                dictStr = dictStr.toLowerCase();
            } catch (Throwable ignored) {
            }
            menu.setDictText(dictStr, mDictPlugin != null ? mDictPlugin.getDictionary() : null);
        }
        menu.setParams((int) x, (int) y, maxWidth, menuHeight, gesture, screenWidth, screenHeight, 0, arrowHeight, margin);
        menu.setSelfOnGlobalLayoutListener(new WindowReadHighlight.ShowGuideListener() {

            @Override
            public void onGlobalLayoutCompleted(final boolean isAbove, final View anchor) {
                // The idea guide appears 500 ms after layout and never appears again once it has
                // been dismissed.
                if (!ideaGuideDismissed) {
                    getView().postDelayed(new Runnable() {
                        public void run() {
                            showIdeaGuide(isAbove, anchor);
                        }
                    }, 500);
                }
            }
        });

        menu.setOnParagraphExpressionClickListener(new ExpressionManager.OnExpressionClickListener() {
            @Override
            public void onExpressionClick(View v, ParagraphExpression item, ParagraphEmoji data) {
                ideaHelper.selectExpression(item, data);
                scheduleDelayedRun();
            }
        });

        // Both branches give a 1-based chapter index, so expressions load under the same numbering
        // for saved and new highlights.
        int chapterIndex = 0;
        int paragraphId = 0;
        if (bookHighLight != null) {
            chapterIndex = bookHighLight.getChapterId();
            paragraphId = (int) bookHighLight.getParagraphId();
        } else {
            chapterIndex = layoutCore.getHighlightParagraphChapterIndex() + 1; // 引擎0-index，转为1-index
            paragraphId = layoutCore.getHighlightParagraphID();
        }
        ideaHelper.loadExpressions(chapterIndex, paragraphId, new ExpressionManager.OnExpressionLoadListener() {
            @Override
            public void onLoaded(ParagraphExpression data) {
                menu.bindParagraphExpressions(data);
                scheduleDelayedRun();
            }
        });
        // A failed report is ignored and does not affect the menu.
        try {
            JSONObject obj = new JSONObject();
            obj.put("block", "item");
            obj.put("position", "阅读页长按提示");
            AdEventReporter.report("get_Item", obj);
        } catch (Exception e) {

        }
    }

    private void loadHighlightAsync(int paragraphId, String title, int chapterIndex) {
        // Created on first use and reused by later requests.
        if (requestHelper == null) {
            requestHelper = new RequestHelper();
        }
        requestHelper.request(title, chapterIndex, new RequestHelper.Callback() {
            @Override
            public void onSuccess() {
                // Only a successful request resets the read state; failures leave it as is.
                resetReadState(chapterIndex, paragraphId);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Without read access, the privacy dialog is posted after 300 ms. The method still returns
     * true when auto-read is enabled, even though the dialog is shown.
     */
    private boolean tryEnableReading(final int index) {
        boolean hasAccess = hasReadAccess(false);
        if (!hasAccess) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppPrivacyConfig.getInstance().show(0, false, index);
                }
            }, 300);
        }
        return hasAccess || isAutoReadEnabled();
    }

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
                book.saveReadPosition(position);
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
                book.saveReadPosition(position);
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
                    String rect = book.getLastReadPosition();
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
                    book.saveReadPosition(position);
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
                    book.saveReadPosition(position);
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

    private void showExitConfirmDialog() {
        // Builds and shows the exit dialog with three choices: exit, add to shelf and exit, or
        // close the dialog and keep reading.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),
                R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        NightShadowLinearLayout dialogLayout = (NightShadowLinearLayout) View.inflate(getActivity(),
                R.layout.exit_read_confirm_addshelf_layout, null);
        dialogLayout.setCorners(Util.dipToPixel(APP.getResources(), 10), 3);
        dialogBuilder.setView(dialogLayout);

        AlertDialog exitDialog = dialogBuilder.create();

        TextView exitButton = (TextView) dialogLayout.findViewById(R.ResourceIds.Id_left_btn);
        exitButton.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0x0D333333));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Rapid repeat taps are still tracked as clicks, but they perform no action.
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (exitDialog != null)
                    exitDialog.dismiss();
                trackShelfWindowClick("直接退出");
                exitWithoutAdding();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView addShelfButton = (TextView) dialogLayout.findViewById(R.ResourceIds.Id_right_btn);
        addShelfButton.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0xFFFC422C));
        addShelfButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (exitDialog != null)
                    exitDialog.dismiss();
                trackShelfWindowClick("加入书架");
                ArrayMap<String, String> buryData = new ArrayMap<>();
                buryData.put("page_type", "reading");
                buryData.put("page_key", String.valueOf(book.getBookItem().mBookID));
                buryData.put("cli_res_type", "confirm");
                buryData.put("block_type", "window");
                buryData.put("block_name", "加入书架弹窗");
                BEvent.clickEvent(buryData,true,null);
                AddBookShelfReport.reportAddBookShelf();
                AdEventReporter.reportAddShelf(getBookKey(), true, "阅读页退出弹窗");
                addedToShelf = true;
                // A subscription is made only for unfinished books of this type. The shelf flag
                // and the shelf fix are applied in every case.
                if (!isBookFinished() && isSpecialBookType2()) {
                    PluginRely.subscribeBook(getBookId2());
                }
                ChapterRecBookManager.getInstance().fixAddShelf(getBookId2(), true);
                PluginRely.showToast("已成功加入书架");
                exitAfterAddingToShelf();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ImageView dialogCloseBtn = (ImageView) dialogLayout.findViewById(R.ResourceIds.exit_read_confirm_addshelf_back);
        dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (exitDialog != null) {
                    // Closing only dismisses the dialog, and the fragment stays open.
                    dialogExited = true;
                    exitDialog.dismiss();
                }
                trackShelfWindowClick("关闭");

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal path, including touching outside, lands here. It releases the
                // global dialog flag set after show().
                dialogExited = true;
                SystemBarUtil.closeNavigationBar(getActivity());
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        Window dialogWindow = exitDialog.getWindow();
        // The window helpers surround show(), so the order of these three calls must be kept.
        SystemBarUtil.dialogWindowFocusNotAle(dialogWindow);
        exitDialog.show();
        SystemBarUtil.dialogWindowHideNavigationBar(dialogWindow);
        SystemBarUtil.dialogWindowClearFocusNotAle(dialogWindow);
        // Layout attributes are applied after show() to pin the dialog to the bottom at full
        // width.
        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(attr);
        dialogWindow.setWindowAnimations(R.style.animation_default_dialog_buttom);
        GlobalFieldRely.isShowingGlobalDialog = true;
        // The auto-scroll helper is told 200 ms after show().
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoScrollHelper != null) {
                    autoScrollHelper.onDialogShown();
                }
            }
        }, 200);

        trackPopupWindow();
    }

    /**
     * Creates the cache on first use. Returns null when no entry exists or the referenced item has
     * been collected.
     */
    private View getCachedView(int pos) {
        View view = null;
        if (cachedViews == null)
            cachedViews = new SparseArray<WeakReference<ReadOrderItem>>();

        WeakReference<ReadOrderItem> ref = cachedViews.get(pos);
        if (ref != null) {
            ReadOrderItem item = ref.get();
            if (item != null) {
                view = item.getView();
            }
        }
        return view;
    }

    /**
     * When the privacy gate is off, this always returns true. Otherwise, missing access queues the
     * privacy dialog after 300 ms. The result is still true if auto read is enabled, so the dialog
     * can appear even when the caller goes on.
     */
    private boolean sendExitEventIfNeeded(int port, String content) {
        if (!privacy.PrivacyGate.isEnabled()) {
            return true;
        }

        boolean hasAccess = hasReadAccess(false);
        if (!hasAccess) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle extras = new Bundle();
                    // The detail key is added only for non-empty content, so a null or empty
                    // content leaves the extras empty.
                    if (!TextUtils.isEmpty(content)) {
                        extras.putString("event_source_detail", content);
                    }

                    privacy.AppPrivacyConfig.getInstance().showDialog(0, false, port, extras);
                }
            }, 300);
        }
        return hasAccess || isAutoReadEnabled();
    }

    /**
     * Starts the reading timer and schedules message 210001. It does nothing while the page is
     * paused or the timer is null. Any pending 210001 is removed first, so only one stays queued.
     * A fixDelayPause strictly between 0 and 60000 ms shortens the delay to finish the current
     * minute. For example, 15000 gives 45000 ms; 0 or 60000 and above give the full 60000 ms.
     */
    private void startReadDuration(long fixDelayPause) {
        if (readTimer != null) {
            if (paused) {
                LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]", "innerStartNormalReadDuration,此时页面执行了pause，不执行计时");
                return;
            }
            LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]", "当前计时正在进行，调用了start,此时阅读累计计时--" + readTimer.getTotalDuration() + "--isInReading: " + readTimer.isInReading() + (readTimer.isInReading() ? " 逻辑不会真正触发Start " : " ") + "---fixDelayPause is : " + fixDelayPause);
            lastStartTime = System.currentTimeMillis();
            readTimer.setBookId(getBookIdString()).setBookType(bookType).setChapterId(String.valueOf(getChapterIndex3())).setBookSource(book.getBookItem().mBookSrc);
            readTimer.start();
            ensureReadHandler();
            readHandler.removeMessages(210001);
            if (fixDelayPause > 0 && fixDelayPause < 60 * 1000) {
                readHandler.sendEmptyMessageDelayed(210001, 60 * 1000 - fixDelayPause);
            } else {
                readHandler.sendEmptyMessageDelayed(210001, 60 * 1000);
            }
        }
    }

    private boolean isDictPluginInstalled() {
        // The meta file is checked before the plugin is asked whether it is installed.
        return dictPlugin != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict2") + "plugin.meta")
                && dictPlugin.isInstall(0.0, false);
    }

    private final void notifyDividePageChange(int pos) {

        if (dividePageCallback != null)
            dividePageCallback.onChange(pos);
    }

    private void scheduleShowAudio() {
        LOG.D("READING_postCheckShowAudio", "postCheckShowAudio");
        // The pending flag keeps a second check from being queued within the 200 ms window.
        if (!audioCheckPending && contentLayout != null && isPageTurnEnabled()) {
            audioCheckPending = true;
            contentLayout.postDelayed(new Runnable() {
                public void run() {
                    // Page-turn state is checked again when the task runs, because it may have
                    // changed during the delay. The flag is cleared either way.
                    if (isPageTurnEnabled())
                        onMenuStateChanged(true);
                    audioCheckPending = false;
                }
            }, 200);
        }
    }

    /**
     * 上报退出阅读事件
     */
    private void trackQuitReading() {
        try {
            // The read time is taken before anything else, so the events report the same value.
            long entryTime = takeReadTime();
            JSONObject js = new JSONObject();
            js.put("item_id", getBookKey());
            js.put("item_type", "book");
            js.put("chapters_id", getChapterIndex3());
            js.put("is_hide_think", !isIdeaEnabled());
            js.put("read_progress", getReadProgressPercent());
            js.put("read_chapters", bookEffectMode);
            // Both counters are reset right after they are reported, so the next quit reports only
            // what happened since this one. If an earlier put throws, the reset is skipped.
            bookEffectMode = 0;
            js.put("is_real_read", firstDrawDone);
            js.put("read_time", entryTime / 1000);
            js.put("is_last_chapter", isLastChapter());// 标记是否到达最后一章
            js.put("is_first_read", firstRead);// 标记是否是初次阅读
            js.put("added_to_bookstore", isAddedToBookstore());// 是否加入书架
            js.put("page_add_up", pageAddUp);
            AdEventReporter.trackEvent("quit_reading", js);
            pageAddUp = 1;
            JSONObject properties = new JSONObject();
            putMainChapterInfo(properties);
            AdEventReporter.copyKeys(properties, js, "read_progress", "read_chapters",
                    "added_to_bookstore", "is_real_read", "is_hide_think", "is_last_chapter", "is_real_read", "is_first_read", "page_add_up");
            // read_time is in seconds in the first event but in milliseconds here. For example,
            // 95000 ms is sent as 95 and as 95000.
            properties.put("read_time", entryTime);
            MineRely.sensorsTrack("v3_quit_reading", properties);
            LOG.APM_E(LOG.DJ_APM_READ_DURATION, "sensorsEventExitRead，退出阅读：\n " + properties.toString());
            trackReadLeave(getChapterIndex3());
        } catch (Exception e) {
        }
    }

    /**
     * The record info is cleared before the activity finishes. The stack trace is logged only in
     * debuggable builds.
     */
    private void finishReadActivity() {
        clearRecordBookInfo();
        beforeActivityFinish();
        if (PluginRely.isDebuggable())
            LOG.D("common_reyun_test", "阅读页调用 activityFinish: " + Log.getStackTraceString(new Throwable()));
        getActivity().finish();
    }

    // string数组转换为int数组
    private static int[] parseIntArray(String[] sArray) {
        if (sArray == null || sArray.length == 0)
            return null;

        int[] ret = new int[sArray.length];
        for (int i = 0; i < sArray.length; i++) {
            try {
                ret[i] = Integer.parseInt(sArray[i].trim());
            } catch (NumberFormatException e) {
                ret[i] = -1;
            }
        }
        return ret;
    }

    private void insertAdItemInCurrentPage() {
        JNIAdItem[] items = {getAdItemLifeCycle()};
        layoutCore.insertAdItemInCurtPage(items);
    }

    private final void notifyDividePageEnd() {
        layoutCore.onRefreshInfobar();
        // Unsupported-font handling runs only for books with embedded fonts.
        if (book.hasEmbeddedFonts()) {
            String[] unSupportFonts = layoutCore.getUnSupportFonts();
            TypefaceManager.getInstance().fixZYFontName(unSupportFonts);
            if (unSupportFonts != null) {
                for (int i = 0; i < unSupportFonts.length; i++) {
                    LOG.E("LOG", "unsp font:" + unSupportFonts[i]);
                }
            }
            handleUnsupportedFonts(unSupportFonts);
        }

        // The registered callback replaces the default end handling, so handleDividePageEnd runs
        // only when no callback is set.
        if (dividePageCallback != null)
            dividePageCallback.onEnd();
        else
            handleDividePageEnd();

        // 排版完成后按章节估算阅读进度
        if (readProgress == -1.0F && layoutCore.isDividePageFinished()) {
            int catalogCount = layoutCore.getCatalogCount();
            if (catalogCount > 0) {
                readProgress = (currentChapter + 1) * 100.0F / catalogCount;
            } else {
                readProgress = -1.0F;
            }
        }
    }

    /**
     * 上报开始阅读事件
     */
    private void trackStartReading() {
        try {
            JSONObject js = new JSONObject();
            js.put("item_id", getBookKey());
            js.put("item_type", "book");
            js.put("chapters_id", getChapterIndex3());
            js.put("is_hide_think", !isIdeaEnabled());
            js.put("page_display_form", getPageDisplayForm());
            js.put("read_progress", getReadProgressPercent());
            js.put("is_first_read", firstRead);
            js.put("read_source", fromPage);
            js.put("forward_billboard", forwardBillboard);
            js.put("added_to_bookstore", isAddedToBookstore());
            js.put("is_business_put_book", isBusinessPutBook());
            AdEventReporter.trackEvent("start_read_novel", js);
            JSONObject properties = new JSONObject();
            putMainChapterInfo(properties);
            properties.put("is_first_read", firstRead);
            properties.put("is_hide_think", !isIdeaEnabled());
            MineRely.sensorsTrack("v3_start_reading", properties);
            LOG.APM_E(LOG.DJ_APM_READ_DURATION, " sensorsEventStartRead，开始阅读 \n " + properties.toString());
            trackReadEnter(getChapterIndex3());
        } catch (Exception e) {
        }
    }

    /**
     * 打开想法页面
     *
     * @param isLongClick true：查看段落想法，false：查看本页想法
     */
    private final void openIdeaTopic(boolean isLongClick, int id, int chapter, int highlightType) {
        trackComment("阅读页", "click_think_action");
        String url = PluginOpener.getPluginPath("pluginwebdiff_djgroup") + "/TopicDetailFragment";

        Bundle bundle = new Bundle();
        int tempNum;
        if (!isLongClick) {
            String startPos = layoutCore.getPageMinPosition();
            String endPos = layoutCore.getPageMaxPosition();
            int startChapIndex = layoutCore.getPageMinChapterIndex();
            int endChapIndex = layoutCore.getPageMaxChapterIndex();
            float startPercent = layoutCore.getPageMinPercentInChapter();
            float endPercent = layoutCore.getPageMaxPercentInChapter();
            // When the page spans two chapters, the range is widened to the end of the start
            // chapter. Ideas are then counted only within that chapter.
            if (endChapIndex != startChapIndex)
                endPercent = 1;
            // The idea lookup takes the chapter index plus one, so index 0 is passed as 1.
            int chapId = startChapIndex + 1;
            tempNum = ideaManager.getPageIdeaCount(chapId, startPercent, endPercent);
            // With no ideas on the page, nothing is opened.
            if (tempNum == 0)
                return;

            bundle.putInt("chapterId", chapId);
            bundle.putFloat("ideaMinPercent", startPercent);
            bundle.putFloat("ideaMaxPercent", endPercent);
            bundle.putFloat("ideaPercent", endPercent);
            bundle.putString("ideaPosStart", startPos);// 高亮位置信首
            bundle.putString("ideaPosEnd", endPos);// 高亮位置信尾

            bundle.putString("ideaFrom", layoutCore.getPageContent());
            bundle.putInt("topicType", 17);
        } else {
            // For highlight types other than 1 and -3, the paragraph id stays -1.
            int paragraphId = -1;
            // 如果是查看已存在的想法
            if (highlightType == 1) {
                BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(id);
                // The highlight may have been deleted from the database, so a missing row stops
                // here with a toast.
                if (bookHighLight == null) {
                    PluginRely.showToast("想法不存在");
                    return;
                }

                paragraphId = (int) bookHighLight.getGroupId();
            } else if (highlightType == -3) {
                // id 即为段落id
                paragraphId = id;
            }

            tempNum = ideaManager.getParagraphIdeaCount(chapter, paragraphId, null);

            // 高亮段落
            layoutCore.highlightParagraph(paragraphId);

            String highlightStartPos = layoutCore.getParagraphPosition(paragraphId, true);
            String highlightEndPos = layoutCore.getParagraphPosition(paragraphId, false);

            bundle.putInt("chapterId", chapter);
            bundle.putString("ideaPosStart", highlightStartPos);// 高亮位置信首
            bundle.putString("ideaPosEnd", highlightEndPos);// 高亮位置信尾
            bundle.putString("ideaFrom", layoutCore.getParagraphContent(paragraphId));
            bundle.putInt("topicType", 5);
            bundle.putInt("paragraphId", paragraphId);
            bundle.putInt("paragraphOffset", layoutCore.getHighlightParagraphSrcOff());
        }

        bundle.putInt("ideaNum", tempNum);

        bundle.putBoolean("fullScreen", false);
        bundle.putBoolean("allowDrag", true);
        bundle.putInt("topSpace", Util.dipToPixel(getContext(), 80));
        // A null book sends "0" as the book id.
        String bId = book == null ? "0" : bookid.BookIdUtil.getBookId(book.getBookItem());
        bundle.putString("bookId", bId);
        bundle.putString("chapterName",
                !TextUtils.isEmpty(layoutCore.getChapterNameCur()) ? layoutCore.getChapterNameCur()
                        : String.format(APP.getString(R.string.idea_from_chapter), layoutCore.getChapIndexCur() + 1));
        bundle.putString("actionId", String.valueOf(id));
        bundle.putBoolean("newActivity", true);
        bundle.putInt("inAnim", 0);
        bundle.putInt("outAnim", 0);
        bundle.putBoolean("isPortrait",
                APP.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        bundle.putBoolean("isInMultiWindowMode", APP.isInMultiWindowMode);
        bundle.putBoolean("isShowFinishAnim", false);
        if (book != null && book.getBookItem() != null) {
            BookItem bookItem = book.getBookItem();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", bookItem.mName);
                jsonObject.put("type", bookItem.mType);
                jsonObject.put("readpostion", layoutCore.getPosition());
                jsonObject.put("readpercent", layoutCore.getPositionPercent());
                jsonObject.put("bookid", bookid.BookIdUtil.getBookId(bookItem));
                jsonObject.put("updatetime", bookItem.mReadTime);
                jsonObject.put("deviceName", DeviceInfor.mBrand + DeviceInfor.mModelNumber);
                jsonObject.put("chapter", bookItem.mRealChapId);
            } catch (Exception e) {
            }

            bundle.putString("baseBook", jsonObject.toString());
        }
        PluginOpener.startFragment(getActivity(), url, bundle);

    }

    /**
     * A hidden status bar turns off the tint and removes the bar padding. Otherwise the bar is
     * padded by the status bar height.
     */
    private void applyMenuBarPadding(ReadMenu_Bar md) {
        if (md == null)
            return;

        if (DisplayUtil.isHideStatusBar()) {
            SystemBarUtil.setSystemBarEnabled(statusBarTint, false);
            md.setBarPadding(0);
        } else {
            md.setBarPadding(getStatusBarHeight(getActivity()));
        }
    }

    /**
     * 隐藏阅读页底部广告条
     */
    private void resetReadEndAd() {
        // A status of 0 means the ad is already hidden, which makes repeated calls no-ops. The
        // initial -1 still goes through the reset.
        if (adReadEndStatus == 0) {
            return;
        }
        if (adReadEndLayout != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adReadEndLayout.getLayoutParams();
            if (lp != null) {
                lp.bottomMargin = 0;
            }
            adReadEndLayout.setLayoutParams(lp);
            getSecondaryHelper().onBottomMarginChanged(lp.bottomMargin);
        }
        if (adReadEndContainer != null) {
            adReadEndContainer.setVisibility(View.GONE);
        }
        if (listenAdView != null) {
            // This receives the previous status, so adReadEndStatus must only be set to 0 after
            // this call.
            AdUtil.readEndShowStatusChange(listenAdView, adReadEndStatus, 0);
        }
        adReadEndStatus = 0;
    }

    /**
     * 保存阅读记录后打开链接
     */
    private void jumpToRecordUrl(JumpWithRecordInfo jump) {
        // The record is saved before the link opens, so the reading position is kept.
        saveRecordBookInfo();
        openBookFromUrl(jump.getUrl());
    }

    private final void notifyDividePageStart() {

        if (dividePageCallback != null)
            dividePageCallback.onStart();
    }

    /**
     * Returns null when no fragment was registered or it has been collected.
     */
    public static String getCurrentBookId() {
        String current_book_id = null;
        if (null != instanceRef && instanceRef.get() != null) {
            BookBrowserFragment fl = instanceRef.get();
            current_book_id = fl.getBookIdString();
        }

        return current_book_id;
    }

    /**
     * A book id of "0" counts as missing, and the bookId field is used instead.
     */
    public String getBookIdOrDefault() {
        String bookIdString = getBookIdString();
        if ("0".equals(bookIdString)) {
            return bookId;
        }
        return bookIdString;
    }

    public void hideReadPageAd() {
        AdUtil.hideReadPageAd(adView, null);
    }


    public void requestLayoutView() {
        bookView.requestLayout();
    }

    private boolean isMenuPresenterShowing() {
        return pageHelper != null && pageHelper.isShowing();
    }

    /**
     * Any reporting error is swallowed, so the menu flow is never interrupted.
     */
    final void reportMenuClick(String fromAction) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_id", getBookKey());
            jsonObject.put("chapters_id", getChapterIndex3());
            jsonObject.put("position", "阅读页");
            jsonObject.put("content", "弹出阅读页菜单");
            jsonObject.put("from_action", fromAction);
            AdEventReporter.report("get_Item", jsonObject);
        } catch (Exception ignored) {
        }
    }

    private void applyThemeToViews(String curDayOrNight) {
        if (readTaskProgressManager != null) {
            readTaskProgressManager.updateTheme(curDayOrNight);
        }
        if (ttsButtonLayout != null) {
            ttsButtonLayout.refreshTheme(curDayOrNight);
        }
        if (goldTaskView != null) {
            goldTaskView.applyTheme(curDayOrNight);
        }
        if (coinAnimationView != null) {
            coinAnimationView.setAnimation(PluginRely.getEnableNight() ? R.raw.speed_coin_night : R.raw.speed_coin);
        }
    }


    /**
     * Returns null when there is no core or context, or when creation throws.
     */
    private MainView createMainView(LayoutCore layoutCore) {
        MainView mainView = null;
        try {
            if (layoutCore != null && getContext() != null) {
                mainView = layoutCore.createMainView(getContext());

            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return mainView;
    }

    /**
     * The result is 1-based, so chapter id 0 is returned as 1. It is -1 when there is no layout
     * core or the current catalog item is not a ChapterItem.
     */
    public int getChapterIndex3() {
        if (layoutCore == null)
            return -1;
        Object catalogItemCur = layoutCore.getCatalogItemCur();
        if (catalogItemCur != null && catalogItemCur instanceof ChapterItem) {
            ChapterItem chapItem = (ChapterItem) catalogItemCur;
            return chapItem.getId() + 1;
        }
        return -1;
    }


    /**
     * Returns an empty string rather than null when no chapter is available.
     */
    public String getChapterName() {
        if (layoutCore == null)
            return "";
        Object catalogItemCurt = layoutCore.getCatalogItemCur();
        if (catalogItemCurt != null && catalogItemCurt instanceof ChapterItem) {
            ChapterItem chapItem = (ChapterItem) catalogItemCurt;
            return chapItem.getName();
        }
        return "";
    }

    final void openClubDetail(BookBrowserAudioBean bean) {
        String url = "plugin://pluginwebdiff_djbookstore/ClubDetailFragment?id=" + bean.bookId
                + "&name=" + bean.bookName + "&reqType=26&tryPlay=" + bean.canAutoPlay();
        PluginOpener.open(getActivity(), url, null, -1, true);
    }

    /**
     * 推送书籍计时任务给服务器
     */
    private void pushBookTimingTask() {
        // Without a network the push is dropped, not queued.
        if (NetworkUtil.isNetInvalid()) {
            LOG.D("pushBookTimingTask", "NetInvalid() -- EVENT_ON_ERROR");
            return;
        }
        Map<String, String> postParams = new HashMap<>();
        postParams.put("taskId", goldTaskData.getTaskId());
        postParams.put("bookId", getBookKey());
        postParams.put("usr", Account.getInstance().getUserName());
        // Signing runs after every parameter is in the map, so new parameters belong above this
        // call.
        AccountSigner.sign(postParams);

        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ch, int what, Object msg) {
                // Only 0, logged as an error, and 5, whose message is read as the response body,
                // are handled. Every other event is ignored.
                switch (what) {
                    case 0:
                        LOG.D("pushBookTimingTask", "EVENT_ON_ERROR");
                        break;
                    case 5:
                        String postBack = (String) msg;
                        if (!StringUtil.isEmpty(postBack)) {
                            try {
                                JSONObject jsb = new JSONObject(postBack);
                                int err = jsb.optInt("code");
                                // optInt returns 0 when "code" is missing, so a body without it is
                                // logged as success. The outcome is only logged and never retried.
                                if (err == 0) {
                                    LOG.D("pushBookTimingTask", "成功");
                                } else {
                                    LOG.D("pushBookTimingTask", "失败--" + err);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });
        ch.getUrlString(URL.appendURLParamNoSign(URL.URL_GOLD_RECOMMEND_BOOK_PUSH) + "&" + Util.getUrledParamStr(postParams));
    }

    /**
     * A null view is a no-op. The resource ids let the ad view locate its containers inside the
     * reading page.
     */
    private void setAdExtras(IAdView view) {
        if (view == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("book_id", getBookKey());
        bundle.putString("book_name", getBookName());
        bundle.putBoolean("is_freebook", isBeanFlagSet());
        bundle.putBoolean("is_in_listen_read_mode", isCurrentBookInTts());
        // This is true when no TTS player fragment exists.
        bundle.putBoolean("is_in_tts_page_hide", TTSPlayerFragment.sPlayerFragment == null);
        bundle.putLong("read_time", getReadTimerZ());
        bundle.putInt("book_view_id", R.ResourceIds.fl_insert_ad_container);
        bundle.putInt("param_book_read_end_id", R.ResourceIds.ad_read_end);
        bundle.putInt("param_show_view_tag_id", R.ResourceIds.id_tag_ad_page_show);
        bundle.putInt("param_read_page_full_id", R.ResourceIds.ad_chapter_start);
        bundle.putInt("param_read_page_root_layout_id", R.ResourceIds.brower_txt_id);
        view.setExtras(bundle);
    }

    /**
     * 标记边读边听引导已展示，并在布局变化时处理引导
     */
    final void showReadListenGuide() {
        // The flag is cleared before the guide keys are written, so later calls return at once.
        if (!isRedPacketShown) {
            return;
        }
        isRedPacketShown = false;
        SPHelperTemp.getInstance().setBoolean("sp_key_is_show_readlisten_guide", false);
        SPHelperTemp.getInstance().setBoolean("guideNew12", true);
        if (readMenuBar.getReanAndListenView() != null) {
            readMenuBar.getReanAndListenView().addOnLayoutChangeListener(getListenLayoutListener());
        }
    }

    /**
     * Each call adds another TextView listing every child's visibility and measured size. Repeated
     * calls stack overlays.
     */
    public void showAdDebugInfo(FrameLayout reaFrameLayout, JNIAdItem jniAdItem) {
        StringBuilder stringBuilder = new StringBuilder();
        int childCount = reaFrameLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = reaFrameLayout.getChildAt(i);
            int visibility = childAt.getVisibility();
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            stringBuilder.append("child").append(":").append(i).append(",")
                    .append("visibility").append(":").append(visibility).append(",")
                    .append("measuredWidth").append(":").append(measuredWidth).append(",")
                    .append("measuredHeight").append(":").append(measuredHeight).append(",")
                    .append("child").append(":").append(childAt.toString()).append("\n");
        }
        TextView tv = new TextView(getContext());
        tv.setText("jniAdItem.adId" + jniAdItem.adId + "\n" + stringBuilder.toString());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        tv.setLayoutParams(layoutParams);
        reaFrameLayout.addView(tv);
    }


    public static void sendUpdateNoticeEvent(String pageKey, String pageName, boolean isShow) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = "update_notice";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", isShow ? "open" : "close");
        eventMapData.ext = map;
        Util.clickEvent(eventMapData);
    }


    /**
     * An empty or null remark returns before the event is logged or anything is written. The
     * highlight is inserted first because its returned id becomes the idea's notesId. An id of -1
     * skips the idea manager, and only a positive id is written to IdeaDao.
     */
    final void saveNote(String remark, String startPosition,
                  String endPosition, int chapterIndex, String chapterName, double paragraphId,
                  int paragraphOffset, String summary, boolean hasNote) {
        // 若备注内容空，不保存。
        if (TextUtils.isEmpty(remark)) {
            return;
        }
        BEvent.event("ps_note01");
        BookHighLight bookHighLight = new BookHighLight();
        bookHighLight.bookId = book.getBookItem().mID;
        bookHighLight.positionS = startPosition;
        bookHighLight.positionE = endPosition;
        bookHighLight.summary = summary;
        bookHighLight.remark = remark;
        bookHighLight.color = MineRely.getHighLightColor();
        bookHighLight.unique = MineRely.getHighLight_Uni(BookKeyUtil.getBookKey(book.getBookItem()),
                bookHighLight.positionS, bookHighLight.positionE);
        bookHighLight.id = DBAdapter.getInstance().insertHighLight(bookHighLight);
        ParagraphIdeaBean piBean = new ParagraphIdeaBean();
        bookHighLight.mIdea = piBean;
        piBean.chapterId = chapterIndex;
        piBean.paragraphId = paragraphId;
        piBean.paragraphOffset = paragraphOffset;
        piBean.notesId = bookHighLight.id;
        piBean.chapterName = chapterName;
        // noteType is 1 when the selection carried a note and 2 otherwise.
        piBean.noteType = hasNote ? 1 : 2;

        if (ideaManager != null && piBean.notesId != -1) {
            ideaManager.addIdea(bookHighLight);
            if (!bookHighLight.isPrivate()) {
                ideaManager.addPublicIdea(bookHighLight, true);
            }
            // The id is copied into a final int so the anonymous callback can capture it.
            final int notesId = (int) bookHighLight.id;
            ideaManager.postIdea(bookHighLight, new IdeaPostCallback() {

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    showIdeaPostTips(true, notesId, chapterIndex);
                }
            });
        }
        if (bookHighLight.id > 0) {
            IdeaDao.getInstance().insert(bookHighLight.mIdea);
        }
        clearBookHighLight();
        mControl.dissmiss(900000002);
        onSettingChanged(hasNote);
    }

    /**
     * Taps inside the quick-click window are ignored. Action 1 turns back a page, 2 opens the menu
     * and 3 turns forward; anything else does nothing.
     */
    private void handleTapAction(int action) {
        if (Util.inQuickClick()) {
            return;
        }
        switch (action) {
            case 2:
                openMenuFromCenter();
                break;
            case 1:
                if (layoutCore != null) {
                    layoutCore.onPrevPage(0, 0);
                }
                break;
            case 3:
                if (layoutCore != null) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
        }
    }

    /**
     * The progress is set at once, but the patch reload is posted. It is skipped if the fragment
     * is detached, and its exceptions are swallowed.
     */
    public void reloadChapterPatch() {
        setReadProgress(book.getReadProgress());
        IreaderApplication.k().j().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    try {
                        removeCurtPatchPageChecked();
                        layoutCore.reloadChapterPatchItem(false);
                        requestLayoutView();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void showMenu(final String from, final boolean openKeyBoard) {
        if (isHtmlPage()) {
            return;
        }

        // The menu needs an opened book and no guide already on screen.
        if (layoutCore == null || !layoutCore.isBookOpened()) {
            return;
        }
        if (guideHelper != null && guideHelper.isShowing()) {
            return;
        }

        // 延迟检查并展示想法菜单引导
        nightShadowLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (book == null || book.getBookItem() == null || book.getBookItem().mBookID == 0) {
                    return;
                }
                if (!layoutCore.isCurtPageSupportWriteIdea()) {
                    return;
                }
                if (!GuideStore.canShow("guide_idea_menu_bottom", 1001)) {
                    return;
                }
                if (guideHelper == null) {
                    guideHelper = new GuideManager();
                }
                guideHelper.show(getActivity(), nightShadowLayout, "guide_idea_menu_bottom");
            }
        }, 200);

        releaseReaderHelper();
        // If the menu can close, this call only closes it. Otherwise, when it cannot open, it
        // proceeds only if window 900000004 is showing, closing that window first.
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
        } else {
            if (!mControl.canOpenMenu()) {
                if (!mControl.isShowing(900000004)) {
                    return;
                }
                mControl.dissmiss(900000004);
            }
            boolean isImmersiveMode = isImmersiveMode();
            // Immersive mode waits 100 ms before showing the menu; the other case runs on the next
            // handler turn.
            getHandler().postDelayed(new ReadMenuShowTask(this, openKeyBoard, isImmersiveMode, from), isImmersiveMode ? 100 : 0);
        }
    }

    public void openMenuFromCenter() {
        showMenu("阅读器中间唤起", false);
    }

    /**
     * A chapter file already on disk is appended straight into the layout core. Otherwise a
     * download is started and the core waits for notifyDownLoadChapFinish.
     */
    private final void downloadChapterByScroll(int cacheType, int chapterIndex) {
        LOG.E("LOG", "CHapID:" + chapterIndex);
        if (isSpecialBookType()) {
            onSerializedEpubTurnChap(cacheType, chapterIndex);
        } else {
            String chapPathName = PATH.getChapPathName(cacheType, chapterIndex);
            boolean isExist = FILE.isExist(chapPathName);
            if (isExist) {
                ZLError zlError = new ZLError();
                boolean append_chap = layoutCore.appendChap(chapPathName, book.getBookItem().mType, zlError);
                layoutCore.notifyDownLoadChapFinish(append_chap);
                //下载章节append fail 上报及时文件.error后缀 解规则fail 增加filePath
                if (ReportSwitch.isReportEnabled(bookPath2) && !append_chap && zlError.code != 205) {
                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                    arrayMap.put("book_id", getBookIdString());
                    arrayMap.put("bookPath", bookPath2);
                    // A sibling ".error" file is reported in place of the chapter path when one
                    // exists.
                    arrayMap.put("chapPath", FILE.isExist(chapPathName + ".error") ? chapPathName + ".error" : chapPathName);
                    arrayMap.put("scene_reason_code", String.valueOf(zlError.code));
                    arrayMap.put("error_msg", "on onJNIEventDownChapByScroll::" + zlError.toString());
                    arrayMap.put("scene_reason", String.valueOf(4));
                    ReportSender.report(ReportField.OPEN_BOOK, arrayMap);
                }

            } else {
                // When Device.d() returns -1, no download starts. Auto-scroll stops and the core
                // is told the chapter failed, so it does not keep waiting.
                if (Device.d() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                    return;
                }
                // pageCount holds the index of the chapter now being downloaded.
                this.pageCount = chapterIndex;
                EbookCache.getInstance().prepareDownload(cacheType, 1);
                // Any pending download for the same path is cancelled before a new one is queued.
                EbookCache.getInstance().cancelDownload(chapPathName);
                String msg = EbookCache.getInstance().downloadChapter(cacheType, chapterIndex, 0);
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading),
                        new CancelChapLoadListener(), msg);
            }
        }
    }


    final void putMainChapterInfo(JSONObject jsonData) throws JSONException {
        int mainChapterID = getCurrentChapIndex();
        jsonData.put("main_item_id", getBookIdString());
        jsonData.put("main_chapter", mainChapterID);
        // The remaining fraction is scaled to a percentage, so 0.25 is stored as 25.0.
        jsonData.put("main_chapter_remain", mPresenter.getChapterRemain(mainChapterID) * 100);
        jsonData.put("main_progress", readProgress);
        jsonData.put("main_user_deepth", MineRely.getTodayReadDepth());
    }

    /**
     * adRequestParams is reused between calls. When readBean is null, sex, category and label keep
     * their earlier values.
     */
    private void refreshAdRequestParams() {
        if (adRequestParams == null) {
            adRequestParams = new AdExtraData();
        }
        String bookName = getBookName();
        String pageTitle = bookName;
        if (!TextUtils.isEmpty(getChapterName())) {
            pageTitle = bookName + "/" + getChapterName();
        }
        String bookIdString = getBookIdString();
        String pageContentId = bookIdString;
        // pageContentId is "id/chapter" with a 1-based chapter, e.g. "1001/3"; it stays the bare
        // id when there is no chapter.
        if(getChapterIndex3() != -1){
            pageContentId = bookIdString + "/" + getChapterIndex3();
        }
        adRequestParams.setPageTitle(pageTitle);
        adRequestParams.setPageContentId(pageContentId);
        if (readBean != null) {
            adRequestParams.setSex(readBean.getSex());
            adRequestParams.setPageContentCategory(readBean.getCategory());
            adRequestParams.setPageContentLabel(readBean.getLabel());
        }
        StringBuilder favBookId = new StringBuilder();
        StringBuilder favBookName = new StringBuilder();
        // Only the first five shelf books are sent, joined by "/" with no trailing separator. For
        // three books that gives "a/b/c". An empty shelf yields empty strings.
        int maxSize = 5;
        CopyOnWriteArrayList<BookShelfItem> shelfBooks = BookshelfManager.getInstance().getShelfBooks();
        int itemSize = Math.min(maxSize, shelfBooks.size());
        BookShelfItem itemBook;
        for (int i = 0; i < itemSize; i++) {
            itemBook = shelfBooks.get(i);
            favBookId.append(itemBook.bookId);
            favBookName.append(itemBook.bookName);
            if (i < itemSize - 1) {
                favBookId.append("/");
                favBookName.append("/");
            }
        }
        adRequestParams.setFavBook(favBookId.toString());
        adRequestParams.setFavBookName(favBookName.toString());
        AdUtil.setBDRequestParam(adView, adRequestParams);
        AdUtil.setBDRequestParam(listenAdView, adRequestParams);
    }

    /**
     * 检测阅读时本地是否缺失字体，有缺失时每天最多提示一次
     *
     * @param text
     */
    private void checkLostFonts(String[] text) {
        if (text == null) {
            return;
        }
        // The font notice is shown only while pageHelper, bookRenderer and bookOpenListener are
        // all null.
        boolean isBookVisbleAvailale = pageHelper == null && bookRenderer == null && bookOpenListener == null;
        if (!isBookVisbleAvailale) {
            return;
        }
        final SPHelperTemp sp = SPHelperTemp.getInstance();

        //今天已展示过 跳出执行
        if (Util.isToday(sp.getInt("showLostFonts", 0))) {
            return;
        }
        boolean lostSomeFont = false;
        // Any non-empty entry counts as a missing font; null and empty entries are ignored.
        for (int i = 0; i < text.length; i++) {
            String id = text[i];
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            lostSomeFont = true;
            break;
        }

        //无缺失字体 跳出执行
        if (!lostSomeFont) {
            return;
        }


        //已有弹窗时不展示
        if (mControl.hasShowWindow()) {
            return;
        }

        // The date is saved before the window shows, so a notice that is closed unread still uses
        // up the day.
        SPHelperTemp.getInstance().setInt("showLostFonts", Util.getCurrDate());
        WindowGravity wGravity = new WindowGravity(getActivity().getApplicationContext());
        View textFontInfoView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.read_fonts_download, null);
        wGravity.setBodyView(textFontInfoView);
        wGravity.setBodyGravity(Gravity.BOTTOM);
        textFontInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The font page opens 300 ms after the window is dismissed.
                mControl.dissmiss(900000004);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Plugin.startFont(getActivity(), null, 18, isAutoReadEnabled());
                    }
                }, 300);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        wGravity.setButtomBackground(R.drawable.bg_bar_buttom);
        mControl.show(900000004, wGravity);
    }

    // endregion

    // region Core Methods
    public synchronized void setTouchLocked(boolean pLocked) {
        mReady = pLocked;
    }

    /**
     * 强制刷新tts阅读页面
     */
    public void reloadChapterForTts() {
        try {
            // parseInt throws when bookId is null or not numeric. The catch below logs it, and no
            // refresh happens.
            if (TTSEntryUtils.getInstance() != null && TTSEntryUtils.getInstance().isNeedRefresh(Integer.parseInt(bookId))) {
                if (layoutCore != null) {
                    layoutCore.reloadChapterByCatalogIndex(TTSEntryUtils.getInstance().mNeedRefreshChapId);
                    layoutCore.reloadChapter();
                    if (PluginRely.isDebuggable()) {
                        String msg = "刷新了阅读页：" + TTSEntryUtils.getInstance().mNeedRefreshChapId;
                    }
                    // The refresh data is cleared only after a reload. If layoutCore is null, the
                    // pending refresh stays for the next call.
                    TTSEntryUtils.getInstance().clearRefreshData();
                }
            }
        } catch (Exception ex) {
            LOG.e(ex);
        }
    }

    /**
     * 展示删除章节对话框
     */
    public void showChapterDeleteDialog() {
        // Guards against stacking a second dialog. The flag is set before the dialog is shown, and
        // this method never clears it.
        if (chapterDialogShowing) {
            return;
        }
        // The dialog shows only while this per-book flag is true. Confirming removes it, and so
        // does cancelling with the checkbox ticked, so the dialog is not offered for that book
        // again.
        if (!TmpBookPrefs.getInstance().getBoolean("chapter_content_delete_dialog" + getBookId2(), false)) {
            return;
        }
        if (getActivity() == null || !(getActivity() instanceof ActivityBase)) {
            return;
        }
        if (!(book instanceof SubscribeBook) || book.isBusy()) {
            return;
        }
        chapterDialogShowing = true;
        AlertDialogController alertDialogController = ((ActivityBase) getActivity()).getAlertDialogController();
        ViewGroup customWidget = (ViewGroup) View.inflate(getActivity(), R.layout.delete_content_check, null);
        Util.applyAlertDialogCenterMargin(customWidget);
        TextView tvDelShow = customWidget.findViewById(R.id.delete_content_show);
        tvDelShow.setText(R.string.read_chap_error_delete_content);

        CheckBox checkBox = customWidget.findViewById(R.id.delete_source_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    reportClickEvent("unshow");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        customWidget.findViewById(R.id.checkbox_container).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The container toggles the checkbox itself, so it reads the state before
                // flipping. "unshow" is reported on the same unchecked-to-checked change that the
                // checkbox's own listener sees after its toggle.
                if (!checkBox.isChecked()) {
                    reportClickEvent("unshow");
                }
                checkBox.setChecked(!checkBox.isChecked());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventCode, Object bundle) {
                // Code 1 returns without any report. Code 11 is handled and reported as "confirm",
                // and every other code is reported as "cancel".
                if (eventCode == 1) {
                    return;
                }
                if (eventCode == 11) {
                    finish();
                    File localBookDir = new File(PATH.getSerializedEpubBookDir(getBookId2()));
                    if (localBookDir.isDirectory()) {
                        File[] epubFiles = localBookDir.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                // Only ".zycp" files inside the serialized book directory are
                                // deleted.
                                return !TextUtils.isEmpty(filename) && filename.endsWith(".zycp");
                            }
                        });
                        for (File epubFile : epubFiles) {
                            epubFile.delete();
                            if (localBookDir.isFile() && localBookDir.exists()) {
                                localBookDir.delete();
                            }
                        }
                    }
                    TmpBookPrefs.getInstance().remove("chapter_content_delete_dialog" + getBookId2());
                    reportClickEvent("confirm");
                } else {
                    if (checkBox.isChecked()) {
                        TmpBookPrefs.getInstance().remove("chapter_content_delete_dialog" + getBookId2());
                    }
                    reportClickEvent("cancel");
                }
            }
        });
        alertDialogController.showDialogSingle(getActivity(), customWidget, APP.getString(R.string.ask_tital), APP.getString(R.string.btn_cancel), "", APP.getString(R.string.btn_ok), false, true);
        // The global dialog flag is raised after the dialog is shown.
        GlobalFieldRely.isShowingGlobalDialog = true;
    }

    public int getChapterIndex2() {
        // Returns 0 when no book is loaded, the same value as the first chapter.
        return book != null ? book.getCurrentChapterIndex() : 0;
    }

    /**
     * 重新加载付费页，-1 为当前章节，-2 时不指定章节
     */
    public void refreshFeeHtml(final int index) {
        // A busy book skips the reload entirely; nothing is queued for later.
        if (book.isBusy()) {
            return;
        }
        if (PluginRely.isDebuggable()) {
            // The stack trace is built only in debuggable builds, to show which caller asked for
            // the reload.
            LOG.D("GZGZ_FEE", "refreshFeeHtml " + index + "--触发位置是：" + Log.getStackTraceString(new Throwable()));
        }
        // The reload is posted to the handler, so book.getCurrentChapterIndex() is read when the
        // runnable runs, not when this method is called.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int[] cid = null;
                // Maps the caller's index to the core's chapter array. -1 uses the current chapter
                // and -2 leaves cid null so no chapter is named. Any other value is one-based, so
                // index 5 reloads chapter index 4.
                if (index == -1) {
                    cid = new int[]{book.getCurrentChapterIndex()};
                } else if (index != -2) {
                    cid = new int[]{index - 1};
                }
                layoutCore.reloadFeeHtml(cid);
            }
        });
    }

    public List<Integer> getPageMarks() {
        return menuIds;
    }

    /**
     * 展示词典插件更新对话框
     */
    public void showUpdateTtsDialog() {
        APP.showDialog_custom(getString(R.string.ask_tital), getString(R.string.dict_dlg_has_update_message), R.array.alert_btn_tip_update_tts,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int eventCode, Object bundle) {
                        if (eventCode == 1) {
                            return;
                        }
                        if (eventCode == 11) {
                            Plugin.startPluginDICT(getActivity());
                        }
                    }
                }, true, null);
    }

    public boolean isBookBusy() {
        // True only when a book exists and it is busy.
        return !(book == null || !book.isBusy());
    }


    /**
     * 设置书籍显示区间的内边距
     */
    public void setPageMargins(int[] pageMargins) {
        paddings = pageMargins;
    }


    /**
     * 设置tts阅读下是否可翻页
     */
    public void setTtsPageTurnEnabled(boolean pEnable) {
        if (layoutCore == null || !TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2())) {
            return;
        }
        // Enabling page turn is refused while mControl reports that window as showing, and the
        // state is then left unchanged. Disabling always goes through.
        if (pEnable && bottomWindow != null && mControl != null) {
            if (mControl.isShowing(900000002)) {
                return;
            }
        }
        // Tracks the same value that is passed to setEnableTTSPageTurn.
        isFirstPageShown = pEnable;
        layoutCore.setEnableTTSPageTurn(pEnable);
        if (pEnable) {
            updateTtsBall(false);
        }
    }

    /**
     * 埋点跟踪
     */
    public void trackEnterPage() {
        // Tracking failures are swallowed so they never affect reading.
        try {
            JSONObject object = new JSONObject();
            object.put("book_id", getBookKey());
            object.put("cid", getChapterIndex3());
            object.put("is_pushin", hasBookName());
            MineRely.sensorsTrack("enter_Page", object);
        } catch (Exception e) {
        }
    }

    public boolean isBeanFlagSet() {
        return readBean != null && readBean.free;
    }

    /**
     * Schedules delayed execution of delayedRunnable if not already pending.
     */
    public void scheduleDelayedRun() {
        // Only one delayed run may be pending. This method never resets delayScheduled, so later
        // calls do nothing until the flag is cleared.
        if (delayScheduled) return;
        delayScheduled = true;
        // Removing any queued copy first keeps at most one instance of delayedRunnable in the
        // handler queue, due 200 ms from now.
        getHandler().removeCallbacks(delayedRunnable);
        getHandler().postDelayed(delayedRunnable, 200L);
    }

    /**
     * Sets the loading flag; ignored once autoOrderFlag is set.
     */
    public void setPendingFlag(boolean pFlag) {
        // Once autoOrderFlag is set, isBookLoading is frozen at its last value.
        if (autoOrderFlag) {
            return;
        }
        isBookLoading = pFlag;
    }

    /**
     * Returns the flag on readBean, or true if readBean is null.
     */
    public boolean isBeanFlagSetOrNull() {
        // Unlike isBeanFlagSet, a missing readBean counts as true here.
        return readBean == null || readBean.free;
    }

    public void setListenModeEnabled(boolean pEnable) {
        isFeeFlow = pEnable;
        AdUtil.onListenReadModelChange(adView, isFeeFlow);
        AdUtil.onListenReadModelChange(listenAdView, isFeeFlow);
    }

    /**
     * Returns the fee unit value of readBean.
     */
    public int getChapterOffset() {
        // Requires readBean to be set; there is no null check.
        return readBean.feeUnit;
    }

    public PrimaryHelper getPrimaryHelper() {
        // Created on first use and reused after that; getSecondaryHelper follows the same pattern.
        if (primaryHelper == null) {
            primaryHelper = new PrimaryHelper(this);
        }
        return primaryHelper;
    }

    public boolean isAutoEnabled() {
        return autoEnabled;
    }


    public InfoBarPopup getSecondaryHelper() {
        if (infoBarPopup == null) {
            infoBarPopup = new InfoBarPopup(this);
        }
        return infoBarPopup;
    }

    /**
     * Stores the flag; when set, the DB temp-insert book id and path are reset.
     *
     * @param pFlag new flag value
     */
    public void setTmpInsertMode(boolean pFlag) {
        addedToShelf = pFlag;
        // Only turning the mode on resets the DB temp-insert id and path. Turning it off just
        // stores the flag.
        if (pFlag) {
            DBAdapter.getInstance().resetTmpInsertBookIdAndPath(getBookId2(), getBookFilePath());
        }
    }

    /**
     * Forwards the pay result to the ad view.
     */
    public void onAdPayResult(final String pTradeNo, boolean pSuccess, String pMsg) {
        AdUtil.transactPayResult(adView, pTradeNo, pSuccess, pMsg, adPayId);
    }

    public boolean isListenModeEnabled() {
        return isFeeFlow;
    }


    public boolean isTtsPositionVisible() {
        // Requires a non-null layoutCore. A mark that starts on one page and ends on the next
        // counts as visible on both pages.
        return TTSEntryUtils.isTTSPlaying() && (layoutCore.isPositionInCurPage(TTSEntryUtils.getMarkStartPosition()) || layoutCore.isPositionInCurPage(TTSEntryUtils.getMarkEndPosition()));
    }

    public void resetScrollState() {
        showIdeaPostTips(false, -1, -1);
    }

    public long getTaskProgressMs() {
        return readTimer != null ? readTimer.getProgressMs() : 0;
    }

    /**
     * 是否已没有下一章
     */
    public boolean isLastChapter() {
        if (layoutCore != null) {
            return !layoutCore.hasNextChap();
        }
        return false;
    }


    public void showAutoScrollTip() {
        // Shows the tip at most three times per limit value. The counter starts at the limit when
        // unset. With limit 100 it shows at 100, 101 and 102, then the stored 103 stops it.
        int limit = Integer.parseInt(Device.APP_UPDATE_VERSION);
        int value = SPHelperTemp.getInstance().getInt("AutoScrollNum", limit);
        if (value >= limit && value < limit + 3) {
            SPHelperTemp.getInstance().setInt("AutoScrollNum", value + 1);
            APP.showToast(R.string.tip_auto_scroll);
        }
    }

    /**
     * 推送权限被禁用时的提示弹窗
     */
    public void showPushPermissionDialog() {
        AlertDialogController dialogController = new AlertDialogController();
        String msg = getString(R.string.warn_push_permission);
        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventCode, Object bundle) {
                // Code 12 is only reported as a "cancel" click. Code 11 opens settings and is
                // reported as "set", and any other code does nothing.
                if (eventCode == 12) {
                    if (book != null && book.getBookItem() != null) {
                        ArrayMap<String, String> arr = new ArrayMap<String, String>();
                        arr.put("page_type", "reading");
                        arr.put("page_name", book.getBookItem().mName);
                        arr.put("page_key", String.valueOf(book.getBookItem().mBookID));
                        arr.put("cli_res_type", "cancel");
                        arr.put("block_type", "window");
                        arr.put("block_name", "禁用提示弹窗");
                        arr.put("block_id", "");
                        arr.put("block_pos", "");
                        PluginRely.clickEvent(arr, true, null);
                    }
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                boolean isOk = eventCode == 11;
                if (isOk) {
                    Intent intent = new Intent(getActivity(), ActivityMySetting.class);
                    // Started from the activity, so the result goes to the activity's
                    // onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 36866);
                    PluginRely.overridePendingTransition();
                    if (book != null && book.getBookItem() != null) {
                        ArrayMap<String, String> arr = new ArrayMap<String, String>();
                        arr.put("page_type", "reading");
                        arr.put("page_name", book.getBookItem().mName);
                        arr.put("page_key", String.valueOf(book.getBookItem().mBookID));
                        arr.put("cli_res_type", "set");
                        arr.put("block_type", "window");
                        arr.put("block_name", "禁用提示弹窗");
                        arr.put("block_id", "");
                        arr.put("block_pos", "");
                        PluginRely.clickEvent(arr, true, null);
                    }
                }
            }
        });
        dialogController.showDialog(getActivity(), msg, "", getString(R.string.op_no), getString(R.string.op_go_to_settings), true, true);
        // The exposure event is reported each time the dialog is shown, after showDialog.
        if (book != null && book.getBookItem() != null) {
            ArrayMap<String, String> arr = new ArrayMap<String, String>();
            arr.put("page_type", "reading");
            arr.put("page_name", book.getBookItem().mName);
            arr.put("page_key", String.valueOf(book.getBookItem().mBookID));
            arr.put("cli_res_type", "expose");
            arr.put("block_type", "window");
            arr.put("block_name", "禁用提示弹窗");
            arr.put("block_id", "");
            arr.put("block_pos", "");
            PluginRely.showEvent(arr, true, null);
        }
    }

    public void removePageMark(Integer pMenuId) {
        if (!menuIds.isEmpty()) {
            try {
                // The parameter is an Integer, so this calls List.remove(Object) and removes the
                // matching menu id; an int argument would remove by index instead. Any exception
                // from the list is only logged.
                menuIds.remove(pMenuId);
            } catch (Exception ex) {
                LOG.e(ex);
            }
        }
    }

    public void setFlipEnabled(boolean pEnable) {
        bookOpened = pEnable;
    }

    public boolean isCurrentBookInTts() {
        return TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2());
    }

    /**
     * 判断是否非常态阅读（横屏、自动滚屏或滚动翻页）
     */
    public boolean isEffectActive() {
        return isLandscapeOrientation() || layoutCore.mIsAutoScrolling || ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3;
    }

    public void bindAudioBar(final BookBrowserAudioBean pBean, boolean pReady) {
        // Set once on the first bind and never cleared here.
        if (!audioBound) {
            audioBound = true;
        }
        // A missing bean, an empty or non-positive book id, or a blank name hides the audio bar
        // and still calls onPageDrawn.
        if (pBean == null || TextUtils.isEmpty(pBean.bookId) || Integer.valueOf(pBean.bookId) <= 0 || StringUtil.isBlank(pBean.bookName)) {
            onPageDrawn();
            audioVisible = false;
            return;
        }
        // With no audioLayout the bean is not stored and audioVisible keeps its previous value.
        if (audioLayout != null) {
            audioVisible = true;
            audioBean = pBean;
            audioLayout.bind(pBean);
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    openClubDetail(pBean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            audioLayout.setPlayClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (pBean.isPlaying()) {
                        audioLayout.pause();
                    } else {
                        // Net type -1 is treated as offline. The click is still tracked before
                        // returning.
                        if (Device.getNetType() == -1) {
                            APP.showToast(R.string.tip_net_error);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // Resumes the existing playback when possible, and only otherwise starts
                        // the bean anew.
                        if (!audioLayout.tryResume(mPresenter)) {
                            mPresenter.playAudio(pBean, true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            audioLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 读取广告
     */
    public View attachAdView(IAdView pAdView, int pItemId, int pContainerId) {
        View adView = null;
        if (pAdView != null) {
            Bundle param = buildDefaultPageArgs();
            param.putInt("param_jni_ad_item_id", pItemId);
            param.putInt("param_jni_ad_item_show_view_id", pContainerId);
            adView = pAdView.getAdView(param);
        }
        if (adView != null) {
            ViewParent parent = adView.getParent();
            // The ad view may still be attached to an earlier container. It is detached here
            // because adding a view that already has a parent throws IllegalStateException.
            if (parent != null) {
                ViewGroup vg = (ViewGroup) parent;
                vg.removeView(adView);
            }
        }
        return adView;
    }

    public boolean isAnyScrollActive() {
        // Same checks as isEffectActive, plus a visible TTS mark.
        return isLandscapeOrientation() || layoutCore.mIsAutoScrolling || ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3 || isTtsPositionVisible();
    }

    public void checkUpdateNotify() {
        // When offline, no request is made and only the serial notify check runs.
        if (Device.getNetType() == -1) {
            checkSerialNotify();
            return;
        }
        String url = URL.URL_GET_UPDATE_NOTIFY + "&bookId=" + bookId;
        PluginRely.IPluginHttpListener onPluginEvent = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int eventId, Object data, Object... obj) {
                String strJson = String.valueOf(data);
                // Only event 5 is handled. isAdShowing changes only when the response has code 0
                // and a body, and otherwise keeps its previous value.
                if (eventId == 5) {
                    if (strJson != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(strJson);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject jsonBody = jsonObject.optJSONObject("body");
                                if (jsonBody != null) {
                                    isAdShowing = jsonBody.optBoolean("state");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), onPluginEvent, null);
    }

    public void submitReadTask(boolean pForce) {
        int iTime = 1006, iType = 1007, minUseTime = 4000, bookCountLimit = 1021, readDurationLimit = 1020, bookAgeLimit = 14;
        if (hasValidValue(getBookKey())) {
            ReadTaskManager.getInstance().submit(readTask, pForce, bookPath3, getBookId2(), iTime, iType, minUseTime, bookCountLimit, readDurationLimit, bookAgeLimit);
        }
    }

    /**
     * 刷新笔记管理
     */
    public void flushNoteManager() {
        if (ideaHelper != null) {
            // Reset before load so notes from the previous chapter are dropped. chapterIndex is -1
            // until a chapter is set.
            ideaHelper.reset();
            ideaHelper.load(chapterIndex);
        }
    }
    // endregion


    public void syncUpdateNotify(){
        //如果bookId为空，则直接返回
        if(StringUtil.isEmpty(bookId)){
            return;
        }
        // The set parameter asks for the opposite of the current state: 0 when notifications are
        // on, 1 when they are off. The server's reply, not this request, decides the final state.
        String url = URL.URL_CHANGE_UPDATE_NOTIFY + "&bookId=" + bookId + "&set=" + (isUpdateNotifyOn ? 0 : 1);
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int type, Object result, Object... objects) {
                String strResult = String.valueOf(result);
                // Type 0 is treated as no network and only shows a toast. Only type 5 is parsed,
                // and any other non-zero type is ignored without feedback.
                if (type != 0) {
                    if (type == 5 && strResult != null) {
                        try {
                            JSONObject json = new JSONObject(strResult);
                            int code = json.optInt("code");
                            if (code == 0) {
                                JSONObject body = json.optJSONObject("body");
                                if (body != null) {
                                    // The server's "state" overwrites the local flag, so the flag,
                                    // the saved state, the event and the toast all follow what the
                                    // server reports. If body is missing, the flag stays unchanged
                                    // but the toast still shows.
                                    isUpdateNotifyOn = body.optBoolean("state");
                                    com.torbedor.iReader.cartoon.CartoonHelper.saveUpdateNotifyState(bookId, isUpdateNotifyOn);
                                    // yhSendUpdateNotice reads book.getBookItem().mName, so it
                                    // only runs when both are present.
                                    if(book != null && book.getBookItem() != null){
                                        yhSendUpdateNotice();
                                    }
                                }
                                // Toasts are posted through the application handler so they run on
                                // that handler's thread rather than inside the HTTP callback.
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        APP.showToast(isUpdateNotifyOn ? R.string.toast_update_notify_on : R.string.toast_update_notify_off);
                                    }
                                });
                            } else {
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        APP.showToast(R.string.toast_update_notify_failed);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    APP.showToast(R.string.toast_update_notify_failed);
                                }
                            });
                        }
                    }
                } else {
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            APP.showToast(R.string.open_book_drm_no_net);
                        }
                    });
                }
            }

            private void yhSendUpdateNotice() {
                sendUpdateNoticeEvent(bookId, book.getBookItem().mName, isUpdateNotifyOn);
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
    }

    public void clearReadCache() {
        ConfigManager.getInstance().clear();
    }

    public void switchToEpub(String bookName0, boolean showToast) {
        // A converter already exists and the current page is not HTML, so this is treated as
        // already switched and only the progress dialog is closed.
        if (epubConverter != null && !isHtmlPage()) {
            hideProgressDialog();
            logDebug("已经切换过");
            return;
        }

        // A converter exists but the page is still HTML. Instead of starting a second conversion,
        // the last result is resent so the observer fires again.
        if (epubConverter != null) {
            epubConverter.resendResult(msgLiveData);

            return;
        }

        // At most one converter is created per fragment, because the checks above return early
        // once epubConverter is set.
        epubConverter = new BookSession(bookName0, null, this);
        if (epubConverter.layoutCore != null) {
            msgLiveData = new MsgLiveData<>();
            bookPath = bookName0;
            final MainView view = createMainView(epubConverter.layoutCore);

            epubConverter.setEventCallback(this);
            FrameLayout container = bookView;
            // The new view is added only when both it and bookView exist. It then becomes
            // mainView, replacing the previous one.
            if (container != null && view != null) {
                container.addView(view);
                mainView = view;
            }
            if(view != null){
                // The new view is pushed down by the display height so it stays off screen until
                // conversion succeeds and its offset returns to 0.
                view.setTranslationY(PluginRely.getDisplayHeight());
            }
            convertObserver = new Observer<MsgLiveData.MsgData<KeyValuePair>>() {
                @Override
                public void onChanged(MsgLiveData.MsgData<KeyValuePair> info) {
                    // The dialog is hidden for every message, including codes other than 1 and 3,
                    // which change nothing else.
                    hideProgressDialog();
                    if (info != null && epubConverter != null
                            && epubConverter.layoutCore != null
                            && epubConverter.book != null) {
                        Map<String, String> map ;
                        // 1: 转换成功  3: 转换失败
                        switch (info.what) {
                            case 1:
                                logDebug("切换成epub成功");
                                epubSwitched = true;
                                // The page index comes from the current layoutCore, so the
                                // converted book opens at the same position as the old one.
                                int curIndex = layoutCore.getPageIndexCur();
                                epubConverter.layoutCore.onGotoPageByChapterPageIndex(7, curIndex);
                                epubConverter.layoutCore.onRefreshPage(false);
                                view.setTranslationY(0.0F);
                                epubConverter.layoutCore.setEnableHighlight(true);
                                initBookSession();
                                AdEventReporter.reportTaskEvent("task_toufang_convertepub",0,"success","",String.valueOf(epubConverter.book.getBookItem().mBookID),null);
                                if(showToast){
                                    APP.showToast(R.string.txt_to_epub_chap_download_success);
                                }
                                break;
                            case 3:
                                // If a key/value pair is present, the key is reported under
                                // "cgepub_msg" and the value is used as the reason. Otherwise
                                // errMsg is the reason.
                                if(info.value != null) {
                                    logDebug("切换成epub失败，" + info.value.value);
                                    map = new HashMap<>();
                                    map.put("cgepub_msg", info.value.key);
                                    AdEventReporter.reportTaskEvent("task_toufang_convertepub",0,"fail",info.value.value,String.valueOf(epubConverter.book.getBookItem().mBookID),map);
                                }else{
                                    logDebug("切换成epub失败，" + info.errMsg);
                                    AdEventReporter.reportTaskEvent("task_toufang_convertepub",0,"fail",info.errMsg,String.valueOf(epubConverter.book.getBookItem().mBookID),null);
                                }
                                if(showToast){
                                    APP.showToast(R.string.txt_to_epub_chap_download_fail);
                                }
                                break;
                        }
                    }
                }
            };
            // observeForever is not tied to a lifecycle, so this observer keeps receiving results
            // until it is removed.
            msgLiveData.observeForever(convertObserver);
            // viewWidth and viewHeight start at -1 until a size is set.
            epubConverter.startConvert(viewWidth, viewHeight, msgLiveData);
        } else {
            // A null layoutCore on the new session means core creation failed, so no view or
            // observer is set up.
            hideProgressDialog();
            logDebug(
                    "core 创建失败");
        }


    }

    public boolean isPatchPageCurrent() {
        if (layoutCore != null) {
            return layoutCore.isPatchPageCur();

        }
        return false;
    }

    public void onAccountChangeResetDuration() {
        if (readTimer != null) {
            readTimer.resetDuration(false);
        }
        // The duration is reset first and then normal timing restarts, so time from the previous
        // account is not carried over.
        LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]",
                " onAccountChangeResetDuration call startNormalReadDuration lastStartTime " + lastStartTime);
        startNormalReadDuration();
    }

    protected void showReadEndAd() {
        // Each early exit records its own no-load reason for READEND (5 auto read, 6 ad-free
        // chapter, 7 new-book protection) and clears the read-end ad.
        if (isAutoReadEnabled()) {
            if (PluginRely.isDebuggable()) LOG.I(adReadEndViewTag, "是资产");
            AdUtil.setNoLoadAdReason(adProxy, "READEND", 5);
            resetReadEndAd();
            return;
        }
        if (book == null) return;
        // The index passed is one more than the current chapter index, e.g. 0 becomes 1.
        boolean bookFreeChapter = ChargingManager.getInstance().isAdFreeChapter(book.getCurrentChapterIndex() + 1);
        if (bookFreeChapter) {
            if (PluginRely.isDebuggable()) LOG.I(adReadEndViewTag, "免章节广告readend");
            AdUtil.setNoLoadAdReason(adProxy, "READEND", 6);
            resetReadEndAd();
            return;
        } else if (!AdUtil.isShowAdByNewBookProtect(adProxy, "READEND", getBookId2())) {
            if (PluginRely.isDebuggable()) LOG.I(adReadEndViewTag, "新书保护机制，隐藏广告");
            AdUtil.setNoLoadAdReason(adProxy, "READEND", 7);
            resetReadEndAd();
            return;
        }

        boolean isShowAd = AdUtil.isShowPageAd(adProxy, "READEND", getCurrentChapIndex(), readTimer.getReadDuration());
        if (PluginRely.isDebuggable()) {
            LOG.I(adReadEndViewTag, "底部 banner是否显示isShowAd=" + isShowAd);
        }
        if (isShowAd) {
            showAdReadEnd();
        } else {
            resetReadEndAd();
        }
    }

    public void applyReadConfig(LayoutCore layoutCore) {
        // 确保layoutCore对象不为空，否则直接返回
        if (layoutCore == null) {
            return;
        }

        // 获取阅读配置信息
        ConfigMgr config = ConfigMgr.getInstance();
        // The config is reloaded before being read, so values saved elsewhere are picked up.
        config.load();
        Config_Read readConfig = config.getReadConfig();
        RenderConfig renderConfig = readConfig.buildRenderConfig();

        // 触摸灵敏度
        layoutCore.setTouchMinMoveDistance((int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 1.5));

        // 翻页模式等
        layoutCore.setConfigEffectMode(readConfig.mBookEffectMode);
        layoutCore.setConfigEnableFlag(readConfig.getEnableFlag());

        // 竖屏方向时使用竖屏背景图
        boolean useVertical = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0 || isBookBusy();
        layoutCore.setConfigBg(renderConfig.getBgColor(), useVertical ? renderConfig.getBgImgPath() : renderConfig.getHoriBgImgPath(), renderConfig.isUseBgImgPath());
        layoutCore.setConfigFontColor(renderConfig.getFontColor());

        // 行间距等
        layoutCore.setConfigLineSpaceInnerPer(readConfig.mRead_Style.lineSpace * 0.5f);
        layoutCore.setConfigLineSpacePer(readConfig.mRead_Style.lineSpace);
        layoutCore.setConfigSectSpaceInnerPer(readConfig.mRead_Style.sectSpace);
        layoutCore.setConfigSectSpacePer(readConfig.mRead_Style.sectSpace);
        layoutCore.setConfigScrollMode(readConfig.mAutoScrollMode);
        layoutCore.setConfigScrollSpeed(readConfig.mAutoScrollSpeed);

        // 不同字体
        layoutCore.setConfigFontFamily(readConfig.mFontFamily);
        // When the English font is set to "跟随中文", the Chinese font family is used for English text
        // as well.
        layoutCore.setConfigFontEnFamily("跟随中文".equals(readConfig.mFontEnFamily) ? readConfig.mFontFamily : readConfig.mFontEnFamily);

        // 不同字号
        layoutCore.setConfigDefFontSize(renderConfig.getDefFontSize());
        layoutCore.setConfigFontSize(renderConfig.getFontSize());
        layoutCore.setConfigInfobarFontSize(renderConfig.getInfobarFontSize());
        layoutCore.setConfigActiveImageBorder(3.0f);

        layoutCore.setConfigMargin(
                renderConfig.getMarginLeft(), renderConfig.getMarginTop(), renderConfig.getMarginRight(), renderConfig.getMarginBottom());
        layoutCore.setEnableAdInTTSMode(true);
        layoutCore.setEnableDrawAnotherTriggerRect(true);
        layoutCore.setEnableTTSPatchPageShow(true);

        // 判断是否竖屏及是否有底部导航栏
        boolean isPortrait = true;
        boolean phoneHasNav = false;
        // 获取当前活动的上下文页面
        if (getActivity() != null && getActivity() instanceof ActivityBase){
            phoneHasNav = ((ActivityBase)getActivity()).phoneHasNav();
            isPortrait = APP.isScreenPortrait;
        }
        // 读取书籍时上顶部状态栏是否显示
        boolean showTopInfoBar = (DeviceFlags.isFullScreen && !readConfig.mEnableShowTopInfobar && !readConfig.mEnableShowSysBar && !isBookBusy())
                && (isPortrait || (APP.isInMultiWindowMode && !APP.isInMultiWindowBottom));
        // 是否显示底部InfoBar
        boolean showBottomInfoBar = (DeviceFlags.isFullScreen && !readConfig.enableShowBottomInfoBar()
                && !phoneHasNav && !isBookBusy())
                && isPortrait ;

        // 是否在右间距上增加偏移量（全面屏横屏模式）
        boolean addRightPadding = DeviceFlags.isFullScreen && !phoneHasNav && !isPortrait;
        // 基础左间距
        int leftPadding = DeviceFlags.isFullScreen && !isPortrait
                ? (int) Math.max(renderConfig.getPaddingLeft(), (paddings[0] * 1.2)) : renderConfig.getPaddingLeft();
        // 基础顶间距
        int topPadding = showTopInfoBar ? DeviceFlags.notchHeight : renderConfig.getPaddingTop();
        // 基础右间距
        int rightPadding = addRightPadding ? Math.max(DeviceFlags.notchHeight * 2 / 3, renderConfig.getPaddingRight())
                : renderConfig.getPaddingRight();
        // 基础底间距
        int bottomPadding = showBottomInfoBar ? DeviceFlags.notchHeight : renderConfig.getPaddingBottom();

        // 间距
        bottomPadding += Util.dipToPixel2(14);
        // adPadding mirrors exactly the padding given to the core, including the extra 14 dp.
        adPadding.set(leftPadding, topPadding, rightPadding, bottomPadding);

        layoutCore.setConfigPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        layoutCore.setConfigMiddleRidge(Util.dipToPixel(APP.getAppContext(), readConfig.mMiddleRidgeWidth));
        layoutCore.setConfigLowMemory(DeviceInfor.isLowMemory(getActivity()));

        int topInfoBarHeight = renderConfig.getTopInfoBarHeight();
        // The status bar height is added to the top info bar in full screen without the system
        // bar, in portrait or in the top half of multi-window.
        if (DeviceFlags.isFullScreen && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && (APP.isScreenPortrait || APP.isInMultiWindowMode && !APP.isInMultiWindowBottom)) {
            topInfoBarHeight = topInfoBarHeight + getStatusBarHeight(getActivity());
        }

        // On Vivo full-screen phones in portrait without a navigation bar, the bottom info bar
        // gets an extra 6 dp gap.
        if(DeviceFlags.isFullScreen && Util.isVivoPhone()){
            if(isPortrait && !phoneHasNav){
            layoutCore.setConfigInfobarH((topInfoBarHeight
                    ), renderConfig.getBottomInfoBarHeight() + bottomInfoBarGap);
            }else{
                layoutCore.setConfigInfobarH(topInfoBarHeight, renderConfig.getBottomInfoBarHeight());
            }
        }else {
            layoutCore.setConfigInfobarH(topInfoBarHeight, renderConfig.getBottomInfoBarHeight());
        }
        updateTopRightLayout();
        // A layout direction stored in the book overrides the reader setting.
        if (book != null && book.hasLayoutDirection()) {
            isVertical = book.isVerticalLayout();
        } else {
            isVertical = readConfig.mIsVLayout;
        }
        layoutCore.setConfigIsVerticalLayout(isVertical);
        if (highLighter != null) {
            highLighter.setIsVertical(isVertical);
            highLighter.setCurrentWidth(viewWidth, viewHeight);
        }
        // Highlighting is disabled while an HTML page is shown.
        layoutCore.setEnableHighlight(!isHtmlPage());
        // A new ConfigChanger and theme listener are created on every call. Older instances are no
        // longer referenced by this fragment.
        configChanger = new ConfigChanger(layoutCore);
        applyThemeToAds(readConfig.mUseTheme);
        showDisplayText(renderConfig.getBgColor(), renderConfig.isUseBgImgPath2(), renderConfig.getBgImgPath());

        configChanger.setOnThemeChangeListener(new ConfigChanger.OnThemeChangeListener() {
            @Override
            public void onThemeChange(String name) {
                applyThemeToAds(name);
                getSecondaryHelper().refreshTheme();
                getChapterHelper().refreshTheme();
                if (bookEndView != null) {
                    bookEndView.onThemeChanged();
                }
                AdUtil.onThemeChangeAd(bookEndAdView, ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.nightMode);
                updateStatusBarColor();
            }
        });
        // 返回按钮区域的坐标
        float retLeft = config.getReadConfig().mEnableRealBook ? leftPadding + renderConfig.getMarginLeft() : leftPadding;
        if (DeviceFlags.isFullScreen) {
            retLeft = Math.max(DeviceFlags.notchLeftInset, retLeft);
        }
        float retRight = retLeft + APP.getResources().getDimensionPixelSize(R.dimen.read_page_back_icon_width) + Util.dipToPixel4(1.0f);
        float retTop = JNIPaintInfobar.getBackIconRectTop(topInfoBarHeight, APP.getResources().getDimensionPixelSize(R.dimen.read_page_top_info_text_size));
        float retBottom = retTop + APP.getResources().getDimensionPixelSize(R.dimen.read_page_back_icon_height);
        layoutCore.setInformationReturnRectParam(new RectF(retLeft, retTop, retRight, retBottom));

        // With a measured width the idea rect is centered, e.g. width 1080 and rect 200 give a
        // left edge of 440. An unmeasured width falls back to the display width.
        float pageLeft = (viewWidth <= 0 ? DeviceInfor.DisplayWidth(getActivity()) : viewWidth - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;
        float pageRight = pageLeft + APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
        // With an unmeasured height the fallback is the display height, minus the status bar when
        // the system bar is shown.
        float bottom = viewHeight <= 0 ? DeviceInfor.DisplayHeight(getActivity()) - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? Util.getStatusBarHeight() : 0) : viewHeight;
        float pageTop = bottom - renderConfig.getBottomInfoBarHeight();
        pageRect = new RectF(pageLeft, pageTop, pageRight, bottom);
        updateIdeaBottomRect(pageRect);

        // Full serial progress is enabled only when the custom progress mode is 0.
        layoutCore.setEnableSerialFullProgress(ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode == 0);
        layoutCore.setEnableAdMode(true);
        layoutCore.setConfigLanguage(readConfig.mLanguage ? 1 : 0);
        layoutCore.setEnableSendPageTurnMsg(true);
        layoutCore.setUseNewHighLighterStyle(true);
        layoutCore.setEnablePageTurnScrollAction(true);
        layoutCore.setConfigPageTurnCoverShadowParams(0x12000000, 0x00000000, 0.035f);
        layoutCore.setConfigPageTurn3DShadowParams(0x1A000000, 0x00000000, 15, 0.15f);


        // Title alignment and margins are applied only when the book is not busy.
        if (!isBookBusy()) {
            layoutCore.setTitleHAlign(0);
            layoutCore.setTitleTopMargin(2, 0.0F);
            layoutCore.setTitleBottomMargin(2, 1.0F);
        }
    }

    /**
     * 判断 bookEndView BannerAd Show
     *
     * @return
     */
    public boolean canShowBookEnd() {
        boolean isTurning = isPageTurning();
        // While turning, the result depends only on whether the ad has data. With no ad view it is
        // true.
        if (isTurning) {
            //展示view前先判断 ad的情况
            boolean haveData = true;
            if (bookEndAdView != null) {
                Bundle bundle = new Bundle();
                bundle.putString("transact_command", "command_have_data");
                Bundle result = bookEndAdView.transact(bundle, null);
                // A missing result or a missing key counts as no data.
                haveData = result != null && result.getBoolean("param_is_have_data", false);
            }
            return haveData;

        } else {
            // When not turning, it is true when there is no end view or the end view has no
            // content.
            return bookEndView == null || !bookEndView.hasContent();
        }

    }

    protected void loadAds() {
        showReadEndAd();
        checkTransformAdShown();
        boolean isShowAd = AdUtil.isShowAd(adProxy, "PAGES");
        if (PluginRely.isDebuggable()) {
            LOG.I(adReadEndViewTag, "插页是否显示isShowAd=" + isShowAd);
        }
        // The inserted page ad is only hidden here. Nothing in this method shows it.
        if (!isShowAd) {
            hideReadPageAd();
        }
    }

    public String getPageKey() {
        return pageKey;
    }

    /**
     * Returns null whenever any scroll mode is active. A task already stored for this position is
     * reused with its completion state unchanged. Otherwise one is fetched from ReadTaskHelper.
     * redEnvelopeTasks must be set before this is called.
     */
    public RedEnvelopesTask getRedEnvelopeTask(int position) {
        if (isAnyScrollActive()) {
            onLinkChanged("RedEnvelopesTask", "横屏，不支持/：自动翻页，不支持/:滑动翻页，不支持/:TTS，不支持 --不展示红包");
            return null;
        }
        RedEnvelopesTask rb = redEnvelopeTasks.get(position);
        if (rb != null) {
            onLinkChanged("RedEnvelopesTask", "当前章尾红包金币任务：-------复用之前获取到的红包-------");
            return rb;
        }
        rb = (RedEnvelopesTask) ReadTaskHelper.getInstance().getTask(31);
        if (rb == null) {
            onLinkChanged("RedEnvelopesTask", "当前章尾红包金币任务：没有可执行的任务");
            return null;
        }
        onLinkChanged("RedEnvelopesTask", "当前章尾红包金币任务：" + rb.toString());
        // Only a freshly fetched task is reset to not completed.
        rb.isCompleted = false;
        return rb;
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Returns 0 when the platform has no status_bar_height dimen.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public boolean isLandscapeOrientation() {
        int or = activity.getRequestedOrientation();
        // Only the fixed and sensor landscape modes count. Reverse, user or unspecified
        // orientations return false.
        return or == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || or == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    protected void checkTransformAdShown() {
        boolean isShowAd = AdUtil.checkAdIsShow(adViewCvrTask);
        if (PluginRely.isDebuggable()) {
            LOG.I(adReadEndViewTag, "检查阅读转换挂件是否显示：" + isShowAd);
        }
    }

    public boolean isReadPageAdShown() {
        return AdUtil.isShowReadPageAd(AdUtil.isShowReadPageAd(chapterEndAdView, buildDefaultPageArgs()));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press keeps the screen awake, even one consumed below.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            activity.restScreenOn();
        // In immersive mode, Back is always consumed while control 900000000 is showing. The
        // control stays up if the listen guide is visible, so the guide can animate out first.
        if (event.getAction() == KeyEvent.ACTION_DOWN && mControl.isShowing(900000000) && isImmersiveMode() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (listenGuideView == null || !listenGuideView.isShowing()) {
                mControl.dissmiss(900000000);
            }
            // The choice is made after 100 ms, so it reflects the listen guide state at that
            // moment. A pending recommended book closes the reader. A visible guide is dismissed.
            // Otherwise the page finishes.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ChapterRecBookManager.getInstance().isNeedOpenRecordBook()) {
                        closeReader();
                    } else if (listenGuideView != null && listenGuideView.isShowing()) {
                        listenGuideView.animateDismiss();
                    } else {
                        finish();
                    }
                }
            }, 100);
            return true;
        }

        // 引导层显示时拦截返回键
        if (guideView != null || readGuideWindow != null ||
                ideaGuideView != null && ideaGuideView.isShowing() ||
                ideaGuideView2 != null && ideaGuideView2.isShowing()) {
            // Guide overlays swallow only Back; other keys fall through. guideView and
            // readGuideWindow block Back just by being non-null.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        // While GuideManager shows a guide, every key is consumed. Back dismisses the guides
        // unless the read reminder is showing.
        if (guideHelper != null && guideHelper.isGuideShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (!guideHelper.isReadRemindShowing())
                    guideHelper.dismissGuides();
                return true;
            } else {
                GuideManager g = guideHelper;
                if (g != null && g.isGuideShowing()) {
                    return true;
                }
            }
        }

        if (mControl.dispathKey(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            activity.restScreenOn();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release, audio is scheduled only when no menu is open.
            if (mControl == null || !mControl.hasShowMenu()) {
                scheduleShowAudio();
            }
        }
        // A release cancels a pending message 8000 and clears the book highlight. Without a
        // pending message the highlight is left alone.
        if (event.getAction() == MotionEvent.ACTION_UP && getHandler() != null && getHandler().hasMessages(8000)) {
            getHandler().removeMessages(8000);
            clearBookHighLight();
        }
        return super.dispatchTouchEvent(event);

    }

    public long getReadDuration() {
        return readTimer == null ? 0 : readTimer.getDuration();
    }


    public void saveRecordBookInfo() {
        // Nothing is recorded for a book id of 0 or below. book must be non-null.
        if (getBookId2() > 0) {
            ChapterRecBookManager.RecordBookInfo recreadInfo = new ChapterRecBookManager.RecordBookInfo(getBookId2(), getBookName(), null);
            recreadInfo.setBookItem(book.getBookItem());
            recreadInfo.setCurrentReadPosition(book.getCurrentPosition());
            ChapterRecBookManager.getInstance().recordInfo(recreadInfo);
        }
    }

    public void startVideoDownload() {
        if (isChapDownloadNeeded()) {
            startAudioPlayback(getVideoFreeTag(), "VIDEODOWNLOAD", false);
        } else {
            APP.showToast(R.string.chap_download_buy_fail);
        }
    }

    public long getTotalReadDuration() {
        return readTimer == null ? 0 : readTimer.getTotalDuration();
    }

    public void resetChangePageAdCount() {
        AdUtil.resetChangePageCount(adView, "PAGES");
    }

    public void refreshReadProgress() {
        // Posted to the UI thread. bottomPopup must be assigned by the time it runs.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomPopup.refreshProgress();
            }
        });
    }

    /**
     * 退出阅读页
     */
    @Override
    public void finish() {
        // Each check below may return early and keep the reader open. The order decides which
        // prompt wins. Any exception clears the book status and closes the activity directly.
        try {
            core openedCore = layoutCore;
            // Nothing to save when the core exists but no book was opened and setup never
            // finished.
            if (openedCore != null && !openedCore.isBookOpened() && !mInitialized) {
                return;
            }

            long bookReadTime = getTaskProgressMs();
            // Session time plus earlier reading, e.g. now 70000, lastClickTime 10000, lastReadTime
            // 5000 gives 65000 ms.
            long usedtime = System.currentTimeMillis() - lastClickTime + lastReadTime;
            LOG.D("BookBrowserFragment", "finish()当前阅读时长=" + bookReadTime + "--阅读时长2：" + usedtime);
            isReloadAfterVideo = false;
            onPauseReading();

            if (requestPassiveVideo(usedtime)) {
                checkLeaveBookPreview(false);
                return;
            }

            if (confirmDeleteCache()) {
                return;
            }

            // Exit waits for the module callback while its ad has not loaded.
            if (ModuleManager.getInstance().shouldShow(2) && !isAdLoaded) {
                registerModuleCallback();
                return;
            }

            // Module state is kept when a recommended book is about to open.
            if (!ChapterRecBookManager.getInstance().isNeedOpenRecordBook()) {
                ModuleManager.getInstance().reset();
            }

            // Exit interception applies only outside fixed landscape and when the book has a key.
            // The AB switch picks the read-task intercept or the exit dialog.
            if (!isLandscapeOrientation() && hasValidValue(getBookKey())) {

                if (ABTestUtil.isReadTaskExitEnabled()) {
                    if (checkReadTaskIntercept()) {
                        return;
                    }
                } else {
                    if (showExitDialogIfNeeded()) {
                        return;
                    }
                }
            }

            OnlineManager.getInstance().onReadExit();
            // True means leave-preview handling has taken over the exit.
            if(checkLeaveBookPreview(true)) {
                return;
            }
            onBookClosed();
        } catch (Exception e) {
            e.printStackTrace();
            APP.clearBookStatus();
            finishReadActivity();
        }
    }

    public float getPageAdHeight() {
        // 182.67 dp converted to pixels is the height used when there is no chapter-end ad view.
        float height = Util.dipToPixel4(182.67F);
        if (chapterEndAdView == null) {
            return height;
        }
        return AdUtil.getAdHeight(chapterEndAdView, height);
    }

    public ArrayList<View> getTopViews() {
        // A new list on each call, empty when the menu bar or its top view is missing.
        ArrayList<View> views = new ArrayList<>();
        if (readMenuBar != null && readMenuBar.getTopView() != null) {
            views.add(readMenuBar.getTopView());
        }
        return views;
    }

    @Override
    protected String getFragmentScreenName() {
        return APP.getString(R.string.bookbrowser_read_title);
    }

    @Override
    protected String getFragmentTitle() {
        return getBookKey();
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return ACTION.getIntentFilter("com.torbedor.iReader.dj.privilegeBroadCast"
                , "dj.action.topic.book.comment.publish"
                , "dj.action.comment.like"
                , "dj.action.topic.chap.comment.publish"
                , "dj.action.topic.chap.comment.del"
                , "dj.action.topic.paragraph.idea.publish"
                , "dj.action.topic.paragraph.idea.del"
                , "dj.action.topic.PERCENT.idea.publish"
                , "dj.action.topic.PERCENT.idea.del"
                , "dj.action.emoji.paragraph.like"
                , "dj.action.redenvelopes.withdraw"
                , "action_recharge_result"
                , "com.torbedor.iReader.dj.unlockprivilegeBroadCast"
                , "dj.action.tts.install"
                , "com.torbedor.iReader.dj.VipH5Callback"
                , "dj.action.stop.tts.play"
                , "dj.action.resume.tts.play"
                , "dj.action.auto.change.page");
    }

    public void startReadTimer() {
        if (readTimer != null) {
            // Repeated starts within 2 s of lastStartTime are ignored while the timer runs. A call
            // 1500 ms later is skipped; one 2000 ms later, or with a non-positive difference,
            // restarts the timer.
            boolean call = (System.currentTimeMillis() - lastStartTime) > 0 && (System.currentTimeMillis() - lastStartTime) < 2 * 1000;

            if (readTimer.isRunning() && call) {
                LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]",
                        "当前计时正在进行，2000ms内频繁调用了start");
                return;
            }
            startReadDuration(0L);
        }
    }

    public RectF getMenuBounds() {
        return menuBounds;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Reader messages are handled first. The base class sees only unhandled ones.
        return handleAppMessage(message) || super.handleMessage(message);
    }
    @Override
    protected void handlerReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (!TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            switch (action) {
                case "dj.action.topic.book.comment.publish":
                    mPresenter.setBookCommentPublished(true);
                    dismissGoldTip();
                    break;
                case "dj.action.emoji.paragraph.like":
                    // The book id is compared as an int here, so a missing extra (-1) matches only
                    // if getBookId2 also returns -1. The other cases compare string ids.
                    if (intent.getIntExtra("param_comment_book_id", -1) == getBookId2()) {
                        final int commentChapId = intent.getIntExtra("param_comment_chap_id", -1);
                        final int commentParagraphId = intent.getIntExtra("param_paragraph_id", -1);
                        final int clickEmojiId = intent.getIntExtra("param_emoji_id", -1);
                        final int clickEmojiNum = intent.getIntExtra("param_emoji_num_user", 0);
                        final int emojiNumClick = intent.getIntExtra("param_emoji_num_click", 0);
                        ParagraphExpression expression = ideaHelper.getExpression(commentChapId, commentParagraphId, true);
                        // Tapping the emoji that is already active changes nothing, so this
                        // returns before any count is touched and before a redraw is scheduled.
                        if (expression.mActiveEmojiId == clickEmojiId) {
                            return;
                        }
                        // take the user's own count off the previously active emoji
                        ParagraphExpression.EmojiNum activeEmojiNum = expression.getActiveEmojiNum();
                        // Nothing is subtracted when no emoji was active yet. For example,
                        // clickNum 12 with userNum 1 becomes clickNum 11 and userNum 0.
                        if (activeEmojiNum != null) {
                            activeEmojiNum.clickNum = activeEmojiNum.clickNum - activeEmojiNum.userNum;
                            activeEmojiNum.userNum = 0;
                        }
                        activeEmojiNum = expression.getEmojiNum(clickEmojiId);
                        // Both counts are taken as absolute values from the broadcast, not added
                        // to what is stored, so a repeated broadcast leaves the same numbers.
                        activeEmojiNum.clickNum = emojiNumClick;
                        activeEmojiNum.userNum = clickEmojiNum;
                        expression.mActiveEmojiId = clickEmojiId;
                        scheduleDelayedRun();
                    }
                    break;
                // needUpload is cleared before book.deleteIdea sees the bean. Only non-private
                // ideas are passed to ideaManager.updateIdea, with false. A unique that is not
                // found in LocalIdeaDao changes nothing.
                case "dj.action.topic.PERCENT.idea.del": {
                    String bookid = intent.getStringExtra("param_comment_book_id");
                    String ideaUnique = intent.getStringExtra("param_comment_idea_unique");
                    if (TextUtils.equals(bookid, getBookIdString())) {
                        LocalIdeaBean localIdeaBean = LocalIdeaDao.getInstance().query(ideaUnique);
                        if (localIdeaBean != null) {
                            localIdeaBean.needUpload = false;
                            book.deleteIdea(localIdeaBean);
                            if (!localIdeaBean.isPrivate()) {
                                ideaManager.updateIdea(localIdeaBean, false);
                            }
                            layoutCore.onRefreshInfobar();
                        }
                    }
                    break;
                }
                // The comment is removed from the book's store first. The footer view is rebound
                // only if it shows that chapter, and the infobar count is replaced only when that
                // chapter is the one being read.
                case "dj.action.topic.chap.comment.del": {
                    String bookIdStr = intent.getStringExtra("param_comment_book_id");
                    int commentChapId = intent.getIntExtra("param_comment_chap_id", -1);
                    String ideaUnique = intent.getStringExtra("param_comment_topic_id");
                    if (TextUtils.equals(bookIdStr, getBookIdString())) {
                        ((BaseBookParser) book).getChapterComments().removeComment(commentChapId, ideaUnique);
                        if (chapterCommentView != null && chapterCommentView.getChapterId() == commentChapId) {
                            ((BaseBookParser) book).getChapterComments().bindCommentView(commentChapId, chapterCommentView);
                        }
                        if (getChapterId() == commentChapId) {
                            JNIPaintInfobar.replaceChapterCommentNum = ((BaseBookParser) book).getChapterComments().getCommentCount(commentChapId);
                            layoutCore.onRefreshInfobar();
                            break;
                        }
                    }
                    break;
                }
                // The posted JSON is parsed into footer data and added before the bound view and
                // the infobar count are refreshed, so both show the new total.
                case "dj.action.topic.chap.comment.publish": {
                    String bookIdStr = intent.getStringExtra("param_comment_book_id");
                    int commentChapId = intent.getIntExtra("param_comment_chap_id", -1);
                    String json = intent.getStringExtra("param_json");
                    if (TextUtils.equals(bookIdStr, getBookIdString())) {
                        ((BaseBookParser) book).getChapterComments().addComment(
                                commentChapId, FooterData.parse(json));
                        if (chapterCommentView != null && chapterCommentView.getChapterId() == commentChapId) {
                            ((BaseBookParser) book).getChapterComments().bindCommentView(commentChapId, chapterCommentView);
                        }
                        if (getChapterId() == commentChapId) {
                            JNIPaintInfobar.replaceChapterCommentNum = ((BaseBookParser) book).getChapterComments().getCommentCount(commentChapId);
                            layoutCore.onRefreshInfobar();
                            break;
                        }
                    }
                    break;
                }
                // Lookup is by the int book id plus the idea unique. The selected highlight is
                // cleared if it is the deleted one, and a redraw is scheduled even when no row was
                // found.
                case "dj.action.topic.paragraph.idea.del": {
                    String bookid = intent.getStringExtra("param_comment_book_id");
                    String ideaUniqueID = intent.getStringExtra("param_comment_idea_unique");
                    if (TextUtils.equals(bookid, getBookIdString())) {
                        DBAdapter dbHelper = DBAdapter.getInstance();
                        LocalIdeaBean ideaBean = dbHelper.queryHighLightByUnique(getBookId2(), ideaUniqueID);
                        if (ideaBean != null) {
                            ideaBean.needUpload = false;
                            book.deleteIdea(ideaBean);
                            if (!ideaBean.isPrivate()) {
                                ideaManager.updateIdea(ideaBean, false);
                            }
                        }
                        if (bookHighLight != null && TextUtils.equals(ideaUniqueID, bookHighLight.unique)) {
                            clearBookHighLight();
                        }
                        scheduleDelayedRun();
                    }
                    break;
                }
                // Missing extras default to percent 0 and noteType 2. updateIdea runs for
                // non-private ideas before the idea is added to ideaManager and LocalIdeaDao.
                case "dj.action.topic.PERCENT.idea.publish": {
                    String bookid = intent.getStringExtra("param_comment_book_id");
                    int commentChapId = intent.getIntExtra("param_comment_chap_id", -1);
                    float percent = intent.getFloatExtra("param_percent", 0f);
                    if (TextUtils.equals(bookid, getBookIdString())) {
                        PercentIdeaBean percentIdeaBean = new PercentIdeaBean();
                        percentIdeaBean.needUpload = false;
                        percentIdeaBean.bookId = getBookId2();
                        percentIdeaBean.percent = percent;
                        percentIdeaBean.chapterId = commentChapId;
                        percentIdeaBean.positionS = intent.getStringExtra("ideaPosStart");
                        percentIdeaBean.positionE = intent.getStringExtra("ideaPosEnd");
                        // style holds the server time, or the phone time when no server time is
                        // available, as PluginRely returns it.
                        percentIdeaBean.style = PluginRely.getServerTimeOrPhoneTime();
                        percentIdeaBean.chapterName = intent.getStringExtra("chapterName");
                        percentIdeaBean.remark = intent.getStringExtra("param_comment_content");
                        String ideaUnique = intent.getStringExtra("param_comment_idea_unique");
                        percentIdeaBean.unique = ideaUnique;
                        percentIdeaBean.noteType = intent.getIntExtra("noteType", 2);
                        percentIdeaBean.summary = intent.getStringExtra("summary");
                        if (!percentIdeaBean.isPrivate()) {
                            ideaManager.updateIdea(percentIdeaBean, true);
                        }
                        ideaManager.addPercentIdea(percentIdeaBean);
                        LocalIdeaDao.getInstance().insert(percentIdeaBean);
                        layoutCore.onRefreshInfobar();
                    }
                    break;
                }
                case "dj.action.topic.paragraph.idea.publish": {
                    String bookid = intent.getStringExtra("param_comment_book_id");
                    if (TextUtils.equals(bookid, getBookIdString())) {
                        int commentChapId = intent.getIntExtra("param_comment_chap_id", -1);
                        int paragraphId = intent.getIntExtra("param_paragraph_id", -1);
                        String content = intent.getStringExtra("param_comment_content");
                        String ideaUnique = intent.getStringExtra("param_comment_idea_unique");
                        String startString = intent.getStringExtra("ideaPosStart");
                        String endString = intent.getStringExtra("ideaPosEnd");
                        String chapterName = intent.getStringExtra("chapterName");
                        String summary = intent.getStringExtra("summary");
                        int paragraphOffset = intent.getIntExtra("paragraphOffset", 0);
                        int noteType = intent.getIntExtra("noteType", 2);
                        BookHighLight bookHighLightBean = new BookHighLight();
                        bookHighLightBean.needUpload = false;
                        bookHighLightBean.bookId = this.book.getBookItem().mID;
                        bookHighLightBean.positionS = startString;
                        bookHighLightBean.positionE = endString;
                        bookHighLightBean.summary = summary;
                        bookHighLightBean.remark = content;
                        bookHighLightBean.color = MineRely.getHighLightColor();
                        bookHighLightBean.unique = ideaUnique;
                        // The highlight row must be inserted before the idea is built, because
                        // notesId copies the returned row id.
                        bookHighLightBean.id = DBAdapter.getInstance().insertHighLight(bookHighLightBean);
                        ParagraphIdeaBean mIdea = new ParagraphIdeaBean();
                        bookHighLightBean.mIdea = mIdea;
                        mIdea.chapterId = commentChapId;
                        mIdea.paragraphId = paragraphId;
                        mIdea.paragraphOffset = paragraphOffset;
                        mIdea.notesId = bookHighLightBean.id;
                        mIdea.chapterName = chapterName;
                        mIdea.noteType = noteType;
                        // A notesId of -1 keeps the highlight out of ideaManager and skips the
                        // redraw. The row is still in the database.
                        if (ideaManager != null && mIdea.notesId != -1) {
                            ideaManager.addHighLight(bookHighLightBean);
                            if (!bookHighLightBean.isPrivate()) {
                                ideaManager.updateIdea(bookHighLightBean, true);
                            }
                            scheduleDelayedRun();
                        }
                        // Only a positive row id writes the paragraph idea to IdeaDao, so an id of
                        // 0 reaches ideaManager but not IdeaDao.
                        if (bookHighLightBean.id > 0) {
                            IdeaDao.getInstance().insert(bookHighLightBean.mIdea);
                        }
                    }

                    break;
                }
                case "com.torbedor.iReader.dj.unlockprivilegeBroadCast":
                    if (mPresenter != null && mPresenter.isViewAttached() && AppPrivacyConfig.getInstance().isPrivilegeValid(false)) {
                        // The count is the current chapter index plus one, so index 4 gives 5. It
                        // is read now, before posting, so it reflects the chapter at the moment
                        // the broadcast arrived, not when the runnable runs.
                        int unlockCount = book.getCurrentChapterIndex() + 1;
                        getHandler().post(new Runnable() {
                            public void run() {
                                // resetReadState runs on the fragment handler after this receive
                                // call returns, not inline.
                                resetReadState(40, unlockCount);
                            }
                        });
                    }
                    break;
                case "com.torbedor.iReader.dj.privilegeBroadCast":
                    refreshLayoutIfAttached();
                    break;
                // A book_download source marks the download as VIP-originated and sets the
                // downloadable chapter count from the video data, or 0 when there is none. Any
                // other source refreshes the layout if the book is readable, and otherwise
                // reapplies screen settings.
                case "com.torbedor.iReader.dj.VipH5Callback": {
                    String source_detail = intent.getStringExtra("source_detail");
                    if (!TextUtils.isEmpty(source_detail) && "book_download".equals(source_detail)) {
                        downloadFromVip = true;
                        // feeUnit is passed as 0 when no fee info has been loaded.
                        Bundle data = VideoAdBridge.getVideoData("VIDEOFREE", "VIDEODOWNLOAD", readBean == null ? 0 : readBean.feeUnit);
                        if (data != null) {
                            bookTracker.setDownloadChapterCount(data.getInt("param_get_down_chap_num", 0));
                        } else {
                            bookTracker.setDownloadChapterCount(0);
                        }
                        Bundle bundle = intent.getBundleExtra("download_detail");
                        if (bundle != null) {
                            handleVideoCallback("VIDEODOWNLOAD", bundle);
                            break;
                        }
                    } else if (hasReadAccess(false)) {
                        refreshLayoutIfAttached();
                        break;
                    } else {
                        applyScreenSettings();
                        break;
                    }
                    break;
                }
                case "dj.action.redenvelopes.withdraw":
                    if (mPresenter != null && mPresenter.isViewAttached()) {
                        ReadTaskHelper.getInstance().refresh();
                        if (nightModeController != null) {
                            nightModeController.setNightMode(PluginRely.getEnableNight());
                        }
                    }
                    break;
                case "dj.action.auto.change.page":
                    LOG.E("lrAd", "【LR广告】收到插页驻停广告翻页消息，开始翻页 ！");
                    autoTurnPage();
                    break;
                case "dj.action.resume.tts.play":
                    LOG.E("lrAd", "【边听边读】收到广播 弹框展示，开始重新播放 tts ,  ！");
                    LOG.E("lrAd", "【边听边读】当前是否是边听边读模式 ！ " + isCurrentBookInTts());
                    if (isCurrentBookInTts()) {
                        TTSEntryUtils.playTTS();
                    }
                    break;
                case "dj.action.stop.tts.play":
                    LOG.E("lrAd", "【边听边读】收到暂停广告 当前是否处于播放状态 ？ " + TTSEntryUtils.isPlaying());
                    LOG.E("lrAd", "【边听边读】当前是否是边听边读模式 ！ " + isCurrentBookInTts());
                    if (isCurrentBookInTts() && TTSEntryUtils.isPlaying()) {
                        LOG.E("lrAd", "【边听边读】收到广播 弹框展示，开始暂停tts  ！");
                        TTSEntryUtils.playAdTip();
                    }
                    break;
                case "action_recharge_result":
                    // The extras are read 300 ms later. The fee page opens only for a successful
                    // recharge whose type equals chargingType and only when goUrl is non-empty.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = intent.getBooleanExtra("param_recharge_result", false);
                            String type = intent.getStringExtra("param_recharge_type");
                            if (result && type.equals(chargingType) && !TextUtils.isEmpty(goUrl)) {
                                ActivityFee.launch(getActivity(), goUrl);
                            }
                        }
                    }, 300);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes the ad view from its current parent so it can be added to another container, since
     * Android rejects adding a view that already has a parent. Returns null when the ad is not a
     * View.
     */
    public View detachAdView(IAdView adView) {
        View view = null;
        if (adView instanceof View) {
            view = (View) adView;
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
        return view;
    }

    public void showSpeedCoinAnimation() {
        // Does nothing while the feature switch is off. The coin view is 100 dp square and aligned
        // to the right of contentLayout.
        if (!AppFeatureSwitch.isEnabled()) return;
        LottieAnimationView coinsAnimation = new LottieAnimationView(getActivity());
        coinsAnimation.setId(R.id.loading_progressBar);
        coinsAnimation.setAnimation(R.raw.speed_coin);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.dipToPixel2(100), Util.dipToPixel2(100));
        params.gravity = Gravity.RIGHT;
        contentLayout.addView(coinsAnimation, params);
        coinsAnimation.setVisibility(View.GONE);
        coinsAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator Animator) {
                super.onAnimationCancel(Animator);
                if (null != coinAnimationView) {
                    coinAnimationView.setVisibility(View.GONE);
                }
            }

            public void onAnimationEnd(Animator Animator) {
                super.onAnimationEnd(Animator);
                if (null != coinAnimationView) {
                    coinAnimationView.setVisibility(View.GONE);
                }
            }
        });
        coinsAnimation.playAnimation();
        // The listener hides whatever coinAnimationView points to when the animation ends or is
        // cancelled. A later call replaces that reference and adds another view to contentLayout.
        this.coinAnimationView = coinsAnimation;
    }

    public boolean isNotPatchPage() {
        // Counts as a normal page when the layout core is not created yet.
        return null != layoutCore ? !layoutCore.isPatchPageCur() : true;
    }

    public void adjustForSystemBars(View root) {
        try {
            if (root instanceof ViewGroup) {
                View statusbarBg = root.findViewById(android.R.id.statusBarBackground);
                if (null != statusbarBg) {
                    // Color 0 makes the system status bar background fully transparent. Failures
                    // while looking it up are only printed.
                    statusbarBg.setBackgroundColor(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (root != null && root.findViewById(android.R.id.content) != null) {
            // keep the bottom view at the same distance from the window's bottom
            if (bottomWindow != null && bottomWindow.getBottomView() != null && mBottomOffsetApplied) {

                // The gap between the window bottom and the bottom view is measured once and then
                // reused. A measured gap of 0 is indistinguishable from unset, so it is measured
                // again on every call.
                if (mBottomOffset == 0)
                    mBottomOffset = bottomWindow.getBottom() - bottomWindow.getBottomView().getBottom();
                int oldBottom = bottomWindow.getBottomView().getBottom();
                int newBottom = bottomWindow.getBottom() - mBottomOffset;
                // With a window bottom of 1920 and a view bottom of 1800 the gap is 120. If the
                // window bottom later becomes 1800, newBottom is 1680 and the view is shifted by
                // -120.
                bottomWindow.getBottomView().offsetTopAndBottom(newBottom - oldBottom);
            }
        }
    }

    public void showStatusBarOnApi18() {
        // Applies only on API 18 (JELLY_BEAN_MR2), and only when the read config turns the system
        // bar off.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                activity.showSystemStatusBar();
            }
        }
    }


    /**
     * The progress manager must be created first, because the red envelope controller takes its
     * layout and the callbacks below read it. That layout is cast to
     * ReadTaskOpenRedEnveProgressLayout, so it must be of that type.
     */
    public void initReadTaskLayout() {
        readTaskProgressManager = new ReadTaskProgressManager(getContext(), bookPath3);
        readTaskProgressManager.setReadTaskReadDuration(readTimer);
        readTaskProgressManager.setTaskType("reading_task");
        readTaskProgressManager.setCircleOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A quick repeat click is still reported to tracking but does not open the gold
                // page.
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                readTaskProgressManager.jumpGoldH5(getActivity(), false);
                readTaskProgressManager.hidePop();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        readTaskProgressManager.setIOpenRedEnveUI(new OpenRedEnveUiCallback() {
            @Override
            public void onOpenRedEnve(float redEnveDone, int redNveExtraNum) {
                // openRedEnveManager is assigned further down in this method, so this callback
                // must not fire before initReadTaskLayout returns.
                openRedEnveManager.showDialog(getActivity(), redEnveDone, redNveExtraNum);
            }
        });
        openRedEnveManager = new ReadRedEnveController();
        openRedEnveManager.setContainer(contentLayout);
        openRedEnveManager.setProgressLayout((ReadTaskOpenRedEnveProgressLayout) readTaskProgressManager.getReadTaskProgressLayout());
        openRedEnveManager.requestRewardWithCondition(new OpenRedEnveListener() {
            @Override
            public void onSuccess(OpenRedEnve bean) {
                openRedEnveManager.setOpenRedEnve(bean);
                ReadTaskOpenRedEnveProgressLayout readTaskOpenRedEnveProgressLayout = (ReadTaskOpenRedEnveProgressLayout) readTaskProgressManager.getReadTaskProgressLayout();
                readTaskOpenRedEnveProgressLayout.setData(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                LOG.I("阅读页拆红包", "获取配置失败:" + msg);
                // On failure both the controller and the progress layout are reset with null, so
                // no earlier reward data remains shown.
                openRedEnveManager.setOpenRedEnve(null);
                ReadTaskOpenRedEnveProgressLayout readTaskOpenRedEnveProgressLayout = (ReadTaskOpenRedEnveProgressLayout) readTaskProgressManager.getReadTaskProgressLayout();
                readTaskOpenRedEnveProgressLayout.setData(null);
            }
        });
    }

    /**
     * mReady is read under the fragment's monitor, so it must also be written under the same lock
     * for readers on other threads to see it.
     */
    public synchronized boolean isReady() {
        return mReady;
    }

    /**
     * Created lazily on first access and kept for the fragment's lifetime.
     */
    public CountdownView getChapterHelper() {
        if(countdownView==null){
            countdownView = new CountdownView(this);
        }
        return countdownView;
    }

    @Override
    public byte[] loadToken(int group, int bookId) {
        StringBuilder stringBuilder = new StringBuilder();
        byte[] result = DrmTokenManager.loadToken(group, bookId, stringBuilder);
        // The DRM error tag is assigned through the application handler, not inline. Code that
        // reads drmErrorTag right after loadToken returns can still see the previous tag.
        IreaderApplication.getInstance().post(new Runnable() {
            @Override
            public void run() {
                drmErrorTag = stringBuilder.toString();
            }
        });
        // A null token is reported with length 0, so both outcomes reach the reporter.
        if (result != null) {
            AdEventReporter.reportTokenLoad(group, bookId, result.length, stringBuilder.toString());
        } else {
            AdEventReporter.reportTokenLoad(group, bookId, 0, stringBuilder.toString());
        }
        return result;
    }

    public String getBookFilePath() {
        // Returns an empty string when no book or book item is loaded.
        return (book != null && book.getBookItem() != null) ? book.getBookItem().mFile : "";
    }

    public PayResultCallback getChapDownloadListener() {
        // Created once and reused, so every download registration shares this listener.
        if (chapDownloadListener == null) {
            chapDownloadListener = new PayResultCallback() {
                @Override
                public void onEventProgress(final ChapDownloadProgress progress, final boolean ret) {
                    showChapDownloadResult(ret);
                    // The menu bar is only touched on the UI thread. The success toast is posted
                    // separately.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (readMenuBar != null) {
                                readMenuBar.invalidateChapDownloadProgress(progress,ret);
                            }
                        }
                    });
                }
            };
        }
        return chapDownloadListener;
    }

    public int getBookId2() {
        // Returns 0 when no book or book item is loaded. getBookIdString returns "0" in the same
        // case.
        return (book != null && book.getBookItem() != null) ? book.getBookItem().mBookID : 0;
    }

    public void resetBookOffset() {
        if (book != null) {
            // Moves the book back to offset (0, 0).
            book.setViewOffset(0, 0);
        }
    }

    /** 章节下载成功时提示 */
    public void showChapDownloadResult(final boolean ret) {
        // Nothing is shown when there is no current activity, and only a successful download
        // produces a toast.
        if (APP.getCurrActivity() == null) {
            return;
        }
        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ret) {
                    APP.showToast(R.string.chap_download_success);
                }
            }
        });

    }

    public String getBookIdString() {
        return (book != null && book.getBookItem() != null) ? String.valueOf(book.getBookItem().mBookID) : "0";
    }

    public void refreshIfVisible(boolean toRefresh) {
        // Only refreshes when asked to and the patch page is current.
        if (toRefresh && isPatchPageCurrent()) {
            closeNavigationBarIfNoMenu();
        }
    }

    public void updateTtsStatus(boolean toPlayMode) {
        if (book != null && book.getBookItem() != null && TTSEntryUtils.isTTSPlaying()
                && TTSEntryUtils.getInstance() != null && TTSEntryUtils.getInstance().getTTSDuration() != null) {
            // Stats are reported only while this fragment's activity or the club player is in
            // front. Play mode sends "none" for all fields except the last.
            if (APP.getCurrActivity() == getActivity() || APP.getCurrActivity() instanceof ClubPlayerActivity) {
                if (toPlayMode) {
                    onStatsReport(COMMON_ACTION_TYPE_N, COMMON_ACTION_TYPE_N, COMMON_ACTION_TYPE_N, COMMON_ACTION_TYPE_M);
                } else {
                    onStatsReport(COMMON_CATEGORY, isPositionZero() ? getBookName() : getBookIdString(), COMMON_ACTION_TYPE_M, COMMON_ACTION_TYPE_N);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case that ends in break falls through to refreshAfterResult below. Cases 8451 and
        // 4096 return early while isLoginRequired is set, so in that path the refresh is skipped.
        switch (requestCode) {
            case 9:
                applyReadConfig(layoutCore);
                setupInputListeners();
                readConfigChanged = true;
                bookView.requestRender();
                if (themeWindow != null) {
                    themeWindow.resetCurrentTheme();
                    // The font window may not exist under this id, hence the null check.
                    WindowReadFont windowReadFont = (WindowReadFont) mControl.getWindow(900000001);
                    if (windowReadFont != null) {
                        windowReadFont.changeThemeSelected(themeWindow.getCustomSummary());
                    }
                }
                setupBookView();
                break;
            case 17:
            case 18:
                applyReadConfig(layoutCore);
                // The language flag is passed to the engine only for books that support it, as 1
                // for true and 0 for false.
                if (book != null && book.supportsLanguage()) {
                    layoutCore.setConfigLanguage(ConfigMgr.getInstance().getReadConfig().mLanguage ? 1 : 0);
                }
                // The config change is applied after both the read config and the language are
                // set, so the engine relays out once with both.
                layoutCore.applyConfigChange();
                closeNavigationBarIfNoMenu();
                setupInputListeners();
                readConfigChanged = true;
                bookView.requestRender();
                bookView.requestLayout();
                setupBookView();
                break;
            case 28672:
                // TTS page turning is re-enabled whatever the result code.
                setTtsPageTurnEnabled(true);
                if (resultCode == Activity.RESULT_OK) {
                    if ((ideaDialog != null) && ideaDialog.isShowing() && ideaDialog.mNeedRefresh) {
                        ideaDialog.refresh();
                    }
                }
                break;
            case 12293:
                if (data != null && data.getStringExtra(TTSPlayerPresenter.TTS_CLOSE_POSITION) != null) {
                    layoutCore.onGotoPosition(data.getStringExtra(TTSPlayerPresenter.TTS_CLOSE_POSITION));
                }
                if (data != null && data.getBooleanExtra(Activity_BookBrowser_TXT.KEY_LISTEN_AND_READ, false)) {
                    enterTts();
                    if (mControl != null && readMenuBar != null && mControl.isShowing(900000000)
                            && canListenAndRead()) {
                        readMenuBar.setIsInListenAndReadMode(true);
                        readMenuBar.showListenAndReadTips();
                    }
                }
                // The shelf flag is set even when the menu bar is not showing. The bar itself is
                // updated only while visible.
                if (isCurrentBookInShelf()) {
                    if (mControl != null && readMenuBar != null && mControl.isShowing(900000000)) {
                        readMenuBar.updateAddShelfStatus(true);
                    }
                    addedToShelf = true;
                }
                break;
            case 12294:
                setTtsPageTurnEnabled(true);
                break;
            case 8455:
                resetChangePageAdCount();
                reloadCurrentPage();
                break;
            case 8451:
                layoutCore.onStopAutoScroll();
                AdUtil.transactLoginResult(adView, Activity.RESULT_OK == resultCode);
                if (isLoginRequired) {
                    if (Activity.RESULT_OK == resultCode) {
                        getHandler().sendEmptyMessage(413);
                    } else {
                        isLoginRequired = false;
                        currentChapterIndex = -1;
                        // The reader stays open only when the book is a special type and
                        // auto-order is on. Every other combination closes it.
                        if (!isSpecialBookType() || !autoOrderFlag) {
                            finish();
                        }
                    }
                    return;
                }
                break;
            case 8468:
                if (!isFinishing() && getActivity() != null && book != null) {
                    // Without privacy agreement, the TTS instance is torn down and agreement is
                    // requested instead of starting playback.
                    if (AppPrivacyConfig.getInstance().isAgreed(false)) {
                        if (isAutoPlay) {
                            enterTts();
                        } else {
                            resumeFromUnlock();
                        }
                    } else {
                        TTSEntryUtils.exitInstance();
                        AppPrivacyConfig.getInstance().requestAgree();
                    }
                }
                break;
            case 36866:
                if (Activity.RESULT_OK == resultCode) {
                    onBuyConfirmed();
                }
                break;
            case 8465:
                // The exit request flag is cleared before finishing.
                isExitRequested = false;
                finish();
                break;
            case 12296:
                // The field is copied to a local before the null check and call.
                ReadTaskProgressManager readTaskProgressManager1 = this.readTaskProgressManager;
                if (readTaskProgressManager1 != null) {
                    readTaskProgressManager1.getGoldStatus();
                }
                if (noteHelper != null) {
                    ReadTaskManager.getInstance().refreshThirtyTask(false, new Runnable() {
                        @Override
                        public void run() {
                            // The callback rechecks attachment because the presenter's view may
                            // have been detached by the time it runs.
                            if (mPresenter != null && mPresenter.isViewAttached()) {
                                // 获取30天阅读任务数据
                                ThirtyTaskData thirtyTaskData = ReadTaskManager.getInstance().getThirtyTaskData();
                                if (noteHelper != null && thirtyTaskData != null && noteHelper.shouldShow(thirtyTaskData)) {
                                    noteHelper.setData(thirtyTaskData.amount, thirtyTaskData.monthAmount, thirtyTaskData.url,
                                            thirtyTaskData.getTaskTitle(), thirtyTaskData.getTaskDesc());
                                    noteHelper.show();
                                    noteHelper.bindBook(getBookId2(), getChapterIndex3());
                                }
                            }
                        }
                    });
                }
                if (colorModeHelper != null) {
                    ReadGoldTask readGoldTask = ReadTaskManager.getInstance().getGoldTask("reading_task");
                    if (readGoldTask != null) {
                        GoldConfigRequest task = new GoldConfigRequest();
                        task.requestConfigs(readGoldTask.getInCrId(), new GoldConfigRequest.Callback() {
                            @Override
                            public void onFail(int code, String msg) {
                            }

                            @Override
                            public void onSuccess(List<ConfigItem> configItemList) {
                                // 存储配置以便取用
                                ReadGoldTask readGoldTask1 = ReadTaskManager.getInstance().getGoldTask("reading_task");
                                if (readGoldTask1 != null) {
                                    readGoldTask1.setConfigs(configItemList);
                                }
                                // The read timer is sampled once per config response and used for
                                // the task lookup below.
                                long readTimer = getReadTimerR();
                                if (book instanceof BaseBookParser
                                        && ((BaseBookParser) book).getGoldTaskManager() != null) {
                                    GoldTaskInfo xGoldInfo = ((BaseBookParser) book).getGoldTaskManager().getTaskInfo(readTimer, true);
                                    if (colorModeHelper != null) {
                                        GoldTaskInfo nightGoldInfo = colorModeHelper.getTaskInfo();
                                        if (nightGoldInfo != null) {
                                            // If the book's manager has no task info, the helper
                                            // keeps its own info and passes true. Otherwise the
                                            // A/B test always takes the manager's info with false.
                                            // Outside the test, false is used only when the
                                            // helper's task is after the new one, and the helper's
                                            // animated flag is kept in every other case.
                                            if (xGoldInfo == null) {
                                                colorModeHelper.setTaskInfo(nightGoldInfo, true);
                                                colorModeHelper.refresh();
                                            } else {
                                                boolean equal = nightGoldInfo.isSameTask(
                                                        xGoldInfo);
                                                if (ABTestUtil.isGoldTaskTest()) {
                                                    colorModeHelper.setTaskInfo(xGoldInfo, false);
                                                    colorModeHelper.refresh();
                                                } else {
                                                    if (nightGoldInfo.isAfter(xGoldInfo)) {
                                                        colorModeHelper.setTaskInfo(xGoldInfo, false);
                                                        colorModeHelper.refresh();
                                                    } else {
                                                        colorModeHelper.setTaskInfo(xGoldInfo, colorModeHelper.isAnimated());
                                                        colorModeHelper.refresh();
                                                    }
                                                }
                                                // The gold task view is updated only when both infos
                                                // describe the same task, after the helper has
                                                // already been refreshed.
                                                if (equal) {
                                                    updateGoldTaskView();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case 4096:
                if (resultCode == Activity.RESULT_CANCELED) {
                    layoutCore.onStopAutoScroll();
                    // The redirect message is sent at most once, because bookCityUrlValid is
                    // cleared right after.
                    if (bookCityUrlValid && bookCityRedirect) {
                        getHandler().sendEmptyMessage(627);
                        bookCityUrlValid = false;
                    }
                    if (mControl.isShowing(900000004)) {
                        mControl.dissmiss(900000004);
                    }
                    if (isLoginRequired) {
                        isLoginRequired = false;
                        currentChapterIndex = -1;
                        if (!isSpecialBookType() || !autoOrderFlag) {
                            finish();
                        }
                        // This return also skips the resets after the branch, so bookCityRedirect
                        // keeps its current value instead of going back to true.
                        return;
                    }
                    // Without auto-order, cancelling this result closes the reader.
                    if (!autoOrderFlag) {
                        finish();
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getBooleanExtra("downloadWholeBook", false)) {
                        downloadWholeBook();
                    }
                    if (isLoginRequired && !isSpecialBookType()) {
                        PluginRely.mRefreshBookDetail = true;
                    }
                    // This runs before isLoginRequired and currentChapterIndex are reset below, so
                    // onPayFinished sees the values from before the pay flow ended.
                    onPayFinished(isLoginRequired, currentChapterIndex);
                    if (data != null && data.getBooleanExtra("from_login", false)) {
                        onPackOrder(0);
                    }
                    if (chapListWindow != null) {
                        DownloadTaskManager.getInstance().addListener(getBookIdString(), getOrderCallback());
                    }
                }
                // These resets run after either result branch, and also when the result code is
                // neither RESULT_OK nor RESULT_CANCELED. A later 4096 result therefore starts from
                // a clean login and chapter state.
                isLoginRequired = false;
                currentChapterIndex = -1;
                bookCityRedirect = true;
                break;

        }
        refreshAfterResult();
    }

    @Override
    public boolean onBackPress() {
        // Checks run in priority order: reopening the recorded book, then dismissing the listen
        // guide, then finishing. Returning true always consumes the back press.
        if (ChapterRecBookManager.getInstance().isNeedOpenRecordBook()) {
            closeReader();
        } else if (listenGuideView != null && listenGuideView.isShowing()) {
            listenGuideView.dismiss();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Outside multi-window, listening is stopped. Inside multi-window, at most one overlay is
        // dismissed, the page-scroll helper taking precedence.
        if (!activity.isInMultiWindow()) {
            stopListenIfPlaying();
        }else {
            if (pageScrollHelper != null && pageScrollHelper.isShowing()) {
                pageScrollHelper.dismiss();
            }else if (pageHelper != null && pageHelper.isShowing()){
                pageHelper.dismiss();
            }
        }
        setupInputListeners();
        // A delayed message, 100 ms after the configuration change.
        getHandler().sendEmptyMessageDelayed(910038, 100);

        // Touch and key listeners are installed again 500 ms after the immediate
        // setupInputListeners call.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupTouchListener();
                initKeyListener();
            }
        }, 500);

        if (pageScrollHelper != null){
            pageScrollHelper.refresh(0);
        }

        // The navigation bar check runs 300 ms later on the application handler.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeNavigationBarIfNoMenu();
            }
        }, 300);

        if(APP.isInMultiWindowMode && chapListWindow!=null){
            chapListWindow.onConfigurationChanged(configuration);
        }

        // The superclass handler runs last, after the delayed work above is scheduled.
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on create, so ad events reach this fragment from then on.
        AdEventManager.getInstance().register(adEventListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be Activity_BookBrowser_TXT. Any other activity makes this cast throw
        // ClassCastException.
        activity = (Activity_BookBrowser_TXT) getActivity();
        // 重置书籍已打开标记
        bookOpened = false;

        // 如果是新的进来，先清理一下临时变量
        setTmpInsertMode(false);
        isFirstOpen = false;
        downloadRetryCount = 0;

        // Global state left by a previously opened book is cleared before this one is set up.
        JNIPaintInfobar.clearReplaceTextMap();
        ActionTrigger.getInstance().reset();
        ActionTrigger.getInstance().clear();
        Logger2.getInstance().flush();
        com.torbedor.iReader.core.fee.FeeManager.getInstance().setEnabled(false);
        // Arguments are parsed and the book opened only while book is null. When the view is
        // created again for an existing book, its current position and flags are kept and this
        // block is skipped.
        if (book == null) {
            // 参数校验，初始化参数
            Bundle args = getArguments();
            bookPath2 = args.getString(Activity_BookBrowser_TXT.ARG_BOOK_PATH);
            bookId = args.getString(Activity_BookBrowser_TXT.ARG_BOOK_ID, "");
            int chapterIndex = args.getInt(Activity_BookBrowser_TXT.ARG_CHAPTER_INDEX, -1);
            boolean fromRecord = args.getBoolean(Activity_BookBrowser_TXT.ARG_FROM_RECORD, false);
            boolean shelfHide = args.getBoolean(Activity_BookBrowser_TXT.ARG_SHELF_HIDE, false);
            bookOpened = args.getBoolean(Activity_BookBrowser_TXT.ARG_BOOK_OPENED, true);
            gotoChapter = args.getInt(Activity_BookBrowser_TXT.ARG_GOTO_CHAPTER, 0);
            gotoPosition = args.getString(Activity_BookBrowser_TXT.ARG_GOTO_POSITION);
            bookName = args.getString(Activity_BookBrowser_TXT.ARG_BOOK_NAME);
            bookAuthor = args.getString(Activity_BookBrowser_TXT.ARG_BOOK_AUTHOR);
            traceId = args.getString(OrderExt.INTENT_EXTRA_TRACE);
            bookName2 = args.getString(OrderExt.INTENT_EXTRA_FROM);
            bookName3 = args.getString(OrderExt.INTENT_EXTRA_PAGE);
            // 边听边读从书城跳转时打开自动朗读
            boolean listenRead = PluginRely.getSPBoolean("isFromListenReadClick", false);
            if (PluginRely.isDebuggable()) {
                LOG.D("LISTEN_AND_READ", " 边听边读是否命中实验：" + ABTestUtil.isInTest() + " 是否来自书城边听边读频道点击：" + listenRead);
            }
            // All five conditions must hold: the argument allows auto TTS (default true), the test
            // group is on, the widget is not already opening TTS, the guide preference is unset
            // (default true), and the open did not come from a listen-read click. A listen-read
            // entry suppresses this and sets autoStartTts instead.
            hasPendingAd = args.getBoolean(Activity_BookBrowser_TXT.ARG_AUTO_TTS, true) &&
                    ABTestUtil.isInTest() &&
                    !WidgetUtil.needOpenTTSOnOpenBookSuccess &&
                    SPHelperTemp.getInstance().getBoolean("sp_key_is_show_readlisten_guide", true) &&
                    !listenRead;
            autoStartTts = ABTestUtil.isInTest() && (args.getBoolean(Activity_BookBrowser_TXT.ARG_FROM_LISTEN_READ, false) || listenRead);
            PluginRely.setSPBoolean("isFromListenReadClick", false);

            // A missing or empty path ends the activity before any view is inflated, and null is
            // returned.
            if (bookPath2 == null || "".equals(bookPath2)) { // 无效路径
                Activity_BookBrowser_TXT.sReopenBook = false;
                refreshPageWithIndex(5);
                if (isToufangChannel()) {
                    Map eventMap = new HashMap();
                    // The event records whether any download has happened in this process, that
                    // is, whether downloadCount is above 0.
                    if (IreaderApplication.downloadCount > 0) {
                        eventMap.put("is_download_book", "true");
                    } else {
                        eventMap.put("is_download_book", "false");
                    }
                    com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_engineiniti_req", 6, "fail", "eng1", "" + bookId, eventMap);
                }
                com.torbedor.iReader.adThird.AdEventReporter.reportError(100, 6, "fail", "无效路径:" + bookPath2, bookId, -1);
                finishReadActivity();
                return null;
            }
            // 打开书籍
            book = BaseBook.open(bookPath2);

            if (book != null) {
                if (book.getBookItem() != null && activity != null) {
                    // 投放的统一srcid标记
                    if (isToufangChannel()) {
                        book.getBookItem().mBookSrc = 7;
                    }
                    activity.setBookId(book.getBookItem().mID);
                }
                // An explicit goto position wins over saved progress. needsPositionReset records
                // that the book already held a temporary position.
                if (!TextUtils.isEmpty(gotoPosition)) {
                    if (book.hasTemporaryPosition()) {
                        needsPositionReset = true;
                    }
                    book.setPosition(gotoPosition);
                } else {
                    // The position built from (0, 0) is the start of the book. A saved position
                    // that is empty or equal to it counts as never read.
                    String first = core.createPosition(0, 0, false);
                    if (TextUtils.isEmpty(book.getPosition()) || book.getPosition().equals(first)) {
                        if (OpenCheck.isEnabled()) {
                            if (!TextUtils.isEmpty(book.getPosition()))
                                LOG.E("lyy_first_open", "阅读进度是(0,0)：" + book.getPosition().equals(first));

                            needsPositionReset = true;//用于记录是否第一次，作为第一次的判断依据
                            firstOpenShown = true;
                            firstRead = true;
                            // When OpenCheck is enabled, a first open is moved to the position
                            // built from (0, 1). This is the same form the chapter jump below uses
                            // for chapter 0.
                            String firstNot = core.createPosition(0, 1, false);
                            if (!TextUtils.isEmpty(firstNot))
                                book.setPosition(firstNot);
                        }
                    }
                }

                book.setOpenedFlag(bookOpened);

                // 初始化
                if (book.getBookItem() != null) {
                    readTime = book.getBookItem().mReadTime;
                    // The bookId argument takes precedence. Book info fills it only when the
                    // argument was missing, since it defaults to "".
                    if (TextUtils.isEmpty(bookId)) bookId = book.getBookItem().mBookID + "";
                }
            }
            if (isHtmlPage()) DBAdapter.getInstance().deleteBook(bookPath2);

            //从目录直接定位在这里
            if (book != null && chapterIndex >= 0 && !fromRecord && Activity_BookBrowser_TXT.sReopenBook) {
                String gotoPosition = core.createPosition(chapterIndex, chapterIndex == 0 ? 1 : 0, false);
                if (gotoPosition != null) {
                    book.setPosition(gotoPosition);
                }
            }

            if (book != null && shelfHide) {
                book.getBookItem().mShelfHide = true;
            }
            // The static flag is cleared after one use so later opens do not repeat the chapter
            // jump. The invalid-path branch clears it separately because it returns before
            // reaching here.
            Activity_BookBrowser_TXT.sReopenBook = false;
            Integer recId = ChapterRecBookManager.getInstance().getRecordBookId();
            // A null or zero record id leaves hasRecordBook false even on a first open.
            if (firstOpenShown && recId != null && recId > 0) {
                hasRecordBook = true;
            }
        }

        recordBookInfo = ChapterRecBookManager.getInstance().getCurrentBackRecordBookInfo();
        TaskHelper.reset();
        if (!isAssetBook) {
            LOG.I("付费书资产", "修正");
            releaseAudio();
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        contentLayout = (FrameLayout) View.inflate(getActivity(), R.layout.browser_txt, null);

        nightShadowLayout = contentLayout.findViewById(R.id.brower_txt_id);
        adReadEndLayout = contentLayout.findViewById(R.id.fl_insert_ad_container);
        adReadEndContainer = contentLayout.findViewById(R.id.ad_read_end);
        adContainer = contentLayout.findViewById(R.id.ad_chapter_start);


        // window inset 变更时重新布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            contentLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public android.view.WindowInsets onApplyWindowInsets(View v, android.view.WindowInsets insets) {
                    // The change check must run before the Config_Read inset fields are
                    // overwritten below. If the order were swapped, the stored values would always
                    // equal the new ones, and readMenuBar.adjustPadding() would never run.
                    boolean hasSystemWindowInsetChanged = false;
                    if (null != insets) {
                        if (Config_Read.mSystemWindowInsetRight != insets.getSystemWindowInsetRight() &&
                                Config_Read.mSystemWindowInsetLeft != insets.getSystemWindowInsetLeft()) {
                            hasSystemWindowInsetChanged = true;
                        }

                        Config_Read.mSystemWindowInsetRight = insets.getSystemWindowInsetRight();
                        Config_Read.mSystemWindowInsetLeft = insets.getSystemWindowInsetLeft();
                        Config_Read.mSystemWindowInsetBottom = insets.getSystemWindowInsetBottom();
                    } else {
                        Config_Read.mSystemWindowInsetRight = 0;
                        Config_Read.mSystemWindowInsetLeft = 0;
                        Config_Read.mSystemWindowInsetBottom = 0;
                    }

                    if (null != readMenuBar && hasSystemWindowInsetChanged) {
                        readMenuBar.adjustPadding();
                    }
                    // The insets are returned unchanged, so child views still receive them.
                    return insets;
                }
            });
        }
        ConfigMgr.getInstance().mBakDBBookOpening = false;
        CoreCache.getInstance().setBookFile("");
        // When this returns true, the storage failure is reported in the final else and the
        // fragment finishes without a view.
        if (!finishIfExternalUnavailable()) {
            if (book != null) {
                FileDownloadManager.getInstance().removeRecommedDb(bookPath2, book.getBookItem().mType, getBookId2());
                String pos = book.getPosition();
                // The chapter index stays 0 when the book has no stored position, and that value
                // is what the presenter loads.
                int chapId = 0;
                if (!StringUtil.isEmpty(pos))
                    chapId = core.getPositionChapIndex(pos);
                bookType = ReadLayoutUtil.getBookFormat(book.getBookItem().mType);
                mPresenter.loadBook(book.getBookItem(), chapId, bookType);

                chapterListShown = book.getBookItem().mNewChapCount > 0;

                layoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                hasLoaded = false;

                bookSession = new BookSessionHelper();
                bookSession.bindBook(book);

                OnlineManager.getInstance().setBookId(book.getBookItem().mID);

                // The navigation bar is hidden only on Meizu devices below Android 6.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // Android 6 以前
                    String brand = Build.BRAND;
                    if (!TextUtils.isEmpty(brand) && "Meizu".equalsIgnoreCase(brand)) { // 魅族手机
                        nightShadowLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }

                // The static chapter-list and font-window indices are reset so positions left by a
                // previous book are not reused.
                WindowUIChapList.gTabIndex = WindowUIChapList.CHAPTER_INDEX;
                WindowUIChapList.gMarkLastIndex = 0;
                WindowUIChapList.gMarkLastOffset = 0;
                WindowUIChapList.gNotesLastIndex = 0;
                WindowUIChapList.gNotesLastOffset = 0;
                WindowReadFont.gLastItemIndex = 0;

                GlobalObserver.getInstance().registerEpubFontSwitchObserver(this);

                actionCallback = new IdeaConfigObserver(this);
                ideaManager = new IdeaManager(book.getBookItem());
                ideaHelper = new ExpressionManager(book.getBookItem());
                ideaHelper.setPresenter(mPresenter);
                // The book gets only a weak reference to the idea manager.
                book.setIdeaObserver(new WeakReference<>(ideaManager));
                IntentFilter intentFilter = new IntentFilter("action_delete_idea");
                ActionManager.registerBroadcastReceiver(actionReceiver, intentFilter);

                // Both guide flags start from the same stored preference, which defaults to false.
                ideaGuideShown = circleGuideShown = SPHelperTemp.getInstance().getBoolean("guide_idea_circel_communication", false);

                readTimer = ReadingStatsManager.getInstance().createTimer("read").setListener(goldTaskListener);
                // dailyReadTime is a snapshot of the timer total taken when the book opens.
                dailyReadTime = readTimer.getTotalTime();
                ideaRepo.setReadTimer(readTimer);

                initGoldTiming();

                audioBound = false;
                audioVisible = false;
                initAudioLayout();
                audioCheckPending = false;
                ideaGuideDismissed = SPHelperTemp.getInstance().getBoolean("sp_key_idea_guide", false);


                ChargingManager.getInstance().setBookId(book.getBookItem().mBookID);

                AppPrivacyConfig.getInstance().refresh();

                loadPushBookTask();

                initAdViews();

                onLayoutRefresh();

                initBottomLayout();

                showSpeedCoinAnimation();

                ActionTrigger.getInstance().trigger("16,19,20,28,29,30,31", null);

                showBottomPopup();

                // The read source and billboard are copied here and then cleared on the static
                // fields. This stops the next book open from inheriting them.
                fromPage = APP.mCurOpenReadFrom;
                BookBrowserEventReporter.getInstance().init(fromPage);
                forwardBillboard = APP.mCurOpenReadBillboard;
                APP.mCurOpenReadFrom = null;
                APP.mCurOpenReadBillboard = null;
                isBookReading = false;
                // When the app returns to the foreground while TTS is reading this book, the page
                // jumps to the TTS position if that position is off the current page.
                // isFirstPageShown keeps this from happening before the first page is shown.
                foregroundListener = new com.torbedor.iReader.app.ForegroundListener() {
                    @Override
                    public void onApplicationForground() {
                        isForeground = true;
                        if (isFirstPageShown && TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2())) {
                            if (layoutCore != null && !TextUtils.isEmpty(TTSEntryUtils.getCurtTTSPosition())) {
                                if (!layoutCore.isPositionInCurPage(TTSEntryUtils.getCurtTTSPosition())) {
                                    layoutCore.onGotoPosition(TTSEntryUtils.getCurtTTSPosition());
                                    updateTtsBall(true);
                                }
                            }
                        }
                        // The static reading flag is cleared on the first foreground event that
                        // sees it, so the progress pop shows once for each time it is set.
                        if (isBookReading) {
                            isBookReading = false;
                            if (readTaskProgressManager != null) {
                                readTaskProgressManager.showPop();
                                readTaskProgressManager.updateTheme("");
                            }
                        }
                    }

                    @Override
                    public void onApplicationBackgroud() {
                    }
                };
                AppConstants.getInstance().addForegroundListener(foregroundListener);
                IdeaRepository.getInstance().reload();
                // The idea switch is turned off unless closeCircleConfig is set.
                if (!APP.closeCircleConfig) {
                    SPHelper.getInstance().setIdeaSwitch(false);
                }
                // Only this path returns a view. Every failure path finishes and returns null.
                return contentLayout;
            } else {
                APP.showToast(R.string.tip_openbook_fail);
                refreshPageWithIndex(4);
                if (isToufangChannel()) {
                    Map eventMap = new HashMap();
                    if (IreaderApplication.downloadCount > 0) {
                        eventMap.put("is_download_book", "true");
                    } else {
                        eventMap.put("is_download_book", "false");
                    }
                    // eng3 marks a book that failed to open, eng1 an invalid path, and eng2
                    // unavailable storage.
                    com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_engineiniti_req", 6, "fail", "eng3", "" + bookId, eventMap);
                }
                com.torbedor.iReader.adThird.AdEventReporter.reportError(100, 6, "fail", "mBook==null", bookId, -1);
                finish();
            }
        } else {
            if (isToufangChannel()) {
                Map eventMap = new HashMap();
                if (IreaderApplication.downloadCount > 0) {
                    eventMap.put("is_download_book", "true");
                } else {
                    eventMap.put("is_download_book", "false");
                }

                com.torbedor.iReader.adThird.AdEventReporter.reportEvent("task_toufang_engineiniti_req", 6, "fail", "eng2", "" + bookId, eventMap);
            }
            com.torbedor.iReader.adThird.AdEventReporter.reportError(100, 6, "fail", "sd卡空间不够", bookId, -1);
            finish();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        BottomBarCenterNoDisturbInfo.INSTANCE.destroy();
        super.onDestroy();
        // Last-read progress is saved only when a sync was flagged during this session.
        if (needProgressSync) {
            mPresenter.saveLastRead(bookId);
        }
        saveReadScene(false, true);

        // The "more gold" hint is shown once. After the menu bar has shown it in listen mode, the
        // flag is switched to false and never set back here. The read skips a redundant write.
        if (this.isListenModeEnabled()) {
            if (readMenuBar != null && readMenuBar.isMoreGoldHasShowed()) {
                String key = "sp_key_is_show_more_gold";
                if (SPHelperTemp.getInstance().getBoolean(key, true)) {
                    SPHelperTemp.getInstance().setBoolean(key, false);
                }
            }
        }

        // Removing the listener stops the shared ad manager from calling back into this destroyed
        // fragment.
        ad.AdManager.getInstance().removeListener(adEventListener);

        clearRecordBookInfo();
        this.reportReadToken();
        if (PluginRely.isDebuggable()) {
            LOG.D("gold_recon", "阅读页关闭，当前ab策略是否支持在主界面提示金币：" + ABTestUtil.isShowGoldOnMainPage() + "--本次开书累计时长："
                    + openReadDuration / (60 * 1000) + "分钟");
        }

        boolean b = ABTestUtil.isShowGoldOnMainPage();
        if (b) {
            // This only runs after at least 300000 ms (5 minutes) of reading. Minutes are
            // truncated, so 359999 ms is reported as 5 and 420000 ms as 7.
            if (openReadDuration >= 5 * 60 * 1000) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setAction("action_exitread_request_gold_info");
                bundle.putInt("param_usr_gold_count", goldCoin);//本次阅读产生的金币数量
                bundle.putInt("param_usr_read_duration", (int) (openReadDuration / (60 * 1000)));//本次阅读时长
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance( APP.getAppContext() ).sendBroadcast( intent );
            }
        }

        // The thirty-task dialog request is sent only for this channel and only when task data
        // exists.
        if (isToufangChannel()) {
            ThirtyTaskData data = ReadTaskManager.getInstance().getThirtyTaskData();
            if (null != data) {
                Intent intent = new Intent();
                intent.setAction("dj.action.showthirtytask.dialog");
                intent.putExtra("param_parcelable_data", data);
                LocalBroadcastManager.getInstance( APP.getAppContext() ).sendBroadcast( intent);
            }
        }

        // The TTS entry callback for this file is cleared unless a different reader activity still
        // holds a delegate whose book path matches this one, compared ignoring case. With no other
        // reader, it is always cleared.
        if (book != null && book.getBookItem() != null && book.getBookItem().mFile != null) {
            boolean needStop = false;
            WeakReference<Activity_BookBrowser_TXT> reference = Activity_BookBrowser_TXT.activityRef;
            if (reference != null && reference.get().getReadDelegate() != null
                    && reference.get() != getActivity()) {
                // another reader that still has the same file open keeps the TTS callback
                String filePath = Activity_BookBrowser_TXT.activityRef.get().getReadDelegate().getBookFilePath();
                if (!getBookFilePath().equalsIgnoreCase(filePath)) {
                    needStop = true;
                }
            } else {
                needStop = true;
            }
            if (needStop) {
                TTSEntryUtils.clearEntryCallback(book.getBookItem().mFile);
            }
        }

        ReadBeanCache.removeCache(getBookKey());
        ChapterRecBookManager.getInstance().onDestroyInOpenBook(getBookKey());
        ReadStateHelper.clear();
        AdHelper.setShowPageOpenAd(true);
        ChargingManager.getInstance().release();
        BookCityWindowManager.getInstance().setCallback(null);
        ReadInfoManager.getInstance().clear();
        db.ChapterFeeRequester.getInstance().saveBookId(getBookIdString(), null);
        GlobalObserver.getInstance().unRegisterEpubFontSwitchObserver(this);

        getSecondaryHelper().release();
        getChapterHelper().release();
        if (highLighter != null) {
            highLighter.recycle();
        }
        if (layoutCore != null) {
            layoutCore.close();
        }
        if (null != getHandler() && null != countdownRunnable) {
            getHandler().removeCallbacks(countdownRunnable);
        }
        // Dialogs are dismissed and dropped so none outlives the activity window.
        if (null != alertDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (null != currentDialog) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        if (null != addShelfDialog) {
            addShelfDialog.dismiss();
            addShelfDialog = null;
        }
        if (pointOutLayout != null) {
            pointOutLayout = null;
        }
        if (mControl != null) {
            mControl.clear();
        }
        releaseNoteWindow();

        activity.setBrightnessToSystem();

        // The release call receives the current chapterIndex, which stays -1 if no chapter was
        // ever set.
        if (ideaManager != null) {
            ideaManager.release(chapterIndex);
        }

        if (ideaHelper != null) {
            ideaHelper.release();
        }
        ideaManager = null;


        actionCallback = null;

        if (book != null) {
            book.setCallback(null);
        }

        // Any exception from unregistering is swallowed, so the rest of the teardown still runs.
        try {
            ActionManager.unregisterBroadcastReceiver(actionReceiver);
        } catch (Exception e) {
        }

        FeeManager.getInstance().release();

        if(listenAdView != null) {
            listenAdView.onDestroy();
        }

        if (bottomAdView != null) {
            bottomAdView.onDestroy();
        }

        if (adView != null) {
            adView.onDestroy();
            adView = null;
        }

        if (adViewLeft != null) {
            adViewLeft.onDestroy();
        }

        if (chapterEndAdView != null) {
            chapterEndAdView.onDestroy();
        }

        if (adViewCvrTask != null) {
            adViewCvrTask.onDestroy();
        }

        if (nightModeController != null) {
            nightModeController.destroy();
        }

        if (colorModeHelper != null) {
            colorModeHelper.release();
        }

        if (eyeProtectHelper != null) {
            eyeProtectHelper.release();
        }

        if (readStyleHelper != null) {
            readStyleHelper.destroy();
            readStyleHelper = null;
        }

        // The task is stopped before it is released. The global gold task is then cleared just
        // below.
        if (goldTaskManager != null) {
            goldTaskManager.stop();
            goldTaskManager.release();
        }
        GoldHelper.getInstance().pushTask(null);
        if (audioLayout != null) {
            audioLayout.release();
        }

        if (bgImageView != null) {
            bgImageView.recycle();
        }

        if (layoutCore != null) {
            layoutCore.setAdItemCallback(null);
        }

        // The parser is released and the book reset only when a parser exists.
        if (book != null && book instanceof BaseBookParser) {
            if (((BaseBookParser) book).getParser() != null) {
                ((BaseBookParser) book).getParser().release();
                ((BaseBookParser) book).reset();
            }
        }

        APP.getCurrHandler().sendEmptyMessage(920038);

        // Ad cleanup is keyed by the hash code of the hosting activity.
        AdUtil.onDestroyActivityBookBrowser(adProxy, getActivity().hashCode());
        if (null != readTaskProgressManager) {
            readTaskProgressManager.release();
        }
        if(readHandler != null){
            // A null token removes every pending callback and message on this handler. Queued work
            // then cannot touch the fields released above.
            readHandler.removeCallbacksAndMessages(null);
        }
        // The container is detached from its parent before being emptied, so it cannot stay
        // attached to the view hierarchy after this fragment is gone.
        if (adContainer != null) {
            ViewParent parent = adContainer.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adContainer);
            }
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (adReadEndContainer != null) {
            adReadEndContainer.removeAllViews();
            adReadEndContainer = null;
        }

        // Page views are cleared last, after every helper that may draw into them has been
        // released.
        if(mainView != null){
            clearPageViews(mainView);
            mainView = null;
        }

        if(bookView != null){
            bookView.removeAllViews();
            bookView = null;
        }

    }

    /**
     * Called by the layout engine for each ad slot on a page. It picks the view to attach by adId.
     * Any exception is reported instead of thrown, so one failing slot cannot stop the page from
     * drawing.
     */
    @Override
    public void onDrawPageAdItem(PageView view, JNIAdItem jniAdItem) {
        try {
            int adId = jniAdItem.adId;
            int type = jniAdItem.adDataSourceType;
            addMenuId(adId);
            if (1026 == adId) {
                DirectUnlockOrderView orderView = null;
                // Orders are keyed by the book id followed by adDataSourceType + 1 as text. For
                // example, book "123" with type 0 gives "1231". A view is attached and cached only
                // when that order exists.
                String orderKey = bookId + (jniAdItem.adDataSourceType + 1);
                ReadOrder readOrder = BookBrowserPresenter.readOrders.get(orderKey);
                if (readOrder != null) {
                    orderView = getUnlockOrderView(jniAdItem, readOrder);
                    view.addView(orderView);
                    // The cache holds a weak reference per data source type. A later draw of the
                    // same type replaces the entry, and the view can be collected once the page
                    // drops it.
                    cachedViews.put(jniAdItem.adDataSourceType, new WeakReference<>(orderView));
                }
            } else if (1025 == adId) {
                UnlockOrderView orderView = null;
                String orderKey = bookId + (jniAdItem.adDataSourceType + 1);
                ReadOrder readOrder = BookBrowserPresenter.readOrders.get(orderKey);
                if (readOrder != null) {
                    orderView = obtainUnlockOrderView(jniAdItem, readOrder);
                    view.addView(orderView);
                    cachedViews.put(jniAdItem.adDataSourceType, new WeakReference<>(orderView));
                }
            } else if (1024 == adId) {
                ReadOrderView readOrderView = null;
                String orderKey = bookId + (jniAdItem.adDataSourceType + 1);
                ReadOrder readOrder = BookBrowserPresenter.readOrders.get(orderKey);
                if (readOrder != null) {
                    readOrderView = obtainReadOrderView(jniAdItem, readOrder);
                    view.addView(readOrderView);
                    cachedViews.put(jniAdItem.adDataSourceType, new WeakReference<>(readOrderView));
                }
            } else if (1008 == adId) {
                View goldMapView = getGoldMapView();
                if (goldMapView == null) return;
                if (bgImageView != null && bottomToolLayout != null) {

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomToolLayout.getLayoutParams();
                    // The background is shifted by the outer round size of the progress layout
                    // plus the bottom tool layout's top margin. For example, a margin of 30 adds
                    // 30 to that size.
                    int y = ReadTaskOpenRedEnveProgressLayout.ROUND_WH_OUTER + params.topMargin;
                    bgImageView.setTopOffset(y);
                }
                view.addView(goldMapView);

                // The menu opens from the center only when firstOpenShown is set and the stored
                // time is on the same day as now. The stored time defaults to 0 when missing and
                // is then set to now.
                if (firstOpenShown && DATE.isSameDayOfMillis(PluginRely.getServerTimeOrPhoneTime(), SPHelper.getInstance().getLong(CONSTANT.SP_KEY_FIRST_OPEN_BOOK_SHOW_MENU_TIME, 0))) {
                    openMenuFromCenter();
                    SPHelper.getInstance().setLong(CONSTANT.SP_KEY_FIRST_OPEN_BOOK_SHOW_MENU_TIME, PluginRely.getServerTimeOrPhoneTime());
                }
            } else if (1006 == adId) {
                if (adViewLeft == null) return;
                Bundle bundle = new Bundle();
                bundle.putInt("param_jni_ad_item_id", adId);

                View videoAd = adViewLeft.getAdView(bundle);
                if (videoAd == null)
                    return;
                // A view can have only one parent, so addView would throw IllegalStateException if
                // the reused video ad were still attached elsewhere. Detaching it first prevents
                // that.
                ViewParent parent = videoAd.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(videoAd);
                }
                view.addView(videoAd);
                view.setAdPageVideoBitmapCallback(adVideoCallback);
            } else if (1019 != adId && 1020 != adId && 1021 != adId && 1023 != adId && 1000 != adId && 1022 != adId
                    && 1011 != adId && 1027 != adId && 1028 != adId && 1029 != adId && 1036 != adId) {
                // The ids excluded by the enclosing condition go to the generic ad branch at the
                // end. Every other id is handled here by its own case.
                if (1 == adId) {
                    View audioLayout = getAudioLayout();
                    if (audioLayout == null) return;
                    view.addView(audioLayout);
                } else if (1009 == adId) {
                    if (!isSpecialBookType2()) return;
                    // The index stays -100 when the item carries no lifecycle data. The footer
                    // lookup and the circle cache then use -100 as the key.
                    int chapterIndex = -100;
                    if (jniAdItem instanceof JNIAdItemLifeCycle) {
                        chapterIndex = ((JNIAdItemLifeCycle) jniAdItem).getChapterIndex();
                    }
                    if (APP.closeCircleConfig) {
                        // This casts book to BaseBookParser, so book must be one here. Any failure
                        // is caught by the outer handler.
                        FooterView footerView = ((BaseBookParser) book).getChapterExtras().getFooterView(chapterIndex);
                        footerView.setListener(circleAdListener);
                        footerView.setPageName(getFragmentScreenName());
                        footerView.setFromPage(fromPage);
                        footerView.setItemId(getBookId2());

                        // -1 is MATCH_PARENT for the width and the height is fixed to the bar
                        // height. The top margin follows the engine rect when one is given and
                        // stays 0 otherwise.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, FooterView.BAR_HEIGHT);
                        RectF rect = jniAdItem.adRect;
                        if (rect != null) {
                            params.topMargin = (int) rect.top;
                        }

                        chapterCommentView = footerView;
                        view.addView(footerView, params);
                        chapterCircleViews.put(chapterIndex, footerView);
                    }
                } else if (1016 == adId) {
                    if (jniAdItem instanceof chapterwidget.RedEnvelopeAdItem) {
                        chapterwidget.RedEnvelopeAdItem adItem = (chapterwidget.RedEnvelopeAdItem) jniAdItem;

                        // prefer the live task from the task helper when it is a red envelope task
                        RedEnvelopesTask redEnvelopesTask = adItem.getTask();
                        GoldTasknd gTask = ReadTaskHelper.getInstance().getTask(31, false);
                        // Falls back to the item's own task when the helper returns null or a task
                        // of another type.
                        redEnvelopesTask = gTask instanceof RedEnvelopesTask ? (RedEnvelopesTask) gTask : redEnvelopesTask;

                        // TTS page turning is off while the controller runs and comes back on in
                        // onFinish.
                        nightModeController = new NightModeController(redEnvelopesTask, adItem.getPosition());
                        nightModeController.setListener(new NightModeController.ModeListener() {
                            @Override
                            public void onStart() {
                                setTtsPageTurnEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                setTtsPageTurnEnabled(true);
                            }
                        });
                        View redEnvelopCommentView = nightModeController.createView(getActivity());
                        onLinkChanged("RedEnvelopesTask", "引擎获取章尾红包view");
                        // The task is stored under the current chapter index minus one. For
                        // example, chapter 5 is stored at key 4, and a task already at that key is
                        // replaced.
                        if (redEnvelopeTasks != null) {
                            //  绑定到当前触发的章节
                            redEnvelopeTasks.put(getCurrentChapIndex() - 1, nightModeController.getCurrentTask());
                            onLinkChanged("RedEnvelopesTask", "记录当前显示的task: 对应章节是 --" + (getCurrentChapIndex() - 1));
                        }
                        Util.removeView(redEnvelopCommentView);
                        // Size and top margin are taken from the engine's ad rect and truncated to
                        // int. For example, a top of 120.7 gives a margin of 120.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) jniAdItem.adRect.width(), (int) jniAdItem.adRect.height());
                        lp.topMargin = (int) jniAdItem.adRect.top;
                        view.addView(redEnvelopCommentView, lp);
                    }
                } else if (1030 == adId) {
                    if (jniAdItem instanceof chapterwidget.GoldTaskAdItem) {
                        chapterwidget.GoldTaskAdItem adItem = (chapterwidget.GoldTaskAdItem) jniAdItem;

                        long timer = getReadTimerR();
                        // Because colorModeHelper is a field, a helper from an earlier draw is
                        // kept when no matching chapter info is found now. The fallback below
                        // applies only while it is still null.
                        if (book instanceof BaseBookParser) {
                            if (((BaseBookParser) book).getChapterExtras() != null) {
                                goldtask.GoldTaskInfo taskInfo = ((BaseBookParser) book).getChapterExtras().getGoldTaskInfo(timer, true);
                                if (taskInfo != null && adItem.getTaskInfo() != null) {
                                    // A helper is built from the chapter's info only when the
                                    // item's task info contains it.
                                    if (adItem.getTaskInfo().contains(taskInfo)) {
                                        colorModeHelper = new chapterwidget.ColorModeHelper(taskInfo);
                                    }
                                }
                            }

                        }
                        if (colorModeHelper == null) {
                            colorModeHelper = new chapterwidget.ColorModeHelper(adItem.getTaskInfo());
                        }
                        View goldTaskView = colorModeHelper.getView(getActivity());
                        onLinkChanged("gold_recon", "引擎获取章尾阅读计时任务view");
                        Util.removeView(goldTaskView);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) jniAdItem.adRect.width(), (int) jniAdItem.adRect.height());
                        lp.topMargin = (int) jniAdItem.adRect.top;
                        view.addView(goldTaskView, lp);
                    }
                } else if (1031 == adId) {
                    if (jniAdItem instanceof chapterwidget.ThirtyTaskAdItem) {
                        chapterwidget.ThirtyTaskAdItem thirtyTaskAdItem = (chapterwidget.ThirtyTaskAdItem) jniAdItem;
                        ThirtyTaskData bean = thirtyTaskAdItem.getTaskData();
                        // Without task data the slot is left empty.
                        if (bean == null) return;
                        eyeProtectHelper = new chapterwidget.EyeProtectHelper();
                        eyeProtectHelper.setData(bean.amount, bean.monthAmount, bean.url, bean.isShowTypeOne(), bean.isCompleted());
                        View thirtyTaskView = eyeProtectHelper.getView(getActivity());
                        onLinkChanged("UserThirtyTask_jni", "引擎获取章尾 30日任务 view");
                        Util.removeView(thirtyTaskView);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) jniAdItem.adRect.width(), (int) jniAdItem.adRect.height());
                        lp.topMargin = (int) jniAdItem.adRect.top;
                        view.addView(thirtyTaskView, lp);
                    }
                } else if (1032 == adId) {
                    if (jniAdItem instanceof chapterwidget.ReadEndRewardItem) {
                        ChapterEndCoinTask mTask = ReadTaskManager.getInstance().getChapterEndTask(false);
                        // Attached only when a chapter-end task exists and reports itself valid.
                        if (mTask != null && mTask.isValid()) {
                            readStyleHelper = new chapterwidget.ReadStyleHelper(getActivity());
                            readStyleHelper.bindTask(mTask);
                            View helperView = readStyleHelper.getView();
                            Util.removeView(helperView);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) jniAdItem.adRect.width(), (int) jniAdItem.adRect.height());
                            lp.topMargin = (int) jniAdItem.adRect.top;
                            view.addView(helperView, lp);
                        }
                    }
                } else if (1017 == adId) {
                    View chapterEndView = chapterEndAdView.getAdView(null);
                    // Only the horizontal padding comes from adPadding; the view's own top and
                    // bottom padding are kept.
                    chapterEndView.setPadding(adPadding.left, chapterEndView.getPaddingTop(), adPadding.right, chapterEndView.getPaddingBottom());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) jniAdItem.adRect.width(), (int) jniAdItem.adRect.height());
                    params.topMargin = (int) jniAdItem.adRect.top;
                    Util.removeView(chapterEndView);
                    view.addView(chapterEndView, params);
                } else if (1018 == adId) {
                    // When isPageTurning() is true, the proxy's book-end ad is created once and
                    // reused. Otherwise a BookEndView is created once and reused. Either way it is
                    // detached before being added again.
                    if (isPageTurning()) {
                        if (bookEndAdView == null) {
                            bookEndAdView = adProxy.getAdView(getContext(), getHandler(), "BOOK_END_DJTS");
                        }

                        // The proxy result is added only if it is a View.
                        if (bookEndAdView instanceof View) {
                            Util.removeView((View) bookEndAdView);
                            view.addView((View) bookEndAdView);
                        }
                    } else {
                        if (bookEndView == null) {
                            bookEndView = new BookEndView(getContext(), getBookIdString(), new BookEndView.BookEndListener() {
                                @Override
                                public void onBookEndClick() {
                                }
                            });
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                            // The book end view fills the page below an 80dp top margin.
                            params.topMargin = Util.dipToPixel2(80);
                            bookEndView.setLayoutParams(params);
                        }
                        Util.removeView(bookEndView);
                        view.addView(bookEndView);
                    }
                }
            } else {
                if (adView == null) return;
                // needsDrawAd is consumed once by record and generic items and then cleared. A
                // 1011 item with the insert-in-current-page param always draws, other 1011 items
                // never draw, and neither changes needsDrawAd.
                adRemoved = false;
                if (jniAdItem instanceof RecordJNIAdItem) {
                    showReadPageAd(adView, adId, needsDrawAd, type);
                    needsDrawAd = false;
                } else if (1011 == adId && jniAdItem instanceof JNIAdItemParams) {
                    JNIAdItemParams jniAdItemParams = (JNIAdItemParams) jniAdItem;
                    String param = jniAdItemParams.getParam();
                    if (TextUtils.equals(param, "param_insert_ad_item_in_curt_page")) {
                        showReadPageAd(adView, adId, true, type);
                    } else {
                        showReadPageAd(adView, adId, false, type);
                    }
                } else {
                    showReadPageAd(adView, adId, needsDrawAd, type);
                    needsDrawAd = false;
                }

                View adChildView = attachAdView(adView, adId, type);
                // When no child view is ready, nothing is attached for this draw. Unless a quick
                // click is in progress, one retry runnable is posted, and which one depends on
                // whether the patch page is current.
                if (adChildView == null) {
                    if (!PluginRely.inQuickClick()) {
                        if (isPatchPageCurrent()) {
                            getHandler().post(postAdRunnable);
                        } else {
                            getHandler().post(pageRefreshTask);
                        }
                    }
                    return;
                }

                view.addView(adChildView);
                view.setAdPageVideoBitmapCallback(adVideoCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(getHandler(), e);
        }
    }

    /**
     * Applies the font choice to the engine when it exists. The click event is sent either way,
     * with type "open" or "close".
     */
    @Override
    public void onEpubFontSwitchRefresh(boolean isUseSyFont) {
        if (layoutCore != null) {
            if (book instanceof SubscribeBook && book.isFeeExempt()) {
                layoutCore.setIsMainTextUseSystemFont(isUseSyFont);
            } else {
                layoutCore.setIsMainTextUseSystemFont(isUseSyFont);
            }
        }

        EventMapData event = new EventMapData();
        event.page_type = "font";
        event.cli_res_type = "font_change";
        SimpleArrayMap map = new ArrayMap<>();
        map.put("type", isUseSyFont ? "open" : "close");
        event.ext = map;
        Util.clickEvent(event);
    }

    /**
     * Handlers are tried in a fixed order and the first one that consumes the key wins. While the
     * voice player is in state 3 or TTS is playing, false is returned before any of them are
     * asked.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LOG.I("REWARD_MID_DRAW_VIDEO", "====== onKeyDown ===== ");
        if (VoicePlayer.getInstance().getPlayState() == 3) {
            return false;
        }
        if (TTSEntryUtils.isTTSPlaying()) {
            return false;
        }
        if (galleryManager != null && galleryManager.handleKeyDown(keyCode, event)) {
            return true;
        }

        if (pageHelper != null && pageHelper.handleKeyDown(keyCode, event)) {
            return true;
        }

        if (bookRenderer != null && bookRenderer.handleKeyDown(keyCode, event)) {
            return true;
        }
        if (bookOpenListener != null) {
            if (bookOpenListener.isShowing() && bookOpenListener.handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        // A book-city web view with history goes back one page before any other window is closed.
        WebView webView = bookCityWebView;
        if (webView != null && webView.canGoBack()) {
            bookCityWebView.goBack();
            return true;
        }
        RelativeLayout windowLayout = commonWindow;
        if (windowLayout != null && windowLayout.isShown()) {
            BookCityWindowManager.getInstance().close(4, commonWindow);
            return true;
        }

        if (bottomAdView != null && ((View) bottomAdView).onKeyDown(keyCode, event)) {
            return true;
        }

        if (adView != null && ((View) adView).onKeyDown(keyCode, event)) {
            return true;
        }
        // While any guide is present or showing, the volume keys are swallowed and never reach
        // keyListener below. Other keys pass on.
        if (guideView != null
                || readGuideWindow != null
                || (ideaGuideView != null && ideaGuideView.isShowing())
                || (ideaGuideView2 != null && ideaGuideView2.isShowing())
        ) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            }
        }
        // keyListener is called with a null view. On a consumed key both volume directions set the
        // same two flags and schedule the audio view.
        if (keyListener != null) {
            boolean keyDown = keyListener.onKey(null, keyCode, event);
            if (keyDown) {
                scheduleShowAudio();
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    isRewardLocked = true;
                    autoOrderPending = true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    isRewardLocked = true;
                    autoOrderPending = true;
                }
                return keyDown;
            }
        }
        // The search window opens only when no window is shown. The key still goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && !mControl.hasShowWindow()) {
            showSearchWindow();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fewer handlers are asked on key up than on key down. Gallery, page helper, open listener,
     * web view and common window are skipped.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LOG.I("REWARD_MID_DRAW_VIDEO", "====== onKeyUp ===== " + keyCode);
        if (bookRenderer != null && bookRenderer.handleKeyUp(keyCode, event)) {
            return true;
        }
        if (bottomAdView != null && ((View) bottomAdView).onKeyUp(keyCode, event)) {
            return true;
        }
        if (adView != null && ((View) adView).onKeyUp(keyCode, event)) {
            return true;
        }
        if (keyListener != null) {
            boolean keyDown = keyListener.onKey(null, keyCode, event);
            if (keyDown) {
                // Both volume directions set the same two flags on a consumed key up.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    isRewardOpened = true;
                    drmDialogShowing = true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    isRewardOpened = true;
                    drmDialogShowing = true;
                }
                return keyDown;
            }
        }

        // Back is tracked only when nothing above consumed the key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            trackReturnClick("物理返回", "返回");
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns the fee page for a chapter, or null when the chapter should show none. Each check
     * below ends with null as soon as it applies.
     */
    @Override
    public com.torbedor.iReader.JNI.ui.JNIHtmlItem onLoadFeeHtml(int chapterIndex) {
        LOG.I("GZGZ_FEE", "onLoadFeeHtml:" + chapterIndex);
        // 收费入口
        if (!feeCheckEnabled && book.getCurrentChapterIndex() != chapterIndex) {
            // 非当前阅读章节
            return null;
        }
        // The SubscribeBook cast further down runs only after this check and the exemption check
        // have passed.
        if (!isSpecialBookType()) {
            return null;
        }
        if (book.isFeeExempt()) {
            return null;
        }
        if (!((SubscribeBook) book).isFeeChapter(chapterIndex)) {
            return null;
        }

        if (FeeManager.isLimitedFree(book.getBookItem().mBookID)) {
            return null;
        }

        // Book effect mode 3 never gets a fee page.
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
            return null;
        }

        // Fee unit 10 from either the stored info or the presenter returns null. Whole-book
        // purchase is then left to the server order, as the log says.
        if (readBean != null && readBean.feeUnit == 10) {
            LOG.I("GZGZ_FEE", "mFeeInfo.mFeeUnit=10,付费书全本购买直接弹服务端订单");
            return null;
        }

        if (mPresenter != null && mPresenter.feeUnit == 10) {
            LOG.I("GZGZ_FEE", "mPresenter.mFeeUnit=10,付费书全本购买直接弹服务端订单");
            return null;
        }

        JNIHtmlItem html = mPresenter.getFeeHtml(String.valueOf(book.getBookItem().mBookID), chapterIndex);
        LOG.I("GZGZ_FEE", "mPresenter 返回的FeeHtml是否null " + (html == null));
        return html;
    }

    /**
     * Returns the idea count of the current chapter as text. It falls back to "0" when the book is
     * not a BaseBookParser, has no counter, or the lookup throws.
     */
    @Override
    public String onLoadInformationIdeaCountEvent(int nCurClickX, float nCurClickY, int pageType, float paraId) {
        int count = 0;
        try {
            if (book != null && book instanceof BaseBookParser && ((BaseBookParser) book).getIdeasCounter() != null) {
                count = ((BaseBookParser) book).getIdeasCounter().getIdeaCount(getChapterId());
            }
        } catch (Exception e) {
        }
        return String.valueOf(count);
    }

    /**
     * Builds an item only when all three match: the page-end opcode, pageIndex -1 and catalogIndex
     * 0. Every other request gets null, meaning no page-end item.
     */
    @Override
    public JNIAdItem onLoadPageAdItem(int nLayoutType, int pageIndex, int catalogIndex, int pageCount, RectF adRect, RectF viewRect, int nAdOpCode, boolean isEntity) {
        JNIAdItem jniAdItem = null;
        if ((JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_END.value == nAdOpCode) && (pageIndex == -1) && (catalogIndex == 0)) {  //显示在页尾的插入内容对象
            jniAdItem = new JNIAdItemLifeCycle();
            jniAdItem.adId = 1;
            jniAdItem.adType = nAdOpCode;
        }
        return jniAdItem;
    }

    /**
     * 获取翻页间插入的广告数据
     *
     * @return 返回的是一个数组 如果有多个广告 则会有多个对象
     */
    @Override
    public JNIAdItem[] onLoadPagePatchAdItem(int nLayoutType, int pageIndex, int catalogIndex, int chapterIndex, boolean isCurrent, boolean isChapterBefore, boolean isChapterAfter) {
        // Any exception is reported and the method returns null, so the engine treats the page as
        // having no patch items.
        try {
            if (isEffectActive()) {
                return null;
            }
            // With the last-page switch off, the chapter's last page gets no patch items when it
            // is the current page or the one before the chapter.
            if (!ABTestUtil.isPatchAdOnLastPage() && (isChapterBefore || isCurrent) && isLastPageOfChapter(pageIndex)) {
                return null;
            }
            // The load decision uses the bundle before chapter-end data is appended. Only the
            // final show check below sees that data.
            Bundle bundle = buildReadPageAdBundle(pageIndex, catalogIndex, chapterIndex, AdUtil.booleanToInt(isCurrent), AdUtil.booleanToInt(isChapterAfter));
            boolean isLoadAd = AdUtil.isLoadReadPageAd(adView, bundle);
            if (isLoadAd) {
                AdUtil.loadReadPageAd(adView);
            }
            // Chapter-end data is added only for the current page on the after-chapter side, and
            // never for catalogIndex 0. The page number passed is one-based, e.g. pageIndex 4
            // gives 5.
            if (isCurrent && isChapterAfter && catalogIndex != 0) {
                bundle = ChapterAdBundleHelper.getInstance().appendChapterEnd(bundle, getBookIdString(), layoutCore.getCatalogCount(), pageIndex + 1);
            }
            bundle = AdUtil.isShowReadPageAd(adView, bundle);//这里是最终show 的结果
            JNIAdItem[] jniAdItemListTmp = null;
            if (AdUtil.isShowReadPageAd(bundle)) {
                int[] adIds = AdUtil.getJNIAdItemIdArray(bundle);
                int[] viewIds = AdUtil.getJNIAdItemAdViewIdArray(bundle);
                // A null id array leaves the result null, so only the first-page slot below can
                // still produce items.
                if (adIds != null) {
                    jniAdItemListTmp = new JNIAdItem[adIds.length];
                    for (int i = 0; i < adIds.length; i++) {
                        int adId = adIds[i];
                        int jniAdViewId = 0;
                        // The view id falls back to 0 when viewIds is null, shorter than adIds, or
                        // holds 0 at this position.
                        if (viewIds != null && i < viewIds.length && viewIds[i] != 0) {
                            jniAdViewId = viewIds[i];
                        }
                        JNIAdItem adItem = new JNIAdItemLifeCycle();
                        adItem.adId = adId;
                        adItem.adDataSourceType = jniAdViewId;
                        adItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                        jniAdItemListTmp[i] = adItem;
                        // Each item with id 1011 records isChapterAfter through
                        // setChapterEndAddChapterRecBook.
                        if (adId == 1011){
                            AdUtil.setChapterEndAddChapterRecBook(isChapterAfter);
                        }
                    }
                }
            }

            // 章节首页额外追加一个广告位
            if (layoutCore != null && pageIndex == 0 && isListenPageSupported() && layoutCore.isCatalogFirstThreadSafety(pageIndex, nLayoutType) && catalogIndex == 0 && !isChapterAfter) {
                // Grows the array by one so the earlier items keep their order. Two items become a
                // copy of length 3 with the new item at index 2; null becomes a new array of
                // length 1.
                jniAdItemListTmp = jniAdItemListTmp == null ? new JNIAdItem[1] : Arrays.copyOf(jniAdItemListTmp, jniAdItemListTmp.length + 1);
                jniAdItemListTmp[jniAdItemListTmp.length - 1] = createAdLifeCycle();
            }
            return jniAdItemListTmp;
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.report(getHandler(), e);
        }
        return null;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode){
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (bookRenderer != null && bookRenderer.isShowing()) {
            bookRenderer.dismiss();
        }
        if (pageHelper != null && pageHelper.isShowing()) {
            pageHelper.dismiss();
        }
        adjustForMultiWindow();
        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.onMultiWindowChanged(isInMultiWindowMode);
        }
        if (ideaDialog2 != null && ideaDialog2.isShowing()) {
            ideaDialog2.onMultiWindowChanged(isInMultiWindowMode);
        }
    }

    /**
     * Same as the two-argument form with false as the second argument.
     */
    public void onPackOrder(int catalogIndex) {
        onPackOrder(catalogIndex, false);
    }

    @Override
    public void onPageEventChange(int eventTypeOrdinal, int chapterIndex, int catalogIndex, int pageIndex, int pageCount) {
        try {
            BottomBarCenterNoDisturbInfo.INSTANCE.onPageChange(eventTypeOrdinal, chapterIndex, catalogIndex, pageIndex, pageCount);

            updateReadPercent(pageIndex, pageCount);
            JNIAdItem[] adItemsTemp = null;
            int adId = -100;
            int jniAdViewId = -100;
            String whereAdItem = "";
            StringBuilder item = new StringBuilder();
            if (eventTypeOrdinal == EventType.EventTypeShow.value) {//页面显示
                // The touch lock follows whether this page came from an automatic change. The flag
                // is then cleared, so the next show unlocks unless it is set again.
                if (isCurrPageByAuto) {
                    setTouchLocked(true);
                } else {
                    setTouchLocked(false);
                }
                isCurrPageByAuto = false;
                clearTtsPending();
                adItemsTemp = layoutCore.getCurtPageAdList();
                // Kept so that a hide event with pageIndex -1 can fall back to this list when the
                // engine returns none.
                adItems = adItemsTemp;
                isPageReloading = false;
                this.catalogIndex = catalogIndex;
                currentPageIndex = pageIndex;
                // Stored one-based: catalogIndex 0 gives mRealChapId 1.
                book.getBookItem().mRealChapId = catalogIndex + 1;
                updatePageState(catalogIndex, pageIndex, pageCount);
                loadReadPageAd();
                onPageChanged(catalogIndex, pageIndex, pageCount);
                // The page-show report is sent only while the fragment is resumed.
                if(mIsOnResume){
                    AdEventReporter.reportPageShow(getPageType(), getPage());
                }
                if (!Util.isEmpty(adItemsTemp)) {
                    for (JNIAdItem adItemTmp : adItemsTemp) {
                        item.append(",adId:").append(adItemTmp.adId).append(",jniAdViewId:").append(adItemTmp.adDataSourceType);
                        // The id groups here match those in the hide switch below. An id added to
                        // a group in one switch needs the same change in the other, or its view is
                        // shown but never hidden.
                        switch (adItemTmp.adId) {
                            case 1000:
                            case 1011:
                            case 1036:
                            case 1019:
                            case 1020:
                            case 1021:
                            case 1022:
                            case 1023:
                            case 1027:
                            case 1028:
                            case 1029:
                                if (1023 == adItemTmp.adId) {
                                    AdEventReporter.reportPageShow(getPageType(), "插页");
                                }
                                if (PluginRely.isDebuggable()) {
                                    LOG.E("lrAd", "【边听边读】引擎调用 onPageEventChange 方法");
                                }

                                checkLockPageAd(adView,adItemTmp.adId,adItemTmp.adDataSourceType);
                                showPageAdView(adView, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                break;
                            case 1017:
                                showPageAdView(chapterEndAdView, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                break;
                            case 1006:
                                checkLockPageAd(adViewLeft,adItemTmp.adId,adItemTmp.adDataSourceType);
                                showPageAdView(adViewLeft, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                break;
                            case 1009:
                                // chapterCircleViews is keyed one-based, so catalogIndex 2 removes
                                // key 3.
                                if (chapterCircleViews.get(catalogIndex + 1) != null) {
                                    chapterCircleViews.remove(catalogIndex + 1);
                                }
                                break;
                            case 1008:
                                if (bgImageView != null) {
                                    bgImageView.setPageVisible(true);
                                    bgImageView.refreshBackground();
                                    bgImageView.reportExposure(getFragmentScreenName(), getBookId2(), getChapterIndex2(), getBookName());

                                }

                                break;
                            case 1024:
                            case 1025:
                            case 1026:
                                if (cachedViews != null) {
                                    // Keyed by this.catalogIndex, which was set above from this
                                    // event. The weak reference may already be cleared, in which
                                    // case nothing happens.
                                    WeakReference<ReadOrderItem> orderItemWeakReference = cachedViews.get(this.catalogIndex);
                                    ReadOrderItem orderItem = orderItemWeakReference == null ? null : orderItemWeakReference.get();
                                    if (orderItem != null) {
                                        orderItem.onShow(getBookId2(), this.catalogIndex);
                                    }
                                }
                                break;
                            case 1018:
                                if (bookEndView != null) {
                                    bookEndView.onPageShow();
                                }
                                if (bookEndAdView != null) {
                                    showPageAdView(bookEndAdView, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                }
                                break;
                            case 1016:
                                if (nightModeController != null) {
                                    nightModeController.showTask(getFragmentScreenName(), getBookId2(), getChapterIndex2());
                                    if (redEnvelopeTasks != null) {
                                        // Records the task shown for this chapter. The hide event
                                        // for the same id clears every entry.
                                        redEnvelopeTasks.put(catalogIndex, nightModeController.getCurrentTask());
                                        onLinkChanged("RedEnvelopesTask", "记录当前显示的task: 对应章节是 --" + catalogIndex);
                                    }
                                }
                                onLinkChanged("RedEnvelopesTask", "章尾金币红包显示出来--" + catalogIndex);
                                break;
                            case 1030:
                                if (colorModeHelper != null) {
                                    if (book instanceof BaseBookParser && ((BaseBookParser) book).getIdeasCounter() != null) {
                                        GoldTaskInfo goldTaskInfo = ((BaseBookParser) book).getIdeasCounter().getGoldTask(getSingleReadTime(), true);
                                        if (goldTaskInfo != null) {
                                            GoldTaskInfo task = colorModeHelper.getCurrentTask();
                                            // The new info replaces the helper's task only when a
                                            // current task exists and shouldReplace approves. With
                                            // no current task the helper keeps what it has.
                                            if (task != null && task.shouldReplace(goldTaskInfo)) {
                                                colorModeHelper.setTask(goldTaskInfo, false);
                                            }
                                        }
                                    }
                                    colorModeHelper.show();
                                    resetGoldRecon();
                                    onLinkChanged("gold_recon", "当前显示的阅读计时任务章尾: 对应章节是 --" + getChapterIndex2());
                                }
                                break;
                            case 1031:
                                if (eyeProtectHelper != null) {
                                    if (book instanceof BaseBookParser && ((BaseBookParser) book).getIdeasCounter() != null) {
                                        ThirtyTaskData taskData = ReadTaskManager.getInstance().getThirtyTaskData(getTotalReadTime());
                                        // Task data is pushed only when shouldUpdate reports a
                                        // change.
                                        if (taskData != null && eyeProtectHelper.shouldUpdate(taskData)) {
                                            eyeProtectHelper.setTaskData(taskData.amount, taskData.monthAmount, taskData.url, taskData.isShowTypeOne(), taskData.isCompleted());
                                        }
                                    }
                                    eyeProtectHelper.show();
                                    eyeProtectHelper.reportShow(getBookId2(), getChapterIndex2());
                                    onLinkChanged("UserThirtyTask_jni", "当前显示的30日任务章尾: 对应章节是 --" + getChapterIndex2());
                                }
                                break;
                            case 1032:
                                if (readStyleHelper != null) {
                                    ReadTaskInfo readTask = ReadTaskManager.getInstance().getReadTask(false);
                                    // The chapter helper is shown only for a valid read task;
                                    // otherwise it stays as it was.
                                    if (readTask != null && readTask.isValid()) {
                                        readStyleHelper.setReadTask(readTask);
                                        readStyleHelper.show();
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                    }
                    LOG.I("ad_new_onPageEventChange", "2-eventTypeOrdinal:" + eventTypeOrdinal + ",chapterIndex:" + chapterIndex + ",catalogIndex:" + catalogIndex + ",pageIndex:" + pageIndex + ",pageCount:" + pageCount + item);
                }
            } else if (eventTypeOrdinal == EventType.EventTypeHide.value) { //页面隐藏
                resetTipsFlags();
                setKeyTouchEvents(true);
                // 引擎传入-1时，重新获取当前页广告数据，取不到则使用页面显示时获取的数据
                if (pageIndex == -1) {
                    adItemsTemp = layoutCore.getCurtPageAdList();
                    whereAdItem = "新获取";
                    if (adItemsTemp == null) {
                        adItemsTemp = adItems;
                        whereAdItem = "页面显示时获取";
                    }
                }
                if (!Util.isEmpty(adItemsTemp)) {
                    // The listen view is hidden with the first item's ids.
                    adId = adItemsTemp[0].adId;
                    jniAdViewId = adItemsTemp[0].adDataSourceType;
                    for (JNIAdItem adItemTmp : adItemsTemp) {
                        item.append(",adId:").append(adItemTmp.adId).append(",jniAdViewId:").append(adItemTmp.adDataSourceType);
                        switch (adItemTmp.adId) {
                            case 1000:
                            case 1011:
                            case 1036:
                            case 1019:
                            case 1020:
                            case 1021:
                            case 1022:
                            case 1023:
                            case 1027:
                            case 1028:
                            case 1029:
                                hidePageAd(adView, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                break;
                            case 1006:
                                hidePageAd(adViewLeft, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                break;
                            case 1016:
                                onLinkChanged("RedEnvelopesTask", "章尾金币红包翻过去了");
                                if (redEnvelopeTasks != null) {
                                    redEnvelopeTasks.clear();
                                }
                                break;
                            case 1008:
                                if (bgImageView != null) {
                                    bgImageView.setPageVisible(false);
                                }
                                break;
                            case 1024:
                            case 1025:
                            case 1026:
                                if (cachedViews != null) {
                                    WeakReference<ReadOrderItem> orderItemWeakReference = cachedViews.get(this.catalogIndex);
                                    ReadOrderItem orderItem = orderItemWeakReference == null ? null : orderItemWeakReference.get();
                                    if (orderItem != null) {
                                        orderItem.onHide(this.catalogIndex);
                                    }
                                }
                                break;
                            case 1018:
                                if (bookEndView != null) {
                                    bookEndView.onPageHide();
                                }
                                if (bookEndAdView != null) {
                                    hidePageAd(bookEndAdView, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // -100 marks "no item" for the listen view.
                    adId = -100;
                    jniAdViewId = -100;
                }
                // Runs on every hide event, whether or not any items were found.
                hidePageAd(listenAdView, adId, catalogIndex, pageIndex, pageCount,jniAdViewId);
                LOG.I("ad_new_onPageEventChange", "3-eventTypeOrdinal:" + eventTypeOrdinal + ",chapterIndex:" + chapterIndex + ",catalogIndex:" + catalogIndex + ",pageIndex:" + pageIndex + ",pageCount:" + pageCount + ",whereAdItem:" + whereAdItem + item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.report(getHandler(), e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds the time since lastClickTime to the running read time. For example, 20000 ms stored
        // and a 5000 ms gap give 25000.
        lastReadTime += (System.currentTimeMillis() - lastClickTime);
        // The stay time is tracked before the static tracker fields below are reset.
        SensorsEventTracker.trackStayTime(System.currentTimeMillis(), "read", bookId,
                getBookName(), getChapterId());

        SensorsEventTracker.lastReadTime = 0;
        SensorsEventTracker.cachedDeviceId = "";
        SensorsEventTracker.cachedImei = "";
        SensorsEventTracker.pendingCount = 0;

        broadcastReadStatus(getBookId2(), 0, false);
        readTimer.pause();
        // The quit-reading event is tracked only when the screen is paused without finishing.
        if (!isFinishing()) {
            trackQuitReading();
        }
        ChapterRecBookManager.getInstance().saveRecordBookNotAddToShelf();
        // Set before the ad views are told the page is no longer resumed.
        paused = true;
        AdUtil.setPageResume(adView, false);
        AdUtil.setPageResume(listenAdView, false);
        releaseReaderHelper();
        if (layoutCore != null) {
            layoutCore.onSuspendAutoScroll();
            layoutCore.exitHighlight();
        }
        if (mControl != null) {
            mControl.dissmiss(900000003);
        }
        if (book != null) {
            // The read position is reset to 0, 0 before the cold-start book info is saved.
            book.setViewOffset(0, 0);
            saveColdBookInfo();
        }
        unregisterStatusReceiver();
        refreshReadState();
        if (ExperienceOpenBookManager.getInstance().isExperiencing()) {
            ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), book.getBookItem(), experienceFlag);
        }
        goldTaskManager.onPause();
        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.onPause();
        }
        if (ideaDialog2 != null && ideaDialog2.isShowing()) {
            ideaDialog2.onPause();
        }
        if (listenAdView != null) {
            AdUtil.setLifecycle(listenAdView, "lifecycle_on_pause");
        }
        // The main ad view also receives the read timer's current time under "read_time" when a
        // timer exists.
        if (adView != null) {
            if (readTimer != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("read_time", readTimer.getReadTime());
                AdUtil.setLifecycle(adView, bundle, "lifecycle_on_pause");
            } else {
                AdUtil.setLifecycle(adView, "lifecycle_on_pause");
            }
        }
        if (chapterEndAdView != null) {
            AdUtil.setLifecycle(chapterEndAdView, "lifecycle_on_pause");
        }

        if (adViewCvrTask != null) {
            AdUtil.setLifecycle(adViewCvrTask, "lifecycle_on_pause");
        }
        if (bottomAdView != null) {
            AdUtil.setLifecycle(bottomAdView, "lifecycle_on_pause");
        }

        // A running animation is cancelled so it does not continue while paused.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // The timer is marked inactive only after the read time above has been passed to the ad
        // view.
        readTimer.setActive(false);
        saveReadScene(false, false);
        updateTtsStatus(false);
    }

    @Override
    public void onResume() {
        // The tracker's static fields are filled before the base resume runs: bookId, then the
        // book name, then the chapter id, each into the field named here.
        lastClickTime = System.currentTimeMillis();
        SensorsEventTracker.lastReadTime = System.currentTimeMillis();
        SensorsEventTracker.cachedDeviceId = bookId;
        SensorsEventTracker.cachedImei = getBookName();
        SensorsEventTracker.pendingCount = getChapterId();
        mPageType = "阅读页";
        mPage = "阅读页";
        BottomBarCenterNoDisturbInfo.INSTANCE.onResume();
        super.onResume();
        reportInsertAd();
        // A finishing page saves the read scene with the opposite flag pair and returns at once,
        // so TTS, ads and timers are never restarted for it.
        if (isFinishing()) {
            saveReadScene(false, true);
            return;
        }
        saveReadScene(true, false);
        // TTS wiring runs only with autoOrderFlag set and a layout core present. isForeground
        // works once: when set, the page-turn enable is skipped and the flag is cleared.
        if (autoOrderFlag && layoutCore != null) {
            if (TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2())) {
                TTSEntryUtils.markCurtTTSPlay(layoutCore);
                if (!isForeground) {
                    setTtsPageTurnEnabled(true);
                } else {
                    isForeground = false;
                }
            }
            TTSEntryUtils.setEntryCallback(getBookId2(), getBookFilePath(), ttsCallback);
        }
        getSecondaryHelper().onResume();
        // The eye-protection state is reapplied once, then the flag is cleared so later resumes
        // skip it.
        if (eyeStatusDirty) {
            Util.forceChangeProtectEyesMIUILocal();
            if (readMenuBar != null) {
                ReadMenu_Bar readBar = (ReadMenu_Bar) readMenuBar;
                readBar.updateEyeStatus();
            }
            eyeStatusDirty = false;
        }
        if (readMenuBar != null) {
            // If eye protection is on but overlay permission is gone, the setting is switched off
            // and the bar is refreshed to match.
            if (readMenuBar instanceof ReadMenu_Bar && ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                if (!Util.hasOverlayPermission()) {
                    ConfigMgr.getInstance().getReadConfig().changeProtectEyes(false);
                    ((ReadMenu_Bar) readMenuBar).updateEyeStatus();
                }
            }
        }
        AdUtil.setPageResume(adView, true);
        AdUtil.setPageResume(listenAdView, true);
        AdUtil.setPageResume(bottomAdView, true);
        AdUtil.setPageResume(adViewLeft, true);
        // Reading-time tracking restarts only after a pause with autoOrderFlag set. paused is
        // cleared on every resume either way.
        if (paused && autoOrderFlag) {
            trackStartReading();
            readStartTime = readTimer.getStartTime();
        }
        paused = false;
        // Once read access holds, alertDialog2 is dismissed if it is still showing.
        if (hasReadAccess(false)) {
            if (alertDialog2 != null && alertDialog2.isShowing()) {
                alertDialog2.dismiss();
            }
        }
        syncAutoOrderState();
        initDictPlugin();
        // When this reports true, the rest of resume is skipped, including the fee checks, timers
        // and ads.
        if (finishIfExternalUnavailable()) {
            return;
        }
        reloadChapterForTts();
        if (bgImageView != null && bgImageView.needsRefresh()) {
            bgImageView.reset();
            bgImageView.updateBookInfo(getFragmentScreenName(), getBookId2(), getChapterIndex3(), getBookName());
        }
        if (mControl != null && mControl.isShowing(900000000)) {
            if (readMenuBar != null) {
                readMenuBar.setIsShowListen(UtilTools.isShowListen(book));
                readMenuBar.setIsShowFloatWindow(TTSEntryUtils.isInTTS() || canStartTtsWhenInstalled);
                // 阅读浮窗、听与阅浮窗投放
                if ((isListenModeEnabled() && readMenuBar.isTTSFloatShowing()) || readMenuBar.isShowListenAndReadShow()) {
                    AdEventReporter.trackReadMenuExposure();
                }
            }
        }
        // If the book is not kept after an online change, its item is removed and the page
        // finishes. The pending change is cleared so the next resume does not repeat this.
        if (OnlineManager.getInstance().hasPendingChange()) {
            bookOpened = false;
            if (!OnlineManager.getInstance().isBookKept()) {
                BaseBook.deleteBookData(book.getBookItem(), true);
                finish();
                OnlineManager.getInstance().clearPendingChange();
                return;
            }
        }
        if (FeeManager.getInstance().needsSync()) {
            FeeManager.getInstance().setSyncPending(false);
        }
        // Order matters in this branch. chapFeePending is read by both the refresh step and the
        // finish check, and is cleared only after both. With remote free, a type 1 resource whose
        // file differs from the fee path is left alone and stays open. Otherwise the item is
        // marked status 3 with the new URL and the page finishes, unless a chapter refresh was
        // pending.
        if (FeeManager.getInstance().hasChapterFee()) {
            setTmpInsertMode(true);
            if (FeeManager.getInstance().isFreeChannel()) {
                if (book.getBookItem() != null) {
                    book.getBookItem().mAutoOrder = 1;
                }
            }
            boolean remoteFee = FeeManager.getInstance().isRemoteFree();
            String bookPath = FeeManager.getInstance().getLocalFilePath();
            if (chapFeePending) {
                FeeManager.getInstance().clearPending();
                Logger2.getInstance().flush();
                // The logger is flushed before this entry is written.
                Logger2.getInstance().log("chapFee,onResume,bookId=" + book.getBookItem().mBookID + ",chapter=-9527");
                refreshSelection(book.getBookItem().mBookID, -9527);
            } else {
                if (remoteFee) {
                    if (book.getBookItem().mResourceType == 1 && !book.getBookItem().mFile.equals(bookPath)) {
                    } else {
                        book.getBookItem().mDownStatus = 3;
                        book.getBookItem().mDownUrl = FeeManager.getInstance().getDownloadUrl();
                    }
                }
                FeeManager.getInstance().resetState();
            }
            if (remoteFee) {
                if (book.getBookItem().mResourceType == 1 && !book.getBookItem().mFile.equals(bookPath)) {
                } else if (!chapFeePending) {
                    finish();
                    return;
                }
            }
            chapFeePending = false;
        } else if (CloudDownloadManager.getInstance().needsFinish()) {
            bookOpened = false;
            CloudDownloadManager.getInstance().setNeedsFinish(false);
            finish();
            return;
        }

        if (ChapterFeeRequester.getInstance().needsInsertRefresh()) {
            setTmpInsertMode(true);
            ChapterFeeRequester.getInstance().setNeedsInsertRefresh(false);
        }
        refreshEyeProtectIcon();
        updateListenState();
        registerTimeReceiver();
        restoreScreenSettings();
        bookView.setEnabled(true);
        ExperienceOpenBookManager.getInstance().openBook(book.getBookItem());
        closeNavigationBarIfNoMenu();
        // Auto-scroll resumes only when all of these hold: the core exists, window 900000001 is
        // not showing, access allows it (checker off or read access granted), and no dialog is
        // shown.
        if (layoutCore != null) {
            if (mControl != null && !mControl.isShowing(900000001)) {
                if (!ReadAccessChecker.isAllowed() || hasReadAccess(false)) {
                    if (!dialogShown) {
                        layoutCore.onResumeAutoScroll();
                    }
                }
            }
        }

        if (autoScrollHelper != null) {
            // The translation is adjusted only while no 910038 message is queued and the view is
            // actually offset.
            if (!getHandler().hasMessages(910038)) {
                if (bookView != null && bookView.getTranslationY() != 0) {
                    autoScrollHelper.adjustTranslation(1);
                }
            }
        }

        LOG.D(LOG.DJ_APM_READ_DURATION + "-" + "[ReadDuration_txt]", " onResume call startNormalReadDuration lastStartTime " + lastStartTime);
        startReadTimer();
        goldTaskManager.startTiming();
        // The current chapter is resumed first. Then the flag is cleared and currentChapterIndex
        // returns to its initial -1.
        if (pendingLayoutReset) {
            resumeCurrentChapter();
            pendingLayoutReset = false;
            currentChapterIndex = -1;
        }
        checkSerialNotify();

        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.refresh();
        }
        if (ideaDialog2 != null && ideaDialog2.isShowing()) {
            ideaDialog2.refresh();
        }
        if (readMenuBar != null && readMenuBar.isShown()) {
            readMenuBar.refreshChapUI();
        }

        if (listenAdView != null) {
            AdUtil.setLifecycle(listenAdView, "lifecycle_on_resume");
        }
        if (bottomAdView != null) {
            AdUtil.setLifecycle(bottomAdView, "lifecycle_on_resume");
        }
        // The main and left ad views get the accumulated read time under "read_time" when a timer
        // exists. The others get only the lifecycle tag.
        if (adView != null) {
            if (readTimer != null) {
                Bundle readTime = new Bundle();
                readTime.putLong("read_time", readTimer.getReadTime());
                AdUtil.setLifecycle(adView, readTime, "lifecycle_on_resume");
            } else {
                AdUtil.setLifecycle(adView, "lifecycle_on_resume");
            }
        }

        if (adViewLeft != null) {
            if (readTimer != null) {
                Bundle readTime = new Bundle();
                readTime.putLong("read_time", readTimer.getReadTime());
                AdUtil.setLifecycle(adViewLeft, readTime, "lifecycle_on_resume");
            } else {
                AdUtil.setLifecycle(adViewLeft, "lifecycle_on_resume");
            }
        }

        if (chapterEndAdView != null) {
            AdUtil.setLifecycle(chapterEndAdView, "lifecycle_on_resume");
        }

        if (adViewCvrTask != null) {
            AdUtil.setLifecycle(adViewCvrTask, "lifecycle_on_resume");
        }
        // 广告
        loadAds();
        // After a return from notification settings, the current permission state is reported
        // once. The hint is then hidden and dropped.
        if (notificationSetClicked && null != pointOutLayout) {
            boolean isNotificationEnable = NotificationRemindManager.isNotificationEnabled(getActivity());
            pointOutLayout.onClickEvent("立即开启", isNotificationEnable);
            pointOutLayout.hide();
            pointOutLayout = null;
            notificationSetClicked = false;
        }
        updateTtsStatus(true);
        if (autoOrderFlag) {
            if (!isWindowShowing()) {
                showTtsDoubleClickTips();
            }
        }
        if (configChanger != null && configChanger.isSettingChanged()) {
            applyThemeChange();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any Throwable while building the book view or highlighter finishes the read activity
        // instead of propagating.
        try {
            initBookView();
            initHighLighter();
        } catch (Throwable throwable) {
            finishReadActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void initTtsButton() {
        ttsButtonLayout = new ReadTTSButtonLayout(getActivity());
        ttsButtonLayout.setGravity(Gravity.CENTER_VERTICAL);
        ttsButtonLayout.setItemInfo(getBookIdString(), getChapterId());
        ttsButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Every exit path calls trackViewOnClick, so the instrumented click is always
                // recorded. Quick repeat clicks and HTML pages do nothing else.
                if (PluginRely.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (isHtmlPage()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A running TTS session is reported as a listen-state change with false; otherwise
                // playback is toggled.
                if (TTSEntryUtils.isInTTS()) {
                    ListenStateChecker.notifyStateChanged(false, getBookId2());
                } else {
                    toggleTtsPlayback();
                }
                // Item info is refreshed before trackClick so the click carries the current
                // chapter.
                if (ttsButtonLayout != null) {
                    ttsButtonLayout.setItemInfo(getBookIdString(), getChapterId());
                    ttsButtonLayout.trackClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onSelectionRectChanged(RectF rect) {
        // A copy is stored, so later edits to the caller's rect leave menuBounds unchanged. An
        // equal rect is not re-copied.
        if (rect != null && !rect.equals(menuBounds)) {
            menuBounds = new RectF(rect);
        }
    }

    public int getReadMode() {
        return lastItemIndex;
    }

    public void closeReader() {
        finish();
    }

    public String getBookName() {
        // Gives an empty name instead of failing when no book or item is loaded.
        if (book == null || book.getBookItem() == null) {
            return "";
        }
        return book.getBookItem().mName;
    }

    public void initBottomLayout() {
        bottomToolLayout = new LinearLayout(getActivity());
        bottomToolLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        initReadTaskLayout();
        initTtsButton();
        initGoldTaskView();
        Util.dipToPixel2(12);
        // Added only when the manager and its layout both exist, with 15dp left and 8dp right
        // margins converted to pixels.
        if (readTaskProgressManager != null && readTaskProgressManager.getReadTaskProgressLayout() != null) {
            int rightMargin = Util.dipToPixel2(8);
            LinearLayout.LayoutParams readTaskParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            readTaskParams.weight = 0;
            readTaskParams.rightMargin = rightMargin;
            readTaskParams.leftMargin = Util.dipToPixel2(15);
            bottomToolLayout.addView(readTaskProgressManager.getReadTaskProgressLayout(), readTaskParams);
        }
        updateTopRightLayout();
        bottomToolLayout.setOnClickListener(view -> SensorsDataAutoTrackHelper.trackViewOnClick(view));
        // contentLayout must already be set when this runs.
        contentLayout.addView(bottomToolLayout);
    }

    public void scheduleTtsStart(Integer targetChapter) {
        // Both flags are set before the loader is posted, so they are in place when it runs 50 ms
        // later on the application handler. coldBookLoader must be non-null here.
        openingTtsChapter = true;
        bookOpened = false;
        coldBookLoader.setBookId(targetChapter);
        IreaderApplication.getInstance().getHandler().postDelayed(coldBookLoader, 50L);
    }

    public int getBookType() {
        // Yields 0 when no book or item is loaded.
        if (book != null) {
            if (book.getBookItem() != null) {
                return book.getBookItem().mType;
            }
        }
        return 0;
    }

    /**
     * Dispatches one message on the handler thread. Returns true when the message is consumed; an
     * early return true inside a case means the same thing as break. Only unknown codes reach
     * default and return false, and cases 920006/920007 return the ad helper's answer instead.
     */
    public boolean handleAppMessage(Message msg) {
        Log.e("common_reyun", "handleMessage, msg.what=" + msg.what);
        int what = msg.what;
        // Shared portrait label for the click and swipe reports below; the landscape label is
        // written inline.
        String portrait = "\u7ad6\u5c4f";
        // Never set to true, so case 920007 always passes false to onBookAddedShelf.
        boolean addedFlag = false;
        switch (what) {
            case -119:
                APP.hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_page_load_error));
                // Only a failure during a login-driven open clears the pending-login state and
                // leaves the reader. An automatic-order special book stays open.
                if (isLoginRequired) {
                    isLoginRequired = false;
                    currentChapterIndex = -1;
                    if (!isSpecialBookType() || !autoOrderFlag) {
                        finish();
                    }
                    return true;
                }
                break;
            case -114:
                // msg.obj must be an Integer here. The value 1 is passed to the engine as true for
                // catalog status.
                book.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
                break;
            case 111:
                try {
                    // Special book types are judged by whether the reported path exists on disk.
                    // Other books follow the pending-chapter rule shown in case 362.
                    if (isSpecialBookType()) {
                        String path = (String) msg.obj;
                        if (!StringUtil.isEmpty(path) && FILE.isExist(path)) {
                            layoutCore.notifyDownLoadChapFinish(true);
                        } else if (!autoOrderFlag) {
                            // The download failed and no automatic order is running, so the reader
                            // reports failure and closes. With automatic ordering the reader stays
                            // open and the engine is told to stop waiting.
                            finishWithFailureResult(9, null, "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::");
                            finish();
                        } else {
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                    } else {
                        // pageCount holds the chapter id requested in case 362. A finished
                        // download for any other chapter is ignored, and a match resets pageCount
                        // to -1 so a repeat message does nothing.
                        int chapID = PATH.getChapIDByChapPathName((String) msg.obj);
                        if (chapID != pageCount) {
                            break;
                        }
                        pageCount = -1;
                        String chapPath = PATH.getChapPathName(book.getBookItem().mBookID, chapID);
                        LOG.E("LOG", "append chap:" + chapPath);
                        ZLError error = new ZLError();
                        boolean isSuccess = layoutCore.appendChap(chapPath, book.getBookItem().mType, error);
                        layoutCore.notifyDownLoadChapFinish(isSuccess);
                        // Failed appends are reported only when reporting is enabled for this
                        // book, and never for error code 205. If a ".error" copy of the chapter
                        // exists, its path is sent instead.
                        if (ReportSwitch.isEnabled(bookPath2) && !isSuccess && error.code != 205) {
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("book_id", getBookIdString());
                            params.put("bookPath", bookPath2);
                            params.put("chapPath",
                                    FILE.isExist(chapPath + ".error") ? chapPath + ".error" : chapPath);
                            params.put("scene_reason_code", String.valueOf(error.code));
                            params.put("error_msg", "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::" + error.toString());
                            params.put("scene_reason", String.valueOf(4));
                            ReportSender.report(ReportField.OPEN_BOOK, params);
                        }
                    }
                    // Runs on both branches, so the fee page reflects the new chapter state. Any
                    // exception is swallowed so the dialog below still gets hidden.
                    refreshFeeHtml(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
                break;
            case 112:
                // Same pending-chapter rule as case 111. A failure for another chapter only posts
                // 118, which this handler consumes without action. The engine is told the download
                // failed either way.
                if (PATH.getChapIDByChapPathName((String) msg.obj) == pageCount) {
                    hideProgressDialog();
                    APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                    pageCount = -1;
                } else {
                    APP.sendEmptyMessage(118);
                }
                layoutCore.notifyDownLoadChapFinish(false);
                break;
            case 113:
                showChapterList(true);
                hideProgressDialog();
                break;
            case 114:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.refresh_tip_error));
                break;
            // These codes are consumed with no action, so they report handled instead of falling
            // to default.
            case 117:
            case 118:
            case 122:
            case 124:
            case 363:
            case 450:
            case 1000:
            case 7007:
            case 7008:
            case 90039:
            case 90040:
            case 90042:
            case 90043:
            case 90044:
            case 90045:
            case 90046:
            case 90047:
            case 90048:
            case 90059:
            case 90065:
            case 200003:
            case 210008:
                break;
            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                break;
            case 121: {
                DOWNLOAD_INFO info = (DOWNLOAD_INFO) msg.getData().getSerializable("downloadInfo");
                // Progress is shown only while a chapter download is pending and the file matches
                // "<chapDir>/c-<id>.zycp". Files of 150000 bytes or less are skipped, which also
                // keeps the divisor below at 1500 or more. Example: fileCurrSize 75000 and
                // fileTotalSize 150100 give 75000 / 1501 = 49%. Statuses other than 1 and 4 show
                // nothing.
                if (downloadChapId > 0) {
                    String chapSuffix = chapDir + "/c-" + downloadChapId + ".zycp";
                    if (info != null && !TextUtils.isEmpty(info.filePathName)
                            && info.filePathName.endsWith(chapSuffix) && info.fileTotalSize > 150000) {
                        int downloadStatus = info.downloadStatus;
                        if (downloadStatus != 1 && downloadStatus != 4) {
                            break;
                        }
                        APP.showProgressDialog("\u6b63\u5728\u8bfb\u53d6\u56fe\u4e66 "
                                + info.fileCurrSize / (info.fileTotalSize / 100) + "% ");
                    }
                }
                break;
            }
            case 123: {
                Bundle bookInfo = msg.getData();
                if (bookInfo != null) {
                    String message = bookInfo.getString("book_file_name");
                    Integer status = msg.arg1;
                    // No toast for chapter-recommendation downloads. The toast uses the file name
                    // from the path when the message carries no name.
                    if (!AdUtil.isChapterRecBook(adView, status)) {
                        if (TextUtils.isEmpty(message)) {
                            APP.showToast(FILE.getNameNoPostfix(bookInfo.getString("book_file_path"))
                                    + getResources().getString(R.string.download_complete));
                            break;
                        }
                        APP.showToast(message + getResources().getString(R.string.download_complete));
                    }
                }
                break;
            }
            case 141:
                // Marks the catalog updated only when updating is allowed and msg.obj is Boolean
                // true. Any other object or null is ignored.
                if (canUpdateCatalog()) {
                    Object updated = msg.obj;
                    if (updated != null && updated instanceof Boolean && (Boolean) updated) {
                        layoutCore.setCatalogUpdated();
                    }
                }
                break;
            case 250:
                hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                // Clears the pending chapter so a late finish message for it is ignored.
                pageCount = -1;
                break;
            case 300:
                layoutCore.onRefreshPage(true);
                break;
            case 309:
                if (highLighter != null && book != null) {
                    highLighter.setBookMarks(book.getBookMarks());
                }
                break;
            case 361:
                EbookCache.getInstance().updateChapterStatus(msg.arg1, msg.arg2, 1);
                break;
            case 362: {
                // Device state -1 gives only a toast, and no download is started.
                if (Device.getState() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    return true;
                }
                int bookId = book.getBookItem().mBookID;
                int chapID = (Integer) msg.obj;
                String localChapPath = PATH.getChapPathName(bookId, chapID);
                // Records the requested chapter as pending. Cases 111, 112 and 250 compare against
                // it and reset it.
                pageCount = chapID;
                EbookCache.getInstance().markBookDownloading(bookId, 1);
                // An earlier download for the same chapter path is cancelled before its status is
                // set again. The key returned here is passed to the cancel listener.
                EbookCache.getInstance().cancelDownload(localChapPath);
                String currentDownLoadKey = EbookCache.getInstance().updateChapterStatus(bookId, chapID, 0);
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelChapLoadListener(),
                        currentDownLoadKey);
                break;
            }
            case 405:
            case 406:
                hideProgressDialog();
                // An automatic-order special book keeps the reader open after this failure. Every
                // other book closes.
                if (isSpecialBookType() && autoOrderFlag) {
                    break;
                }
                finish();
                break;
            case 410:
                book.refreshBookInfo();
                break;
            case 411:
                layoutCore.reloadChapterPatchItem(false);
                break;
            case 413: {
                // A closing reader ignores this message and still reports it handled.
                if (isFinishing()) {
                    return true;
                }
                if (book != null && book.getBookItem() != null) {
                    // Both flags are set before any request. Case -119 reads isLoginRequired to
                    // decide whether a failed load should close the reader.
                    isLoginRequired = true;
                    chapFeePending = true;
                    int bookId = book.getBookItem().mBookID;
                    if (isSpecialBookType()) {
                        // Chapter indexes below 1 send no chapter request, but the flags above
                        // stay set.
                        if (currentChapterIndex < 1) {
                            return true;
                        }
                        APP.showProgressDialog(APP.getString(R.string.loading_order),
                                new ChapterFeeRequester.OrderCancelCallback() {
                                    @Override
                                    public void onCancel(Object data) {
                                        super.onCancel(data);
                                        // Cancelling the order dialog closes the reader unless
                                        // automatic ordering is on.
                                        if (!BookBrowserFragment.this.autoOrderFlag) {
                                            BookBrowserFragment.this.finish();
                                        }
                                    }
                                }, null);
                        ChapFeeTracer.getInstance().trace("chapFee,MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN,bookId=" + bookId
                                + ",chapter=" + currentChapterIndex);
                        // The subscription check runs before the request, and its result is sent
                        // along with it.
                        boolean hasSubScribeRight = checkBookPermission(currentChapterIndex, getCurrentBookItem(), false);
                        ChapterFeeRequester.getInstance().requestChapter(bookId, currentChapterIndex,
                                new ChapterUpdateListener() {
                                    @Override
                                    public void update(ChapterTask task, boolean taskFinish, Object data) {
                                        APP.hideProgressDialog();
                                        if (!BookBrowserFragment.this.autoOrderFlag) {
                                            BookBrowserFragment.this.refreshBookPage();
                                        }
                                    }
                                }, isBeanFlagSetOrNull(), hasSubScribeRight);
                        break;
                    }
                    // Other book types reopen through the session with a book URL built from the
                    // id.
                    String url = "iReaderEpub://book?bookid=" + bookId;
                    bookSession.openBook(getActivity(), book, url);
                    break;
                }
                // Reached only when there is no book or book item.
                return true;
            }
            case 451: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_RestMinder.class);
                if (book != null && book.getBookItem() != null) {
                    intent.putExtra("bname", book.getBookItem().mName);
                    intent.putExtra("bid", book.getBookItem().mBookID);
                }
                startActivity(intent);
                // Removes any queued reminder before scheduling the next, so at most one is
                // pending. mRestMindTime is in minutes: 30 gives 30 × 60000 = 1,800,000 ms. A
                // value of 0 or less stops the reminder.
                getHandler().removeMessages(451);
                long restMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (restMindTime > 0L) {
                    getHandler().sendEmptyMessageDelayed(451, restMindTime * 60000L);
                }
                break;
            }
            case 454:
                onRestRemind();
                break;
            case 600:
                // The fee screen opens only while the fragment is not stopped and the page view
                // accepts input. Otherwise the pending payment is cancelled.
                BookCityWindowManager.getInstance().unregister(bookCityCallback);
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent = new Intent(getActivity(), ActivityFee.class);
                    intent.putExtra("start_from", 1);
                    intent.putExtra("FullScreen", false);
                    startActivityForResult(intent, 4096);
                    // Input to the page stays off until the fee screen returns with request code
                    // 4096.
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                } else {
                    FeeManager.getInstance().cancelPay();
                }
                APP.hideProgressDialog();
                break;
            case 607:
                // Only fee updates for the open book refresh the fee state.
                if (msg.arg1 == getBookId2()) {
                    refreshFeeState(true);
                }
                break;
            case 627:
                // Needs a re-fee URL and a usable network (state -1 stops it). It then follows the
                // same rule as case 600, with request code 4097.
                if (TextUtils.isEmpty(reFeeUrl)) {
                    return true;
                }
                if (Device.getState() == -1) {
                    return true;
                }
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent = new Intent(getActivity(), ActivityReFee.class);
                    intent.putExtra("url", reFeeUrl);
                    startActivityForResult(intent, 4097);
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                } else {
                    FeeManager.getInstance().cancelPay();
                }
                APP.hideProgressDialog();
                break;
            case 1141: {
                // The progress dialog is hidden before the finishing check, so it closes even when
                // the reader is leaving.
                if (autoOrderFlag) {
                    hideProgressDialog();
                }
                if (isFinishing()) {
                    return true;
                }
                // On a normal catalog load with automatic ordering, the catalog status of an
                // online serial book is synced into the book item and the engine. After a reopen
                // or pending reload, the page is refreshed instead.
                if (!isReopening && !needReload) {
                    if (autoOrderFlag) {
                        if (isOnlineSerialBook()) {
                            boolean isFinished = ((SubscribeBook) book).isCatalogFinished();
                            if (book.getBookItem() != null) {
                                book.getBookItem().mBookOverStatus = isFinished ? 1 : 0;
                            }
                            layoutCore.setCatalogStatus(isFinished);
                            layoutCore.setCatalogUpdated();
                        }
                        showProgressSyncDialog();
                    }
                } else {
                    hideProgressDialog();
                    refreshBookPage();
                }
                // An open chapter list is rebuilt with the current layout. A missing content
                // layout gives width and height 0.
                if (chapListWindow != null) {
                    RenderConfig renderConfig = configChanger.getRenderConfig();
                    int width = contentLayout != null ? contentLayout.getWidth() : 0;
                    chapListWindow.refresh(mControl, book, layoutCore, renderConfig, width,
                            contentLayout != null ? contentLayout.getHeight() : 0, 0, getChapterListMode());
                }
                break;
            }
            case 2000: {
                Object points = msg.obj;
                // Without selection points no menu is shown.
                if (points == null) {
                    return true;
                }
                showSelectionMenu((TwoPointF) points, false, false);
                break;
            }
            case 2001:
                // A highlight is added only in line select mode. Exceptions are swallowed so the
                // selection is always cleared afterwards.
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    try {
                        BaseBook currentBook = book;
                        if (currentBook instanceof MarkableBook) {
                            ((MarkableBook) currentBook).addLineHighlight(null, color, true, false);
                        } else {
                            currentBook.addHighlight(null, color);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BEvent.event("ps_highlight_line");
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                clearSelection();
                break;
            case 2003:
                this.mControl.dissmiss(900000003);
                break;
            case 2006:
                // Skipped while finishing or before layoutCore exists. The engine's highlight
                // items are cleared before the book's own highlights.
                if (isFinishing()) {
                    return true;
                }
                if (layoutCore == null) {
                    return true;
                }
                layoutCore.clearHighlightItems();
                book.resetHighlights();
                // Overlays are cleared only when the window controller exists and the book is
                // open.
                if (this.mControl != null && layoutCore.isBookOpened()) {
                    clearReadOverlays(true);
                }
                if (ideaManager != null) {
                    ideaManager.refreshIdeas();
                }
                showProgressSyncDialog();
                break;
            case 7009:
                onListenReadChanged(msg.arg1 == 1);
                break;
            case 8000:
                onAutoScrollStart();
                break;
            case 8001:
                onAutoScrollStop();
                break;
            case 10101:
                openLink((String) msg.obj, false, true);
                break;
            case 10102:
                openLink((String) msg.obj, true, false);
                break;
            case 90001:
                onBookLoadStart();
                break;
            case 90002:
                onBookLoadSuccess();
                break;
            case 90003:
                onBookLoadFail(false);
                break;
            case 90004:
                try {
                    // Special book types reload off the UI thread. Errors from the reload are
                    // caught, so the page refresh is still posted to the UI thread.
                    if (isSpecialBookType()) {
                        // 在后台线程重新加载，完成后回到主线程刷新页面
                        ThreadPool.getInstance().execute(new Runnable() {
                            private void onReloaded() {
                                BookBrowserFragment.this.refreshBookPage();
                            }

                            @Override
                            public void run() {
                                try {
                                    BookBrowserFragment.this.book.reload(false);
                                } catch (Error e) {
                                }
                                try {
                                    PluginRely.runOnUiThread(() -> onReloaded());
                                } catch (Error e) {
                                }
                            }
                        });
                        break;
                    }
                    refreshBookPage();
                    break;
                } catch (Throwable e) {
                    e.printStackTrace();
                    break;
                }
            case 90005:
                onBookLoadFail(true);
                break;
            case 90006:
                onBookLayoutDone();
                break;
            case 90007:
                onBookRelayout(false);
                break;
            case 90008:
                onBookRelayout(true);
                break;
            case 90009:
                // After more than two download retries, for example when downloadRetryCount is 3,
                // the reader closes with a failure result, unless automatic ordering is on.
                if (!autoOrderFlag && downloadRetryCount > 2) {
                    finishWithFailureResult(9, null, "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
                    finish();
                    break;
                }
                downloadChapByTurn(msg.arg1, msg.arg2);
                break;
            case 90010:
                downloadChapByTts(msg.arg1, msg.arg2);
                break;
            case 90012:
            case 90013: {
                showReadMenu();
                Object ints = msg.obj;
                // msg.obj carries the touch point as JNIMessageInts. It is logged whenever
                // present, and reported only outside TTS mode.
                if (ints != null) {
                    Point point = (JNIMessageInts) ints;
                    LOG.D("BookBrowserFragment  handleMessage ",
                            ":  BookBrowserEvent \u5f15\u64ce\u6d88\u606f\uff1a \u5524\u9192\u83dc\u5355   x = "
                            + point.x + ",  y = " + point.y);
                }
                if (msg.obj != null && !isInTtsMode()) {
                    Point touch = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportClick(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u5524\u9192\u83dc\u5355",
                            BookBrowserEventReporter.formatPoint(touch.x, touch.y));
                }
                break;
            }
            case 90014:
                hideReadMenu();
                break;
            case 90016:
                // Special book types keep their book id, and the engine's id update is ignored for
                // them.
                if (!isSpecialBookType()) {
                    updateBookId(msg.arg1);
                }
                break;
            case 90017:
                onScrollToEnd();
                break;
            case 90018:
                onScrollToStart();
                break;
            case 90019:
                turnChapter(-1);
                break;
            case 90020:
                turnChapter(1);
                break;
            case 90022:
                updateProgress();
                break;
            case 90023:
                onChapterChanged(msg.arg1);
                break;
            case 90024: {
                Object ints = msg.obj;
                // The fee page takes a 1-based chapter number. Engine index 0 becomes 1. Without a
                // payload the engine's current chapter is used.
                int chapNum = (ints != null ? ((JNIMessageInts) ints).x : layoutCore.getChapIndexCur()) + 1;
                showFeePage(msg.arg1, msg.arg2, chapNum, visibleRect);
                break;
            }
            case 90025:
                showMessageInfo((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90026:
                showMessageInfoInside((JNIMessageStrs) msg.obj);
                break;
            case 90028:
                showReadPopup((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90029:
                showTextPopup((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90030:
                showImagePopup((JNIMessageStrs) msg.obj, msg.arg1, visibleRect, false);
                break;
            case 90031:
                showImagePopup((JNIMessageStrs) msg.obj, msg.arg1, visibleRect, true);
                break;
            case 90032:
                onMessageRect((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90034:
                scrollToChapter(msg.arg1);
                break;
            case 90035:
                onReadEnd();
                break;
            case 90036: {
                // msg.obj must be non-null here, because its x and y give the other two clip
                // values.
                Point clip = (JNIMessageInts) msg.obj;
                setClipRect(msg.arg1, msg.arg2, clip.x, clip.y);
                break;
            }
            case 90037:
                LOG.I("GZGZ_FEE", "MSG_JNI_NAVIGACION_SUCCESS");
                try {
                    releaseReaderHelper();
                    // onPageDrawn is called here only when the book effect is not in use.
                    if (!canUseBookEffect()) {
                        onPageDrawn();
                    }
                    onReadPageChanged(msg.arg1 == 1);
                    if (readMenuBar != null && readMenuBar.isShown()) {
                        // The reset button is enabled only when the current position differs from
                        // the start position.
                        readMenuBar.setResetButtonStatus(!book.getCurrentPosition().equals(book.getStartPosition()));
                    }
                    break;
                } catch (Throwable e) {
                    e.printStackTrace();
                    break;
                }
            case 90038:
                onCatalogLoaded();
                break;
            case 90041:
                if (this.mControl.isShowing(900000004)) {
                    AbsWindow window = this.mControl.getWindow(900000004);
                    // The TTS timeout is set to 0 before the window is dismissed, but only when
                    // the window is a WindowReadTTS.
                    if (window != null && window instanceof WindowReadTTS) {
                        ((WindowReadTTS) window).setTTSTimeout(0);
                    }
                    this.mControl.dissmiss(900000004);
                }
                break;
            case 90049:
                if (guideHelper != null && guideHelper.isShowing()) {
                    guideHelper.dismiss();
                }
                if (this.mControl.isShowing(900000004)) {
                    this.mControl.dissmiss(900000004);
                }
                break;
            case 90050:
                showGallery(msg.arg1, msg.arg2);
                break;
            case 90052:
                if (galleryManager != null) {
                    galleryManager.onImageEvent(visibleRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            case 90053:
                if (galleryManager != null) {
                    galleryManager.onImageEvent(visibleRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            case 90054:
                if (galleryManager != null) {
                    galleryManager.onImageEvent(visibleRect, 2, msg.arg2, msg.arg1, false);
                }
                break;
            case 90055:
                handleInsertTailPageAd((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90056:
                ChapFeeTracer.getInstance().reset();
                // Special book types send arg2 + 1 as the chapter, and others send -9527. The
                // trace and the token request use the same value, and the trace is reset first so
                // it holds only this request.
                ChapFeeTracer.getInstance().trace(new StringBuilder().append("chapFee,MSG_JNI_NEED_DOWN_DRM_TOKEN,bookId=")
                        .append(msg.arg1).append(",chapter=").append(isSpecialBookType() ? msg.arg2 + 1 : -9527).toString());
                requestDrmToken(msg.arg1, isSpecialBookType() ? msg.arg2 + 1 : -9527);
                break;
            case 90057:
                hideProgressDialog();
                onDrmReady();
                break;
            case 90058:
                ChapFeeTracer.getInstance().reset();
                // Uses the same chapter rule and trace reset as case 90056, for a token refresh.
                ChapFeeTracer.getInstance().trace(new StringBuilder().append("chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId=").append(msg.arg1)
                        .append(",chapter=").append(isSpecialBookType() ? msg.arg2 + 1 : -9527).toString());
                refreshDrmToken(msg.arg1, isSpecialBookType() ? msg.arg2 + 1 : -9527);
                break;
            case 90060:
                // Gesture paging applies only when the effect mode is not 3 and auto-scroll is
                // off. Bottom-to-top turns forward and top-to-bottom turns back.
                if (layoutCore.getcurrentEffectMode() != 3 && !layoutCore.mIsAutoScrolling) {
                    if (msg.arg1 == UICore.GestureDirection.Gesture_Direction_BT.ordinal()) {
                        layoutCore.onNextPage(0, 0);
                        break;
                    }
                    if (msg.arg1 == UICore.GestureDirection.Gesture_Direction_TB.ordinal()) {
                        layoutCore.onPrevPage(0, 0);
                    }
                }
                break;
            case 90062: {
                JNIMessageStrs strs = (JNIMessageStrs) msg.obj;
                if (strs != null) {
                    // Stores str1 as the key and str2 as the value. A repeated key overwrites the
                    // earlier value.
                    extraParams.put(strs.str1, strs.str2);
                }
                break;
            }
            case 90064:
                showMessageStrsCallOuter((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90066:
                LOG.E("BookBrowserFragment",
                        "\u5e95\u90e8 bar \u70b9\u51fb\u4e8b\u4ef6 -> MSG_JNI_INFOMATION_IDEA_CLICK");
                // Each early return consumes the click so nothing else acts on it. This happens
                // while finishing, on a quick repeat click, while the TTS return view is visible
                // (0 is View.VISIBLE), when it only closes the info popup, or when the info bar's
                // no-disturb or new-book-task text takes the click.
                if (isFinishing()) {
                    return true;
                }
                if (Util.inQuickClick()) {
                    return true;
                }
                if (ttsReturnView != null && ttsReturnView.getVisibility() == 0) {
                    return true;
                }
                if (infoBarPopup != null && infoBarPopup.isShowing()) {
                    infoBarPopup.hide();
                    return true;
                }
                if (ConfigMgr.getInstance().getReadConfig().enableShowBottomInfoBar()) {
                    if (BottomBarCenterNoDisturbInfo.INSTANCE.noDisturbInfoClickProxy()) {
                        return true;
                    }
                    if (!TextUtils.isEmpty(JNIPaintInfobar.getReplaceText(JNIPaintInfobar.KEY_NEW_BOOK_TASK))) {
                        return true;
                    }
                }
                break;
            case 90067: {
                int bookId = msg.arg1;
                int chapId = msg.arg2;
                // Downloads the public resource to the version-0 path. Once done, the file is
                // renamed to the path for the version the core reads from it.
                String serialResUrl = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + bookId;
                String serialResPath = PATH.getSerializedEpubResPathName(bookId, 0);
                DownloadTaskInfo publicTask = new DownloadTaskInfo(bookId, serialResUrl, serialResPath);
                BookCacheManager.getInstance().startDownload(publicTask, new ChapterUpdateListener() {
                    @Override
                    public void update(ChapterTask task, boolean taskFinish, Object data) {
                        APP.hideProgressDialog();
                        String sdCardTestResult = "";
                        boolean isSuccess;
                        String serialResNewPath;
                        if (taskFinish) {
                            // If no file arrived but a local epub already exists, a normal open
                            // just refreshes the page and skips the rename and failure paths.
                            if (!BookBrowserFragment.this.autoOrderFlag && !FILE.isExist(serialResPath)
                                    && SerializedEpubHelper.hasLocalEpub(bookId)) {
                                BookBrowserFragment.this.refreshBookPage();
                                return;
                            }
                            int serialResVersion = core.getSerialEpubPubResVersion(serialResPath);
                            serialResNewPath = PATH.getSerializedEpubResPathName(bookId, serialResVersion);
                            // The write-check log is captured before the rename, so a failure
                            // report shows the state both before and after it.
                            sdCardTestResult = BookBrowserFragment.this.buildRenameLog(serialResPath, serialResNewPath, true);
                            isSuccess = FILE.rename(serialResPath, serialResNewPath);
                            // 重命名失败时以目标文件是否存在为准
                            if (!isSuccess) {
                                isSuccess = FILE.isExist(serialResNewPath);
                            }
                            if (isSuccess) {
                                if (!BookBrowserFragment.this.autoOrderFlag) {
                                    BookBrowserFragment.this.refreshBookPage();
                                } else {
                                    BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(true);
                                }
                            }
                        } else {
                            serialResNewPath = "";
                            isSuccess = taskFinish;
                        }
                        // On failure a normal open closes with a report. The report holds the task
                        // data, or, when the download finished, the write test and both rename
                        // logs. With automatic ordering the reader stays and tells the engine the
                        // chapter failed.
                        if (!isSuccess) {
                            if (!BookBrowserFragment.this.autoOrderFlag) {
                                StringBuilder errorBuilder = new StringBuilder();
                                errorBuilder.append("on case MSG.MSG_JNI_NEED_DOWN_PUBLIC_RES -- taskFinish=");
                                errorBuilder.append(taskFinish);
                                if (!taskFinish) {
                                    errorBuilder.append(" ; data=");
                                    errorBuilder.append(data == null ? "null" : data.toString());
                                } else {
                                    errorBuilder.append(" \uff1b ");
                                    errorBuilder.append(Util.testWriteFile());
                                    errorBuilder.append(" \uff1b ");
                                    errorBuilder.append(sdCardTestResult);
                                    errorBuilder.append(" \uff1b ");
                                    errorBuilder.append(BookBrowserFragment.this.buildRenameLog(serialResPath, serialResNewPath, false));
                                }
                                errorBuilder.append("::");
                                BookBrowserFragment.this.finishWithFailureResult(9, null, errorBuilder.toString());
                                BookBrowserFragment.this.finish();
                            } else {
                                BookBrowserFragment.this.layoutCore.onStopAutoScroll();
                                BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                            }
                        }
                    }
                });
                break;
            }
            case 90070:
                updateProgress();
                // Progress is updated first, then the page turns forward only when the book's
                // chapter differs from arg1.
                if (book.getCurrentChapterIndex() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
            case 90071: {
                // Free books and orders for another book are ignored.
                if (msg.obj != null && book != null && !book.isFreeBook()) {
                    ReadOrder order = (ReadOrder) msg.obj;
                    DownloadInfo downloadInfo = order.downloadInfo;
                    if (downloadInfo == null || downloadInfo.bookId != book.getBookItem().mBookID) {
                        break;
                    }
                    ChargingManager.getInstance().saveChargingInfo(order.chargingInfo.showAd,
                            order.downloadInfo.bookId, order.downloadInfo.chapterId);
                    showReadEndAd();
                    // The key is the book id digits followed by the chapter id digits. Case 90072
                    // builds the same key.
                    String key = String.valueOf(order.downloadInfo.bookId) + order.downloadInfo.chapterId;
                    ReadOrder cacheOrder = BookBrowserPresenter.readOrderCache.get(key);
                    if (cacheOrder != null) {
                        BookBrowserPresenter.readOrderCache.remove(cacheOrder);
                        // A fresh order keeps a preview or auto-buy switch already cached for this
                        // chapter. The error marker from case 90072 is never carried over.
                        if (!TextUtils.isEmpty(cacheOrder.mPreReadValue)
                                && !"fee_preview_load_error".equals(cacheOrder.mPreReadValue)) {
                            order.mPreReadValue = cacheOrder.mPreReadValue;
                        }
                        if (order.mFeePreInfo != null && cacheOrder.mFeePreInfo != null) {
                            order.mFeePreInfo.mAutoBuySwitch = cacheOrder.mFeePreInfo.mAutoBuySwitch;
                        }
                    }
                    order.timeStamp = System.currentTimeMillis();
                    BookBrowserPresenter.readOrderCache.put(key, order);
                    // Fee handling runs only for a priced chapter or fee type 4.
                    if (order.downloadInfo != null && order.chargingInfo != null
                            && (order.chargingInfo.price > 0.0F || order.chargingInfo.feeType == 4)) {
                        // If feeUnit was still 0 before this order, every fee page is refreshed
                        // with -2. Otherwise only this chapter's fee page is refreshed.
                        boolean pageTitleUpdated = mPresenter.feeUnit == 0;
                        mPresenter.feeUnit = order.downloadInfo.feeUnit;
                        // Preview loading starts only when the order has no preview text yet and a
                        // preview URL exists. With no URL, preview is turned off.
                        if (TextUtils.isEmpty(order.mPreReadValue)) {
                            if (TextUtils.isEmpty(order.downloadInfo.chapterPreReadUrl)) {
                                mPresenter.chapPreReadEnabled = false;
                            } else {
                                mPresenter.chapPreReadEnabled = true;
                                LOG.I("GZGZ_FEE", "loadChapPreRead:" + order.downloadInfo.chapterId);
                                mPresenter.loadChapPreRead(String.valueOf(order.downloadInfo.bookId), order);
                            }
                        } else {
                            mPresenter.chapPreReadEnabled = true;
                        }
                        if (pageTitleUpdated) {
                            refreshFeeHtml(-2);
                            break;
                        }
                        refreshFeeHtml(order.downloadInfo.chapterId);
                    }
                }
                break;
            }
            case 90072: {
                if (book != null && !book.isFreeBook()) {
                    int bookId = msg.arg1;
                    if (bookId != book.getBookItem().mBookID) {
                        break;
                    }
                    int chapId = msg.arg2;
                    String key = String.valueOf(bookId) + chapId;
                    ReadOrder order = BookBrowserPresenter.readOrderCache.get(key);
                    // The preview failed to load. A missing order gets a placeholder with the
                    // error marker, and an order with no preview gets the marker. Either way the
                    // fee page is redrawn once, and an order that already has a preview is left
                    // alone.
                    if (order == null) {
                        ReadOrder fakeOrder = new ReadOrder();
                        fakeOrder.mPreReadValue = "fee_preview_load_error";
                        fakeOrder.timeStamp = System.currentTimeMillis();
                        BookBrowserPresenter.readOrderCache.put(key, fakeOrder);
                        refreshFeeHtml(chapId);
                    } else if (TextUtils.isEmpty(order.mPreReadValue)) {
                        order.mPreReadValue = "fee_preview_load_error";
                        refreshFeeHtml(chapId);
                    }
                }
                if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 90073:
                try {
                    if (msg.obj != null && book != null && !book.isFreeBook()) {
                        refreshFeeHtml((Integer) msg.obj);
                    }
                    // A pending preload runs 600 ms later as message 210004. The flag is cleared
                    // on both paths, and the dialog always closes.
                    if (isPendingPreload) {
                        isPendingPreload = false;
                        getHandler().sendEmptyMessageDelayed(210004, 600L);
                    }
                } catch (Exception e) {
                    isPendingPreload = false;
                } finally {
                    hideProgressDialog();
                }
                break;
            case 90075:
                try {
                    String chapIds = (String) msg.obj;
                    int chapIndex = getCurrentChapIndex();
                    // Ids are wrapped in commas so only whole ids match. With chapIds "3,12" and
                    // index 2, ",3,12," does not contain ",2,", while a plain search for "2" would
                    // match "12".
                    if (msg.arg1 == getBookId2() && !TextUtils.isEmpty(chapIds)) {
                        StringBuilder builder = new StringBuilder().append(",").append(chapIndex).append(",");
                        if (("," + chapIds + ",").contains(builder.toString())) {
                            layoutCore.reloadChapter();
                        }
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            case 90076:
                if (PluginRely.isDebuggable()) {
                    LOG.D("LISTEN_AND_READ",
                            "\u6536\u5230\u53ef\u4ee5\u542f\u52a8 tts \u64ad\u653e isCanStartTTSWhenPluginInstall\uff1a"
                            + canStartTtsWhenInstalled);
                }
                // TTS starts here only when a start was requested before the plugin was ready.
                if (canStartTtsWhenInstalled) {
                    startTts();
                }
                break;
            case 90100:
                setTtsPlaying(false);
                refreshTtsState(true);
                break;
            case 90102:
                // While the player ad pause flag is set, only a toast is shown and TTS is not
                // started.
                if (SPHelperTemp.getInstance().getBoolean("PLAYERPATCH_PAUSE_AD", false)) {
                    PluginRely.zyShowToast(APP.getString(R.string.sound_video_ad_interrupt_action_str));
                    break;
                }
                hideAllWindows();
                stopAutoRead();
                setTtsPlaying(true);
                TTSEntryUtils.goToPositionFromSentenceStart(((JNIMessageStrs) msg.obj).str1);
                break;
            case 90103:
                TTSEntryUtils.pauseTTS();
                break;
            case 90104:
                TTSEntryUtils.goToPositionFromSentenceStart(((JNIMessageStrs) msg.obj).str1);
                break;
            case 90200:
                if (Util.inQuickClick()) {
                    break;
                }
                // arg1 == 1 always leaves the reader. Other back events leave only outside TTS
                // mode. Either way a recommended book opens instead of finishing when one is
                // queued.
                if (msg.arg1 == 1) {
                    trackReturnClick("\u9605\u8bfb\u9875", "\u8fd4\u56de");
                    if (ChapterRecBookManager.getInstance().isNeedOpenRecordBook()) {
                        openRecommendBook();
                        break;
                    }
                    finish();
                    break;
                }
                if (!isInTtsMode()) {
                    trackReturnClick("\u9605\u8bfb\u9875", "\u8fd4\u56de");
                    if (ChapterRecBookManager.getInstance().isNeedOpenRecordBook()) {
                        openRecommendBook();
                        break;
                    }
                    finish();
                }
                break;
            case 90201:
                if (msg.obj != null && !isInTtsMode()) {
                    Point start = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportSwipe(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u53d6\u6d88\u7ffb\u9875",
                            BookBrowserEventReporter.formatPoint(start.x, start.y),
                            BookBrowserEventReporter.formatPoint(msg.arg1, msg.arg2));
                }
                break;
            case 90202:
                if (msg.obj != null && !isInTtsMode()) {
                    Point start = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportSwipe(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u4e0a\u6ed1",
                            BookBrowserEventReporter.formatPoint(start.x, start.y),
                            BookBrowserEventReporter.formatPoint(msg.arg1, msg.arg2));
                }
                break;
            case 90203:
                if (msg.obj != null && !isInTtsMode()) {
                    Point start = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportSwipe(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u4e0b\u6ed1",
                            BookBrowserEventReporter.formatPoint(start.x, start.y),
                            BookBrowserEventReporter.formatPoint(msg.arg1, msg.arg2));
                }
                break;
            case 90204:
                if (msg.obj != null && !isInTtsMode()) {
                    Point start = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportSwipe(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u53f3\u6ed1",
                            BookBrowserEventReporter.formatPoint(start.x, start.y),
                            BookBrowserEventReporter.formatPoint(msg.arg1, msg.arg2));
                }
                break;
            case 90205:
                if (msg.obj != null && !isInTtsMode()) {
                    Point start = (JNIMessageInts) msg.obj;
                    BookBrowserEventReporter.getInstance()
                            .reportSwipe(!APP.isScreenPortrait ? "\u6a2a\u5c4f" : portrait, "\u5de6\u6ed1",
                            BookBrowserEventReporter.formatPoint(start.x, start.y),
                            BookBrowserEventReporter.formatPoint(msg.arg1, msg.arg2));
                }
                break;
            case 90206:
                // Reports the page view with a 1-based chapter: arg1 0 is sent as "1".
                trackPageView(String.valueOf(msg.arg1 + 1), String.valueOf(msg.arg2));
                break;
            case 90207:
                if (PluginRely.isDebuggable()) {
                    LOG.E("lrAd",
                            "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u6536\u5230\u5f15\u64ce\u53d1\u6765\u7684\u6d88\u606f\u5373\u5c06\u5c55\u793a\u7684\u662f\u63d2\u9875\u5e7f\u544a");
                }
                autoFlipOnAd = true;
                break;
            case 90208:
                if (PluginRely.isDebuggable()) {
                    LOG.E("lrAd",
                            "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u6536\u5230\u5f15\u64ce\u53d1\u6765\u7684\u6d88\u606f\uff0c\u5f53\u524d\u662f\u81ea\u52a8\u7ffb\u9875");
                    LOG.E("lrAd",
                            "\u3010LR\u5e7f\u544a\u3011\u6536\u5230\u5f15\u64ce\u53d1 \u4fee\u6539 isCurrPageByAuto  \u4e3ature 1");
                }
                isCurrPageByAuto = true;
                break;
            // A page change also needs the page ad updated, so this case runs into 200005.
            case 200004:
                LOG.I("lrAd", "\u3010LR\u5e7f\u544a\u3011: \u5f15\u64ce\u8c03\u7528 MSG_ON_PAGE_CHANGE ");
                onPageChange();
                // falls through
            case 200005:
                updatePageAd();
                break;
            case 200201:
                adPageShowing = false;
                break;
            case 200202:
                adPageShowing = true;
                break;
            case 200301: {
                LOG.D("REWARD_MID_DRAW_VIDEO", " >>>> MSG_AD_NEXT_PAGE <<<< ");
                Bundle data = msg.getData();
                if (data != null) {
                    // If the page is still being dragged, the animation is aborted and no page
                    // turn happens.
                    if (data.getBoolean("isDraggingPage", false)) {
                        LOG.D("REWARD_MID_DRAW_VIDEO",
                                " >>>> \u7ffb\u9875\u51fa\u73b0\u52a8\u753b\u5f02\u5e38 <<<< ");
                        if (layoutCore != null) {
                            layoutCore.onAbortAnimation();
                        }
                        break;
                    }
                    nextPageFromAd();
                    break;
                }
                nextPageFromAd();
                break;
            }
            case 200302:
                if (layoutCore != null) {
                    // Turns back and then refreshes the page ad for the new page.
                    layoutCore.onPrevPage(0, 0);
                    updatePageAd();
                }
                break;
            case 210001:
                if (readTimer != null) {
                    LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]",
                            "\u5f53\u524d\u9875\u4e00\u5206\u949f\u540e\u8c03\u7528\u4e86pause\uff0c\u5f53\u524d\u8ba1\u65f6\u6682\u505c");
                    readTimer.pause();
                }
                break;
            case 210003:
                if (readTimer != null) {
                    readTimer.setRunning(false);
                    // Restarts duration counting with the time elapsed since lastStartTime.
                    startReadDuration(System.currentTimeMillis() - lastStartTime);
                }
                break;
            case 210004:
                refreshPreloadHtml();
                break;
            case 210005:
                ideaHelper.refreshChapter(chapterIndex);
                break;
            case 210007:
                if (layoutCore != null) {
                    layoutCore.onRefreshInfobar();
                }
                break;
            case 210009: {
                Object payInfo = msg.obj;
                if (payInfo instanceof PayInfoBean) {
                    PayInfoBean bean = (PayInfoBean) payInfo;
                    requestChargeOrder(bean.cmdUrl, bean.payType, bean.isContinue, bean.positionType);
                }
                break;
            }
            case 210010: {
                LOG.D("REWARD_MID_DRAW_VIDEO", " >>>> MSG_REQUEST_READ_SNAP_SHOT <<<< ");
                if (layoutCore != null) {
                    JNIBitmap curBitmap;
                    // On a patch page the current image is taken from page index 1. The next-page
                    // image is not taken on an HTML fee page and stays null.
                    if (layoutCore.isPatchPageCur()) {
                        curBitmap = layoutCore.getPageBitmapByPageIndex(1);
                    } else {
                        curBitmap = layoutCore.getCurtPageBitmap();
                    }
                    JNIBitmap nextBitmap;
                    if (!layoutCore.isHtmlFeePageCur()) {
                        nextBitmap = layoutCore.getPageBitmapByPageIndex(2);
                    } else {
                        nextBitmap = null;
                    }
                    // 快照使用完毕后释放位图
                    Runnable releaseBitmaps = new Runnable() {
                        @Override
                        public void run() {
                            if (curBitmap != null) {
                                curBitmap.release();
                            }
                            if (nextBitmap != null) {
                                nextBitmap.release();
                            }
                        }
                    };
                    LOG.D("REWARD_MID_DRAW_VIDEO",
                            curBitmap != null
                            ? String.format(" >>>> \u9605\u8bfb\u5feb\u7167bp <<<< %s",
                            curBitmap.toString()) : " NULL ");
                    LOG.D("REWARD_MID_DRAW_VIDEO",
                            nextBitmap != null
                            ? String.format(" >>>> \u9605\u8bfb\u5feb\u7167bp2 <<<< %s",
                            nextBitmap.toString()) : " NULL ");
                    // Only a Callback payload receives the snapshot. The drag state is read before
                    // the animation is aborted, so the reply shows the drag that was in progress.
                    if (msg.obj instanceof Callback) {
                        Bundle bundle = new Bundle();
                        int chapIndexCur = layoutCore.getChapIndexCur();
                        int pageIndexCur = layoutCore.getPageIndexCur();
                        int nextChapterIndex = layoutCore.getNextChapterIndex(chapIndexCur, false);
                        boolean chapterLastPageCur = layoutCore.isChapterLastPageCur(true);
                        boolean draggingPage = layoutCore.isDraggingPage();
                        // adReadEndLayout must exist and have margin layout params. Its bottom
                        // margin is sent as the read-end ad height.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adReadEndLayout.getLayoutParams();
                        bundle.putInt("param_read_end_ad_status", adReadEndStatus);
                        bundle.putInt("param_read_end_ad_height", layoutParams.bottomMargin);
                        bundle.putInt("param_read_current_chapter_index", chapIndexCur);
                        bundle.putInt("param_read_current_page_index", pageIndexCur);
                        bundle.putInt("param_read_next_chapter_index", nextChapterIndex);
                        bundle.putBoolean("param_read_current_chapter_last_page", chapterLastPageCur);
                        bundle.putBoolean("isDraggingPage", draggingPage);
                        if (draggingPage) {
                            layoutCore.onAbortAnimation();
                        }
                        LOG.D("REWARD_MID_DRAW_VIDEO",
                                " >>>> \u5e95\u90e8\u901a\u680f\u72b6\u6001 <<<< " + adReadEndStatus + " \u9ad8\u5ea6\uff1a"
                                + layoutParams.bottomMargin);
                        LOG.D("REWARD_MID_DRAW_VIDEO",
                                " chapIndexCur " + chapIndexCur + " pageIndexCur\uff1a" + pageIndexCur
                                + " nextChapterIndex " + nextChapterIndex + " isChapterLastPageCur "
                                + chapterLastPageCur + " isDraggingPage " + draggingPage);
                        ((Callback) msg.obj).onReply(bundle,
                                curBitmap == null ? null : curBitmap.getBitmap(),
                                nextBitmap == null ? null : nextBitmap.getBitmap(), releaseBitmaps);
                    }
                }
                break;
            }
            case 210011:
                if (layoutCore != null) {
                    boolean patchPageCur = layoutCore.isPatchPageCur();
                    if (msg.obj instanceof Callback) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("param_read_is_patch_page_cur", patchPageCur);
                        ((Callback) msg.obj).onReply(bundle);
                    }
                }
                break;
            case 910034:
                SPHelperTemp.getInstance().setBoolean("guideOld19", true);
                // The guide flag is saved even when guide 19 is not showing, and the guide is
                // closed only if it is the current one.
                if (guideHelper != null && guideHelper.getCurrentGuide() == 19) {
                    guideHelper.dismiss();
                }
                break;
            case 910045:
                updateTtsBall(true);
                break;
            case 910046:
                updateTtsBall(false);
                break;
            case 910047:
                showTtsPanel();
                break;
            case 910048:
                hideTtsPanel();
                break;
            case 910049:
                refreshTtsPanel();
                break;
            case 910050:
                showReadEndAd();
                break;
            case 910051:
                showChapterEndAd();
                break;
            case 910052:
                resumeFromUnlock();
                break;
            case 910053:
                // The one pageJumpTask instance gets its new position before it is posted, so a
                // jump still queued uses the latest position.
                pageJumpTask.setPosition(msg.arg1);
                getHandler().post(pageJumpTask);
                break;
            case 910054:
                // Link and record jumps are ignored while the reader is closing.
                if (isReaderClosing()) {
                    break;
                }
                if (msg.obj != null) {
                    openBookFromUrl(String.valueOf(msg.obj));
                }
                break;
            case 910055:
                if (isReaderClosing()) {
                    break;
                }
                if (msg.obj instanceof JumpWithRecordInfo) {
                    jumpToRecordUrl((JumpWithRecordInfo) msg.obj);
                }
                break;
            case 910056:
                resetReadEndAd();
                break;
            case 910067:
                LOG.E("lrAd",
                        "\u3010\u8fb9\u542c\u8fb9\u8bfb\u3011\u6536\u5230\u81ea\u52a8\u7ffb\u8d70\u5e7f\u544a\u9875\u9762\u901a\u77e5 \u7ffb\u8d70\u5f53\u524d\u5e7f\u544a\u9875\u9762");
                flipAwayAdPage();
                break;
            case 920001:
                // Only for the open book. The engine is told of success only when no chapter
                // download was already running and arg1 is 1, and the downloading flag is then
                // cleared.
                if (msg.arg2 == getBookId2()) {
                    if (!isChapDownloading && msg.arg1 == 1) {
                        layoutCore.notifyDownLoadChapFinish(true);
                    }
                    refreshFeeHtml(-1);
                    isChapDownloading = false;
                }
                break;
            case 920002:
                if (isReopening) {
                    APP.showToast(APP.getString(R.string.refresh_tip_error));
                    finish();
                }
                break;
            case 920003:
                // The order dialog opens unless a chapter download is already running. Control
                // then falls into 920004.
                if (!isChapDownloading) {
                    APP.showProgressDialog(AppStrings.LOADING_TEXT, new ChapterFeeRequester.OrderCancelCallback());
                }
                // falls through
            case 920004:
                // Without automatic ordering the reader closes, and otherwise only the menu's
                // chapter UI is refreshed.
                if (!autoOrderFlag) {
                    finish();
                    break;
                }
                if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            case 920005: {
                if (!autoOrderFlag) {
                    Object reason = msg.obj;
                    String reasonText;
                    if (reason == null) {
                        reasonText = "";
                    } else {
                        reasonText = String.valueOf(reason);
                    }
                    // The failure reason is cut to its first 3000 characters before the report.
                    finishWithFailureResult(9, null,
                            "on case MSG.MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL::"
                            + (reasonText.length() > 3000 ? reasonText.substring(0, 3000) : reasonText));
                    finish();
                } else {
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
                if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 920006:
            case 920007:
                // 920006 always passes true. 920007 passes addedFlag, which is false.
                return AdUtil.onBookAddedShelf(adView, msg.arg1, what == 920006 ? true : addedFlag);
            case 920008:
                // The global dialog flag is cleared before the queued dialog is shown.
                GlobalFieldRely.isShowingGlobalDialog = false;
                showPendingDialog();
                break;
            case 920017:
                checkPendingDialog();
                break;
            case 920018:
                handleAdMessage(msg);
                break;
            case 920036:
                showPendingDialog();
                break;
            case 920038:
                if (layoutCore != null) {
                    layoutCore.setAdItemCallback(adItemCallback);
                }
                break;
            case 920054:
                if (this.mControl.isShowing(900000000) && readMenuBar != null) {
                    readMenuBar.removeListenAndReadTips();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public void showVipDialog(boolean flag, int first, int second) {
        IreaderApplication.getInstance().post(new VipBuyDialogTask(this, first, second, flag));
    }

    @Override
    public void startActivity(Intent intent) {
        // In landscape the started activity receives disable_exit_anim=true; in portrait it
        // receives false.
        boolean changedOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        intent.putExtra("disable_exit_anim", changedOrientation);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        boolean changedOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        intent.putExtra("disable_exit_anim", changedOrientation);
        super.startActivityForResult(intent, requestCode);
        // Reading time stops counting while the result activity is in front. readTimer must be set
        // before any call here, because it is not null-checked.
        this.readTimer.setActive(false);
    }

    /**
     * Falls back to the display height only while bookView is null. A bookView that has not been
     * measured yet returns 0.
     */
    public float getViewHeight() {
        float height = (float) DeviceInfor.DisplayHeight();
        if (this.bookView != null) {
            return bookView.getMeasuredHeight();
        }
        return height;
    }

    /**
     * The recommendation record wins when present. Otherwise the book counts as shelved if it was
     * added here or never needed registering.
     */
    public boolean isAddedToBookshelf() {
        ChapterRecBookManager.RecordBookInfo info = getRecordBookInfo();
        if (info != null) {
            return info.isHasClickAddToBookShelf();
        }
        return this.addedToShelf || !needsBookRegister();
    }

    public void closeNavigationBarIfNoMenu() {
        // keep the navigation bar while any of the reading menus is open
        if (!(this.mControl.isShowing(900000001)
                || this.mControl.isShowing(900000000)
                || this.mControl.isShowing(800000000)
                || this.mControl.isShowing(900000004))) {
            SystemBarUtil.closeNavigationBar(this.getActivity());
        }
    }

    public ArrayList<View> getBottomViews() {
        ArrayList<View> views = new ArrayList<>();
        if (readMenuBar != null && readMenuBar.getBottomView() != null) {
            views.add(readMenuBar.getBottomView());
        }

        if (topWindow != null && topWindow.getBottomView() != null) {
            views.add(topWindow.getBottomView());
        }

        if (bottomWindow2 != null && bottomWindow2.getBottomView() != null) {
            views.add(bottomWindow2.getBottomView());
        }

        if (contentWindow != null && contentWindow.getBottomView() != null) {
            views.add(contentWindow.getBottomView());
        }

        if (autoScrollWindow != null && autoScrollWindow.getBottomView() != null) {
            views.add(autoScrollWindow.getBottomView());
        }

        if (themeWindow != null && themeWindow.getBottomView() != null) {
            views.add(themeWindow.getBottomView());
        }

        if (popupWindow != null && popupWindow.getBottomView() != null) {
            views.add(popupWindow.getBottomView());
        }

        if (currentWindow != null && currentWindow.getBottomView() != null) {
            views.add(currentWindow.getBottomView());
        }

        // Returns null rather than an empty list when no window has a bottom view, so callers must
        // null-check. The order of the checks above is the order of the list.
        return views.size() > 0 ? views : null;
    }

    /**
     * The bubble is shown at most once per account name; after that, or when the circle config is
     * off, only a toast appears.
     */
    public void showIdeaPostTips(final boolean z, final int ideaId, final int chapId) {
        String string = SPHelperTemp.getInstance().getString("sp_key_idea_post_success_tts", "");
        boolean contain = TextUtils.equals(Account.getInstance().getUserName(), string);
        if (contain || !APP.closeCircleConfig) {
            APP.showToast("想法发布成功");
            return;
        }
        bottomPopup.setOnPopupClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                BookBrowserFragment.this.trackComment("发布想法成功气泡", "click_think_action");
                BookBrowserFragment.this.openIdeaTopic(z, ideaId, chapId, 1);
                BookBrowserFragment.this.dismissGoldTip();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bottomPopup.show();
        // The name is stored after show(), so a popup that fails to show still counts as shown for
        // this account.
        SPHelperTemp.getInstance().setString("sp_key_idea_post_success_tts", Account.getInstance().getUserName());
    }

    public void dismissCommonPopup() {
        if (this.chapterCommentView != null) {
            this.chapterCommentView.dismiss();
        }
    }

    public int getChapterId() {
        if (this.book != null && this.book.getBookItem() != null) {
            return this.book.getBookItem().mRealChapId;
        }
        return 0;
    }

    public boolean hasBookId() {
        if (this.book != null && this.book.getBookItem() != null && this.book.getBookItem().mBookID > 0) {
            return true;
        }
        return false;
    }

    public boolean isSpecialBookType2() {
        if (this.book != null && this.book.getBookItem() != null && this.book.getBookItem().mBookID > 0) {
            int bookType = this.book.getBookItem().mType;
            return bookType == 5 ||
                    bookType == 24 ||
                    bookType == 9 ||
                    bookType == 10;
        }
        return false;
    }

    public void showDisplayText(int pageIndex, boolean txt, String str) {
        String key = this.getBackgroundColorKey(pageIndex, txt, str);
        this.applyThemeToViews(key);
    }

    public void showWebWindow(String weburl) {
        this.commonWindow = new CommonWindow(getActivity());
        commonWindow.setWindowType(3);
        commonWindow.setAnimStateListener(bookCityWindowHolder);
        commonWindow.setCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                BookCityWindowManager.getInstance().removeWindow(4, commonWindow);
            }
        });
        this.bookCityWebView = commonWindow.getWebView();
        this.bookCityWebView.setWebEventListener(this.bookCityArgCallback);
        bookCityWebView.loadUrl(weburl);
        SensorsDataAutoTrackHelper.loadUrl2(bookCityWebView, weburl);
        BookCityWindowManager.getInstance().setJsCallback(this.bookCityJsCallback);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        commonWindow.setVisibility(View.GONE);
        getActivity().addContentView(commonWindow, lp);
        BookCityWindowManager.getInstance().addWindow(4, commonWindow);
    }

    public PayResultCallback getCurrentPageInfo() {
        if (this.chapListWindow != null) {
            return this.chapListWindow.getPayResultCallback();
        }
        return this.getChapDownloadListener();
    }

    public boolean checkBookPermission(int i, BookItem bookItem, boolean to) {
        return FeeManager.getInstance().checkPermission(i, bookItem, to);
    }

    /**
     * Ids 1, 1008 and 1006 are never recorded. menuIds must already be created before this is
     * called.
     */
    public void addMenuId(final int menuId) {
        if (menuId == 1) {
            return;
        }
        if (menuId == 1008) {
            return;
        }
        if (menuId == 1006) {
            return;
        }
        this.menuIds.add(Integer.valueOf(menuId));
    }

    public ChapterUpdateListener getChapterUpdateListener() {
        if (this.chapListWindow != null) {
            return this.chapListWindow.getChapterUpdateListener();
        }
        return null;
    }

    public boolean isAutoReadEnabled() {
        // Fee info, once loaded, overrides the asset flag kept on the fragment.
        if (this.readBean == null) {
            return this.isAssetBook;
        }
        return this.readBean.asset;
    }

    public final void setReadProgress(int progress) {
        if (this.book == null) {
            return;
        }
        this.book.setProgress(progress);
    }

    public int getChapterCount() {
        if (this.book != null) {
            return this.book.getChapterCount();
        }
        return 0;
    }

    public void dismissGoldTip() {
        // isShowing() is checked on the calling thread, but the dismiss itself always runs on the
        // UI thread.
        if (this.bottomPopup != null && this.bottomPopup.isShowing()) {
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BookBrowserFragment.this.bottomPopup.dismiss();
                }
            });
        }
    }

    public void saveReadScene(boolean gold, boolean val) {
        // The flag is stored first, then broadcast as 1 for true and 0 for false.
        TmpBookPrefs.getInstance().putBoolean("key_in_read_scene", gold);
        this.broadcastReadStatus(getBookId2(), gold ? 1 : 0, val);
    }

    /**
     * Opens the pack-order fee page. With no network (type -1) it only shows a toast. A missing
     * book property sends bid=0.
     */
    public void onPackOrder(int vBuy, boolean fromDownload) {
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        Intent intent = new Intent(getActivity(), ActivityFee.class);
        intent.putExtra("start_from", 1);
        intent.putExtra("FullScreen", false);
        int bookId;
        if (layoutCore.getBookProperty() != null) {
            bookId = layoutCore.getBookProperty().getBookId();
        } else {
            bookId = 0;
        }
        String feeUrl;
        if (!isSubscribeBook()) {
            // getPositionChapIndex is 0-based, so the search starts at the chapter after the
            // current one. For example, current index 3 starts the search at 4.
            int chapIndex = core.getPositionChapIndex(layoutCore.getPosition()) + 1;
            String chapDir = PATH.getChapDir();
            // Without the chapter directory, no chapter file can be checked, so the order is
            // abandoned with a toast.
            if (!new File(chapDir).exists()) {
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                return;
            }
            // find the first following chapter that is missing and not yet on disk
            for (; book.getChapterCount() > chapIndex; chapIndex++) {
                String chapPathName = PATH.getChapPathName(bookId, chapIndex);
                LOG.I("LOG", "bookID:" + bookId + " chapID:" + chapIndex);
                if (layoutCore.isMissingChap(chapIndex) && !new File(chapPathName).exists()) {
                    break;
                }
            }
            // cid is sent 1-based. For example, if index 4 is the first missing chapter, cid=5.
            feeUrl = URL.URL_PACKORDER + "&bid=" + bookId + "&cid=" + (chapIndex + 1) + "&pk=client_bkOrder&pca=ReadMenu&vBuy="
                    + vBuy;
        } else {
            // Here chapIndex is already 1-based, and isFeeChapter takes the 0-based index
            // chapIndex - 1.
            int chapIndex = book.getCurrentChapterIndex() + 1;
            if (layoutCore.isHtmlFeePageCur()) {
                chapIndex = book.getCurrentChapterIndex() + 1;
            }
            // skip forward to the first fee chapter
            while (book.getChapterCount() > chapIndex && !((SubscribeBook) book).isFeeChapter(chapIndex - 1)) {
                chapIndex++;
            }
            // Only the subscribe branch marks a pack order as pending.
            packOrderPending = true;
            String source = fromDownload ? "client_downchapter" : "client_bkOrder";
            feeUrl = URL.URL_PACKORDER + "&bid=" + bookId + "&cid=" + chapIndex + "&pk=" + source + "&pca=ReadMenu&vBuy=" + vBuy;
        }
        // The listener is registered before the fee activity starts, so results from its web page
        // reach this fragment.
        BookCityWindowManager.getInstance().setBookCityListener(bookCityCallback);
        intent.putExtra("feeUrl", feeUrl);
        // This goes through the override above, which also sets disable_exit_anim and pauses
        // readTimer.
        startActivityForResult(intent, 4096);
        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_key", this.bookId);
        map.put("cli_res_type", "buy");
        BEvent.clickEvent(map, true, null);
    }

    final void onReadPause() {
    }

    private final void onReadResume() {
    }

    private boolean isMenuAllowed() {
        return false;
    }

    private final void onMessageRect(JNIMessageStrs strs, Rect rect) {
    }

    private final void onMessageStrs(JNIMessageStrs strs, int first, int second) {
    }

    private void onSettingChanged(boolean b) {
    }

    private void onMenuStateChanged(boolean b) {
    }

    private void onBookChanged() {
    }

    private boolean isPageTurning() {
        return false;
    }

    /**
     * Maps flip modes 0 to 3 to display names; any other mode yields null.
     */
    private String getFlipModeName(int mode) {
        switch (mode) {
            case 0:
                return "无翻页效果";
            case 1:
                return "仿真翻页";
            case 2:
                return "覆盖翻页";
            case 3:
                return "上下翻页";
            default:
                return null;
        }
    }

    private void onFlagChanged(boolean b) {
    }

    private void onTextChanged(String s, boolean b, boolean b2) {
    }

    private void onStatsReport(String s, String s2, String s3, String s4) {
    }

    private void onLinkChanged(String s, String s2) {
    }

    private void onTagChanged(String s) {
    }

    private void onPageDrawn() {
    }

    private void onLayoutRefresh() {
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }

    public void onViewReady() {
    }

    public String getVideoFreeTag() {
        return "VIDEOFREE";
    }

    @Override
    public JNIHtmlItem onLoadPageAdHtml(int chapIndex, int pageIndex, RectF pageRect, RectF adRect, int position, boolean refresh) {
        return null;
    }

    @Override
    public JNIHtmlItem onLoadPagePatchHtml(int chapIndex, int pageIndex, boolean isNext, boolean refresh) {
        return null;
    }

    @Override
    public void onNightChanged() {
    }

    /** The engine started opening the book: the progress shows until it is open or failed. */
    private void onBookLoadStart() {
        showProgressDialog(APP.getString(R.string.opening_tip));
    }

    /** The engine opened the book at its position: the open is finished here. */
    private void onBookLoadSuccess() {
        hideProgressDialog();
        onBookOpened(book.getBookType());
    }

    /**
     * The engine could not open the book. A failed open of a downloaded chapter leaves the reader
     * open with the engine told; any other failure is reported and the reader closes.
     */
    private void onBookLoadFail(boolean chapterFailed) {
        hideProgressDialog();
        if (chapterFailed && autoOrderFlag) {
            layoutCore.notifyDownLoadChapFinish(false);
            return;
        }
        ZLError error = layoutCore.getOpenError();
        finishWithFailureResult(error == null ? -1 : error.code, error == null ? null : error.toString(), "on case MSG.MSG_JNI_OPEN_BOOK_FAIL::");
        APP.showToast(APP.getString(R.string.book_open_error));
        finish();
    }

    /** The first pages are laid out: the info bar is brought up to date. */
    private void onBookLayoutDone() {
        layoutCore.onRefreshInfobar();
    }

    /** The book was laid out again (settings, screen size); with reset the position is kept by the engine. */
    private void onBookRelayout(boolean reset) {
        if (reset) {
            layoutCore.onRefreshPage(true);
        }
        layoutCore.onRefreshInfobar();
    }

    /** The engine moved into another chapter. */
    private void onChapterChanged(int chapIndex) {
        if (book != null && book.getBookItem() != null) {
            book.getBookItem().mCurChapIndex = chapIndex;
            book.getBookItem().mCurChapName = layoutCore.getChapterNameCur();
        }
    }

    /** The last page was turned: the end-of-book list opens. */
    private void onReadEnd() {
        openReadEndList(true);
    }

    /** Auto scroll reached the end of the book. */
    private void onScrollToEnd() {
        layoutCore.onStopAutoScroll();
        onReadEnd();
    }

    /** Scrolling back reached the start of the book. */
    private void onScrollToStart() {
        layoutCore.onStopAutoScroll();
    }

    /** Closes the read menu (window 900000000). */
    private void hideReadMenu() {
        if (mControl != null) {
            mControl.dissmiss(900000000);
        }
    }

    /** This book is being read aloud (playing or paused). */
    final boolean isInTtsMode() {
        return TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2());
    }

    final boolean isListenMode() {
        return isInTtsMode();
    }
}
