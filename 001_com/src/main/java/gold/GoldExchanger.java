package gold;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.vellelor.iReaderFree.R;

/**
 * Turns a reward video watched to its end into the coins it promises: the gold server is told the video's setting
 * and place; the coins it gives are shown (or handed to the callback) on the main thread.
 */
public class GoldExchanger {

    public interface Callback {
        void onResult(boolean ok, int goldNum);
    }

    public void onRewardVideo(String settingId, String pageKey, boolean again, final Callback callback) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener((sender, event, result) -> {
            if (event != AbsHttpChannel.EVENT_STRING && event != AbsHttpChannel.EVENT_ERROR) {
                return;
            }
            int gold = event == AbsHttpChannel.EVENT_STRING ? parseGold((String) result) : -1;
            IreaderApplication.getInstance().runOnUiThread(() -> {
                if (callback != null) {
                    callback.onResult(gold >= 0, Math.max(gold, 0));
                } else if (gold > 0) {
                    APP.showToast(APP.getString(R.string.global_toast_gold, String.valueOf(gold)));
                }
            });
        });
        channel.getUrlString(URL.appendURLParam(URL.RECEIVE_TASK_REWARD_URL + "?settingId=" + settingId
                + "&pageKey=" + pageKey + "&again=" + (again ? 1 : 0)));
    }

    /** The coins the answer gives; -1 when it refused or cannot be read. */
    static int parseGold(String text) {
        try {
            JSONObject json = JSON.parseObject(text);
            if (json == null || json.getIntValue("code") != 0) {
                return -1;
            }
            JSONObject body = json.getJSONObject("body");
            return body == null ? 0 : body.getIntValue("goldNum");
        } catch (Exception e) {
            return -1;
        }
    }
}
