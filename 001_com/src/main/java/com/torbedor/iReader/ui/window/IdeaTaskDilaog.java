/*
 * A centered alert-style dialog that shows a caller-supplied message with an obtain button, a
 * close icon and a checkbox, and reports taps as click events through BEvent. The constructor only
 * stores the message and listener. onCreate inflates the layout, finds the views and wires the
 * listeners, so every view field stays null until it runs. Both buttons go through onClick, which
 * always ends in dismiss(). The checkbox writes its state to a preference on every toggle,
 * independent of which button later closes the dialog.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

public class IdeaTaskDilaog extends BaseDialog implements View.OnClickListener {

    private CheckBox deleteSourceCheckbox;
    private TextView msgView;
    private TextView obtainView;
    private ImageView closeView;
    private String message;
    private IObtainListener obtainListener;

    public IdeaTaskDilaog(Context context, String message, IObtainListener obtainListener) {
        super(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert);
        // Touches outside the window do not close the dialog, so it is normally closed through the
        // obtain button or the close icon.
        this.setCanceledOnTouchOutside(false);
        this.message = message;
        this.obtainListener = obtainListener;
    }

    @Override
    public void dismiss() {
        // The close event is sent only while the checkbox is checked. Because onClick also ends in
        // dismiss(), tapping obtain with the box checked sends a "draw" event followed by a
        // "close" event. This reads deleteSourceCheckbox, which is only assigned in onCreate.
        super.dismiss();
        if (deleteSourceCheckbox.isChecked()) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", "书籍阅读页");
            map.put("cli_res_type", "close");
            map.put("block_type", "window");
            map.put("block_name", "想法任务弹窗");
            // block_id and block_pos are sent as empty strings rather than left out of the map.
            map.put("block_id", "");
            map.put("block_pos", "");
            BEvent.clickEvent(map, true, null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the obtain view fires the listener and the "draw" event. Any other view, which here
        // is the close icon, skips straight to dismiss().
        if (view == obtainView) {
            // A null listener is allowed; in that case only the event is logged.
            if (obtainListener != null) {
                obtainListener.onObtain();
            }
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", "书籍阅读页");
            map.put("cli_res_type", "draw");
            map.put("block_type", "window");
            map.put("block_name", "想法任务弹窗");
            map.put("block_id", "");
            map.put("block_pos", "");
            BEvent.clickEvent(map, true, null);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_idea_task);

        deleteSourceCheckbox = (CheckBox) findViewById(R.id.delete_source_checkbox);
        msgView = (TextView) findViewById(R.id.idea_task_msg);
        obtainView = (TextView) findViewById(R.id.idea_task_obtain);
        closeView = (ImageView) findViewById(R.id.idea_task_close);

        // The preference follows every toggle, so unchecking the box before closing clears the
        // stored value again.
        deleteSourceCheckbox.setOnCheckedChangeListener(checkedChangeListener);

        msgView.setText(message);
        obtainView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The dialog only writes "key_idea_task_never_tip" and never reads it back.
            SPHelperTemp.getInstance().setBoolean("key_idea_task_never_tip", isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        }
    };

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    public interface IObtainListener {
        void onObtain();
    }
}
