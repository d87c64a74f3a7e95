package com.torbedor.iReader.read.ui.chap.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.idea.bean.IdeaBean;
import com.torbedor.iReader.read.ui.chap.ChapterContext;
import com.vellelor.iReaderFree.R;

/**
 * A row of the catalogue's notes list showing another reader's note picked for the chapter: who
 * wrote it, the note, and how many liked it. A tap goes to the list's listener with the row.
 */
public class WonderfulNoteHolder extends BaseHolder<IdeaBean> implements View.OnClickListener {
    private TextView nameView;
    private TextView contentView;
    private TextView likeView;
    private int themeColor;

    public WonderfulNoteHolder(Context context, ChapterContext chapterContext) {
        super(context, View.inflate(context, R.layout.wonderful_note_item, null));
        if (chapterContext != null) {
            themeColor = chapterContext.getThemeColor();
        }
    }

    @Override
    protected void createHolder(View rootView) {
        nameView = (TextView) rootView.findViewById(R.id.wonderful_note_name);
        contentView = (TextView) rootView.findViewById(R.id.wonderful_note_content);
        likeView = (TextView) rootView.findViewById(R.id.wonderful_note_like);
        rootView.setOnClickListener(this);
    }

    @Override
    public void bind(IdeaBean item, int position) {
        super.bind(item, position);
        if (item == null) {
            return;
        }
        nameView.setText(item.nickName);
        contentView.setText(item.content);
        likeView.setText(String.valueOf(item.likeNum));
        likeView.setSelected(item.liked);
        applyThemeColors();
    }

    @Override
    protected void applyThemeColors() {
        // A theme colour of 0 means none was given: the layout's colours stay.
        if (themeColor != 0) {
            nameView.setTextColor(themeColor);
            contentView.setTextColor(themeColor);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(position);
        }
    }
}
