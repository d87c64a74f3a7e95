/*
 * Reads and changes the author-reply notification setting on the server and pushes the result to
 * the message-notification fragment. fetchPrivacy and updatePrivacy each send a signed request
 * whose reply reaches queryListener or listener respectively. Both listeners parse the reply on
 * the callback thread into the shared authorNotice field ("1" on, "0" off) and then post to the UI
 * thread. There the fragment receives applyNotificationSetting(authorNotice) on success or a
 * no-network toast on any failure, but only while the presenter still has a view attached to an
 * activity.
 */
package com.torbedor.iReader.setting.model;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.setting.ui.FragmentMessageNotification;
import com.torbedor.iReader.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

import fendevia.url.UrlParamBuilder;
import presenter.MessageNotificationPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingModel {
    public static final int PRIVACY_STATE_1 = 1;
    public static final int PRIVACY_STATE_2 = 2;
    public static final int PRIVACY_STATE_3 = 3;
    public static final int PRIVACY_STATE_4 = 4;

    /**
     * Base endpoints ending in ?, so the built query string is appended directly.
     */
    private final String privacyUrl;
    private final String setPrivacyUrl;
    //作者回复功能两种状态：开、关
    private String authorNotice = "0";
    /**
     * Presenter whose getView() must be a FragmentMessageNotification, because every UI callback
     * casts it without checking.
     */
    private MessageNotificationPresenter view;

    public PrivacySettingModel(MessageNotificationPresenter view) {
        privacyUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/homepage/home/privacy?";
        setPrivacyUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/homepage/home/setprivacy?";
        this.view = view;
    }

    /**
     * Handles replies to updatePrivacy. The view is checked before posting and again inside the
     * Runnable, because the fragment can detach between the two; without the second check the UI
     * code would run against a fragment with no activity.
     */
    private PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
        @Override
        public void onHttpEvent(int tag, Object listener, Object... vars) {
            if (tag == 0) {
                if (isViewReady()) {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewReady()) {
                                PluginRely.showToast(((FragmentMessageNotification) view.getView()).getResources().
                                                                                                           getString(R.string.open_book_drm_no_net));
                            }
                        }
                    });
                }

            } else if (tag == 5) {
                // Parsing happens here, before the Runnable is posted, so authorNotice is already
                // set when the UI code reads it.
                boolean success = parseSetResponse(listener);
                if (isViewReady()) {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewReady()) {
                                if (success) {
                                    ((FragmentMessageNotification) view.getView()).
                                                                                          applyNotificationSetting(authorNotice);
                                } else {
                                    PluginRely.showToast(((FragmentMessageNotification) view.getView()).
                                                                                                               getResources().getString(R.string.open_book_drm_no_net));
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Handles replies to fetchPrivacy with the same tag and UI rules as listener, differing only
     * in the parser it uses.
     */
    private PluginRely.IPluginHttpListener queryListener = new PluginRely.IPluginHttpListener() {
        @Override
        public void onHttpEvent(int tag, Object listener, Object... vars) {
            if (tag == 0) {
                if (isViewReady()) {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewReady()) {
                                PluginRely.showToast(((FragmentMessageNotification) view.getView()).getResources().
                                                                                                           getString(R.string.open_book_drm_no_net));
                            }
                        }
                    });
                }
            } else if (tag == 5) {
                boolean success = parseQueryResponse(listener);
                if (isViewReady()) {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewReady()) {
                                if (success) {
                                    ((FragmentMessageNotification) view.getView()).
                                                                                          applyNotificationSetting(authorNotice);
                                } else {
                                    PluginRely.showToast(((FragmentMessageNotification) view.getView()).
                                                                                                               getResources().getString(R.string.open_book_drm_no_net));
                                }
                            }
                        }
                    });
                }

            }
        }
    };

    /**
     * A view without an activity counts as not ready, so nothing is shown after the fragment is
     * detached.
     */
    private boolean isViewReady() {
        if (view.getView() == null || view.getView().getActivity() == null) {
            return false;
        }
        return true;
    }

    /**
     * Success needs a non-empty String reply whose code is 0; a missing code also reads as 0. With
     * code 0 but no body the result is still true and authorNotice keeps its previous value.
     * Example: {"code":0,"body":{"author_notice":"open"}} sets "1", and "closed" in that field
     * sets "0".
     */
    private boolean parseSetResponse(Object response) {
        if (response == null || !(response instanceof String) || TextUtils.isEmpty((String) response)) {
            return false;
        }
        try {
            JSONObject rootObject = new JSONObject((String) response);
            int code = rootObject.optInt("code");           //0 成功，否则失败
            JSONObject bodyObject = rootObject.optJSONObject("body");
            if (code == 0) {
                if (bodyObject != null) {
                    String notice = bodyObject.optString("author_notice");      //作者回复：open 开启，其余关闭（同查询）
                    authorNotice = StringUtil.isEmpty(notice) ? notice : (notice.equals("open") ? "1" : "0");
                }
            } else {
                return false;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike parseSetResponse, this ignores the code field, and success depends only on a body
     * object being present. An empty author_notice is treated as on, so {"body":{}} sets "1" while
     * {"body":{"author_notice":"closed"}} sets "0".
     */
    private boolean parseQueryResponse(Object response) {
        if (response == null || !(response instanceof String) || TextUtils.isEmpty((String) response)) {
            return false;
        }
        try {
            JSONObject rootObject = new JSONObject((String) response);
            JSONObject bodyObject = rootObject.optJSONObject("body");
            if (bodyObject != null) {
                String notice = bodyObject.optString("author_notice");      //作者回复：open 开启，为空时按开启处理
                if (StringUtil.isEmpty(notice)) {
                    authorNotice = "1";
                } else {
                    if (notice.equals("open")) {
                        authorNotice = "1";
                    } else {
                        authorNotice = "0";
                    }
                }
            } else {
                return false;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Loads the current setting; the reply is handled by queryListener.
     */
    public void fetchPrivacy() {
        Map<String, String> param = new HashMap<>();
        param.put("", PluginRely.getUserName());
        PluginRely.addSignParam(param);
        String _url = privacyUrl + UrlParamBuilder.build(param, "");
        _url = PluginRely.appendURLParam(_url);
        PluginRely.getUrlString(true, _url, queryListener, null);

    }

    /**
     * kinds and status are put into the map after addSignParam has run, and then the whole map is
     * built into the query. The reply goes to listener, whose success refreshes the fragment from
     * authorNotice.
     */
    public void updatePrivacy(int kinds, String status) {
        Map<String, String> param = new HashMap<>();
        param.put("", PluginRely.getUserName());
        PluginRely.addSignParam(param);
        param.put("kinds", kinds + "");
        param.put("status", status);
        String _url = setPrivacyUrl + UrlParamBuilder.build(param, "");
        _url = PluginRely.appendURLParam(_url);
        PluginRely.getUrlString(true, _url, listener, null);
    }


}
