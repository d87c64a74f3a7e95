/*
 * Static helpers for the emoticon-capable editor. They encode emoticons as underscore-separated
 * save strings and parse them back, filter the cached emoticon packs by entrance, turn HTML into
 * spans, and decide whether a pack must be bought. The entry points handleEditor,
 * handleReplyInner, handleNotFullScreen and handleReplyJs attach a ZyEditorView to the top
 * fragment's mEditorView, reusing one that is already there. They wire an IInteractListener for
 * submit and an IUIListener for keyboard show and hide. Keyboard heights per orientation and the
 * user who owns the emoticon assets are stored in SPHelperTemp, while purchase results from the
 * fee pages come back through the two order-finish handlers, which update EmotPackCache and close
 * the fee page.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotImageSpan;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import htmlparser.HtmlParser;
import drafts.DraftManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZyEditorHelper {

    /**
     * 支持的表情包入口：全部，话题输入，评论回复，弹幕，笔记
     */
    public static final int ENTRANCE_ALL                    = 0;
    /**
     * Entrance codes are compared as decimal strings against a pack's comma-separated
     * support_entrace list in isSupportEntrance; ENTRANCE_ALL, 0, in that list admits every
     * entrance.
     */
    public static final int ENTRANCE_TOPIC                  = 1;
    public static final int ENTRANCE_REPLY                  = 2;
    public static final int ENTRANCE_DANMU                  = 3;
    public static final int ENTRANCE_IDEA                   = 4;
    public static final int ENTRANCE_VOICE_COMMENT          = 5;
    public static final int ENTRANCE_VOICE_REPLY            = 6;
    public static final int ENTRANCE_BANLI_COMMENT          = 7;
    public static final int ENTRANCE_BOOK_COMMENT           = 8;
    public static final int ENTRANCE_CHAP_SUPER_SUBMIT      = 9;//章节超级章评
    public static final int ENTRANCE_DIALOGUE               = 10;//对话页点赞留言
    @VersionCode(750)
    public static final int ENTRANCE_NOT_FULLSCREEN         = 99;
    @VersionCode(760)
    public static final int ENTRANCE_FULLSCREEN_TALK        = 98;//页内聊天入口

    /**
     * These are compared with EmotPackInfo.is_free and own in isNeedBuy and checkItemClick. Only
     * PACK_FREE_NO and PACK_OWN_YES are tested directly, so any is_free value other than 0 counts
     * as free.
     */
    public static final int PACK_FREE_YES = 1;
    public static final int PACK_FREE_NO  = 0;
    public static final int PACK_OWN_YES  = 1;
    public static final int PACK_OWN_NO   = 0;
    public static final int PACK_TYPE_CHAR= 0;
    public static final int PACK_TYPE_IMG = 1;

    /**
     * fromHtml(String) passes 1 and fromHtmlOnlyHandleEmot passes 3 to HtmlParser, the values of
     * MODE_FULL and MODE_ONLY_EMOT_CHAR.
     */
    public static final int MODE_FULL       = 1;
    public static final int MODE_EMOT_CHAR  = 2;
    public static final int MODE_ONLY_EMOT_CHAR  = 3;

    public static final int STYLE_CHAR_SMALL  = 0;
    public static final int STYLE_CHAR_MIDDLE = 1;
    public static final int STYLE_CHAR_LARGE  = 2;

    public static final String INTENT_KEY_EMOT_FEE_ID = "INTENT_KEY_EMOT_FEE_ID";
    //缓存键盘高度
    private static final String PORTRAIT_KEYBOARD_HEIGHT_KEY  = "SP_KEY_KEYBOARD_HEIGHT_PORTRAIT";
    private static final String LANDSCAPE_KEYBOARD_HEIGHT_KEY = "SP_KEY_KEYBOARD_HEIGHT_LANDSCAPE";
    /**
     * getKeyboardHeight returns this when no height has been stored yet for the current
     * orientation.
     */
    public static final int SP_DEFVALUE_KEYBOARD_HEIGHT = -1;

    /**
     * Holds the user name recorded by updateAssetFinish; getNeedUpdateAsset compares it with the
     * current account to tell whether the cached ownership data belongs to someone else.
     */
    private static final String ASSET_USER_KEY = "SP_KEY_ZYEDITOR_ASSET_USR"; //当前编辑器相关资产所属的用户名

    /**
     * Parsed form of an emoticon save string name_packId_emotId_width_height. Only those five
     * fields are written by getStrSaveFormat and read by getEmotSaveFormat, so type and strChar
     * keep their defaults after parsing.
     */
    public static class EmotSaveFormat {
        public int type;// 0 纯文本，1有图表情
        public int packId;
        public int emotId;
        public String name;        // 表情名字
        public int width;
        public int height;
        public String strChar;      //文字
    }

    /**
     * Filled lazily from PATH.getEmotDir() by the three path getters and then reused, so icon,
     * pack icon and zip paths all share this prefix.
     */
    private static String      emotDirPath;
    /**
     * A single placeholder drawable, created on first use and shared by every caller of
     * getEmotColorDrawable.
     */
    private static ColorDrawable emotColorDrawable;

    /**
     * Returns false for a null or empty list. Otherwise each comma-separated item is trimmed and
     * compared with "0" and with the entrance. Entrance 4 against "1, 4" matches on the second
     * item, and "0" matches any entrance.
     */
    private static boolean isSupportEntrance(int entrance, String strSupport) {
        boolean isSupport = false;
        if (!StringUtil.isEmpty(strSupport)) {
            String[] supports = strSupport.split(",");
            String defEntrance = String.valueOf(ENTRANCE_ALL);
            String curEntrance = String.valueOf(entrance);
            for (String support : supports) {
                if (support.trim().equals(defEntrance) || support.trim().equals(curEntrance)) {
                    isSupport = true;
                    break;
                }
            }
        }
        return isSupport;
    }

    /**
     * Filters the shared EmotPackCache.emotPacks list in its stored order, keeping the packs whose
     * support list admits the entrance. The result is a new list, possibly empty, never null.
     */
    public static List<EmotPackInfo> getLstEmot(int entrance) {
        List<EmotPackInfo> lstEmot = new ArrayList<>();
        EmotPackInfo mCurPack;
        if (EmotPackCache.emotPacks != null && EmotPackCache.emotPacks.size() > 0) {
            for (int i=0;i<EmotPackCache.emotPacks.size();i++) {
                mCurPack = EmotPackCache.emotPacks.get(i);
                if (isSupportEntrance(entrance, mCurPack.support_entrace)) {
                    lstEmot.add(mCurPack);
                }
            }
        }
        return lstEmot;
    }

    /**
     * Builds name_packId_emotId_width_height. With isBig each size is multiplied by 1.25 and
     * truncated, so width 45 becomes 56 and 40 becomes 50. A null save yields an empty string.
     */
    public static String getStrSaveFormat(EmotSaveFormat save,boolean isBig) {
        StringBuilder result = new StringBuilder("");
        if (save != null) {
            result.append(save.name);
            result.append("_");
            result.append(save.packId);
            result.append("_");
            result.append(save.emotId);
            result.append("_");
            result.append(isBig ? (int)(save.width * 1.25) : save.width);
            result.append("_");
            result.append(isBig ? (int)(save.height * 1.25) : save.height);
        }
        return result.toString();
    }

    /**
     * Reads the orientation of APP.getCurrActivity(). With no current activity it reports
     * portrait, which also selects the portrait keyboard height key.
     */
    public static boolean isLandscape() {
        return APP.getCurrActivity() != null && APP.getCurrActivity().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Inverse of getStrSaveFormat: splits on "_" and needs at least five parts, ignoring any extra
     * ones. A non-numeric id or size makes parseInt throw, and null is returned instead of a
     * partly filled object. For "smile_3_12_40_40" the result has name smile, pack 3, emot 12 and
     * size 40 by 40.
     */
    public static EmotSaveFormat getEmotSaveFormat(String source) {
        EmotSaveFormat save = null;
        if (!StringUtil.isEmpty(source)) {
            String[] args = source.split("_");
            if (args != null && args.length > 4) {
                try {
                    save = new EmotSaveFormat();
                    save.name     =    args[0];
                    save.packId   =    Integer.parseInt(args[1]);
                    save.emotId   =    Integer.parseInt(args[2]);
                    save.width    =    Integer.parseInt(args[3]);
                    save.height   =    Integer.parseInt(args[4]);
                } catch (Exception e) {
                    save = null;
                }
            }
        }
        return save;
    }

    /**
     * 格式化输出的简单格式
     * @param name 表情的保存格式字符串，取_之前的表情名称
     */
    public static String getEmotSimpleFormat(String name) {
        // For "smile_3_12_40_40" the result is "[smile]". A string without "_", or one starting
        // with it, gives an empty string because the index must be greater than zero.
        String ret = "";
        if (!TextUtils.isEmpty(name)) {
            int i = name.indexOf("_");
            if (i > 0) {
                ret = "[" + name.substring(0, i) + "]";
            }
        }
        return ret;
    }

    /**
     * Full parse in mode 1, with drawHeight -1 passed down through the overloads.
     */
    public static Spanned fromHtml(String source) {
        return fromHtml(source, 1);
    }

    /**
     * Parses in mode 3 and drops all spans, so only the plain characters are returned.
     */
    public static String fromHtmlOnlyHandleEmot(String source) {
        return fromHtml(source, 3).toString();
    }

    public static Spanned fromHtml(String source, int mode) {
        return fromHtml(source, mode, -1);
    }

    public static Spanned fromHtml(String source, int mode, int drawHeight) {
        return HtmlParser.parseHtml(source, mode, drawHeight);
    }

    /**
     * Parses an already structured result with the same mode 1 and drawHeight -1 as
     * fromHtml(String).
     */
    public static Spanned fromHtml(ParserResultInfo result) {
        return HtmlParser.parseResult(result, 1, -1);
    }

    /**
     * Produces copyable text. Null gives an empty string and non-Spanned text is returned as it
     * is. In Spanned text, each ReplacementSpan's covered text is swapped for its short form from
     * getEmotSimpleFormat, so a span over "smile_3_12_40_40" becomes "[smile]".
     */
    public static String getClipTextFromSpanned(CharSequence source) {
        if (source == null) {
            return "";
        } else if (!(source instanceof Spanned)) {
            return source.toString();
        } else {
            // Works on a copy, so the caller's text and spans are left untouched.
            SpannableStringBuilder ssb = new SpannableStringBuilder(source);
            Object[] spans = ssb.getSpans(0, ssb.length(), ReplacementSpan.class);
            if (spans != null && spans.length > 0) {
                int startPos;
                int endPos;
                // Positions are read from the builder on each pass, after the earlier edits. The
                // short form is inserted at the end first and the original range deleted
                // afterwards, so startPos and endPos still cover the span's text when it is
                // removed. Covered text without an underscore is deleted with nothing put in its
                // place.
                for (int i = spans.length - 1; i >= 0; i--) {
                    startPos = ssb.getSpanStart(spans[i]);
                    endPos = ssb.getSpanEnd(spans[i]);
                    ssb.insert(endPos, getEmotSimpleFormat(ssb.toString().substring(startPos, endPos)));
                    ssb.delete(startPos, endPos);
                }
            }
            return ssb.toString();
        }
    }

    /**
     * 获取emot canvas占位图
     */
    public static ColorDrawable getEmotColorDrawable() {
        if (emotColorDrawable == null) {
            emotColorDrawable = new ColorDrawable();
        }
        return emotColorDrawable;
    }

    /**
     * 获取表情图标地址
     */
    public static String getEmotIconPath(int id) {
        // The id is appended with no separator added here, so id 7 gives the directory prefix
        // followed by "7".
        if (StringUtil.isEmpty(emotDirPath)) {
            emotDirPath = PATH.getEmotDir();
        }
        return emotDirPath + id;
    }

    /**
     * 获取表情包图标地址
     */
    public static String getPackIconPath(int id) {
        if (StringUtil.isEmpty(emotDirPath)) {
            emotDirPath = PATH.getEmotDir();
        }
        // Pack icons put "pack_" before the id, so their file names differ from emoticon icons
        // with the same id in the same directory.
        return emotDirPath + "pack_" + id;
    }

    /**
     * 获取压缩包地址
     */
    public static String getPackIconZipPath(int id) {
        if (StringUtil.isEmpty(emotDirPath)) {
            emotDirPath = PATH.getEmotDir();
        }
        // Pack zip archives get their own "packzip_" prefix in the same directory.
        return emotDirPath + "packzip_" + id;
    }

    /**
     * Normal-size variant: sizes are written unscaled.
     */
    public static String getStrSaveFormat(EmotSaveFormat save) {
        return getStrSaveFormat(save, false);
    }

    /**
     * Portrait and landscape heights live under separate keys, so a value stored in one
     * orientation is never returned in the other; -1 means none is recorded yet.
     */
    public static int getKeyboardHeight() {
        if (isLandscape()) {
            return SPHelperTemp.getInstance().getInt(LANDSCAPE_KEYBOARD_HEIGHT_KEY, SP_DEFVALUE_KEYBOARD_HEIGHT);
        } else {
            return SPHelperTemp.getInstance().getInt(PORTRAIT_KEYBOARD_HEIGHT_KEY, SP_DEFVALUE_KEYBOARD_HEIGHT);
        }
    }

    /**
     * Writes under the key for the orientation current at call time, the same choice
     * getKeyboardHeight makes when reading.
     */
    public static void setKeyboardHeight(int height) {
        if (isLandscape()) {
            SPHelperTemp.getInstance().setInt(LANDSCAPE_KEYBOARD_HEIGHT_KEY, height);
        } else {
            SPHelperTemp.getInstance().setInt(PORTRAIT_KEYBOARD_HEIGHT_KEY, height);
        }
    }
    //消息回调
    public interface IUIListener {
        /**
         * Called when the editor shows. handleReplyJs treats both heights as pixels and converts
         * their sum by screen density.
         */
        void show(int controlHeight, int keyboardHeight);
        void hide();
    }
    /**
     * Shows the half-height editor inside the host fragment. An existing mEditorView with the same
     * entrance is kept and only gets the new interact listener. Otherwise a new view is created,
     * added to the fragment's root view (which must be a ViewGroup), set up with
     * initHalfControlBar, and the window is set to pan mode. In both cases the hints and UI
     * listener are refreshed and the view is made visible. Unlike the other handle methods, this
     * runs on the calling thread.
     */
    @VersionCode(17136056)
    public static void handleEditor(BaseFragment<?> mHost, int entrance, String editHint, String subEditHint, int type, ZyEditorHelper.IInteractListener listener, ZyEditorHelper.IUIListener uiListener) {
        if (mHost != null && mHost.getActivity() != null) {
            if (mHost.mEditorView != null && mHost.mEditorView.getEntrace() == entrance) {
                mHost.mEditorView.setInteractListener(listener);
            } else {
                Activity act = mHost.getActivity();
                mHost.mEditorView = new ZyEditorView(mHost.getActivity());
                ((ViewGroup) mHost.getView()).addView(mHost.mEditorView);
                mHost.mEditorView.initHalfControlBar(entrance,type,listener);
                act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            mHost.mEditorView.updateEditTextHint(editHint, subEditHint);
            mHost.mEditorView.setUIListener(uiListener);
            mHost.mEditorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a reply request from page JavaScript. It reads the ids, target, hint and optional
     * callback names from Data, opens the reply editor through handleReplyInner, and on submit
     * posts the reply and reloads the page.
     */
    public static void handleReplyJs(JSONObject mJson,WebView webview) {
        // 回复
        JSONObject mData  = mJson.optJSONObject("Data");
        final String topicId = mData.optString("topicId");
        // parentId is read as an int and turned back into text, so a missing or non-numeric value
        // is sent as "0".
        final String parentId= String.valueOf(mData.optInt("parentId"));
        final String to      = mData.optString("to");
        String toUser  = mData.optString("toUser");
        String hint  = mData.optString("hint");
        final String keyboardOpenFunc;
        final String keyboardCloseFunc;
        JSONObject mFunc  = mData.optJSONObject("func");
        // Callback names are kept only when there is a WebView to call and they pass
        // jsFunctionName. Otherwise they are empty, and show and hide return early.
        if (mFunc != null && webview != null) {
            keyboardOpenFunc = jsFunctionName(mFunc.optString("keyboardOpen"));
            keyboardCloseFunc = jsFunctionName(mFunc.optString("keyboardClose"));
        } else {
            keyboardOpenFunc = "";
            keyboardCloseFunc = "";
        }
        // Without an explicit hint, a fixed reply prefix followed by toUser is shown; with
        // neither, the hint is empty.
        if (StringUtil.isEmpty(hint)) {
            if (!StringUtil.isEmpty(toUser)) {
                hint = "\u56de\u590d\uff1a" + toUser;
            } else {
                hint = "";
            }
        }
        // 2000 is forwarded as the duration argument of initControlBar when a new editor has to be
        // created.
        handleReplyInner(parentId, hint, 2000, new IInteractListener() {
            @Override
            public void submit(final ZyEditorView editor, String result) {
                // 提交 请求
                final String url = URL.appendURLParam(URL.URL_EDITOR_REPLY);
                ArrayMap<String, String> arrParams = new ArrayMap<String, String>();
                arrParams.put("content", result);
                arrParams.put("topicId", topicId);
                arrParams.put("parentId", parentId);
                arrParams.put("res", "");
                arrParams.put("to", to);
                AccountSigner.addSignParam(arrParams);
                final HttpChannel channel = new HttpChannel();
                channel.setOnHttpEventListener(new OnHttpEventListener() {

                    @Override
                    public void onHttpEvent(AbsHttpChannel hc, int what, Object msg) {
                        // Event 0 is handled as a network failure, and event 5 carries the
                        // response body in msg, which is parsed as JSON. Other events are ignored,
                        // and a body that is not valid JSON only dismisses the dialog.
                        switch (what) {
                            case 0:
                                APP.hideProgressDialog();
                                APP.showToast(R.string.network_general_error);
                                break;
                            case 5:
                                try {
                                    APP.hideProgressDialog();
                                    JSONObject mJson = new JSONObject(msg.toString());
                                    int mRet = mJson.optInt("code");
                                    // Code 0 means success: on the UI thread the editor closes and
                                    // the page is scrolled to the top and reloaded.
                                    if (mRet == 0) {
                                        APP.showToast(R.string.editor_submit_success);
                                        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 回到顶
                                                if (editor != null) {
                                                    editor.disapear();
                                                }
                                                if (webview != null) {
                                                    webview.scrollTo(0, 0);
                                                    // The showBox=1 parameter is removed from the
                                                    // original URL before reloading. For
                                                    // page?a=1&showBox=1 the loaded URL is page?a=1, and
                                                    // page?showBox=1 becomes page.
                                                    String url = webview.getOriginalUrl()
                                                            .replace("&showBox=1", "")
                                                            .replace("?showBox=1", "");
                                                    webview.loadUrl(url);
                                                    SensorsDataAutoTrackHelper.loadUrl2(webview,url);
                                                }
                                            }
                                        });
                                    } else {
                                        // The server's msg is shown when present. Only when it is
                                        // empty is the generic failure text used and the draft
                                        // manager told that the submit failed.
                                        String retStr = mJson.optString("msg");
                                        if (StringUtil.isEmpty(retStr)) {
                                            retStr = APP.getResources().getString(R.string.editor_submit_fail);
                                            DraftManager.getInstance().setSubmitFailed(true);
                                        }
                                        APP.showToast(retStr);
                                    }
                                } catch (JSONException e) {
                                }
                                break;
                        }

                    }
                });
                try {
                    // With no network the request is not sent, no progress dialog appears, and
                    // nothing closes the editor.
                    if (PluginRely.getNetTypeImmediately() == -1) {
                        APP.showToast(R.string.network_general_error);
                    } else {
                        // The request starts before the dialog is shown, and cancelling the dialog
                        // cancels this channel.
                        channel.getUrlString(url, Util.getUrledParamStr(arrParams).getBytes("UTF-8"));
                        APP.showProgressDialog(APP.getCurrActivity(),
                                APP.getResources().getString(R.string.editor_submit_loading), new APP.OnProgressCancelListener() {

                                    @Override
                                    public void onCancel(Object obj) {
                                        channel.cancel();
                                    }
                                });
                    }
                } catch (UnsupportedEncodingException e) {
                }
            }

            // Image and book insertion are ignored for replies.
            @Override
            public void insertImg(ZyEditorView editor) {

            }

            @Override
            public void insertBook(ZyEditorView editor, String bookId) {

            }

        }, new ZyEditorHelper.IUIListener () {
            @Override
            public void show(int controlHeight, final int keyboardHeight) {
                // Returns without posting anything when the page supplied no valid open callback.
                if (StringUtil.isEmpty(keyboardOpenFunc)) {
                    return;
                }
                // After a 100 ms delay, the control bar height is read from the top fragment's
                // editor; it stays 0 if that fragment has none. The page receives keyboard plus
                // bar height divided by density, truncated: (800 + 120) / 2.0 gives 460, and 461.5
                // would give 461.
                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != webview &&!StringUtil.isEmpty(keyboardOpenFunc)) {
                            DisplayMetrics dm = APP.getResources().getDisplayMetrics();
                            int topicHeight = 0;
                            BaseFragment fra = ((ActivityBase) APP.getCurrActivity()).getCoverFragmentManager().getTopFragment();
                            if (fra != null && fra.mEditorView != null) {
                                topicHeight = fra.mEditorView.getControlBarHeight();
                            }
                            int height = (int) ((keyboardHeight + topicHeight) / dm.density);
                            webview.loadUrl("javascript:" + keyboardOpenFunc + "(" + height + ")");
                            SensorsDataAutoTrackHelper.loadUrl2(webview,"javascript:" + keyboardOpenFunc + "(" + height + ")");
                        }
                    }
                }, 100);
            }

            @Override
            public void hide() {
                // The close callback is called with no arguments, after the same 100 ms delay as
                // the open callback.
                if (StringUtil.isEmpty(keyboardCloseFunc)) {
                    return;
                }
                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != webview &&!StringUtil.isEmpty(keyboardCloseFunc)) {
                            webview.loadUrl("javascript:" + keyboardCloseFunc + "()");
                            SensorsDataAutoTrackHelper.loadUrl2(webview,"javascript:" + keyboardCloseFunc + "()");
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Accepts only a dotted chain of JavaScript identifiers such as onOpen or app.ui.onOpen,
     * because the name is concatenated into a javascript: URL. Anything else, including null,
     * parentheses or spaces, becomes empty and disables that callback.
     */
    private static String jsFunctionName(String name) {
        if (name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return name;
        }
        return "";
    }

    /**
     * Opens the reply editor on the UI thread in the top fragment of the current ActivityBase. An
     * editor is created only if the fragment has none, and it starts invisible until its hint and
     * listeners are set. An existing editor of any entrance is reused with the new hint, listeners
     * and visibility. A null interact listener does nothing, and any exception inside is
     * swallowed, leaving no editor shown.
     */
    public static void handleReplyInner(String parentId, String hint, int duration, IInteractListener interactListener, final ZyEditorHelper.IUIListener uiListener) {
        if (interactListener == null) {
            return;
        }
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
                        BaseFragment mHost = ((ActivityBase) APP.getCurrActivity()).getCoverFragmentManager().getTopFragment();
                        if (mHost != null) {
                            if (mHost.mEditorView == null) {
                                mHost.mEditorView = new ZyEditorView(APP.getCurrActivity());
                                mHost.mEditorView.initControlBar(ZyEditorHelper.ENTRANCE_REPLY,duration,interactListener);
                                mHost.mEditorView.setVisibility(View.INVISIBLE);
                                ((ViewGroup)mHost.getView()).addView(mHost.mEditorView);
                                APP.getCurrActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                            }
                            mHost.mEditorView.updateEditTextHint(hint, null);
                            mHost.mEditorView.setUIListener(uiListener);
                            mHost.mEditorView.setInteractListener(interactListener);
                            mHost.mEditorView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Same flow as handleReplyInner for the not-full-screen entrance. New editors are set up with
     * the selection and default content, and a non-empty defTitle is written into the edit text
     * after the view becomes visible. An existing editor keeps its original setup; only the hints,
     * listeners, visibility and title change.
     */
    @VersionCode(750)
    public static void handleNotFullScreen(String editHint, String subEditHint, int duration,boolean isPopSelected,String selContent ,String defContent,String defTitle, IInteractListener interactListener,IUIListener uiListener) {
        if (interactListener == null) {
            return;
        }
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
                        BaseFragment  mHost = ((ActivityBase) APP.getCurrActivity()).getCoverFragmentManager().getTopFragment();
                        if (mHost != null) {
                            if (mHost.mEditorView == null) {
                                mHost.mEditorView = new ZyEditorView(APP.getCurrActivity());
                                mHost.mEditorView.initControlBarNotFullScreen(ZyEditorHelper.ENTRANCE_NOT_FULLSCREEN,duration,isPopSelected,selContent,defContent,interactListener);
                                mHost.mEditorView.setVisibility(View.INVISIBLE);
                                ((ViewGroup)mHost.getView()).addView(mHost.mEditorView);
                                APP.getCurrActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                            }
                            mHost.mEditorView.updateEditTextHint(editHint, subEditHint);
                            mHost.mEditorView.setUIListener(uiListener);
                            mHost.mEditorView.setInteractListener(interactListener);
                            mHost.mEditorView.setVisibility(View.VISIBLE);
                            if (!StringUtil.isEmpty(defTitle)) {
                                mHost.mEditorView.getViewEditText().setTextFormated(defTitle);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Opens the fee page for a pack, appending packId directly to the order URL and then bid,
     * bname and type. Pack 12, book b1, name N and type 0 give the base URL followed by
     * "12&bid=b1&bname=N&type=0". The result comes back with request code 8454 and, after a
     * purchase, the pack id under INTENT_KEY_EMOT_FEE_ID.
     */
    public static void startActivityFee(int packId, String bookId, String bookName, int type) {
        Activity act = APP.getCurrActivity();
        if (act != null) {
            String url = URL.URL_EDITOR_EMOT_ORDER;
            Intent intent = new Intent(act, ActivityFee.class);
            Bundle param = new Bundle();
            param.putString("feeUrl", url + packId + "&bid=" + bookId + "&bname=" + bookName + "&type=" + type);
            intent.putExtras(param);
            act.startActivityForResult(intent, 8454);
            Util.overridePendingTransition(act,R.anim.slide_in_bottom_500, 0);
        }
    }

    /**
     * Returns the system navigation_bar_height dimension in pixels, but only when
     * navigationBarExist reports a bar; otherwise, or for a null context, it returns 0.
     */
    public static int getNavigationHeight(Context context) {
        if (context == null) {
            return 0;
        }
        if (navigationBarExist(context)) {
            return context.getResources().getDimensionPixelSize(
                    context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return 0;
    }

    /**
     * Reports a bar when the device has neither a permanent menu key nor a back key. Otherwise it
     * compares the real display size with the usable size and reports a bar when either is
     * smaller: real height 2340 with usable height 2200 gives 140 and true.
     */
    public static boolean navigationBarExist(Context activity) {
        if (activity == null) {
            return false;
        }
        boolean ifNoSoftButtons = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // 既没有实体菜单键也没有返回键时认为存在导航栏
        boolean hasIsNavigationBar = !ifNoSoftButtons && !back;
        if (!hasIsNavigationBar) {
            WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = mWindowManager.getDefaultDisplay();
            // dm is filled only on API 17 and later. Below that its sizes stay 0, both differences
            // come out zero or negative, and no bar is reported.
            DisplayMetrics dm = new DisplayMetrics();
            //屏幕高度
            if (Build.VERSION.SDK_INT >= 17) {
                //新版本的真实api android 4.2以上
                display.getRealMetrics(dm);
            }
            //分辨率高度
            int screenHeight = dm.heightPixels;
            //分辨率宽度
            int screenWidth = dm.widthPixels;
            DisplayMetrics displays = new DisplayMetrics();
            display.getMetrics(displays);
            //内容高度
            int heightPixels = displays.heightPixels;
            //内容宽度
            int widthPixels = displays.widthPixels;
            //分辨率高度与内容高度之差就是纯NavigationBar高度（直接包含去除虚拟按键和状态栏）
            int verticalPush = screenHeight - heightPixels;
            //分辨率宽度与内容宽度之差就是纯NavigationBar宽度（直接包含去除虚拟按键和状态栏）
            int notStatusPush = screenWidth - widthPixels;
            hasIsNavigationBar = notStatusPush > 0 || verticalPush > 0;
        }
        return hasIsNavigationBar;
    }

    //检测表情是否需要购买
    public static boolean isNeedBuy(EmotPackInfo info) {
        // Cached ownership counts only while the assets belong to the current user. A free pack
        // never needs buying, and a paid pack needs buying unless that user owns it.
        boolean owned = !getNeedUpdateAsset() && PACK_OWN_YES == info.own;
        return info.is_free == PACK_FREE_NO && !owned;
    }
    /**
     * Decides whether tapping an emoticon may insert it. A paid pack first requires login and then
     * loaded pack data, opening the login page or requesting an asset refresh when these are
     * missing; Util.inQuickClick suppresses repeated taps. A pack that still needs buying opens
     * the fee page when online. Only a free or owned pack returns true.
     */
    public static boolean checkItemClick(EmotPackInfo mPack, EmotInfo mEmot, String bid, String bname, int type) {
        boolean isNeedBuy = ZyEditorHelper.isNeedBuy(mPack);
        if (mPack.is_free == ZyEditorHelper.PACK_FREE_NO) {
            //非免费先登录
            if (!PluginRely.isLoginSuccess()) {
                if (!Util.inQuickClick()) {
                    AccountHelper.gotoLogin(APP.getCurrActivity());
                }
                return false;
            } else if (!EmotPackCache.packsLoaded) {
                if (!Util.inQuickClick()) {
                    if (ZyEditorHelper.checkNet()) {
                        ZyEditorHelper.updateCurUsrAsset();
                    }
                }
                return false;
            }
        }
        if (isNeedBuy) {
            if (ZyEditorHelper.checkNet()) {
                if (Util.inQuickClick()) {
                    return false;
                } else {
                    ZyEditorHelper.startActivityFee(mPack.id, bid, bname, type);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * True whenever the stored asset owner differs from the current account's user name, for
     * example after switching accounts; isNeedBuy then ignores the cached ownership.
     */
    public static boolean getNeedUpdateAsset() {
        return !SPHelperTemp.getInstance().getString(ASSET_USER_KEY, "").equals(Account.getInstance().getUserName());
    }

    /**
     * Records the current user as owner of the cached asset data, so getNeedUpdateAsset returns
     * false until the account changes.
     */
    public static void updateAssetFinish() {
        SPHelperTemp.getInstance().setString(ASSET_USER_KEY, Account.getInstance().getUserName());
    }

    /**
     * Delegates to EmotPackCache.finishAssetCheck, the same call made after a successful VIP
     * order.
     */
    public static void updateCurUsrAsset() {
        EmotPackCache.finishAssetCheck();
    }

    //表情网络检测
    public static boolean checkNet() {
        // A net type of -1 from Device.getNetType is treated as offline: the user sees a toast and
        // callers skip the network action.
        if (-1 == Device.getNetType()) {
            APP.showToast(R.string.online_net_error_tip);
            return false;
        }
        return true;
    }

    /**
     * Binds one shared callback to every EmotImageSpan in Spanned text, so the target view redraws
     * when an emoticon drawable invalidates. Null text, non-Spanned text or a null view are
     * ignored. Only the spans present at call time are bound, so new text needs another call.
     */
    public static void initEmotDrawableCallback(CharSequence mText, final View target){
        if(mText !=null && target !=null && mText instanceof Spanned) {
            final Spanned builder = (Spanned) mText;
            EmotImageSpan[] drawables = builder.getSpans(0, mText.length(), EmotImageSpan.class);
            if (drawables != null && drawables.length > 0) {
                final EmotImageSpan.EmotInvalidateCallback callback = new EmotImageSpan.EmotInvalidateCallback() {
                    @Override
                    public void invalidateDrawable(@NonNull Drawable who) {
                        target.invalidate();
                    }
                };
                for (EmotImageSpan drawable : drawables) {
                    drawable.bindInvalidateCallback(callback);
                }
            }
        }
    }

    /**
     * 加载表情或表情包图标，本地没有时按url下载
     */
    public static void setBitmap(final ImageView imageView, boolean isEmot, int id, String url) {
        // Shows a cached emoticon or pack icon from its local path; otherwise it clears the view
        // and, when a url is given, downloads the icon to that path. The view is tagged with the
        // path, and a late response is applied only if its cache key still equals the tag, so a
        // reused view never gets another item's icon. With no url the view stays empty.
        String iconPath;
        if (isEmot) {
            iconPath = getEmotIconPath(id);
        } else {
            iconPath = getPackIconPath(id);
        }
        Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), iconPath);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(null);
            if (!StringUtil.isEmpty(url)) {
                imageView.setTag(iconPath);
                VolleyLoader.getInstance().get(url, iconPath, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer container, boolean isImmediate) {
                        Bitmap loaded = container.mBitmap;
                        // 防止复用的ImageView显示错位的图标
                        if (loaded != null && !loaded.isRecycled() && imageView.getTag() != null
                                && container.mCacheKey.equals(imageView.getTag())) {
                            imageView.setImageBitmap(container.mBitmap);
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }
                });
            }
        }
    }

    /**
     * 表情包会员购买完成后，更新表情包状态
     */
    @VersionCode(760)
    public static void handleEmotVipOrderFinish(final JSONObject json) {
        // Runs on the UI thread. Code 0 (-1 when missing) triggers EmotPackCache.finishAssetCheck.
        // Whatever the code, an open fee or re-fee page is finished with RESULT_OK and an empty
        // intent, and a non-empty Msg is shown. A missing Data object throws inside and is
        // swallowed, so nothing happens.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject mData = json.optJSONObject("Data");
                    int mCode = mData.optInt("Code", -1);
                    // 购买成功
                    if (mCode == 0) {
                        EmotPackCache.finishAssetCheck();

                    }
                    if (APP.getCurrActivity() != null
                            && (APP.getCurrActivity() instanceof ActivityFee || APP.getCurrActivity() instanceof ActivityReFee)) {
                        Intent intent = new Intent();
                        APP.getCurrActivity().setResult(Activity.RESULT_OK, intent);
                        APP.getCurrActivity().finish();
                    }
                    String result = mData.optString("Msg", "");
                    if (!StringUtil.isEmpty(result)) {
                        APP.showToast(result);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 表情包购买完成后，更新表情包状态
     */
    public static void handleEmotOrderFinish(final JSONObject json) {
        // Same flow as the VIP handler, except a successful order reads the pack id from Body,
        // marks it owned in EmotPackCache and returns it under INTENT_KEY_EMOT_FEE_ID. On failure
        // the returned id is -1, while the result is still RESULT_OK.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject mData = json.optJSONObject("Data");
                    int mCode = mData.optInt("Code", -1);
                    int  emotPackId = -1;
                    // 购买成功
                    if (mCode == 0) {
                        emotPackId = mData.optInt("Body");
                        EmotPackCache.markPackOwned(emotPackId);
                    }
                    if (APP.getCurrActivity() != null
                            && (APP.getCurrActivity() instanceof ActivityFee || APP.getCurrActivity() instanceof ActivityReFee)) {
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_KEY_EMOT_FEE_ID, emotPackId);
                        APP.getCurrActivity().setResult(Activity.RESULT_OK, intent);
                        APP.getCurrActivity().finish();
                    }
                    String result = mData.optString("Msg", "");
                    if (!StringUtil.isEmpty(result)) {
                        APP.showToast(result);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 响应js，打开话题编辑页
     *
     * @param mJson js响应结果
     */
    public static void handleEditTopicJs(JSONObject mJson) {
        // Returns at once when there is no current activity; the activity is looked up again
        // inside the posted runnable.
        if (APP.getCurrActivity() == null) {
            return;
        }

        IreaderApplication.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject body = mJson.optJSONObject("Data");
                    String circleId = body.optString("circleId");
                    String topicId = body.optString("topicId");
                    boolean caUpImg = body.optBoolean("caUpImg"); // 是否允许上传图片
                    String upImgToast = body.optString("upImgToast"); // 上传图片提示语
                    String topicIdForFeature = body.optString("activityId");
                    String activityDesc = body.optString("activityDesc"); // (描述)
                    // The whole Data object is also mapped onto ParserResultInfo as the editor's
                    // default content, so its fields are read by name from the same JSON.
                    ParserResultInfo defContent = JSON.parseObject(body.toString(),
                            ParserResultInfo.class);

                    // The target fragment lives in a plugin and is addressed by the plugin prefix
                    // plus its class name.
                    String className = PluginOpener.getPluginPrefix("pluginwebdiff_djbookdetail") + "/BookCommentFragmentNew";

                    Bundle bundle = new Bundle();
                    bundle.putInt("supportEntrance", ZyEditorHelper.ENTRANCE_TOPIC);
                    bundle.putInt("maxCount", 2000);
                    bundle.putString("circleId", circleId);
                    bundle.putString("topicId", topicId);
                    bundle.putBoolean("caUpImg", caUpImg);
                    bundle.putString("upImgToast", upImgToast);
                    bundle.putParcelable("parserResultInfo", defContent);
                    bundle.putString("activityId", topicIdForFeature);
                    bundle.putString("activityDesc", activityDesc);
                    // Opened with request code 8456 for the topic entrance with a count limit of
                    // 2000. Any exception, such as one from missing Data, is swallowed, and
                    // nothing opens.
                    PluginOpener.openFragment(APP.getCurrActivity(), className, bundle, 8456, true);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Editor callbacks: submit receives the editor and its produced text, while insertImg and
     * insertBook carry requests to insert an image or a book.
     */
    public interface IInteractListener {
        void submit(ZyEditorView editor, String result);
        void insertImg(ZyEditorView editor);
        void insertBook(ZyEditorView editor, String result);
    }
}
