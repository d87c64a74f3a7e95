/*
 * Builds and shows a bottom-anchored dialog that previews a book excerpt, an idea or a review as
 * swipeable share cards, then passes the chosen card to the share sheet. getPageViews creates the
 * card views once, fillPage fills each card from the bundle arguments and the account, and
 * loadCover fetches the cover asynchronously before refreshCover paints it and the blurred
 * backgrounds. The ViewPager and ShareTabView keep each other in step through onPageSelected and
 * onTabSelected. For ideas that need a server check, show() first posts the text to the server and
 * only displays the dialog once onNoteCheckResult re-enters show(). Reviews never display this
 * dialog itself; show() hands the single card straight to UIShare.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.dj.speed.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.SharePageView;
import com.torbedor.iReader.View.box.NightShadowImageView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtils;
import com.torbedor.iReader.tools.QrCodeUtil;
import com.torbedor.iReader.ui.view.DashTextView;
import com.torbedor.iReader.ui.view.MultiShapeView;
import com.torbedor.iReader.ui.view.StarView;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.net.BookInfoCallback;
import com.torbedor.net.BookInfoRequest;
import com.torbedor.net.HttpEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;


/**
 * Owns the page list, the shared argument bundle and the note-check flags. Each is read by the
 * fill, cover and show paths, so construct it with a complete bundle from createArguments before
 * calling show().
 */
public class ShareCardDialog extends Dialog implements ShareTabView.ShareTabListener {
    public static final String KEY_TITLE          = "Title";
    public static final String KEY_BOOK_NAME      = "BookName";
    public static final String KEY_BOOK_ID        = "BookId";
    public static final String KEY_CHAPTER_ID     = "ChapterId";
    public static final String KEY_IDEA           = "Idea";
    public static final String KEY_DIGEST         = "Digest";
    public static final String KEY_AUTHOR         = "Author";
    public static final String KEY_BOOK_URL       = "BookUrl";
    public static final String KEY_IMAGE_URL      = "ImageUrl";
    public static final String KEY_IMAGE_PATH     = "ImagePath";
    public static final String KEY_VOTE_NUM       = "VoteNum";
    public static final String KEY_IDEA_TYPE      = "IdeaType";
    /**
     * Minimum number of page views loadCover needs before it starts fetching a cover.
     */
    private static final int   DEFAULT_STATE      = 1;
    private Activity           activity;
    private ViewPager          viewPager;
    private SharePageAdapter   adapter;
    private List<View>         pageViews;
    private String             bookId;
    private String             bookName;
    private String             idea;
    private String             digest;
    private String             author;
    private String             imageUrl;
    private String             imagePath;
    private String             shareImageUrl;
    private ShareTabView       tabView;
    private SharePageView      sharePreview;
    private TextView           cancelButton;
    private TextView           shareButton;
    private LinearLayout       btnLayout;
    private FrameLayout        rootLayout;
    private Bundle             args;
    private boolean            enableNight;
    private boolean            coverReady = true; // 封面是否正常加载
    private int                gravity;
    private int                animStyle;
    /**
     * Stored from the constructor and read nowhere else in this class.
     */
    private ShareDialogListener listener;
    private ShareType          shareType;
    /**
     * Set only by readArguments, for idea shares whose idea type is 2. It makes show() run
     * checkNote before displaying, and it suppresses the first-run private-note toast.
     */
    private boolean            needNoteCheck = false;
    private boolean            noteChecking  = false; // 标记云念记正在审核中
    private boolean            noteCheckPending  = false; // 标记正在进行或已完成云念记审核
    private String             noteContent;
    /**
     * Spanned form of the idea, parsed from HTML. fillIdea prefers it over the plain idea string
     * when it is non-null.
     */
    private CharSequence       ideaText;
    private int                ideaType;
    private int                shareMode;
    /**
     * The first QR bitmap created successfully. Every later call reuses it, so all four cards show
     * the same code.
     */
    private Bitmap             cachedBitmap;
    
    /**
     * Returns the cached bitmap if one exists, otherwise builds a 50dp square QR code with the
     * given colours and low error correction. If building throws, the error is only printed and
     * null is returned, so the next call tries again.
     */
    private Bitmap createQrBitmap(String url, String path, int position) {
        if (this.cachedBitmap == null) {
            try {
                int size = Util.dipToPixel(getContext(), 50);
                this.cachedBitmap = QrCodeUtil.createQrCode(url, size, size,
                        getContext().getResources().getColor(R.color.fcfcfc),
                        getContext().getResources().getColor(R.color.item_h1_text_color),
                        null, path, ErrorCorrectionLevel.L);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } 
        return this.cachedBitmap;
    }

    /*
     * 将bundle中的参数读取到内存
     */
    private void readArguments() {
        // The bundle is expected to come from createArguments, which stores empty strings instead
        // of null for most of these keys.
        this.bookId = this.args.getString(KEY_BOOK_ID);
        this.idea = this.args.getString(KEY_IDEA);
        this.imagePath = this.args.getString(KEY_IMAGE_PATH);
        this.digest = this.args.getString(KEY_DIGEST);
        this.bookName = this.args.getString(KEY_BOOK_NAME);
        this.imageUrl = this.args.getString(KEY_IMAGE_URL);
        this.author = this.args.getString(KEY_AUTHOR);
        this.ideaType = this.args.getInt(KEY_IDEA_TYPE);
        // Must run after initViews has replaced a null shareType with SHARE_TYPE_IDEA; otherwise
        // neither branch is taken.
        if (ShareType.SHARE_TYPE_IDEA == this.shareType) {
            // The idea text is moved into noteContent and cleared from idea. Cards therefore
            // render without it until onNoteCheckResult restores it after a passing check.
            if (2 == this.ideaType) {
                this.noteContent = this.idea;
                this.needNoteCheck = true;
            }
            this.idea = ""; // 展示摘录分享不需要随笔
        } else if(ShareType.SHARE_TYPE_COMMENT == this.shareType) {
            if(!StringUtils.isEmptyNull(this.idea)) {
                // Reviews keep their idea as rich text. fillIdea renders this spanned form instead
                // of the raw HTML string.
                ideaText = ZyEditorHelper.fromHtml(this.idea);
            }
        }
    }
    
    /**
     * Wires the tab bar, cancel, share and page-change handlers. Each click also sends an
     * analytics event keyed by the book name and id.
     */
    private void bindListeners() {
        this.tabView.setOnTabSelectedListener(this);
        // 点击取消按钮，关闭弹窗
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventMapData data = new EventMapData();
                data.page_type = "reading";
                data.page_name = ShareCardDialog.this.bookName;
                data.page_key = ShareCardDialog.this.bookId;
                data.cli_res_type = "cancel_share";
                data.block_type = "window";
                data.block_name = "划线主题弹窗";

                Util.clickEvent(data);
                // Dismissing here also triggers the OnDismissListener that show() installs. The
                // shared Share instance is then recycled.
                ShareCardDialog.this.dismiss();
                Share.getInstance().recycle();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 点击分享按钮，打开分享弹窗
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventMapData data = new EventMapData();
                data.page_type = "reading";
                data.page_name = ShareCardDialog.this.bookName;
                data.page_key = ShareCardDialog.this.bookId;
                data.cli_res_type = "card_share";
                data.block_type = "window";
                data.block_name = "划线主题弹窗";
                Util.clickEvent(data);
                // While checkNote is waiting for the server, sharing is refused with a toast, so
                // the text under review never reaches the share sheet.
                if (ShareCardDialog.this.noteChecking) {
                    APP.showToast(R.string.share_note_is_checking);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                UIShare uiDialog = new UIShare(ShareCardDialog.this.activity);
                // buildShareRequest renders a fresh off-screen preview of the current card and
                // also records shareImageUrl.
                uiDialog.setShareData(null, buildShareRequest());
                uiDialog.show();
                uiDialog.setOnShareListener(new UIShare.ShareActionListener() {
                    @Override
                    public void onShare(int tag) {
                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = ShareCardDialog.this.bookName;
                        data.page_key = ShareCardDialog.this.bookId;
                        data.cli_res_type = "share";
                        data.block_type = "window";
                        data.block_name = "分享弹窗";
                        SimpleArrayMap<String, String> ext = new ArrayMap<>();
                        ext.put("share_type", ShareUtil.getShareType(tag));
                        data.ext = ext;
                        Util.clickEvent(data);
                        // A completed share closes this card dialog too. onCancel of the share
                        // sheet only logs and leaves this dialog open.
                        ShareCardDialog.this.dismiss();
                    }
                    @Override
                    public void onCancel() {
                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = ShareCardDialog.this.bookName;
                        data.page_key = ShareCardDialog.this.bookId;
                        data.cli_res_type = "cancel_share";
                        data.block_type = "window";
                        data.block_name = "分享弹窗";
                        Util.clickEvent(data);
                    }
                });
                ArrayMap<String, String> argsMap = new ArrayMap<String, String>();
                String chapterId = ShareCardDialog.this.args.getString(KEY_CHAPTER_ID);
                argsMap.put("bid", TextUtils.isEmpty(ShareCardDialog.this.bookId) ? "" : ShareCardDialog.this.bookId);
                argsMap.put("cid", TextUtils.isEmpty(chapterId) ? "" : chapterId);
                // The type field in the event is "pic" for reviews. Otherwise it is "shuzhai" when
                // the idea is empty and "xiangfa" when it is not.
                if (ShareCardDialog.this.shareType != null && ShareCardDialog.this.shareType == ShareType.SHARE_TYPE_COMMENT) {
                    argsMap.put("type", "pic");
                } else {
                    argsMap.put("type", TextUtils.isEmpty(ShareCardDialog.this.idea) ? "shuzhai" : "xiangfa");
                }
                // The template id is the current ViewPager index, 0 to 3 for idea shares.
                argsMap.put("tpl_id",String.valueOf(ShareCardDialog.this.viewPager.getCurrentItem()));
                BEvent.event("cpl_share", argsMap);//打开分享弹窗log

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 翻页
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
                EventMapData data = new EventMapData();
                data.page_type = "reading";
                data.page_name = ShareCardDialog.this.bookName;
                data.page_key = ShareCardDialog.this.bookId;
                data.cli_res_type = "line_theme";
                data.cli_res_id = String.valueOf(arg0);
                data.cli_res_name = "style-" + arg0;
                Util.clickEvent(data);
                ShareCardDialog.this.tabView.setCurrentTab(arg0);
            }
        });
    }

    /*
     * 把分享参数拼接成可供分享笔记接口使用的参数串
     */
    private static String buildQueryString(Map<String, String> urlParam) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(10);
        sb.setLength(0);
        Set<Entry<String, String>> entrys = urlParam.entrySet();
        Entry<String, String> entry;
        for (Iterator<Entry<String, String>> iterator = entrys.iterator(); iterator.hasNext();) {
            entry = iterator.next();
            if (entry == null)
                continue;
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                continue;
            sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
        }
        String result = sb.toString();
        // When no entry survives, the empty result is returned as is. Otherwise the trailing '&'
        // is cut off.
        if (result.length() < 1)
            return "";
        return result.substring(0, result.length() - 1);
    }

    /**
     * Order matters here: shareType must be defaulted before readArguments reads it, and
     * readArguments must fill idea, digest and book info before getPageViews fills the cards.
     */
    private void initViews(Context context) {
        // The inflated root is replaced by no other view; refreshCover, the click handlers and the
        // guide overlay all look up or add views under it.
        this.rootLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.share_card, null);

        setContentView(this.rootLayout);
        this.btnLayout = (LinearLayout) this.rootLayout.findViewById(R.id.share_btn_layout);
        this.tabView = (ShareTabView) this.rootLayout.findViewById(R.id.share_book_tabhost);
        this.cancelButton = (TextView) this.rootLayout.findViewById(R.id.tv_cancel);
        this.shareButton = (TextView) this.rootLayout.findViewById(R.id.tv_share);
        this.viewPager = (ViewPager) this.rootLayout.findViewById(R.id.share_book_viewpager);
        // A limit of 4 keeps all idea cards alive, so the loops over pageViews in refreshCover and
        // fillAllPages always update views that are still attached.
        this.viewPager.setOffscreenPageLimit(4);
        this.enableNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;

        // The shadow view is hidden in night mode and shown otherwise.
        this.rootLayout.findViewById(R.id.view_shadow).setVisibility(enableNight ? View.GONE : View.VISIBLE);
        if (this.shareType == null) {
            this.shareType = ShareType.SHARE_TYPE_IDEA;
        } else if(this.shareType == ShareType.SHARE_TYPE_COMMENT) {
            // Review shares never display this dialog's own layout; show() sends the card to
            // UIShare instead.
            this.rootLayout.setVisibility(View.GONE);
        }
        readArguments();
        bindListeners();
        adapter = new SharePageAdapter(getPageViews());
        viewPager.setAdapter(adapter);
    }

    /**
     * Views are built in the constructor, so pages, listeners and the cover download all start
     * before show() is ever called.
     */
    public ShareCardDialog(Activity activity, int shareMode, ShareDialogListener listener, Bundle bundle, ShareType type) {
        super(activity, R.style.DialogYesDimEnabled);
        this.activity = activity;
        this.animStyle = R.style.Animation_menuAnim;
        this.gravity = Gravity.BOTTOM;
        this.shareMode = shareMode;
        this.listener = listener;
        this.args = bundle;
        this.shareType = type;
        initViews(activity);
    }

    /**
     * Packs the share fields into the bundle the constructor reads. Null or empty strings become
     * "", except chapterId, which is stored as given; the share click therefore checks it with
     * TextUtils.isEmpty.
     */
    public static Bundle createArguments(String title, String bookName, String bookId, String chapterId,
            String idea, String digest, String authorName, String url, String imageUrl,
            String imagePath, int voteNum, int ideaType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, StringUtils.isEmptyNull(title) ? "" : title);
        bundle.putString(KEY_BOOK_NAME, StringUtils.isEmptyNull(bookName) ? "" : bookName);
        bundle.putString(KEY_BOOK_ID, StringUtils.isEmptyNull(bookId) ? "" : bookId);
        bundle.putString(KEY_CHAPTER_ID, chapterId);
        bundle.putString(KEY_IDEA, StringUtils.isEmptyNull(idea) ? "" : idea);
        bundle.putString(KEY_DIGEST, StringUtils.isEmptyNull(digest) ? "" : digest);
        bundle.putString(KEY_AUTHOR, StringUtils.isEmptyNull(authorName) ? "" : authorName);
        bundle.putString(KEY_BOOK_URL, StringUtils.isEmptyNull(url) ? "" : url);
        bundle.putString(KEY_IMAGE_URL, StringUtils.isEmptyNull(imageUrl) ? "" : imageUrl);
        bundle.putString(KEY_IMAGE_PATH, StringUtils.isEmptyNull(imagePath) ? "" : imagePath);
        bundle.putInt(KEY_VOTE_NUM, voteNum);
        bundle.putInt(KEY_IDEA_TYPE, ideaType);
        return bundle;
    }

    /**
     * 模糊处理封面图
     * @param callback 回调
     * @param path 封面图路径
     * @param position 页面位置
     */
    private void shareBlurredCover(final com.torbedor.iReader.Platform.ImageShareCallback callback, final String path, int position) {
        // Blurring happens only for the card at position 2, or for any card when sharing a review;
        // other positions return without touching the background.
        if(position == 2 || this.shareType == ShareType.SHARE_TYPE_COMMENT) {
            // Only an already cached bitmap is used here. If the cache has none, the bundled
            // default cover is blurred instead.
            Bitmap bitmap = VolleyLoader.getInstance().get(path, 0, 0);
           
                final Bitmap src = bitmap == null ? BitmapFactory.decodeResource(getContext().getResources(), com.dj.speed.R.drawable.share_book_default_cover_icon) : bitmap;
                final Bitmap blurredBitmap = ImageBlur.doBlur(src , 30, 40, 5);
                // The blurred result is handed to the callback on the UI thread, and skipped if
                // the callback or the blur result is null.
                IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && blurredBitmap != null) {
                            callback.setBlurBitmap(blurredBitmap);
                        }
                    }
                });
            }
    }

    /**
     * 加载二维码图片
     * @param imageView 展示二维码图片的控件
     * @param style 二维码图片分享样式
     * @param useReversedStr 非夜间模式下第4种样式时为true
     */
    private void loadQrCode(ImageView imageView, int style, boolean useReversedStr) {
        // With an empty bookId or a bookId of "0", the QR code encodes just the base share URL.
        // Otherwise it adds the book id, user name and channel.
        StringBuilder url = new StringBuilder(URL.URL_SHARE_BASE); // 二维码url
        if (!TextUtils.isEmpty(bookId) && !bookId.equals("0")) {
            url.append("/share/");
            url.append(bookId);
            url.append("?shareUsr=");
            url.append(Account.getInstance().getUserName());
            url.append("&isCode=1&logCa=share_show");
            url.append("&p2=");
            url.append(Device.CHANNEL_ID);
        }
        String urlStr = url.toString();
        // The cache path is keyed by the URL's hash code, so identical URLs map to the same file.
        String path = PATH.getCacheDir() +
                urlStr.hashCode() + "_dr";
        int size = Util.dipToPixel(getContext(), 1);
        // A 1dp padding, with one pixel less on the right, sits on a light background that frames
        // the QR image.
        imageView.setPadding(size,size,size-1, size);
        imageView.setBackgroundColor(getContext().getResources().getColor(R.color.fcfcfc));
         // 创建二维码图片bitmap
        imageView.setImageBitmap(createQrBitmap(urlStr, path, style));
    }

    /**
     * Reports each key, touch or trackball event to the host activity before normal dispatch.
     */
    private void markUserInteraction() {
        this.activity.onUserInteraction();
    }
    
    /**
     * 调用后台接口审核云念记内容
     */
    private void checkNote() {
        this.noteChecking = true;
        this.noteCheckPending = true;
        String url = URL.appendURLParam(URL.URL_SHARE_NOTE_CHECK);
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("content", this.noteContent);
        com.torbedor.iReader.account.AccountSigner.addSignParams(map);
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onHttpEvent(int evt, Object obj, Object... arg2) {
                // Cleared before the switch, so even event codes other than 0 and 5 reopen the
                // share button.
                ShareCardDialog.this.noteChecking = false;
                switch (evt) {
                    case 0:
                        ShareCardDialog.this.onNoteCheckFailed();
                        break;
                    case 5:
                        // For event 5 the response body must be a String holding a JSON object
                        // with code 0. Its integer body is then passed to onNoteCheckResult;
                        // anything else counts as a failure.
                        if (obj == null || !(obj instanceof String)) {
                            ShareCardDialog.this.onNoteCheckFailed();
                            break;
                        }
                        JSONObject res = null;
                        try {
                            res = JSON.parseObject((String) obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the body is not a JSON object, the check is treated as failed.
                        if (res == null) {
                            ShareCardDialog.this.onNoteCheckFailed();
                            break;
                        }
                        int code = res.getIntValue("code");
                        if (code != 0) {
                            ShareCardDialog.this.onNoteCheckFailed();
                        } else {
                            int checkResult = res.getIntValue("body");
                            ShareCardDialog.this.onNoteCheckResult(checkResult);
                        }
                        break;
                }
            }
        };
        String params = null;
        try {
            params = buildQueryString(map);
            PluginRely.postUrlString(false, url, listener, null, params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An encoding failure is handled like a server failure, so the progress dialog is
            // still hidden.
            onNoteCheckFailed();
        }
    }
    
    /**
     * 验证失败时toast提示，并关闭弹窗
     */
    private void onNoteCheckFailed() {
        // Clearing the pending flag means the next show() call starts a fresh check instead of
        // displaying the dialog.
        this.noteCheckPending = false;
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APP.hideProgressDialog();
            }
        });
        APP.showToast(R.string.share_note_check_fail);
        // During a first-time check the dialog is not yet showing, so only the toast and the
        // hidden progress dialog remain.
        if (ShareCardDialog.this.isShowing()) {
            ShareCardDialog.this.dismiss();
        }
    }

    /**
     * 验证成功后重新填写开放部分内容
     * @param result 1-验证通过，其他失败
     */
    private void onNoteCheckResult(final int result) {
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a result of 1 restores the note text. Any other value leaves idea empty, so
                // fillIdea hides the idea block and a toast explains that the check failed.
                boolean resultTrue = result == 1;
                ShareCardDialog.this.idea = resultTrue ? ShareCardDialog.this.noteContent : "";
                if (!StringUtils.isEmptyNull(ShareCardDialog.this.idea)) {
                    ShareCardDialog.this.ideaText = ZyEditorHelper.fromHtml(ShareCardDialog.this.idea);
                }
                // Repaints every card with the updated idea before the dialog appears.
                ShareCardDialog.this.fillAllPages(false);
                adapter.notifyDataSetChanged();
                if (!resultTrue)
                    APP.showToast(R.string.share_note_check_not_pass);
                // Re-enters show(). Because noteCheckPending is still true, show() now hides the
                // progress dialog and displays the dialog instead of checking again.
                ShareCardDialog.this.show();
            }
        });
    }
    
    /**
     * 重新加载分享页的封面
     */
    private void refreshCover(final boolean writeCache, final boolean forSvaePic) {
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coverReady = true;
                // Falls back to the default cover drawable when the image is not cached, and
                // records that fallback in coverReady.
                Bitmap bitmap = VolleyLoader.getInstance().get(imagePath, 0, 0);
                if (bitmap == null) {
                    coverReady = false;
                    bitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.img_book_cover_default);
                }
                if(!forSvaePic) {
                    int size = pageViews.size();
                    for (int i = 0; i < size; i++) {
                        ((MultiShapeView)pageViews.get(i).findViewById(R.id.id_book)).setCoverBitmap(bitmap);
                        // 轮播图的模糊背景处理
                        shareBlurredCover(((SharePageView)pageViews.get(i)).getBackground(), imagePath, i);
                    }
                }
                if (sharePreview != null) { // 为分享数据填充封面图等
                    ((MultiShapeView) (sharePreview.findViewById(R.id.id_book))).setCoverBitmap(bitmap);
                    // The preview uses the current pager index, which can differ from the layout
                    // style that buildShareRequest chose for review shares.
                    shareBlurredCover(sharePreview.getBackground(), imagePath, viewPager.getCurrentItem());
                    if (writeCache && !TextUtils.isEmpty(shareImageUrl)) {
                        com.torbedor.iReader.tools.BitmapUtil.saveBitmap(com.torbedor.iReader.tools.BitmapUtil.getViewBitmap(sharePreview), shareImageUrl);
                    }
                }
            }
        });
    }
    
    /**
     * A non-empty digest is shown; an empty one hides the digest view entirely.
     */
    private void fillDigest(SharePageView view, String digest) {
        if(view != null) {
            if(!TextUtils.isEmpty(digest)) {
                view.digestText.setVisibility(View.VISIBLE);
                view.digestText.setText(digest);
            } else {
                view.digestText.setVisibility(View.GONE);
            }
        }
    }
    
    private void fillBookInfo(SharePageView v, String bookName, String author) {
        if (v != null) {
            ((TextView) v.findViewById(R.id.id_book_name)).setText(bookName);
            ((TextView) v.findViewById(R.id.id_book_author)).setText(author);
        }
    }
    
    /**
     * Runs only once pageViews holds at least DEFAULT_STATE views. It uses the cached cover file
     * if present, otherwise downloads it to imagePath and repaints when the request reports type 0
     * or 7.
     */
    private void loadCover() {
        if (this.pageViews != null && pageViews.size() >= DEFAULT_STATE) {
            if (TextUtils.isEmpty(this.imagePath)) {
                // Without an explicit path, the file name is the image URL's hash code under the
                // cache directory; fillAllPages uses the same rule.
                this.imagePath = PATH.getCacheDir() + this.imageUrl.hashCode();
            }
            if (!FILE.isExist(this.imagePath)) {
                String url = this.imageUrl;
                // When no image URL was given but a book id was, the cover-download endpoint for
                // that book is used.
                if (StringUtils.isEmpty(url) && !StringUtils.isEmpty(this.bookId)) {
                    url = URL.URL_COVER_DOWNLOAD + this.bookId;
                    url = URL.appendURLParam(url);
                }
                BookInfoRequest coverDownload = new BookInfoRequest();
                coverDownload.setOnHttpEventListener(new BookInfoCallback() {
                    @Override
                    public void onHttpEvent(HttpEvent event, int type, Object object) {
                        switch (type) {
                            case 0:
                                // Both reported types repaint with writeCache true, so an existing
                                // sharePreview is also re-saved to shareImageUrl.
                                refreshCover(true, false);
                                break;
                            case 7:
                                refreshCover(true, false);
                                break;
                        }
                    }
                });
                coverDownload.download(url, this.imagePath);
            } else {
                refreshCover(false, false);
            }
        }
    }
    
    private void fillIdea(SharePageView v, int position) {
        if (v != null) {
            TextView ideaText = (DashTextView) v.findViewById(R.id.id_book_idea);
            // An empty idea hides the whole idea block; the dashed text view is updated only when
            // there is text.
            if (StringUtils.isEmptyNull(this.idea)) {
                v.ideaLayout.setVisibility(View.GONE);
            } else {
                // The spanned ideaText takes priority over the plain idea string whenever it has
                // been parsed.
                if(this.ideaText ==  null) {
                    ideaText.setText(this.idea);
                } else {
                    ideaText.setText(SpannableStringBuilder.valueOf(this.ideaText));
                }
                // 第4种样式增加下边距
                if(position == 3) {
                    ideaText.setPadding(0,0,0, Util.dipToPixel(getContext(),6.6f));
                }
                v.ideaLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * 填充所有前端分页的内容
     */
    private void fillAllPages(boolean crop) {
        if (TextUtils.isEmpty(imagePath)) {
            this.imagePath = PATH.getCacheDir() + imageUrl.hashCode();
        }
        for (int i = 0; i < pageViews.size(); i++) {
            fillPage((SharePageView) pageViews.get(i), enableNight, i);
        }
    }
    
    private void fillQrCode(SharePageView v, int style) {
        if (v != null) {
            // True only in day mode on the fourth style.
            boolean useReverseStr = (!ConfigMgr.getInstance().getGeneralConfig().mEnableNight && style == 3);
            loadQrCode((ImageView)v.findViewById(R.id.id_iv_qr_code), style, useReverseStr);
        }
    }

    /** 填充书评的评分 */
    private void fillCommentStars(SharePageView view, int voteNum) {
        // Review cards swap the user row for the star rating and always show the digest row. The
        // vote number comes from the bundle.
        if(view != null) {
            view.userInfoLayout.setVisibility(View.GONE);
            view.digestText.setVisibility(View.VISIBLE);
            StarView starView = view.findViewById(R.id.id_share_comment);
            starView.setStars(5.0f,voteNum);
        }
    }

    /** 填充用户信息 */
    private void fillUserInfo(SharePageView view, String iconUrl, String userName, String shareTime) {
        // Idea cards show the avatar, name and date row and hide the digest view; fillDigest
        // called afterwards can show it again when a digest exists.
        if(view != null) {
            view.digestText.setVisibility(View.GONE);
            view.userInfoLayout.setVisibility(View.VISIBLE);
            MultiShapeView shapeView = view.findViewById(R.id.id_user_cover);
            Util.setCover(shapeView, iconUrl);
            TextView tv = (TextView)view.findViewById(R.id.id_user_name);
            tv.setText(userName);
            tv = view.findViewById(R.id.id_share_time);
            tv.setText(shareTime);
        }
    }
    
    /**
     * @param view 分页视图
     * @param isNightMode 是否为黑夜模式
     * @param position 页索引
     */
    private void fillPage(SharePageView view, boolean isNightMode, int position) {
        if(view == null)
            return;
        if (this.shareType == ShareType.SHARE_TYPE_COMMENT){
            fillCommentStars(view, args.getInt(KEY_VOTE_NUM));
        } else {
            // Name falls back from nickname to user name to "我", and the suffix depends on whether
            // idea is empty. For example, with no nickname, user name "u1" and an empty idea, the
            // result is "u1的摘录".
            String userName = (TextUtils.isEmpty(Account.getInstance().getNickName()) ?
                    (TextUtils.isEmpty(Account.getInstance().getUserName()) ? "我" : Account.getInstance().getUserName())
                    : Account.getInstance().getNickName())
                    + (TextUtils.isEmpty(idea) ? "的摘录" : "的读书手札");
            // The date comes from server time, not the device clock.
            fillUserInfo(view, Account.getInstance().getAvatarUrl(), userName, Util.getDateStr(new Date(Util.getServerTime())));
        }
        fillIdea(view, position);
        fillDigest(view, this.digest);
        fillBookInfo(view, this.bookName, this.author);
        fillQrCode(view, position);
    }
    
    @Override
    public void onTabSelected(int index) {
        // The modulo binds before the subtraction, so this is index - (current % 4). For index 3
        // and current item 1, toAdd is 2 and the pager steps forward twice, one page at a time.
        int toAdd = index - viewPager.getCurrentItem() % 4;
        for (int i = 0; i < (toAdd > 0 ? toAdd : -toAdd); i++) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + (toAdd > 0 ? 1 : -1));
        }
    }

    /*
     * 填写页面内容
     */
    public List<View> getPageViews() {
        int pageCount;
        if (pageViews != null)
            return pageViews;
        // Assigned before the loop so that loadCover, called at the end, sees the filled list.
        pageViews = new ArrayList<View>();
        if(shareType == ShareType.SHARE_TYPE_COMMENT) {
            pageCount = 1;
        } else {
            pageCount = 4;
        }
        for (int i = 0; i < pageCount; i++) {
            SharePageView v = new SharePageView(activity);
            int layoutStyle = shareType == ShareType.SHARE_TYPE_COMMENT ? 2 : i;
            v.setupLayout(false, shareType == ShareType.SHARE_TYPE_COMMENT, enableNight, layoutStyle);
            // Review cards drop the padding around the selectable part.
            if(shareType == ShareType.SHARE_TYPE_COMMENT) v.findViewById(R.id.share_book_scroll_layout).setPadding(0, 0, 0, 0);
            fillPage(v, enableNight, layoutStyle);
            pageViews.add(v);
        }
        loadCover();
        return pageViews;
    }
    
    /**
     * Creates a new off-screen preview in day-mode colours, using style 2 for reviews or the
     * current page otherwise, and fills it like a visible card. The cover is painted later by the
     * posted refreshCover, and the request's image URL is kept in shareImageUrl for refreshCover's
     * cache write.
     */
    public MessageReqNote buildShareRequest() {
        this.sharePreview = new SharePageView(this.getContext());
        int currentPager = shareType == ShareType.SHARE_TYPE_COMMENT ? 2 : viewPager.getCurrentItem();
        sharePreview.setupLayout(true, shareType == ShareType.SHARE_TYPE_COMMENT, false, currentPager);
        fillPage(sharePreview, false, currentPager);
        refreshCover(false, true);
        MessageReqNote req = ShareUtil.getReqFromBundle(sharePreview, this.args);
        this.shareImageUrl = req.mImageURL;
        return req;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        markUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        markUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        markUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override // 书评使用UIShare形式的分享
    public void show() {
        if(this.shareType == ShareType.SHARE_TYPE_COMMENT) {
            // Nothing happens when no review card exists, for example if the page list is empty.
            if(this.pageViews == null || this.pageViews.size() < 1)
                return;
            UIShare uiDialog = new UIShare(this.activity);
            uiDialog.setShareData(this.pageViews.get(0), this.buildShareRequest());
            uiDialog.show();
        } else {
            // Window size, gravity, animation and the guide task are set up only when not already
            // showing, so the re-entry from onNoteCheckResult does not add a second guide task.
            if (!super.isShowing()) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = gravity;
                getWindow().setAttributes(lp);
                if (animStyle != 0)
                    getWindow().setWindowAnimations(animStyle);
                if (this.shareType == ShareType.SHARE_TYPE_IDEA) {
                    // The 250ms delay lets the layout settle so the view positions used for the
                    // guide are measured. The isShowing checks skip the guide and the toast if the
                    // dialog was not displayed in time, for example while a note check is pending.
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 首次展示弹窗时，需要展示指导蒙层
                            if (ShareCardDialog.this.isShowing() && !SPHelperTemp.getInstance().getBoolean("guideNew13", false)) {
                                final FrameLayout guideContainer = new FrameLayout(activity);
                                final ImageView tipsImage = new NightShadowImageView(ShareCardDialog.this.activity);
                                tipsImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                tipsImage.setImageResource(R.drawable.guide_idea_share_center);
                                // 触摸时移除指导蒙层
                                guideContainer.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        // Returning false leaves the touch unconsumed, so after
                                        // the overlay is removed the touch can still reach the
                                        // views beneath it.
                                        if (guideContainer.getParent() != null) {
                                            BookSHUtil.removeFromParent(guideContainer);
                                        }
                                        return false;
                                    }
                                });
                                // 指导图片的位置，以ViewPager中心为基准
                                FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(APP.getAppContext(), 64));
                                View sharePage = pageViews.get(viewPager.getCurrentItem());
                                View shareSelectPart = sharePage.findViewById(R.id.share_book_scroll_layout);

                                // If less than 10dp of space remains between the selectable part
                                // and the buttons, the guide image is centred on the whole root.
                                // Otherwise it is centred on the selectable part; for example,
                                // with pager top 100, part top 40, part height 200 and an image
                                // height of 192, the top margin is 100 + 40 + 100 - 96 = 144.
                                if (btnLayout.getTop() - viewPager.getTop() - shareSelectPart.getBottom() < Util.dipToPixel2(APP.getAppContext(), 10)) {// 空白间距过小
                                    // 以viewPager为基准垂直居中
                                    imgLp.gravity = Gravity.CENTER;
                                } else {
                                    // 指导图需和可选择内容框垂直居中对齐
                                    imgLp.topMargin = viewPager.getTop() + shareSelectPart.getTop() + shareSelectPart.getHeight() / 2 - imgLp.height / 2;
                                    imgLp.gravity = Gravity.CENTER_HORIZONTAL;
                                }
                                guideContainer.addView(tipsImage, imgLp);
                                rootLayout.addView(guideContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                // The flag is stored once the guide is shown, so it appears only
                                // on the first display.
                                SPHelperTemp.getInstance().setBoolean("guideNew13", true);
                            }

                            // 首次展示弹窗时，如果摘录不公开，需要弹出Toast提示
                            if (ShareCardDialog.this.isShowing()
                                    && !ShareCardDialog.this.needNoteCheck
                                    && !SPHelperTemp.getInstance().getBoolean("privateNoe", false)) {
                                APP.showToast(R.string.share_note_private);
                                SPHelperTemp.getInstance().setBoolean("privateNoe", true);
                            }
                        }
                    }, 250);
                }
            }
            // Both listeners are re-set on each non-review show() and close the navigation bar
            // again when the host is the text reader activity.
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    if (activity != null && activity instanceof Activity_BookBrowser_TXT) {
                        SystemBarUtil.closeNavigationBar(activity);
                    }
                }
            });
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (activity != null && activity instanceof Activity_BookBrowser_TXT) {
                        SystemBarUtil.closeNavigationBar(activity);
                    }
                }
            });
            // The first call with a note to check shows a progress dialog and starts checkNote
            // without displaying this dialog. Once the check result calls show() again,
            // noteCheckPending is still set and the dialog is finally shown.
            if (this.needNoteCheck && !TextUtils.isEmpty(this.noteContent)) { // 需要验证时
                if (!noteCheckPending) {
                    APP.showProgressDialog("");
                    checkNote();
                    return;
                } else {
                    APP.hideProgressDialog();
                }
            }
            APP.hideProgressDialog();
            super.show();
        }
    }

    /**
     * A null type passed to the constructor is treated as SHARE_TYPE_IDEA.
     */
    public enum ShareType {
        SHARE_TYPE_IDEA,
        SHARE_TYPE_COMMENT
    }
}
