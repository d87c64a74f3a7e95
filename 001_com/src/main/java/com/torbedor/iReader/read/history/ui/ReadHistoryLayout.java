/*
 * Builds one reading-history book row from `history_item_layout`: a cover, title, chapter
 * description, an optional action button, a voice or short-play icon, and a select checkbox. The
 * adapter's Holder drives it by calling `bindItem` or `bindItemWithCover` on each bind,
 * `applySelectMode` when select mode changes, and `showReadButton` after a refused download. Both
 * bind methods refresh the button, icons and checkbox every time. They rewrite text and exposure
 * data only when a different model instance arrives. Cover loads are tagged with their url so a
 * late result for a recycled row is dropped.
 */
package com.torbedor.iReader.read.history.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.MultiShapeView;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

public class ReadHistoryLayout extends ConstraintLayout {
    private MultiShapeView coverView;
    private TextView titleView;
    private TextView chapterView;
    public TextView actionView;
    private View.OnClickListener actionClickListener;
    /**
     * These sizes are converted from dp once per instance; the cover placeholder and image load
     * are requested at coverWidth × coverHeight.
     */
    int cornerRadius = Util.dipToPixel(getResources(), 3);
    int paddingVertical =Util.dipToPixel(getResources(), 10);
    int buttonRadius = Util.dipToPixel(getResources(), 12);
    int paddingHorizontal = Util.dipToPixel(getResources(), 20);
    int coverWidth = Util.dipToPixel(getResources(), 45);
    int coverHeight = Util.dipToPixel(getResources(), 60);
    public CheckBox selectBox;
    private boolean showAction;
    private ImageView voiceIcon;
    private ImageView shortPlayIcon;
    /**
     * The last bound model, compared by identity so a rebind of the same instance skips text,
     * exposure and cover work.
     */
    private ReadHistoryModel model;
    private String source;

    public ReadHistoryLayout(Context context, boolean showAction) {
        super(context);
        this.showAction=showAction;
        init(context);
    }

    /**
     * The layout is inflated into this view itself, so `findViewById` below finds its children.
     * The checkbox is made non-focusable and non-clickable so taps reach the row, and the Holder
     * toggles it in code.
     */
    private void init(Context context) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        View.inflate(context, R.layout.history_item_layout, this);
        setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical);
        setBackgroundResource(R.drawable.bg_readhistory_setting_item);
        coverView=findViewById(ResourceIds.id_history_book);
        // The value passed is the top margin of the freshly created params.
        coverView.setmEventExposeFixY(params.topMargin);
        Bitmap defaultCover = VolleyLoader.getInstance().get(context, R.drawable.cover_default);
        coverView.setImageDefault(defaultCover);
        voiceIcon=findViewById(ResourceIds.id_voice_view);
        shortPlayIcon=findViewById(ResourceIds.id_shorplay_view);
        titleView=findViewById(ResourceIds.id_history_tv_title);
        chapterView=findViewById(ResourceIds.id_history_tv_chapterName);
        actionView=findViewById(ResourceIds.id_history_tv_action);
        actionView.setClickable(true);
        selectBox=findViewById(ResourceIds.id_history_select);
        selectBox.setFocusable(false);
        selectBox.setClickable(false);
        // Called before the button listener is set so the initial constraints and visibility match
        // non-select mode.
        applySelectMode(false);
        // This wrapper reads `actionClickListener` at tap time, because Holder sets it after
        // construction.
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (actionClickListener != null) {
                    actionClickListener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        actionView.setVisibility(showAction?VISIBLE:GONE);
    }

    /**
     * Shelf books get the red read-style button. Other items get a grey button whose label depends
     * on the item: the literal short-play label, or downloading versus add-to-shelf according to
     * `isDowning`.
     */
    private void updateActionButton(ReadHistoryModel model) {
        if (model.isExistInBookshelf()) {
            showReadButton();
        }else{
            actionView.setBackground(Util.getShapeRoundBg(0, 0, buttonRadius, 0x0D222222));
            actionView.setTextColor(0xA6222222);
            if (model.isShortPlay()){
                actionView.setText("追剧");
            }else{
                actionView.setText(model.isDowning? R.string.download_text_downloading:R.string.add_to_bookshelf);
            }
        }
    }

    /**
     * Every literal occurrence of the keyword is wrapped with the formatted `cloud_search_text`
     * resource, and the whole title is then parsed as HTML. If the title or keyword is empty, the
     * title is returned unparsed.
     */
    public CharSequence highlightTitle(String title,String keyword){
        if(!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(keyword)){
            return Html.fromHtml(title.replace(keyword, String.format(APP.getString(R.string.cloud_search_text), keyword)));
        }
        return title;
    }

    public void setActionClickListener(OnClickListener listener) {
        this.actionClickListener=listener;
    }

    /**
     * Refreshes the button, voice icon and checkbox on every call. Title and chapter text change
     * only for a new model instance, and the cover and short-play icon are never touched here.
     */
    public void bindItem(final ReadHistoryModel model,boolean selected,String keyword,boolean showDivider,String contentStyle,String source){
        boolean isNewModel=this.model!=model;
        this.model=model;
        this.source=source;
        updateActionButton(model);
        if (model.isTingOrAlbum()){
            voiceIcon.setVisibility(VISIBLE);
            if(VoicePlayerManager.getInstance().getPlayState(model.getBookIdInt())==3){
                voiceIcon.setImageResource(R.drawable.ic_shelf_pause);
            }else{
                voiceIcon.setImageResource(R.drawable.ic_shelf_play);
            }
        }else if (model.isListenAndRead()&&"听书".equals(source)){
            voiceIcon.setVisibility(VISIBLE);
            // `bookId` must parse as an int here, otherwise a NumberFormatException is thrown.
            if(TTSEntryUtils.isCurrentBookTTSPlaying(model.bookPath,Integer.parseInt(model.bookId))){
                voiceIcon.setImageResource(R.drawable.ic_shelf_pause);
            }else{
                voiceIcon.setImageResource(R.drawable.ic_shelf_play);
            }
        }else{
            voiceIcon.setVisibility(GONE);
        }
        selectBox.setChecked(selected);
        // The rebind of the same instance stops here, so the title keeps the highlight from the
        // keyword it was first bound with.
        if(!isNewModel){
            return;
        }
        titleView.setText(highlightTitle(model.bookName, keyword));
        chapterView.setText(model.getHistoryDesc());
    }

    /**
     * Does the same as bindItem, and also sets the short-play icon, exposure fields and cover when
     * the model instance changes.
     */
    public void bindItemWithCover(final ReadHistoryModel model,boolean selected,String keyword,boolean showDivider,String contentStyle,String source){
        boolean isNewModel=this.model!=model;
        this.model=model;
        this.source=source;
        updateActionButton(model);
        if (model.isTingOrAlbum()){
            voiceIcon.setVisibility(VISIBLE);
            if(VoicePlayerManager.getInstance().getPlayState(model.getBookIdInt())==3){
                voiceIcon.setImageResource(R.drawable.ic_shelf_pause);
            }else{
                voiceIcon.setImageResource(R.drawable.ic_shelf_play);
            }
        }else if (model.isListenAndRead()&&"听书".equals(source)){
            voiceIcon.setVisibility(VISIBLE);
            if(TTSEntryUtils.isCurrentBookTTSPlaying(model.bookPath,Integer.parseInt(model.bookId))){
                voiceIcon.setImageResource(R.drawable.ic_shelf_pause);
            }else{
                voiceIcon.setImageResource(R.drawable.ic_shelf_play);
            }
        }else{
            voiceIcon.setVisibility(GONE);
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
        // between item types.
        shortPlayIcon.setVisibility(model.isShortPlay()?VISIBLE:INVISIBLE);
        selectBox.setChecked(selected);
        if(!isNewModel){
            return;
        }
        titleView.setText(highlightTitle(model.bookName, keyword));
        chapterView.setText(model.getHistoryDesc());
        // Exposure data differs by type. Short plays get their own event name, with the book name
        // and source stored. Other items get the "history_new" style, their list position and the
        // content style.
        if(model.isShortPlay()){
            model.setEvent_type("event_history_shortplay_expose");
            model.setResStyle(model.bookName);
            model.setSearchWord(source);
        }else{
            model.setResStyle("history_new");
            model.setResId(model.position);
            model.setContentStyle(contentStyle);
        }
        coverView.setExposeEvent(model);
        coverView.resetCover();
        //update cover
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(cornerRadius);
        background.setColor(0x0D222222);
        background.setStroke(0,0);
        background.setSize(coverWidth,coverHeight);
        coverView.setPlaceholder(background);
        // `bookId` must be numeric here too, or `Integer.valueOf` throws.
        final String url= BookshelfManager.getCoverUrl(model.type,Integer.valueOf(model.bookId));
        // The url is stored on the view so the load callbacks below can tell whether the row still
        // shows this book.
        coverView.setTag(ResourceIds.tag_key,url);
        PluginRely.loadImage(url, new ZyImageLoaderListener() {
            @Override
            public void onError(Exception e, String requestUrl, Drawable errorDrawable) {
                //防止重用
                if(TextUtils.equals(requestUrl, (String) coverView.getTag(ResourceIds.tag_key))){
                    coverView.setPlaceholder(background);
                }
            }
            @Override
            public void onResponse(Bitmap bitmap, String requestUrl, boolean isImmediate) {
                //防止重用
                if(TextUtils.equals(requestUrl, (String) coverView.getTag(ResourceIds.tag_key))){
                    coverView.setImageBitmap(bitmap);
                }
            }
        }, coverWidth, coverHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Reads the fields `model` and `source`, so a bind must have run first. The listen label takes
     * priority, then the short-play label, then plain read.
     */
    public void showReadButton(){
        actionView.setBackground(Util.getShapeRoundBg(0, 0, buttonRadius,0x26FC422C));
        actionView.setTextColor(0xFFFC422C);
        if ((model.isListenAndRead()&&"听书".equals(source)) || model.isTingOrAlbum()){
            actionView.setText(R.string.read_history_listen_right_now);
        }else if (model.isShortPlay()) {
            actionView.setText(R.string.read_history_watch_shortplay_right_now);
        } else {
            actionView.setText(R.string.read_history_read_right_now);
        }
    }

    /**
     * The button shows only outside select mode and only when `showAction` is set. The title and
     * chapter right edges are then re-anchored to the button if it is visible, or to the checkbox
     * otherwise, so text does not run under either.
     */
    public void applySelectMode(boolean selectMode) {
        actionView.setVisibility(selectMode||!showAction?GONE:VISIBLE);
        //调整文字展示范围
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        if (actionView.getVisibility() == VISIBLE) {
            set.connect(ResourceIds.id_history_tv_title, ConstraintSet.RIGHT, ResourceIds.id_history_tv_action, ConstraintSet.LEFT);
            set.connect(ResourceIds.id_history_tv_chapterName, ConstraintSet.RIGHT, ResourceIds.id_history_tv_action, ConstraintSet.LEFT);
        } else {
            set.connect(ResourceIds.id_history_tv_title, ConstraintSet.RIGHT, ResourceIds.id_history_select, ConstraintSet.LEFT);
            set.connect(ResourceIds.id_history_tv_chapterName, ConstraintSet.RIGHT, ResourceIds.id_history_select, ConstraintSet.LEFT);
        }
        set.applyTo(this);
        //选框visibility
        if(selectMode){
            selectBox.setVisibility(VISIBLE);
        }else {
            selectBox.setVisibility(GONE);
        }
    }

    /**
     * Views built from XML attributes leave `showAction` false, so their action button stays
     * hidden.
     */
    public ReadHistoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
