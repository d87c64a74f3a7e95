/*
 * Builds the chapter-end action bar: an 84dp row with a comment button and a like button of equal
 * width, separated by a 10dp gap. The host supplies ids, page names, counts and liked state
 * through setters. A click becomes an ActionListener action code. The like button also flips its
 * own liked state and count and sends a click event through MineRely.sensorsTrack. Colours follow
 * the night setting from PluginRely.getEnableNight only when applyTheme runs; setLikeCount and
 * setLiked refresh just the like text colour.
 */
package com.torbedor.iReader.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.bookshelf.ui.ShapeDrawableUtil;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class FooterView extends LinearLayout implements View.OnClickListener {
    /**
     * Action codes passed to ActionListener.onAction.
     */
    public static final int ACTION_VIEW_COMMENTS = 0;    //查看章评
    public static final int ACTION_WRITE_COMMENT = 2;    //写章评
    public static final int ACTION_LIKE = 3;                    //点赞
    public static final int ACTION_UNLIKE = 4;                //取消点赞
    /**
     * Fixed content value of every event sent by trackClick.
     */
    public static final String CONTENT_LIKE_OR_SHELF = "章尾点赞与加入书架";
    public static final String CONTENT_TAG = "章尾标签";
    /**
     * Computed once at class load from 84dp, through a conversion that takes no Context.
     */
    public static final int BAR_HEIGHT = Util.dipToPixel2(84.0f);
    private TextView commentView;
    private TextView likeView;
    private String fromPage;
    private String pageName;
    private int itemId;
    private int chapterId;
    private int likeCount = 0;
    private boolean liked = false;
    private int reserved;
    /**
     * Becomes true the first time setCommentCount gets a positive count and is never set back, so
     * a later count of 0 still yields the view-comments action.
     */
    private boolean hasComments = false;
    private ActionListener listener;
    /**
     * These initialisers run after super(context) returns, so getContext() is already set, and
     * before initViews reads them.
     */
    int textPadding = Util.dipToPixel(getContext(), 5.0f);
    int radius = Util.dipToPixel(getContext(), 8.0f);
    int viewWidth = Util.dipToPixel(getContext(), 10.0f);
    int paddingWidth = Util.dipToPixel(getContext(), 20.0f);

    public FooterView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Picks one of four text colours from the night-mode setting and the liked state.
     */
    private int getLikeColor(boolean liked) {
        if (PluginRely.getEnableNight()) {
            return liked ? 0xFF946023 : 0xFF8D8D8D;
        } else {
            return liked ? 0xFFFF900D : 0xFF222222;
        }
    }

    @SuppressLint("DefaultLocale")
    private String buildCommentLabel(int count) {
        if (count > 0) {
            String num = count > 99 ? "99+" : String.valueOf(count);
            return "章评（" + num + "）";
        }
        return "抢首评";
    }

    private void initViews() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BAR_HEIGHT);
        setLayoutParams(layoutParams);
        // 20dp padding on every side of the 84dp height leaves about 44dp for the buttons, which
        // fill it through MATCH_PARENT.
        setPadding(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 章评
        TextView tvComment = new TextView(getContext());
        tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tvComment.setCompoundDrawablePadding(textPadding);
        tvComment.setIncludeFontPadding(false);
        tvComment.setGravity(Gravity.CENTER);
        tvComment.setOnClickListener(this);
        tvComment.setBackground(ShapeDrawableUtil.createRadiusDrawable(radius, 0x0D333333));
        // Zero width and weight 1 on both buttons split the width left after the 10dp spacer
        // evenly.
        LayoutParams tvCommentParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        tvCommentParams.weight = 1;
        commentView = tvComment;
        addView(tvComment, tvCommentParams);
        // 间隔
        addView(new View(getContext()), new LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT));
        // 点赞
        TextView tvLike = new TextView(getContext());
        tvLike.setMaxLines(1);
        tvLike.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tvLike.setOnClickListener(this);
        tvLike.setGravity(Gravity.CENTER);
        tvLike.setBackground(ShapeDrawableUtil.createRadiusDrawable(radius, 0x0D333333));
        LayoutParams tvLikeParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        tvLikeParams.weight = 1;
        likeView = tvLike;
        addView(tvLike, tvLikeParams);

        // Overwrites the backgrounds set above with the current theme's colours and sets both text
        // colours.
        applyTheme();
    }

    public int getChapterId() {
        return chapterId;
    }

    /**
     * Sends a click_Item event. The fixed CONTENT_LIKE_OR_SHELF goes into "content", and the
     * content argument becomes "button". Any exception while building or sending is printed and
     * swallowed.
     */
    public void trackClick(String content, String itemId, String chapterId) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("from_page", fromPage);
            jo.put("page", pageName);
            jo.put("block", "item");
            jo.put("position", "阅读页");
            jo.put("content", CONTENT_LIKE_OR_SHELF);
            jo.put("button", content);
            jo.put("item_id", itemId);
            jo.put("chapters_id", chapterId);
            MineRely.sensorsTrack("click_Item", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a get_Item event with the given content. The button, item_id and chapters_id fields
     * are added only for CONTENT_TAG, and here the ids are put as ints.
     */
    public void trackGet(String content) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("from_page", fromPage);
            jo.put("page", pageName);
            jo.put("block", "item");
            jo.put("position", "阅读页");
            jo.put("content", content);
            if (CONTENT_TAG.equals(content)) {
                jo.put("button", "标签");
                jo.put("item_id", itemId);
                jo.put("chapters_id", chapterId);
            }
            MineRely.sensorsTrack("get_Item", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void applyTheme() {
        if (PluginRely.getEnableNight()) {
            commentView.setTextColor(0xFF8D8D8D);
            commentView.setBackground(ShapeDrawableUtil.createRadiusDrawable(radius, 0xFF1B1B1B));
            likeView.setBackground(ShapeDrawableUtil.createRadiusDrawable(radius, 0xFF1B1B1B));
        } else {
            commentView.setTextColor(0xCC000000);
            commentView.setBackground(ShapeDrawableUtil.createRadiusDrawable(radius, 0x0D333333));
            likeView.setBackground(ShapeDrawableUtil.createRadiusDrawable(radius, 0x0D333333));
        }
        likeView.setTextColor(getLikeColor(liked));
    }

    public void setCommentCount(int count) {
        commentView.setText(buildCommentLabel(count));
        // This method only ever sets hasComments to true.
        if (count > 0) {
            hasComments = true;
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setLikeCount(int count) {
        likeCount = count;
        String label;
        // Examples: 120 gives "点赞（99+）", 7 gives "点赞（7）", and 0 or less gives "点赞". The colour is
        // refreshed from the current liked flag.
        if (count > 99) {
            label = "点赞（99+）";
        } else if (count <= 0) {
            label = "点赞";
        } else {
            label = "点赞（" + likeCount + "）";
        }
        likeView.setText(label);
        likeView.setTextColor(getLikeColor(liked));
    }

    /**
     * Changes only the colour; the count and label are left as they are.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        likeView.setTextColor(getLikeColor(liked));
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A rapid repeat click is dropped, but it is still reported to SensorsDataAutoTrackHelper,
        // as every path through this method is.
        if (Util.inQuickClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (commentView == v) {
            if (listener != null) {
                // Uses the view-comments action once a positive count has been seen, and the
                // write-comment action otherwise.
                int action = hasComments ? ACTION_VIEW_COMMENTS : ACTION_WRITE_COMMENT;
                listener.onAction(this, action);
            }
        }
        if (likeView == v) {
            // The flag flips before the listener runs, so the listener gets the new state's action
            // while likeCount still holds the old value. Example: with count 7 and not liked, the
            // listener gets ACTION_LIKE, then the count becomes 8 and the label reads "点赞（8）".
            liked = !liked;
            if (listener != null) {
                listener.onAction(this, liked ? ACTION_LIKE : ACTION_UNLIKE);
            }
            this.likeCount = liked ? likeCount + 1 : likeCount - 1;
            setLikeCount(likeCount);
            // The int ids are turned into strings for the event.
            trackClick("点赞", ""+itemId, ""+chapterId);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onRecycle() {

    }

    /**
     * Receives this view and one of the ACTION_ codes.
     */
    public interface ActionListener {
        void onAction(FooterView view, int action);
    }

    /** The reading screen closes the chapter-end bar. */
    public void dismiss() {
        setVisibility(GONE);
    }
}
