/*
 * Shows the open/close switch row for a note block in the chapter list, tinted with the reading
 * theme. bind reads the open state from ChapterContext and draws the matching icon and colors. A
 * click on the switch flips that state locally, redraws the icon, gives the holder listener the
 * row position and sends a click event to analytics. Only the ChapterContext constructor fills the
 * book and theme color, which the tinting and analytics code later read.
 */
package com.torbedor.iReader.read.ui.chap.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.idea.bean.IdeaBean;
import com.torbedor.iReader.idea.bean.WonderfulNoteBean;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.ui.chap.ChapterContext;

public class WonderfulNoteSwitchHolder extends BaseHolder<IdeaBean> implements View.OnClickListener {
    private ImageView switchButton;
    private WonderfulNoteBean note;
    private BaseBook bookContext;
    private ChapterContext chapterContext;
    private TextView titleView;
    private View topShadow;

    private boolean isOpen = false;
    private int themeColor;

    /**
     * The other constructor only inflates the layout. This one then copies the book and theme
     * color from the context, and leaves them at null and 0 when the context is null.
     */
    public WonderfulNoteSwitchHolder(Context context, ChapterContext chapterContext) {
        this(context, View.inflate(context, R.layout.wonderful_note_switch_layout, null));
        this.chapterContext = chapterContext;
        if (chapterContext != null) {
            bookContext = chapterContext.getBook();
            themeColor = chapterContext.getThemeColor();
        }
    }

    public WonderfulNoteSwitchHolder(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void createHolder(View rootView) {
        switchButton = (ImageView) rootView.findViewById(R.id.switch_button);
        switchButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.title);
        topShadow = rootView.findViewById(R.id.top_shadow);
    }

    /**
     * The item must be a WonderfulNoteBean or the cast throws. The open state is read from the
     * ChapterContext again on every bind, so a local toggle lasts only until the row is rebound. A
     * null item leaves the views untouched.
     */
    @Override
    public void bind(IdeaBean item, int position) {
        super.bind(item, position);
        if (item != null) {
            note = (WonderfulNoteBean) item;
            if (chapterContext != null) {
                isOpen = chapterContext.isNoteOpen();
            }
            updateSwitchImage();
            applyThemeColors();
        }
    }

    private void updateSwitchImage() {
        if (isOpen) {
            switchButton.setImageResource(R.drawable.icon_wonderful_note_close);
        } else {
            switchButton.setImageResource(R.drawable.icon_wonderful_note_open);
        }
    }

    @Override
    protected void applyThemeColors() {
        // A theme color of 0, as left by a null context, skips tinting. The shadow keeps the
        // theme's RGB and cuts its alpha to a tenth: for 0xFF336699, alpha 255 becomes (int) 25.5
        // = 25 = 0x19, giving 0x19336699. The unsigned shift keeps the alpha positive, and because
        // the alpha and RGB bits don't overlap, the sum equals a bitwise OR.
        if (themeColor != 0) {
            titleView.setTextColor(themeColor);
            float opacity = 0.1F;
            int alpha = themeColor >>> 24;
            alpha = (int) (alpha * opacity) << 24;
            int rgb = 0x00FFFFFF & themeColor;
            int color = alpha + rgb;
            topShadow.setBackgroundColor(color);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Nothing changes without a listener. The state flips before the listener call and the
        // report, so both see the new state. The tracking helper runs for every click, on any
        // view.
        if (v == switchButton) {
            if (listener != null) {
                isOpen = !isOpen;
                updateSwitchImage();
                listener.onClick(position);
                reportClickEvent(isOpen);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * cli_res_type is chosen from the state after the toggle: true gives close, false gives open.
     * The book and the note are dereferenced here, so the ChapterContext constructor and bind must
     * have supplied them first.
     */
    private void reportClickEvent(boolean isOpen) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "read_note");
        map.put("page_name", "阅读页目录想法");
        map.put("page_key", String.valueOf(bookContext.getBookItem().mBookID));
        map.put("cli_res_type", isOpen ? "close" : "open");
        map.put("cli_res_name", "");
        map.put("cli_res_id", "");
        map.put("cli_res_pos", "");
        map.put("block_type", "note");
        map.put("block_name", "精彩想法");
        map.put("block_id", note.getId());
        map.put("block_pos", String.valueOf(position));
        BEvent.clickEvent(map, true, null);
    }
}
