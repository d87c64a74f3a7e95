package goldview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.read.task.ThirtyTaskData;
import com.torbedor.iReader.tools.Util;

/**
 * The 30-day reading task's note on the reading page: what can be withdrawn and what the task
 * asks, shown while the task is not completed.
 */
public class ThirtyTaskHelper {

    private final TextView view;

    public ThirtyTaskHelper(Context context) {
        view = new TextView(context);
        int padding = Util.dipToPixel2(12);
        view.setPadding(padding, padding, padding, padding);
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    /** Whether the task is worth a note: not completed and something to withdraw. */
    public boolean shouldShow(ThirtyTaskData data) {
        return data != null && !data.isCompleted() && data.amount > 0;
    }

    public void setData(float amount, float monthAmount, String url, String title, String desc) {
        view.setText((title == null ? "" : title) + "  可提现" + amount + "元（本月" + monthAmount + "元）"
                + (desc == null ? "" : "\n" + desc));
        view.setTag(url);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    /** The book and chapter the note shows in; its exposure is reported with them. */
    public void bindBook(int bookId, int chapter) {
        AdEventReporter.trackItem("get_Item", "阅读页", bookId + "_" + chapter, null, "30日阅读任务");
    }
}
