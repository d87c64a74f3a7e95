/*
 * Builds and lays out one row of an emot pack, with one clickable view per sticker. Type 0 packs
 * get a text cell per sticker and other types get an inflated image-and-name item. Items are
 * measured to equal exact widths and placed left to right at full row height, with fixed spacing
 * only for type 0. A click walks up the parents to the enclosing ZyEditorView and reports the pack
 * and sticker. getFirstItemOffset gives where the first image starts inside its item.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评编辑器-表情-行
 */
public class EmotRowView extends ViewGroup implements View.OnClickListener {

    private Context context;
    private EmotPackInfo packInfo;
    private List<EmotInfo> emots;

    private LayoutInflater inflater;
    private int textColor; // 文字颜色
    private int itemWidth, itemHeight; // 每个表情图片宽度、高度
    private List<View> itemViews;

    public EmotRowView(Context context, EmotPackInfo packInfo, List<EmotInfo> emots) {
        super(context);

        // Null or empty input leaves the row with no items and no config.
        if (context == null || packInfo == null || emots == null || emots.size() == 0) {
            return;
        }

        this.context = context;
        this.packInfo = packInfo;
        this.emots = emots;

        // 防止编辑器宽高错误配置影响行内部布局
        if (packInfo.col < 2) {
            packInfo.col = 2;
        }
        if (packInfo.edit_width < 48) {
            packInfo.edit_width = 48;
        }
        if (packInfo.edit_height < 48) {
            packInfo.edit_height = 48;
        }
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(context);
        textColor = getResources().getColor(R.color.color_A6222222);
        // Division happens before dip conversion, e.g. edit_width 100 gives 33 dip.
        itemWidth = Util.dipToPixel2(APP.getAppContext(), packInfo.edit_width / 3);
        itemHeight = Util.dipToPixel2(APP.getAppContext(), packInfo.edit_height / 3);
        addItemViews();
    }

    private View createItemView(EmotInfo emotInfo) {
        LinearLayout item;
        if (packInfo.type == 0) {
            TextView textItem = new TextView(context);
            // Text cells have a fixed height and carry their EmotInfo as tag, which onClick reads
            // back.
            textItem.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, EmotionLayoutUtil.CHAR_ITEM_HEIGHT));
            textItem.setBackgroundResource(R.drawable.select_zyeditor_emot_char);
            textItem.setMaxLines(1);
            textItem.setEllipsize(TextUtils.TruncateAt.END);
            textItem.setGravity(Gravity.CENTER);
            textItem.setTextColor(textColor);
            textItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textItem.setText(emotInfo.sticker_str);
            textItem.setTag(emotInfo);
            textItem.setOnClickListener(this);
            return textItem;
        } else {
            // Inflated without a parent, so layout params are set explicitly below.
            item = (LinearLayout) inflater.inflate(R.layout.zyeditor_emot_item, null);
            item.setTag(emotInfo);
            item.setGravity(Gravity.CENTER);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            item.setOnClickListener(this);

            ImageView img = (ImageView) item.findViewById(R.id.zyeditor_emot_item_img);
            ViewGroup.LayoutParams params = img.getLayoutParams();
            // The image size comes from the pack config rather than the bitmap, so every image
            // cell has the same size.
            params.width = itemWidth;
            params.height = itemHeight;
            ZyEditorHelper.setBitmap(img, true, emotInfo.id, emotInfo.sticker_url);

            TextView name = (TextView) item.findViewById(R.id.zyeditor_emot_item_name);
            name.setText(emotInfo.name);
        }
        return item;
    }

    private void addItemViews() {
        // Items are created only once per row.
        if (itemViews != null && itemViews.size() > 0) {
            return;
        }
        itemViews = new ArrayList<View>();
        int size = emots.size();
        for (int i = 0; i < size; i++) {
            if (i > 3 && packInfo.type == 0) {// 字样式中最多显示4个
                break;
            }
            View view = createItemView(emots.get(i));
            addView(view);
            itemViews.add(view);
        }
    }

    public int getFirstItemOffset() {
        // Only type 1 is handled; any other type, or a row with no items, gives 0.
        if (1 == packInfo.type) {
            if (itemViews != null && itemViews.size() > 0) {
                ViewGroup imgParent = (ViewGroup) itemViews.get(0);
                // The returned left edge is relative to the item, not the row, and is meaningful
                // only after layout.
                View img = imgParent.getChildAt(0);
                // 返回表情图片起始距离
                return img.getLeft();
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof EmotInfo) {
            EmotInfo info = (EmotInfo) v.getTag();
            ViewParent p = v.getParent();
            // Stops at the nearest ZyEditorView ancestor; if there is none, the click does
            // nothing.
            while (p != null) {
                if (p instanceof ZyEditorView) {
                    ZyEditorView editorView = (ZyEditorView) p;
                    editorView.clickEmot(packInfo, info);
                    break;
                }
                p = p.getParent();
            }
        }
    }

    @Override
    protected void onLayout(boolean b, int l, int t, int r, int b2) {
        int left = 0;
        // Text cells are separated by CHAR_ITEM_SPACE_X to match the width taken off in onMeasure,
        // while image cells sit edge to edge.
        int spaceX = packInfo.type == 0 ? EmotionLayoutUtil.CHAR_ITEM_SPACE_X : 0;
        int rowHeight = getMeasuredHeight();
        int count = itemViews.size();
        for (int i = 0; i < count; i++) { // 子view水平等分
            itemViews.get(i).layout(left, 0, left + itemViews.get(i).getMeasuredWidth(), rowHeight);
            left += itemViews.get(i).getMeasuredWidth() + spaceX;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父控件给出的测量规格--参考初始设定，子控件强制模式
        int groupWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidth;
        if (packInfo.type == 0) { // 字样式：根据列数和间隔平均计算宽度
            int marginFactor = 2; // 每行列数
            // The first sticker's style decides how many cells share the row width: one for style
            // 2, two for style 1 and four for any other style.
            if (2 == emots.get(0).style) {
                marginFactor = 1;
            } else if (1 == emots.get(0).style) {
                marginFactor = 2;
            } else {
                marginFactor = 4;
            }
            // For example, width 1000, spacing 20 and four cells give (1000-3*20)/4 = 235.
            measureWidth = (groupWidth - (marginFactor - 1) * EmotionLayoutUtil.CHAR_ITEM_SPACE_X) / marginFactor;
        } else { // 表情样式：根据列数平均计算宽度
            // col was clamped in the constructor, so there are at least two cells.
            measureWidth = groupWidth / packInfo.col;
        }
        int xMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);

        int childCount = itemViews.size();
        for (int index = 0; index < childCount; index++) { // 每个子View使用宽度等分
            measureChild(itemViews.get(index), xMeasureSpec, heightMeasureSpec);
        }
        // 行宽度确定；行高度取第一个子表情高度
        setMeasuredDimension(groupWidth, itemViews.get(0).getMeasuredHeight());
    }


}
