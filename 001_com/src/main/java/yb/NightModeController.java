package yb;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.task.common.RedEnvelopeDialog;
import com.torbedor.iReader.task.gold2.bean.RedEnvelopesTask;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

/**
 * The red envelope at a chapter's end (a RedEnvelopesTask at an ad position of the page): a tap
 * opens its dialog, and the task is done once the dialog goes.
 */
public class NightModeController {
    /** Told when the envelope's dialog opens and when it has gone. */
    public interface ModeListener {
        void onStart();

        void onFinish();
    }

    private final RedEnvelopesTask task;
    private final int position;
    private ModeListener listener;
    private TextView view;
    private boolean nightMode;

    public NightModeController(RedEnvelopesTask task, int position) {
        this.task = task;
        this.position = position;
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    public RedEnvelopesTask getCurrentTask() {
        return task;
    }

    public View createView(final Activity activity) {
        view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(activity);
            }
        });
        refresh();
        return view;
    }

    private void open(Activity activity) {
        if (task == null || task.isCompleted || activity.isFinishing()) {
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
        RedEnvelopeDialog dialog = new RedEnvelopeDialog(activity, String.valueOf(task.getCoin()));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                task.isCompleted = true;
                refresh();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        dialog.show();
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        refresh();
    }

    private void refresh() {
        if (view == null) {
            return;
        }
        view.setTextColor(nightMode ? Color.LTGRAY : 0xFFE0413A);
        view.setText(task == null || task.isCompleted ? view.getContext().getString(R.string.chapter_red_envelope_done)
                : view.getContext().getString(R.string.chapter_red_envelope, task.getCoin()));
    }

    /** The envelope came into view on the page of the chapter: its exposure is reported. */
    public void showTask(String page, int bookId, int chapter) {
        try {
            JSONObject event = new JSONObject();
            event.put("page", page);
            event.put("book_id", bookId);
            event.put("chapter", chapter);
            event.put("position", position);
            event.put("task_id", task == null ? 0 : task.getId());
            MineRely.sensorsTrack("chapter_red_envelope_show", event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        if (view != null) {
            view.setOnClickListener(null);
        }
        view = null;
        listener = null;
    }
}
