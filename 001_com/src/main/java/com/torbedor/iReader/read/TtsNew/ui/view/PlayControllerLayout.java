/*
 * Builds a text-to-speech playback control panel entirely in code. It stacks four parts: a row of
 * option cells, a seek bar next to a speed button, a row of transport buttons around a play/pause
 * button with a spinning loading overlay, and a card at the bottom. Callers push state in through
 * bindData or the single IPlayController setters. Every click is routed by onClick to one
 * OnPlayControlClickedListener, and the end of a thumb drag reaches OnStopTrackingThumbListener as
 * a fraction plus a time. While the thumb is held, mIsTouchingThumb makes setProgress drop
 * incoming updates. The "progress/total" text is kept in the thumb drawable and copied into a
 * floating indicator during a drag.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.listener.IPlayController;
import com.torbedor.iReader.read.TtsNew.listener.OnPlayControlClickedListener;
import com.torbedor.iReader.read.TtsNew.listener.OnStopTrackingThumbListener;
import com.torbedor.iReader.read.TtsNew.listener.SeekBarStatusListener;
import com.torbedor.iReader.tools.Util;

public class PlayControllerLayout extends FrameLayout implements IPlayController, View.OnClickListener {

    private final static String BUY = "购买";

    /**
     * Created by getThumbDrawable. It holds the current "progress/total" text, and its
     * bound-change callback repositions the floating indicator as the thumb moves.
     */
    private PlayerSeekBarThumbDrawable mThumbDrawable;
    /**
     * Its progress is treated everywhere as a percent of mTotalDuration: divided by 100 when
     * dragging and multiplied by 0.01 when the drag ends.
     */
    private NoRequestLayoutSeekBar mSeekBar;
    private RelativeLayout mllSpeed;
    /**
     * Added last in init, so it sits below the transport row. A click on it is routed to
     * onReadBookClick.
     */
    public RelativeLayout mBookInfoCard;

    private ImageView mIvLoading;
    private ImageView mIvPlay;
    private ImageView mIvPlayPre;
    private ImageView mIvPlayNext;
    private ImageView mIvRewind;
    private ImageView mIvFastForward;

    private TextView mTvVoice;
    private TextView mTvSpeed;
    private TextView mTvTiming;
    private TextView mTvMenu;
    private TextView mTvDownload;

    private LinearLayout llTop;
    private LinearLayout mllTiming;

    private LinearLayout mllMenu;

    private LinearLayout mllDownload;
    private LinearLayout mllVoice;

    private ValueAnimator mLoadingAnim;

    /**
     * Alpha on the 0 to 255 scale, given to the previous/next buttons when there is no chapter in
     * that direction. It is set to 90 in init.
     */
    private int mUnableAlpha;

    /**
     * Computed once at class load from the plugin's app context. DP20 * 2 places the indicator
     * 40dp below the top of llTop.
     */
    private final static int DP20 = Util.dipToPixel(PluginRely.getAppContext(), 20);
    private final static int DP8 = Util.dipToPixel(PluginRely.getAppContext(), 8);

    /**
     * The last total passed to setProgress, in the same unit that Util.timeToMediaString receives.
     * It is used to turn a drag percent back into a time.
     */
    private int mTotalDuration;
    /**
     * Cached formatted total. It is cleared when the total changes, so setProgressTextToThumb
     * formats it again only when needed.
     */
    private String mTotalDurationString;
    /**
     * Reused for every text build. setProgressTextToThumb empties it with setLength(0) before
     * appending.
     */
    private StringBuffer mStringBuffer = new StringBuffer();
    private OnStopTrackingThumbListener mStopTrackingThumbListener;
    private OnPlayControlClickedListener mClickListener;
    private TextView mSeekBarIndicator;
    private FrameLayout mFlSeekBar;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch. While it is true, setProgress returns
     * at once so playback ticks do not move the thumb under the user's finger.
     */
    private boolean mIsTouchingThumb;
    private ImageView mIvDownload;

    public PlayControllerLayout(Context context) {
        this(context, null);
    }

    public PlayControllerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before setOnViewClickListener, because the latter dereferences the views that
     * init creates.
     */
    public PlayControllerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setOnViewClickListener();
    }

    /**
     * A rectangle with 18dp rounded corners in a translucent white, used as the background of the
     * book card.
     */
    private Drawable getBookInfoBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(Util.dipToPixel(getContext(), 18));
        gradientDrawable.setColor(getResources().getColor(R.color.color_26FFFFFF));
        return gradientDrawable;
    }

    /**
     * A 36dp tall card with 20dp side margins and a 10dp top margin. It holds a label centred
     * vertically on the left and an arrow icon aligned to the right edge.
     */
    private RelativeLayout getBookInfoLayout(Context context) {
        RelativeLayout rl = new RelativeLayout(context);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(getResources(), 36));
        llp.leftMargin = Util.dipToPixel(context, 20);
        llp.rightMargin = Util.dipToPixel(context, 20);
        llp.topMargin = Util.dipToPixel(context, 10);

        rl.setLayoutParams(llp);
        rl.setPadding(Util.dipToPixel2(15), 0, Util.dipToPixel2(21), 0);
        rl.setBackgroundDrawable(getBookInfoBg());

        TextView textView = new TextView(context);
        textView.setText("阅读电子书");
        textView.setTextColor(getResources().getColor(R.color.color_E6FFFFFF));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(textView, rlp);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_tts_enter);

        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addView(imageView, rlp1);
        return rl;
    }

    /**
     * Builds one weight-1 cell, so every visible cell in llTop gets an equal share of the width.
     * colorResId is applied directly as a colour value, because init passes the result of
     * getColor. The icon and label get the same ids in every cell, so callers must look them up
     * with findViewById on that particular cell, as init does.
     */
    private LinearLayout getBottomView(Context context, int colorResId, String text, int drawableId) {

        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setId(R.id.id_tts_control_iv);
        imageView.setImageResource(drawableId);
        ll.addView(imageView, params);

        TextView textView = new TextView(context);
        textView.setId(R.id.id_tts_control_tv);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(colorResId);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        textView.setIncludeFontPadding(false);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        params1.topMargin = Util.dipToPixel2(3);
        ll.addView(textView, params1);
        return ll;
    }


    /**
     * Wraps the given ImageView, centred, in a weight-1 FrameLayout, so the four side buttons and
     * the play button share the transport row. It sets the common round background and the icon on
     * the caller's view, which keeps its own padding.
     */
    private View getOperationImageView(Context context, int drawableId, int ImageViewWidth, ImageView imageView) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(R.drawable.icon_play_background);
        imageView.setImageResource(drawableId);
        frameLayout.addView(imageView);
        return frameLayout;
    }

    /**
     * Stacks the play icon and the loading spinner at the same square size in one container. The
     * spinner is padded 14dp so it draws inside the button, and it starts hidden. mutate() gives
     * this view its own drawable state, so clearing the colour filter does not change other users
     * of the same resource.
     */
    private RelativeLayout getPlayButton(Context context, int imageViewWidth) {
        RelativeLayout rlPlay = new RelativeLayout(context);
        rlPlay.setLayoutParams(new LinearLayout.LayoutParams(imageViewWidth, imageViewWidth));

        mIvPlay = new ImageView(context);
        RelativeLayout.LayoutParams rxp = new RelativeLayout.LayoutParams(imageViewWidth, imageViewWidth);
        rxp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIvPlay.setLayoutParams(rxp);
        mIvPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_player_play));
        rlPlay.addView(mIvPlay);

        mIvLoading = new ImageView(context);
        RelativeLayout.LayoutParams rxp1 = new RelativeLayout.LayoutParams(imageViewWidth, imageViewWidth);
        rxp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIvLoading.setLayoutParams(rxp1);
        int padding = Util.dipToPixel(context, 14);
        mIvLoading.setPadding(padding, padding, padding, padding);
        mIvLoading.setImageResource(R.drawable.tts_player_control_loading);
        mIvLoading.getDrawable().mutate().setColorFilter(null);
        mIvLoading.setVisibility(GONE);
        rlPlay.addView(mIvLoading);
        return rlPlay;
    }

    /**
     * The indicator's x is the container's x plus the thumb centre minus half the indicator width.
     * For example, a container at x 20 and a thumb spanning 100 to 120 give a centre of 110; with
     * an indicator 80 wide that is 20 + 110 − 40 = 90. The y is fixed at llTop's y plus 40dp. The
     * indicator moves only while it is visible, which is during a drag.
     */
    private Drawable getThumbDrawable() {
        mThumbDrawable = new PlayerSeekBarThumbDrawable(getContext());
        mThumbDrawable.setThumbColor(getResources().getColor(R.color.white));
        mThumbDrawable.setOnBoundChangedListener(new PlayerSeekBarThumbDrawable.OnBoundChangedListener() {
            @Override
            public void onBoundChanged(int left, int top, int right, int bottom) {
                if (mSeekBarStatusListener != null) {
                    if (mSeekBarStatusListener.getSeekBarIndicatorVisibility() == VISIBLE) {
                        mSeekBarStatusListener.setSeekBarIndicatorLocation(mFlSeekBar.getX() + (left + (right - left) * 0.5f - mSeekBarStatusListener.getWidth() * 0.5f), llTop.getY() + DP20 * 2);
                    }
                } else if (mSeekBarIndicator != null && mSeekBarIndicator.getVisibility() == VISIBLE) {
                    float y = llTop.getY() + DP20 * 2;
                    mSeekBarIndicator.setY(y);
                    float x = mFlSeekBar.getX() + (left + (right - left) * 0.5f - mSeekBarIndicator.getWidth() * 0.5f);
                    mSeekBarIndicator.setX(x);
                }
            }
        });
        return mThumbDrawable;
    }

    /**
     * The order of the addView calls on linearLayout sets the vertical order: the top frame, then
     * the seek bar row, then the transport row, then the book card. Sizes are turned from dp to
     * pixels once here and reused by the builders.
     */
    private void init(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout);
        int colorResId = getResources().getColor(R.color.color_B3FFFFFF);
        int imageViewWidth = Util.dipToPixel(context, 41);
        int bigImageViewWidth = Util.dipToPixel(context, 60);

        FrameLayout flTopUp = new FrameLayout(context);
        flTopUp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(flTopUp);

        llTop = new LinearLayout(context);
        // Stops llTop from clipping children that draw outside the 87dp row.
        llTop.setClipChildren(false);
        llTop.setOrientation(LinearLayout.HORIZONTAL);
        llTop.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 87)));
        llTop.setPadding(0, 0, 0, Util.dipToPixel2(20));
        flTopUp.addView(llTop);

        // Must run before the next line, which adds mSeekBarIndicator. Adding it after llTop in
        // the same FrameLayout draws it over the cells.
        setSeekBarIndicator();
        flTopUp.addView(mSeekBarIndicator);//FL子View:Indicator

        mllDownload = getBottomView(context, colorResId, "下载", R.drawable.ic_tts_download);
        mTvDownload = mllDownload.findViewById(R.id.id_tts_control_tv);
        mIvDownload = mllDownload.findViewById(R.id.id_tts_control_iv);
        // Hidden until notifyDownloadVisible shows it, usually through bindData.
        mllDownload.setVisibility(View.GONE);
        llTop.addView(mllDownload);

        mllTiming = getBottomView(context, colorResId, "定时", R.drawable.ic_tts_timing);
        mTvTiming = mllTiming.findViewById(R.id.id_tts_control_tv);
        llTop.addView(mllTiming);

        mllMenu = getBottomView(context, colorResId, "目录", R.drawable.ic_tts_menu);
        mTvMenu = mllMenu.findViewById(R.id.id_tts_control_tv);
        llTop.addView(mllMenu);

        mllVoice = getBottomView(context, colorResId, "音色选择", R.drawable.ic_tts_voice);
        mTvVoice = mllVoice.findViewById(R.id.id_tts_control_tv);
        llTop.addView(mllVoice);

        RelativeLayout flBottom = new RelativeLayout(context);
        flBottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 24)));
        flBottom.setPadding(Util.dipToPixel(context, 20), 0, Util.dipToPixel2(15), 0);
        linearLayout.addView(flBottom);


        mllSpeed = new RelativeLayout(context);
        // An id is needed because the LEFT_OF rule on mFlSeekBar refers to this view.
        mllSpeed.setId(R.id.id_tts_control_speed);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_tts_speed);
        mllSpeed.addView(imageView);

        mTvSpeed = new TextView(context);
        mTvSpeed.setTypeface(Typeface.DEFAULT_BOLD);
        mTvSpeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        mTvSpeed.setTextColor(getResources().getColor(R.color.color_B3FFFFFF));

        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rp1.bottomMargin = Util.dipToPixel(getResources(), 4);
        rp1.leftMargin = Util.dipToPixel(getResources(), 15);
        mllSpeed.addView(mTvSpeed, rp1);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(Util.dipToPixel(getResources(), 34), ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        mllSpeed.setLayoutParams(rp);
        flBottom.addView(mllSpeed);

        // Used below as the seek bar's top and bottom padding.
        int thumbOffset = Util.dipToPixel(context, 5);

        mFlSeekBar = new FrameLayout(context);
        RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Makes the seek bar fill the width to the left of the speed button, with a 10dp gap.
        rp2.addRule(RelativeLayout.LEFT_OF, mllSpeed.getId());
        rp2.addRule(RelativeLayout.CENTER_VERTICAL);
        rp2.rightMargin = Util.dipToPixel2(10);
        mFlSeekBar.setLayoutParams(rp2);
        flBottom.addView(mFlSeekBar);

        // Inflated with no parent, so the layout params are set explicitly further down before it
        // is added to mFlSeekBar.
        mSeekBar = (NoRequestLayoutSeekBar) inflate(context, R.layout.tts_seekbar, null);
        mSeekBar.setThumb(getThumbDrawable());
        mSeekBar.setProgress(0);
        // The secondary progress is set to 100, the whole 0 to 100 range used by this code.
        mSeekBar.setSecondaryProgress(100);
        mSeekBar.setThumbOffset(0);
        mSeekBar.setDuplicateParentStateEnabled(true);
        mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.voice_play_control_seek_style));
        mSeekBar.setBackground(getResources().getDrawable(R.drawable.voice_seek_bar_background));
        mSeekBar.setPadding(0, thumbOffset, 0, thumbOffset);
        mSeekBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    String progressTimeString = Util.timeToMediaString((long) (progress / 100.0 * mTotalDuration));
                    setProgressTextToThumb(mTotalDuration, progressTimeString);
                    setIndicatorText(mThumbDrawable.getCurrentProgressText());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsTouchingThumb = true;
                PluginRely.enableGesture(false);
                mThumbDrawable.setPressed();
                setIndicatorVisibility(VISIBLE);
                if (mThumbDrawable != null) {
                    setIndicatorText(mThumbDrawable.getCurrentProgressText());
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsTouchingThumb = false;
                PluginRely.enableGesture(true);
                mThumbDrawable.setPressed();
                setIndicatorVisibility(GONE);
                if (mStopTrackingThumbListener != null) {
                    float percent = seekBar.getProgress() * 0.01f;
                    mStopTrackingThumbListener.onStopTrackingThumb(percent, (int) (mTotalDuration * percent));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        mSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mStopTrackingThumbListener != null && mStopTrackingThumbListener.isNeedInterruptUserAction()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        PluginRely.zyShowToast(APP.getString(R.string.sound_video_ad_interrupt_action_str));
                    }
                    return true;
                }
                return false;
            }
        });

        mFlSeekBar.addView(mSeekBar);

        LinearLayout llSeekBar = new LinearLayout(context);
        llSeekBar.setOrientation(LinearLayout.HORIZONTAL);
        llSeekBar.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 76));
        layoutParams.topMargin = Util.dipToPixel(getResources(), 10);
        llSeekBar.setLayoutParams(layoutParams);
        linearLayout.addView(llSeekBar);

        // Both values are 9dp. The previous and next buttons use twice this amount on the side
        // facing the play button.
        int padding = Util.dipToPixel(context, 9);
        int posdding = Util.dipToPixel(context, 9);

        // Each width variable is passed to getOperationImageView, which sizes the view through
        // padding and wrap-content rather than by this width.
        int rewindWidth = imageViewWidth;
        int rewindDrawable = R.drawable.icon_player_rewind;
        mIvRewind = new ImageView(context);
        mIvRewind.setPadding(Util.dipToPixel2(1), padding, padding, padding);
        llSeekBar.addView(getOperationImageView(context, rewindDrawable, rewindWidth, mIvRewind));

        //播放上一章
        int playPreDrawable = R.drawable.icon_player_pre;
        int playPreWidth = imageViewWidth;
        mIvPlayPre = new ImageView(context);
        mIvPlayPre.setPadding(0, posdding, posdding * 2, posdding);
        llSeekBar.addView(getOperationImageView(context, playPreDrawable, playPreWidth, mIvPlayPre));

        // 播放/暂停按钮
        int playImageWidth = bigImageViewWidth;
        // The play button is a fixed 60dp square, while the four neighbouring cells share the
        // remaining width by weight.
        llSeekBar.addView(getPlayButton(context, playImageWidth));

        //播放下一章
        int playNextDrawable = R.drawable.icon_player_next;
        int playNextWidth = imageViewWidth;
        mIvPlayNext = new ImageView(context);
        mIvPlayNext.setPadding(posdding * 2, posdding, 0, posdding);
        llSeekBar.addView(getOperationImageView(context, playNextDrawable, playNextWidth, mIvPlayNext));

        //快进
        int forwardDrawable = R.drawable.icon_player_forward;
        int forwardWidth = imageViewWidth;
        mIvFastForward = new ImageView(context);
        mIvFastForward.setPadding(padding, padding, 0, padding);
        llSeekBar.addView(getOperationImageView(context, forwardDrawable, forwardWidth, mIvFastForward));

        // 90 out of 255, roughly a third opaque, is the dimmed look of an unavailable previous or
        // next chapter button.
        mUnableAlpha = 90;
        mBookInfoCard = getBookInfoLayout(context);
        linearLayout.addView(mBookInfoCard);
    }

    /**
     * Every control goes to the single onClick. The download cell's listener is later removed and
     * added again by invalidateDownloadStatus, so this call is not the last one to set it.
     */
    private void setOnViewClickListener() {
        mIvRewind.setOnClickListener(this);
        mIvPlayPre.setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
        mIvPlayNext.setOnClickListener(this);
        mIvFastForward.setOnClickListener(this);
        if (mllSpeed != null) {
            mllSpeed.setOnClickListener(this);
        }
        mllTiming.setOnClickListener(this);
        mllDownload.setOnClickListener(this);
        mllVoice.setOnClickListener(this);
        mBookInfoCard.setOnClickListener(this);
        mllMenu.setOnClickListener(this);
    }

    /**
     * Produces text like "01:00/04:00". The total is formatted again when the cache is empty,
     * which happens after a total change, or when it reads "00:00", so a total first seen as zero
     * is not kept once a real value arrives.
     */
    private void setProgressTextToThumb(int totalDuration, String progressTimeString) {
        mStringBuffer.setLength(0);
        if (TextUtils.isEmpty(mTotalDurationString) || "00:00".equals(mTotalDurationString)) {
            mTotalDurationString = Util.timeToMediaString(totalDuration);
        }
        mStringBuffer.append(progressTimeString).append("/").append(mTotalDurationString);
        mThumbDrawable.setCurrentProgressText(mStringBuffer.toString(), true);
    }

    @Override
    public void clearAnim() {
        stopLoadingAnim();
    }

    @Override
    public void bindData(TTSPlayPage.ControlBean data) {
        notifyDownloadVisible(data.downloadVisible);
        bindPlayStatus(data.playStatus);
        bindPreNextButtonStatus(data.isHasPreChap, data.isHasNextChap);
        setProgress(data.progress, data.totalDuration);
        setSpeed(data.speed);
        setMenuCount(data.menuCount);
        invalidateDownloadStatus(data.downloadText, data.isHasDownload);
        setSeekEnable(data.isSeekEnable);
        setVoice(data.voiceName);
    }

    /**
     * An empty or null name is ignored and the previous label stays.
     */
    private void setVoice(String voiceName) {
        if (TextUtils.isEmpty(voiceName)) {
            return;
        }
        mTvVoice.setText(voiceName);
    }

    @Override
    public void setTextVoiceStatus(String data) {
        setVoice(data);
    }

    @Override
    public void setProgress(int progress, int totalDuration) {
        if (mIsTouchingThumb) {
            return;
        }
        // Clearing the cache forces setProgressTextToThumb to format the new total.
        if (totalDuration != mTotalDuration) {
            mTotalDurationString = "";
        }
        mTotalDuration = totalDuration;
        String progressTimeString = Util.timeToMediaString(progress);

        setProgressTextToThumb(totalDuration, progressTimeString);
        int percent = (int) (progress * 1.0 / totalDuration * 100);
        // The same percent is also passed to the TTSEntryUtils singleton when one exists.
        if (TTSEntryUtils.getInstance() != null) {
            TTSEntryUtils.getInstance().setProgressChapter(percent);
        }
        mSeekBar.setProgress(percent);
    }

    @Override
    public void setSeekEnable(boolean isEnable) {
        if (mSeekBar == null) return;
        mSeekBar.setEnabled(isEnable);
    }

    /**
     * Returns 0 when there is no seek bar.
     */
    public int getSeekProgress() {
        return mSeekBar == null ? 0 : mSeekBar.getProgress();
    }

    /** The indicator of the time dragged to: the seek bar status listener's when one is set, else the controls' own. */
    protected SeekBarStatusListener mSeekBarStatusListener;

    /**
     * Sends the visibility either to the status listener's indicator or to this view's own
     * indicator, matching the choice made in the thumb callback.
     */
    private void setIndicatorVisibility(int visibility) {
        if (mSeekBarStatusListener != null) {
            mSeekBarStatusListener.setSeekBarIndicatorVisibility(visibility);
        } else {
            mSeekBarIndicator.setVisibility(visibility);
        }
    }

    /**
     * Uses the same routing as setIndicatorVisibility, so the text and the visibility always go to
     * the same indicator.
     */
    private void setIndicatorText(String text) {
        if (mSeekBarStatusListener != null) {
            mSeekBarStatusListener.setSeekBarIndicatorText(text);
        } else {
            mSeekBarIndicator.setText(text);
        }
    }

    /**
     * Builds the fallback indicator: a dark pill 36dp tall with rounded corners and centred white
     * 12dp text, hidden until a drag starts. Each call replaces mSeekBarIndicator with a new view,
     * and init adds the one it creates to the layout.
     */
    public void setSeekBarIndicator() {
        TextView textView = new TextView(getContext());
        textView.setBackgroundDrawable(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(18), getResources().getColor(R.color.color_E6000000)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setIncludeFontPadding(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setVisibility(View.GONE);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(36)));
        int padding = Util.dipToPixel(getContext(), 15);
        textView.setPadding(padding, 0, padding, 0);
        mSeekBarIndicator = textView;
    }

    @Override
    public void setSpeed(String data) {
        if (!TextUtils.isEmpty(data))
            mTvSpeed.setText(data.toLowerCase());
    }

    @Override
    public void setMenuCount(String data) {
        mTvMenu.setText(data);
    }

    @Override
    public void setTiming(String data) {
        mTvTiming.setText(data);
    }

    @Override
    public void bindPlayStatus(int data) {
        mIvPlay.setTag(data);
        switch (data) {
            case 0:
            case 4:
                stopLoadingAnim();
                mIvPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_player_play));
                break;
            case 1:
                startLoadingAnim();
                mIvPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_player_pause));
                break;
            case 3:
                stopLoadingAnim();
                mIvPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_player_pause));
                break;
        }
    }

    @Override
    public void bindPreNextButtonStatus(boolean isPre, boolean isNext) {
        if (isPre) {
            mIvPlayPre.setAlpha(255);
        } else {
            mIvPlayPre.setAlpha(mUnableAlpha);
        }
        if (isNext) {
            mIvPlayNext.setAlpha(255);
        } else {
            mIvPlayNext.setAlpha(mUnableAlpha);
        }
    }

    @Override
    public void setOnPlayControlClickListener(OnPlayControlClickedListener listener) {
        mClickListener = listener;
    }

    @Override
    public void notifyDownloadVisible(int data) {
        mllDownload.setVisibility(data);

    }

    @Override
    public void invalidateDownloadStatus(String data, boolean isHasDownload) {
        if (TextUtils.isEmpty(data)) return;
        if (isHasDownload) {
            mIvDownload.setImageResource(R.drawable.ic_tts_downloaded);
            mTvDownload.setTextColor(getResources().getColor(R.color.color_66FFFFFF));
            mllDownload.setOnClickListener(null);
        } else {
            mIvDownload.setImageResource(R.drawable.ic_tts_download);
            mTvDownload.setTextColor(getResources().getColor(R.color.color_B3FFFFFF));
            mllDownload.setOnClickListener(this);
        }
        mTvDownload.setText(data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (mClickListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (Util.inQuickClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == mIvRewind) {
            mClickListener.onRewindClick();
        } else if (v == mIvPlayPre) {
            mClickListener.onPlayPreClick();
        } else if (v == mIvPlay) {
            mClickListener.onPlayClick(v);
        } else if (v == mIvPlayNext) {
            mClickListener.onPlayNextClick();
        } else if (v == mIvFastForward) {
            mClickListener.onFastForwardClick();
        } else if (v == mllSpeed) {
            mClickListener.onSpeedClick();
        } else if (v == mllTiming) {
            mClickListener.onTimingClick();
        } else if (v == mllDownload) {
            mClickListener.onDownloadClick();
        } else if (v == mllVoice) {
            mClickListener.onVoiceClick();
        } else if (v == mBookInfoCard) {
            mClickListener.onReadBookClick();
        } else if (v == mllMenu) {
            mClickListener.onMenuClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * The animator is created lazily on the first call and then reused. It turns the spinner a
     * full 360 degrees every 800ms, at a constant rate and without end. The isRunning check means
     * a repeated status 1 does not restart the rotation.
     */
    private void startLoadingAnim() {
        if (mLoadingAnim == null) {
            mLoadingAnim = ValueAnimator.ofFloat(0, 1);
            mLoadingAnim.setInterpolator(new LinearInterpolator());
            mLoadingAnim.setDuration(800);
            mLoadingAnim.setRepeatMode(ValueAnimator.RESTART);
            mLoadingAnim.setRepeatCount(ValueAnimator.INFINITE);
            mLoadingAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mIvLoading.setRotation(animation.getAnimatedFraction() * 360);
                }
            });
        }
        if (!mLoadingAnim.isRunning()) {
            mIvLoading.setVisibility(VISIBLE);
            mLoadingAnim.start();
        }
    }

    /**
     * Cancels the animator if it is running, then hides the spinner. This is safe to call when no
     * animation was ever created.
     */
    private void stopLoadingAnim() {
        if (mLoadingAnim != null && mLoadingAnim.isRunning()) {
            mLoadingAnim.cancel();
        }
        if (mIvLoading.getVisibility() == VISIBLE) {
            mIvLoading.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLoadingAnim != null && mLoadingAnim.isRunning()) {
            mLoadingAnim.cancel();
        }
    }

    @Override
    public void updateAddShelfStatus(TTSPlayPage.ControlBean data) {

    }

    @Override
    public void setOnStopTrackingThumbListener(OnStopTrackingThumbListener listener) {
        this.mStopTrackingThumbListener = listener;
    }
}
