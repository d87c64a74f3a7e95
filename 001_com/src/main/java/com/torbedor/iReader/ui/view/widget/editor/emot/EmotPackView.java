/*
 * Lays out one page of an emot pack: the slice [start, end) of the pack's stickers, split into
 * EmotRowView rows, with an optional purchase prompt above them. The constructor only stores the
 * slice and loads config. addRows must run before measuring, because onMeasure and onLayout both
 * read rows. onMeasure computes columnGap and gives every row the same exact width. onLayout uses
 * that gap to place the prompt and rows top to bottom and centers them in any spare height.
 * updatePrompt adds or removes the prompt when the pack's purchase state changes.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评编辑器-表情-表情包
 */
public class EmotPackView extends ViewGroup {

    private Context context;
    private EmotPackInfo packInfo;
    private List<EmotInfo> emots;
    private TextView buyPrompt; // 购买信息，如果不是免费或已购买则要隐藏并还是null
    private List<EmotRowView> rows;

    private int promptColor;
    private int promptWidth;
    private int sideMargin; // 边距
    private int columnGap; // 每个表情左右间隙

    public EmotPackView(Context context, EmotPackInfo packInfo, int start, int end) {
        super(context);

        // On missing data or an out-of-range slice the view stays empty and packInfo stays null.
        if (packInfo == null || packInfo.sticker_info == null) {
            return;
        }

        if (start < 0 || end <= start || end > packInfo.sticker_info.size()) {
            return;
        }

        this.context = context;
        this.packInfo = packInfo;
        // subList is a view backed by the pack's list, not a copy.
        this.emots = packInfo.sticker_info.subList(start, end);
        loadConfig();
    }

    /**
     * Returns null when desc1 is empty, so the prompt can be absent even for a pack that needs
     * buying.
     */
    private TextView createPromptView() {
        if (StringUtil.isEmpty(packInfo.desc1)) {
            return null;
        }
        TextView view = new TextView(context);
        view.setTextSize(12);
        view.setTextColor(promptColor);
        view.setText(packInfo.desc1);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    // 加载尺寸、颜色、间隙等配置信息
    private void loadConfig() {

        promptColor = APP.getResources().getColor(R.color.editor_emot_buy_prompt);
        sideMargin = packInfo.type == 0 ? EmotionLayoutUtil.CHAR_SIDE_MARGIN : EmotionLayoutUtil.EMOT_SIDE_MARGIN;
        // Same value as EmotRowView's image width (edit_width / 3 dip); onMeasure uses it to work
        // out the gap between images.
        promptWidth = Util.dipToPixel2(APP.getAppContext(), packInfo.edit_width / 3);
    }

    // 根据表情元素、表情包类型、行列数和宽度进行划分行并创建行
    public void addRows() {
        // Rows are built only once; later calls do nothing.
        if (rows != null && rows.size() > 0) {
            return;
        }

        // 购买提示部分由包创建
        if (ZyEditorHelper.isNeedBuy(packInfo)) {
            buyPrompt = createPromptView();
            if (buyPrompt != null) {
                addView(buyPrompt);
            }
        }

        rows = new ArrayList<EmotRowView>();
        List<EmotInfo> rowEmotList = new ArrayList<EmotInfo>();
        if (packInfo.type == 0) {
            // 字样式：按表情的 row 字段分行
            int size = emots.size();
            for (int i = 0; i < size; i++) {
                EmotInfo info = emots.get(i);
                // A new row starts only when the row field differs from the first item of the
                // current row, e.g. row values 1,1,2,2,2 give rows of 2 and 3.
                if (rowEmotList.size() > 0 && info.row != rowEmotList.get(0).row) {
                    EmotRowView row = new EmotRowView(context, packInfo, rowEmotList);
                    addView(row);
                    rows.add(row);
                    rowEmotList = new ArrayList<EmotInfo>();
                }
                rowEmotList.add(info);
            }
        } else {
            // 按照列计算
            int size = emots.size();
            for (int i = 0; i < size; i++) {
                EmotInfo info = emots.get(i);
                // A full row is flushed before the next item is added, e.g. col 4 with 10 stickers
                // gives rows of 4, 4 and 2.
                if (rowEmotList.size() == packInfo.col) {
                    EmotRowView row = new EmotRowView(context, packInfo, rowEmotList);
                    addView(row);
                    rows.add(row);
                    rowEmotList = new ArrayList<EmotInfo>();
                }
                rowEmotList.add(info);
            }
        }
        // The leftover list holds at least one sticker here, since a valid slice is never empty.
        EmotRowView row = new EmotRowView(context, packInfo, rowEmotList); // 最后一行
        addView(row);
        rows.add(row);
    }

    /**
     * 进行购买后购买信息刷新
     */
    public void updatePrompt() {
        if (packInfo == null) {
            return;
        }
        if (ZyEditorHelper.isNeedBuy(packInfo)) {
            if (buyPrompt == null) {
                buyPrompt = createPromptView();
            }

            // The getParent checks keep the prompt from being added twice, or removed when it is
            // not attached.
            if (buyPrompt != null && buyPrompt.getParent() == null) {
                addView(buyPrompt);
                invalidate();
            }
        } else {
            if (buyPrompt != null && buyPrompt.getParent() != null) {
                ((ViewGroup) buyPrompt.getParent()).removeView(buyPrompt);
                buyPrompt = null;
                invalidate();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0, top = 0;
        // Rows start columnGap to the left of sideMargin and reach as far past the right margin,
        // so the half gap before the first image ends exactly at sideMargin.
        left = sideMargin - columnGap;
        int right = getMeasuredWidth() - (sideMargin - columnGap);
        if (buyPrompt != null) {
            int promptTop = EmotionLayoutUtil.getPromptMargin();
            int hOffset = (right - left - buyPrompt.getMeasuredWidth()) / 2;
            buyPrompt.layout(left + hOffset, promptTop, right, promptTop + buyPrompt.getMeasuredHeight());
            top = promptTop + buyPrompt.getMeasuredHeight() + EmotionLayoutUtil.getPromptMargin();
        } else {
            top = EmotionLayoutUtil.getTopPadding();
        }
        // Type 0 uses a fixed spacing, while other types space rows by a ratio of the first row's
        // height.
        int rowSpaceY = packInfo.type == 0 ? EmotionLayoutUtil.CHAR_ROW_SPACE_Y : (int) (rows.get(0).getMeasuredHeight() * EmotionLayoutUtil.getRowSpaceRatio());
        // Treats every row as tall as the first and reserves room for packInfo.row rows, even when
        // this page holds fewer.
        int vExtra = getMeasuredHeight() - top - rows.get(0).getMeasuredHeight() * packInfo.row - (packInfo.row - 1) * rowSpaceY - EmotionLayoutUtil.getBottomPadding(); // 高度多余留白
        if (vExtra > 0) {
            // Half of the spare height goes above the rows, and the prompt is then centered again
            // within that top space.
            top = top + vExtra / 2;
            if (buyPrompt != null) { // 提示文字在顶部留白中垂直居中
                int promptTop = (top - buyPrompt.getMeasuredHeight()) / 2;
                buyPrompt.layout(buyPrompt.getLeft(), promptTop, buyPrompt.getRight(), promptTop + buyPrompt.getMeasuredHeight());
            }
        }
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) { // 逐行纵向排列
            rows.get(i).layout(left, top, right, top + rows.get(i).getMeasuredHeight());
            top += rows.get(i).getMeasuredHeight() + rowSpaceY;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父控件给出的测量规格--参考初始设定，子控件强制模式
        int groupWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (packInfo.type == 1) { // 表情样式
            // columnGap is half the space between two images, e.g. width 1080, sideMargin 40,
            // image 100 and 4 columns give (1080-80-400)/6 = 100, so rows become 1080-(40-100)*2 =
            // 1200 wide, cells 300 wide and images 200 apart.
            columnGap = (groupWidth - sideMargin * 2 - promptWidth * packInfo.col) / ((packInfo.col - 1) * 2);
        } else {
            columnGap = 0;
        }
        int measureWidth = groupWidth - (sideMargin - columnGap) * 2;
        int xMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);

        if (buyPrompt != null) {
            measureChild(buyPrompt, xMeasureSpec, heightMeasureSpec);
        }

        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            measureChild(rows.get(i), xMeasureSpec, heightMeasureSpec);
        }
        // Height is taken straight from the parent's spec, and onLayout handles any spare space.
        setMeasuredDimension(groupWidth, MeasureSpec.getSize(heightMeasureSpec));
    }


}
