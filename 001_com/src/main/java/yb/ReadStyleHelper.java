package yb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.task.ChapterEndCoinTask;
import com.torbedor.iReader.read.task.ReadTaskInfo;
import com.torbedor.iReader.tools.Util;

/**
 * The reward line drawn at a chapter's end: the chapter-end coin task's text, or what the
 * reading-time task still asks for.
 */
public class ReadStyleHelper {

    private final TextView view;

    public ReadStyleHelper(Activity activity) {
        view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14);
        int padding = Util.dipToPixel2(12);
        view.setPadding(padding, padding, padding, padding);
        refreshTheme();
    }

    public void bindTask(ChapterEndCoinTask task) {
        String text = task == null ? null : task.getDisplayText();
        view.setText(text == null ? "" : text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setReadTask(ReadTaskInfo task) {
        if (task == null || !task.isValid()) {
            view.setVisibility(View.GONE);
            return;
        }
        int minutes = (task.readTime + 59) / 60;
        view.setText("再读" + minutes + "分钟，可领" + task.coin + "金币");
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void refreshTheme() {
        view.setTextColor(PluginRely.getEnableNight() ? 0xFF8D8D8D : 0xFFE8554D);
    }

    public void destroy() {
        Util.removeView(view);
    }
}
