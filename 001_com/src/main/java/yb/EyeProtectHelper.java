package yb;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.task.ThirtyTaskData;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The chapter-end card of the 30-day reading task: what the reader earned by it (in all and this month), "done" once
 * the task is completed; a tap opens the task's page. It follows the night setting.
 */
public class EyeProtectHelper {
    private float amount;
    private float monthAmount;
    private String url;
    private boolean showTypeOne;
    private boolean completed;
    private boolean nightMode;
    private TextView view;

    public void setData(float amount, float monthAmount, String url, boolean showTypeOne, boolean completed) {
        this.amount = amount;
        this.monthAmount = monthAmount;
        this.url = url;
        this.showTypeOne = showTypeOne;
        this.completed = completed;
    }

    /** New figures for a card already shown. */
    public void setTaskData(float amount, float monthAmount, String url, boolean showTypeOne, boolean completed) {
        setData(amount, monthAmount, url, showTypeOne, completed);
        refresh();
    }

    /** The task's figures differ from those shown. */
    public boolean shouldUpdate(ThirtyTaskData data) {
        return data != null && (data.amount != amount || data.monthAmount != monthAmount
                || data.isCompleted() != completed || data.isShowTypeOne() != showTypeOne);
    }

    public View getView(Activity activity) {
        if (view == null) {
            view = new TextView(activity);
            int padding = Util.dipToPixel2(12);
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(v -> {
                if (url != null && !url.isEmpty()) {
                    PluginOpener.openUrl(activity, url, null);
                }
            });
        }
        refresh();
        return view;
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            refresh();
        }
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        refresh();
    }

    public void reportShow(int bookId, int chapterIndex) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_key", String.valueOf(bookId));
        map.put("cli_res_type", "thirty_task");
        map.put("cli_res_pos", String.valueOf(chapterIndex));
        BEvent.showEvent(map, false, null);
    }

    public void release() {
        if (view != null) {
            view.setOnClickListener(null);
        }
        view = null;
    }

    private void refresh() {
        if (view == null) {
            return;
        }
        view.setTextColor(nightMode ? 0xFF8D8D8D : 0xFF222222);
        if (completed) {
            view.setText(R.string.thirty_task_done);
        } else if (showTypeOne) {
            view.setText(view.getContext().getString(R.string.thirty_task_month, monthAmount));
        } else {
            view.setText(view.getContext().getString(R.string.thirty_task_amount, amount, monthAmount));
        }
    }
}
