package com.torbedor.iReader.read.ui.chap.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.idea.bean.IdeaBean;
import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.iReader.read.ui.chap.ChapterContext;

/** A row of the notes list for one of the reader's own notes: the marked text, then the note. */
public class LocalNoteHolder extends BaseHolder<IdeaBean> {
    private TextView textView;
    private final ChapterContext chapterContext;

    public LocalNoteHolder(Context context, ChapterContext chapterContext) {
        super(context, new TextView(context));
        this.chapterContext = chapterContext;
    }

    @Override
    protected void createHolder(View rootView) {
        textView = (TextView) rootView;
        int pad = (int) (12 * rootView.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public void bind(IdeaBean item, int position) {
        super.bind(item, position);
        if (item instanceof Note) {
            Note note = (Note) item;
            String summary = note.idea.summary == null ? "" : note.idea.summary;
            textView.setText(TextUtils.isEmpty(note.idea.remark) ? summary : summary + "\n" + note.idea.remark);
        }
        applyThemeColors();
    }

    @Override
    protected void applyThemeColors() {
        if (chapterContext != null && chapterContext.getThemeColor() != 0) {
            textView.setTextColor(chapterContext.getThemeColor());
        }
    }
}
