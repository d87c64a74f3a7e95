// Stand-in for the app's ad plugin ("pluginwebdiff_ad", PluginManager.PLUGIN_AD), a separately shipped APK that is
// not in this project; PluginManager.installAdPlugin registers this AdProxy when the plugin's APK is not found.
// It answers only the commands the app's jobs send, from the request: a reward video is always offered and, shown,
// plays through at once (no picture) and calls back its reward, then its close; the listening unlock data are plain
// defaults; the hot-start splash ("SCREEN") gets a plain view that hands on after a few seconds; every other
// position gets no view and no ad wall is offered. It grants nothing itself: the callers act on the reward.
package adplugin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.tools.LOG;

public class AdPlugin extends AdProxy {
    /** The listening minutes one reward video gives, the most that may stand unlocked, and the wait between videos. */
    static final int TTS_MINUTES_PER_VIDEO = 30;
    static final int TTS_MAX_MINUTES = 120;
    static final int TTS_VIDEO_INTERVAL_MINUTES = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IAdView getAdView(Activity activity, Handler handler, String position) {
        return "SCREEN".equals(position) && activity != null ? new SplashAdView(activity, handler) : null;
    }

    @Override
    public Bundle transact(Bundle params, Callback callback) {
        String command = params == null ? null : params.getString("transact_command");
        LOG.I("adplugin", "transact " + command);
        if ("is_show_video".equals(command)) {
            Bundle reply = new Bundle();
            reply.putBoolean("param_is_show_video", true);
            return reply;
        }
        if ("show_video".equals(command)) {
            playVideo(params, callback);
            return null;
        }
        if ("GET_TTS_VIDEO_UNLOCK_DATA".equals(command)) {
            Bundle reply = new Bundle();
            reply.putInt("param_tts_video_single_convert_duration", TTS_MINUTES_PER_VIDEO);
            reply.putInt("param_tts_video_max_had_unlockduration", TTS_MAX_MINUTES);
            reply.putInt("param_tts_video_interval", TTS_VIDEO_INTERVAL_MINUTES);
            return reply;
        }
        if ("COMMAND_AD_WALL_IS_SHOW".equals(command)) {
            Bundle reply = new Bundle();
            reply.putBoolean("COMMAND_AD_WALL_IS_SHOW", false);
            if (callback != null) {
                callback.onReply(reply);
            }
            return reply;
        }
        return null;
    }

    /** The video of the request's position plays to its end: its reward, then its close, come to the caller. */
    private void playVideo(Bundle request, final Callback callback) {
        if (callback == null) {
            return;
        }
        final Bundle reward = videoReply(request, "param_video_callback_reward");
        reward.putBoolean("reward_video_result", true);
        reward.putBoolean("param_reward_again", false);
        final Bundle dismiss = videoReply(request, "param_video_callback_dismiss");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReply(reward);
                callback.onReply(dismiss);
            }
        });
    }

    private static Bundle videoReply(Bundle request, String type) {
        Bundle reply = new Bundle();
        reply.putString("video_callback_type", type);
        reply.putString("reward_video_position", request.getString("reward_video_position"));
        reply.putString("param_video_tactic_pos", request.getString("param_video_tactic_pos"));
        return reply;
    }
}
