/*
 * Static helpers that turn ad requests into a Bundle keyed by "transact_command" and pass it to
 * the AdProxy from ProxyFactory. Each method returns either the raw reply Bundle or one value read
 * from it. Every proxy-using method asks the factory again on each call and keeps no state between
 * calls. When no proxy is available, each of them falls back to null, 0, false, an empty string,
 * or does nothing. The show and passive-video methods forward a Callback to transact, and
 * isCallbackType and isRewardCallback classify a Bundle by its "video_callback_type" entry.
 */
package com.torbedor.iReader.ad.video;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.VideoFreeHelper;

public class VideoAdBridge {

    /**
     * Returns the proxy's raw reply to an ecpm query. It sends the same three entries as
     * getEcpmBundle, only in a different order, so the two methods issue identical requests. Null
     * means there is no proxy or the proxy itself replied null.
     */
    public static Bundle getEcpmInfo(String pos) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "command_action_ecpm");
            b.putString("param_ecpm_position", pos);
            b.putString("param_action", "command_action_get_ecpm_num");
            return proxy.transact(b, null);
        }
        return null;
    }

    public static String getVideoFreeTag() {
        // the check is evaluated, but both outcomes use the same tag
        if (VideoFreeHelper.isEnabled()) {
        }
        return "VIDEOFREE";
    }

    /**
     * Uses the shared "get_video_data" command with the selector "param_video" set to
     * "param_get_pic". The results differ by failure: no proxy or a null reply gives null, while a
     * reply that lacks the "param_get_pic" key gives "" through the getString default.
     */
    public static String getPicData(String position, String tacticsPos, int feeUnits) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "get_video_data");
            b.putString("reward_video_position", position);
            b.putString("param_video_tactic_pos", tacticsPos);
            b.putString("param_video", "param_get_pic");
            b.putInt("param_fee_unit", feeUnits);
            Bundle bundle = proxy.transact(b, null);
            if (bundle == null)
                return null;
            return bundle.getString("param_get_pic", "");
        }
        return null;
    }

    /**
     * Queries "get_tacpos_data" for the position and tactic pair, without a fee unit. A 0 result
     * covers no proxy, no reply, a missing key and a real zero alike, so 0 alone does not say
     * which case happened.
     */
    public static int getRemainCount(String position, String tacticsPos) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "get_tacpos_data");
            b.putString("reward_video_position", position);
            b.putString("param_video_tactic_pos", tacticsPos);
            Bundle remainBundle = proxy.transact(b, null);
            if (remainBundle == null) {
                return 0;
            } else {
                // Reads the reply value. A reply with no "remainCount" entry, or one
                // holding a non-Integer, falls back to 0.
                return remainBundle.getInt("remainCount", 0);
            }
        }
        return 0;
    }

    /**
     * Sends only the command, with no position or fee entries, and returns the reply unchanged.
     */
    public static Bundle getTtsUnlockData() {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "GET_TTS_VIDEO_UNLOCK_DATA");
            return proxy.transact(b, null);
        }
        return null;
    }

    /**
     * Sends the same request as getTextString but returns the whole reply instead of just the text
     * entry.
     */
    public static Bundle getTextData(String position, String tacticsPos, int feeUnits) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "get_video_data");
            b.putString("reward_video_position", position);
            b.putString("param_video_tactic_pos", tacticsPos);
            b.putString("param_video", "param_get_text");
            b.putInt("param_fee_unit", feeUnits);
            return proxy.transact(b, null);
        }
        return null;
    }

    /**
     * The result starts as "", so no proxy or a null reply returns "". When the reply lacks
     * "param_get_text", Bundle.get yields null and null is returned. The value is cast to String,
     * so that key must hold a String or nothing.
     */
    public static String getTextString(String position, String tacticsPos, int feeUnits) {
        String text = "";
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "get_video_data");
            b.putString("reward_video_position", position);
            b.putString("param_video_tactic_pos", tacticsPos);
            b.putString("param_video", "param_get_text");
            b.putInt("param_fee_unit", feeUnits);
            Bundle bundle = proxy.transact(b, null);
            if (bundle == null)
                return text;
            text = (String) bundle.get("param_get_text");
        }
        return text;
    }

    /**
     * Takes no arguments: the command alone selects the unlock data, and the reply Bundle is
     * passed back untouched.
     */
    public static Bundle getUnlockData() {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "get_video_unlock_data");
            return proxy.transact(b, null);
        }
        return null;
    }

    /**
     * Same "get_video_data" request as getPicData, getTextData and getPlayInterval, but without a
     * "param_video" selector, and the full reply is returned.
     */
    public static Bundle getVideoData(String position, String tacticsPos, int feeUnits) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "get_video_data");
            b.putString("reward_video_position", position);
            b.putString("param_video_tactic_pos", tacticsPos);
            b.putInt("param_fee_unit", feeUnits);
            return proxy.transact(b, null);
        }
        return null;
    }

    /**
     * Selects "param_get_interval" on the shared video-data command. No proxy, a null reply and a
     * missing key all give 0.
     */
    public static int getPlayInterval(String position, String tacticsPos, int feeUnits) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "get_video_data");
            b.putString("reward_video_position", position);
            b.putString("param_video_tactic_pos", tacticsPos);
            b.putString("param_video", "param_get_interval");
            b.putInt("param_fee_unit", feeUnits);
            Bundle bundle = proxy.transact(b, null);
            if (bundle == null)
                return 0;
            return bundle.getInt("param_get_interval", 0);
        }
        return 0;
    }

    /**
     * The reply is read under the same key as the command string, and a missing key reads as
     * false.
     */
    public static boolean isVideoShown() {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy == null)
            return false;
        Bundle b = new Bundle();
        b.putString("transact_command", "3VIDEOISSHOW");
        Bundle bundle = proxy.transact(b, null);
        if (bundle == null)
            return false;
        return bundle.getBoolean("3VIDEOISSHOW", false);
    }

    /**
     * Sends "is_show_video" with the position, tactic and fee unit, and reads the boolean answer.
     */
    public static boolean isVideoShowable(String position, String tacticsPos, int feeUnits) {
        boolean[] isOpenMax = new boolean[1];
        isOpenMax[0] = false;// 获取广告开关 默认false关 true开
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "is_show_video");
            b.putString("reward_video_position", position);
            b.putString("param_video_tactic_pos", tacticsPos);
            b.putInt("param_fee_unit", feeUnits);
            Bundle bundle = proxy.transact(b, null);
            // Bundle.getBoolean without a default returns false when the key is absent, so a reply
            // lacking "param_is_show_video" counts as not showable.
            isOpenMax[0] = bundle != null ? bundle.getBoolean("param_is_show_video") : false;
            return isOpenMax[0];
        }
        return false;
    }

    /**
     * Compares the Bundle's "video_callback_type" with type, ignoring case. For example,
     * "PARAM_VIDEO_CALLBACK_REWARD" matches "param_video_callback_reward". A null Bundle gives
     * false. A missing or empty type entry is logged and gives false. A null type argument also
     * gives false through equalsIgnoreCase.
     */
    public static boolean isCallbackType(Bundle bd, String type) {
        if (bd == null)
            return false;
        String replyType = bd.getString("video_callback_type", "");
        if (TextUtils.isEmpty(replyType)) {
            LOG.I("GZGZ_VIDEO", "收到callBack：replyType is Null, return");
            return false;
        } else {
            return replyType.equalsIgnoreCase(type);
        }
    }

    /**
     * Behaves like isCallbackType(bd, "param_video_callback_reward"), including the log line for
     * an empty type.
     */
    public static boolean isRewardCallback(Bundle bd) {
        if (bd == null)
            return false;
        String replyType = bd.getString("video_callback_type", "");
        if (TextUtils.isEmpty(replyType)) {
            LOG.I("GZGZ_VIDEO", "收到callBack：replyType is Null, return");
            return false;
        }
        return replyType.equalsIgnoreCase("param_video_callback_reward");
    }

    /**
     * The reply to the preload is discarded, and nothing is sent when there is no proxy.
     */
    public static void preloadPassiveVideo() {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "preload_passive_video");
            proxy.transact(b, null);
        }
    }

    /**
     * Preloads for a single position only, and the reply is ignored.
     */
    public static void preloadVideo(String position) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "preload_video");
            b.putString("reward_video_position", position);
            proxy.transact(b, null);
        }
    }

    /**
     * Uses the same command and position key as getEcpmBundle, but sets "param_action" to the
     * reset action instead of the count query.
     */
    public static void resetEcpm(String menuId) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "command_action_ecpm");
            b.putString("param_action", "command_action_get_ecpm_reset");
            b.putString("param_ecpm_position", menuId);
            proxy.transact(b, null);
        }
    }

    /**
     * The position is always "READ_EXIT", and readTime goes out as a long. The return is true only
     * when the reply's own "transact_command" equals "passiveWatchVideoCanshow". A null reply,
     * another value or no proxy gives false. The callback goes to the proxy either way whenever a
     * proxy exists.
     */
    public static boolean showPassiveVideo(long readTime, Callback callback) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "show_passive_Video");
            b.putString("position_id", "READ_EXIT");
            b.putLong("read_time", readTime);
            Bundle bundle = proxy.transact(b, callback);
            if (bundle != null && "passiveWatchVideoCanshow".equals(bundle.getString("transact_command"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fire-and-forget show request: the callback goes to the proxy, and the reply Bundle is
     * dropped.
     */
    public static void showVideo(String position, String tacticsPos, int feeUnits, Callback callback) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "show_video");
            b.putString("reward_video_position", position);
            b.putString("param_video_tactic_pos", tacticsPos);
            b.putInt("param_fee_unit", feeUnits);
            proxy.transact(b, callback);
        }
    }

    /**
     * Only extras[0] is sent, under "param_video_extra1". Further extras are ignored, and with no
     * extras that key is left out. Unlike showVideo, this request also carries the source.
     */
    public static void showVideoWithExtra(String position, String tacticsPos, String source, int feeUnits, Callback callback, String... extras) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "show_video");
            b.putString("reward_video_position", position);
            b.putString("param_video_tactic_pos", tacticsPos);
            b.putString("param_source", source);
            b.putInt("param_fee_unit", feeUnits);
            if (extras != null && extras.length > 0) {
                b.putString("param_video_extra1", extras[0]);
            }
            proxy.transact(b, callback);
        }
    }

    /**
     * Carries a book id in place of the fee unit, so this request has no "param_fee_unit" entry.
     */
    public static void showVideoWithBook(String position, String tacticsPos, String bookId, Callback callback) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "show_video");
            b.putString("reward_video_position", position);
            b.putString("param_video_tactic_pos", tacticsPos);
            b.putString("param_video_bookid", bookId);
            proxy.transact(b, callback);
        }
    }

    public static void showVideoAndSetPlay(String position, String tacticsPos, int feeUnits, Callback callback) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "show_video");
            b.putString("reward_video_position", position);
            b.putString("param_video_tactic_pos", tacticsPos);
            b.putInt("param_fee_unit", feeUnits);
            proxy.transact(b, callback);
            // Set after transact returns, and only when a proxy exists. With no proxy the flag
            // stays unchanged.
            MineRely.setPlayRewardVideo(true);
        }

    }


    /** The ad plugin's ecpm chapter lock settings (EcpmLockManager); null without the plugin. */
    public static Bundle getLockConfigBundle() {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy == null) {
            return null;
        }
        Bundle b = new Bundle();
        // Only the command is sent, and the proxy's reply is returned as is.
        b.putString("transact_command", "command_get_lock_config");
        return proxy.transact(b, null);
    }

    /** The eCPM the ads of the position earned since the last reset ("command_action_get_ecpm_num"); null without the plugin. */
    public static Bundle getEcpmBundle(String menuId) {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (proxy == null) {
            return null;
        }
        Bundle b = new Bundle();
        // These three entries match getEcpmInfo exactly.
        b.putString("transact_command", "command_action_ecpm");
        b.putString("param_action", "command_action_get_ecpm_num");
        b.putString("param_ecpm_position", menuId);
        return proxy.transact(b, null);
    }
}
