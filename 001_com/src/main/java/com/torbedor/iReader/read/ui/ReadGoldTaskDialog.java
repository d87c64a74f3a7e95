package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.read.task.ReadGoldTask;
import com.torbedor.iReader.tools.Util;

/**
 * Tells the reader about a reading gold task of the book: its name, what it asks and its coins.
 */
public class ReadGoldTaskDialog extends Dialog {

    private final String bookId;
    private final ReadGoldTask task;

    public ReadGoldTaskDialog(Activity activity, String bookId, ReadGoldTask task) {
        super(activity);
        this.bookId = bookId;
        this.task = task;
        int padding = Util.dipToPixel2(20);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setTextSize(17);
        title.setText(task.getShowName());
        TextView content = new TextView(activity);
        content.setText(task.getContent());
        TextView coin = new TextView(activity);
        coin.setText("+" + task.getCoin() + "金币");
        coin.setTextColor(0xFFE8554D);
        TextView ok = new TextView(activity);
        ok.setText("知道了");
        ok.setPadding(0, padding, 0, 0);
        root.addView(title);
        root.addView(content);
        root.addView(coin);
        root.addView(ok);
        setContentView(root);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        AdEventReporter.trackItem("get_Item", "阅读页", bookId, task.getShowName(), "阅读金币任务");
    }
}
