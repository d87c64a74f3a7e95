/*
 * Renders and drives the playback controls that sit over a native ad video: a center play button,
 * a bottom bar with play/pause, a seek bar, a remaining-time label and a mute toggle. The player
 * reports integer status codes to onPlayStatusChanged, and each case changes the visible controls,
 * starts or stops the timed runnables, and forwards play, start and completion events to the
 * MediaPlayListener. The runnables all go through one main-looper Handler, so each runs on the UI
 * thread and is cancelled with removeCallbacks. Clicks and seek gestures read the player's current
 * status to choose between starting, pausing, resuming and seeking. setVideoPlayer must be called
 * before status changes, clicks or seeks arrive, because most methods use videoPlayer without a
 * null check.
 */
package com.galtedor.adsdk.nativevideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.R;
import com.galtedor.adsdk.comm.AdConstants;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.image.PlainImageLoadTask;
import com.galtedor.adsdk.video2.BaseVideoControl;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

public class VideoControlView extends BaseVideoControl implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = GaltedorSDK.TAG + "MhVideo";

    private Context context;
    /**
     * Bound to the main looper so posted runnables can touch views whatever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private VideoInfo info;

    private LinearLayout bottomLayout;
    private ImageView startButton;
    private SeekBar seekBar;
    private TextView timeText;
    private MediaPlayerView videoPlayer;
    private ImageView coverImage;
    private ImageView centerPlayButton;
    private ImageView muteButton;
    private PlayButtonListener playButtonListener;
    private MediaPlayListener mediaPlayListener;
    /**
     * When false, setReadPlay keeps the center play button hidden whatever visibility is
     * requested.
     */
    private boolean autoPauseVisible = true; // 默认可以显示中间播放按钮

    /**
     * Holds the last mute value applied, so setMute can tell the player whether the request
     * changes it.
     */
    boolean muted = false;

    public VideoControlView(Context context) {
        this(context, null, 0);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once per post and does not repost itself; startLastTimeCount schedules it one second
     * out when onProgressChanged sees one whole second left.
     */
    private Runnable lastTimeUpdater = new Runnable() {
        @Override
        public void run() {
            int currentPosition = videoPlayer.getCurrentPosition();
            int timeDuration = videoPlayer.getDuration();
            // Remaining milliseconds, e.g. duration 30000 and position 12000 give 18000 for the
            // label.
            int leftTime = timeDuration - currentPosition;

            timeText.setText(TimeFormatter.formatTime(leftTime));

            updateProgress();

            SdkLog.info(TAG, "lastTime currentPosition=" + currentPosition + " duration="
                    + timeDuration);
        }
    };

    /**
     * Refreshes the time label and seek bar, then reposts itself every 1000 ms until removed by
     * the -1, 7 or 11 statuses, stopProgressUpdate or a seek drag starting.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            int currentPosition = videoPlayer.getCurrentPosition();
            int timeDuration = videoPlayer.getDuration();
            int leftTime = timeDuration - currentPosition;

            timeText.setText(TimeFormatter.formatTime(leftTime));

            updateProgress();

            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Only acts while the bottom bar is visible; it is posted with a 2500 ms delay after taps and
     * seeks, and immediately on status 3.
     */
    private Runnable hideControlTask = new Runnable() {
        @Override
        public void run() {
            if (bottomLayout.getVisibility() == VISIBLE) {
                onControlVisibleChanged(false);
            }
        }
    };

    /**
     * This and the other dispatch methods do nothing when no MediaPlayListener has been set.
     */
    private void dispatchPlay(long duration, long currentPosition) {
        AdLog.debug("VideoControl", "VideoControl onVidePlay");
        if (mediaPlayListener != null) {
            AdLog.debug("VideoControl", "VideoControl onVidePlay Ref");
            mediaPlayListener.onVideoPlay(duration, currentPosition);
        }
    }

    private void startLastTimeCount() {
        // Removing first keeps at most one pending run, however often this is called.
        handler.removeCallbacks(lastTimeUpdater);
        handler.postDelayed(lastTimeUpdater, 1000);
    }

    private void dispatchPlayComplete() {
        AdLog.debug("VideoControl", "VideoControl onVideoPlayComplete");
        if (mediaPlayListener != null) {
            AdLog.debug("VideoControl", "VideoControl onVideoPlayComplete Ref");
            mediaPlayListener.onVideoComplete();
        }
    }

    private void dispatchPlayStart() {
        AdLog.debug("VideoControl", "VideoControl onVideoPlayStart");
        if (mediaPlayListener != null) {
            AdLog.debug("VideoControl", "VideoControl onVideoPlayStart Ref");
            mediaPlayListener.onVideoStart();
        }
    }

    private void startProgressUpdate() {
        // Removing before posting stops a second self-reposting chain from starting, which would
        // double the refresh rate; the first run happens at once.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    private void stopLastTimeCount() {
        handler.removeCallbacks(lastTimeUpdater);
    }


    private void bindListeners() {
        startButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        centerPlayButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
    }

    /**
     * Seek bar values are percentages, 0 to 100, of the player's duration.
     */
    private void updateProgress() {

        int currentPosition = videoPlayer.getCurrentPosition();
        int timeDuration = videoPlayer.getDuration();
        int secondProgress = videoPlayer.getBufferPercentage();

        // Duration is 0 until the player knows it, so the bar is left untouched rather than
        // divided by zero.
        if (timeDuration == 0) {
            return;
        }

        // Multiplying by 100f makes the division float, e.g. 15000 ms of 60000 ms gives 25.
        int progress = (int) ((currentPosition * 100f) / timeDuration);

        AdLog.debug(TAG, "progress==" + progress);
        SdkLog.debug("MHRV", "progress==" + progress);

        // A programmatic change still calls onProgressChanged with fromUser false, so each refresh
        // also updates the label and reports playback there.
        seekBar.setProgress(progress);
        // The buffer percentage is used as-is because it is on the same 0 to 100 scale.
        seekBar.setSecondaryProgress(secondProgress);
    }

    @Override
    public void onPlayStatusChanged(int status) {
        switch (status) {
            // Status -1 shows the center button, stops the refresh loop and any pending hide, and
            // shows the play icon.
            case -1:
                setReadPlay(View.VISIBLE);
                handler.removeCallbacks(progressUpdater);
                handler.removeCallbacks(hideControlTask);
                onControlVisibleChanged(false);
                startButton.setImageResource(R.drawable.mh_sdk_video_play);
                break;

            // Status 0 brings back the cover image along with the center button.
            case 0:
                coverImage.setVisibility(VISIBLE);
                setReadPlay(View.VISIBLE);
                break;

            case 1:
                setReadPlay(View.GONE);
                break;

            // Status 2 shows the full remaining time and reports duration and position before the
            // start callback, keeping the bar shown.
            case 2:
                setReadPlay(View.GONE);
                startButton.setImageResource(R.drawable.mh_sdk_video_play);

                // 更新当前时间
                int currentPosition = videoPlayer.getCurrentPosition();
                int timeDuration = videoPlayer.getDuration();
                timeText.setText(TimeFormatter.formatTime(timeDuration - currentPosition));
                dispatchPlay(timeDuration, currentPosition);
                handler.removeCallbacks(hideControlTask);
                onControlVisibleChanged(true);
                dispatchPlayStart();
                break;

            // Status 3 hides the cover, shows the pause icon and starts the refresh loop; the hide
            // task is posted with no delay.
            case 3:
                coverImage.setVisibility(GONE);
                setReadPlay(View.GONE);
                startButton.setImageResource(R.drawable.mh_sdk_video_pause);
                startProgressUpdate();
                handler.post(hideControlTask);
                break;

            // Statuses 4 and 6 share handling: center button and play icon shown, pending hide
            // cancelled.
            case 4:
            case 6:
                setReadPlay(View.VISIBLE);
                startButton.setImageResource(R.drawable.mh_sdk_video_play);
                handler.removeCallbacks(hideControlTask);
                onControlVisibleChanged(true);
                break;

            case 5:
                setReadPlay(View.GONE);
                startButton.setImageResource(R.drawable.mh_sdk_video_pause);
                break;

            // Status 7 stops the refresh loop, keeps the controls shown and reports completion.
            case 7:
                setReadPlay(View.VISIBLE);
                startButton.setImageResource(R.drawable.mh_sdk_video_play);
                handler.removeCallbacks(progressUpdater);
                handler.removeCallbacks(hideControlTask);
                onControlVisibleChanged(true);
                dispatchPlayComplete();
                break;

            // Status 11 only cancels the timed tasks and leaves the views as they are.
            case 11:
                handler.removeCallbacks(progressUpdater);
                handler.removeCallbacks(hideControlTask);
                break;
        }
    }



    @Override
    public void initViews(Context context) {
        this.context = context;
        // Inflation attaches the layout to this view, and the lookups and bindListeners below
        // depend on it having run.
        LayoutInflater.from(context).inflate(R.layout.mh_video_play_control, this, true);
        bottomLayout = (LinearLayout) this.findViewById(R.id.control_bottom_layout);
        startButton = (ImageView) this.findViewById(R.id.control_start_btn);
        seekBar = (SeekBar) this.findViewById(R.id.control_seekbar);
        timeText = (TextView) this.findViewById(R.id.mh_control_time);
        coverImage = this.findViewById(R.id.mh_placeiv);
        centerPlayButton = this.findViewById(R.id.control_center_play);
        muteButton = this.findViewById(R.id.mh_sdk_reward_mute);
        bindListeners();
    }

    /**
     * Any exception is swallowed; with null info the cover load throws and is caught, so muted
     * keeps its previous value.
     */
    public void bindInfo(VideoInfo info, int videoWidth, int videoHeight) {
        this.info = info;
        try {
            if (info != null) {
                float mSDKAutoAdaptRatio = AdConstants.autoAdaptRatio;
                if (coverImage != null) {
                    if (videoWidth != 0 && videoHeight != 0) {
                        // Height over width, e.g. 1280 by 720 gives about 1.78; above
                        // AdConstants.autoAdaptRatio the cover is center-cropped.
                        float videoRatio = (float) videoHeight / (float) videoWidth;
                        if (videoRatio > mSDKAutoAdaptRatio) {
                            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                }
            }
            new PlainImageLoadTask(coverImage).load(info.getCoverUrl());
            boolean infoMuted = info.isMute();
            // Seeds the field from the info so the first setMute compares against the info's own
            // state.
            muted = infoMuted;
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * Public method with an empty body here; the hide task, taps, and several statuses call it.
     */
    public void onControlVisibleChanged(boolean visible) {

    }

    @Override
    public boolean isMuted() {
        // Reads the info rather than the muted field, and reports muted when no info is bound.
        if (info != null) {
            return info.isMute();
        }
        return true;
    }

    /**
     * Cancels the refresh loop and the hide task, zeroes both seek bar tracks and shows the cover
     * again.
     */
    @Override
    public void reset() {
        stopProgressUpdate();
        stopHideControl();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        coverImage.setVisibility(VISIBLE);
    }

    @Override
    public void skipToEnd() {
        try {
            if (videoPlayer != null) {
                // Seeking to the full duration puts playback at its end.
                videoPlayer.seekTo(videoPlayer.getDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopProgressUpdate() {
        handler.removeCallbacks(progressUpdater);
    }

    public void stopHideControl() {
        handler.removeCallbacks(hideControlTask);
    }

    @Override
    public VideoInfo getInfo() {
        return info;
    }

    @Override
    public MediaPlayerView getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The outer catch swallows failures so the click tracking at the end still runs.
        try {
            if (v.getId() == R.id.control_center_play) {
                // 主动点击播放或者播放

                try {

                    // Status 2 (logged as STATE_PREPARED) starts playback directly, status 0
                    // (logged as STATE_IDLE) starts the video, and any other status goes to the
                    // PlayButtonListener if one is set.
                    if (videoPlayer.getCurrStatus() == 2) {
                        // 如果视频有后台预加载，手动点击播放
                        AdLog.debug(TAG, "STATE_PREPARED");
                        videoPlayer.startPlayback();
                    } else if (videoPlayer.getCurrStatus() == 0) {
                        AdLog.debug(TAG, "STATE_IDLE");
                        videoPlayer.startVideo();
                    } else {
                        AdLog.debug(TAG, "restart");
                        if (playButtonListener != null) {
                            playButtonListener.onPlayClick();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The center button is hidden after any center click, even when the start call
                // threw.
                setReadPlay(View.GONE);
            } else if (v.getId() == R.id.mh_sdk_reward_mute) {
                //取反
                setMute(!isMuted());

            } else if (v.getId() == R.id.control_start_btn) {
                // Statuses 3 and 5 pause; 4, 6, -1 and 7 resume; any other status does nothing.
                if (videoPlayer.getCurrStatus() == 3
                        || videoPlayer.getCurrStatus() == 5) {
                    try {
                        videoPlayer.pausePlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (videoPlayer.getCurrStatus() == 4
                        || videoPlayer.getCurrStatus() == 6
                        || videoPlayer.getCurrStatus() == -1) {
                    try {
                        videoPlayer.resumePlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (videoPlayer.getCurrStatus() == 7) {
                    try {
                        videoPlayer.resumePlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (v == this) {
                // Taps on the view itself toggle the bar only in statuses 3 to 6, and each tap
                // restarts the 2500 ms hide timer.
                if (videoPlayer.getCurrStatus() == 3
                        || videoPlayer.getCurrStatus() == 4
                        || videoPlayer.getCurrStatus() == 5
                        || videoPlayer.getCurrStatus() == 6) {
                    // 切换控制栏显示状态
                    onControlVisibleChanged(bottomLayout.getVisibility() == View.VISIBLE ? false : true);
                    handler.removeCallbacks(hideControlTask);
                    handler.postDelayed(hideControlTask, 2500);
                }
            }
        } catch (Exception e) {
            // no-op
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int currStatus = videoPlayer.getCurrStatus();
        AdLog.debug(TAG, "status=" + currStatus);
        // In status 7 the full duration is reported as both duration and position.
        if (currStatus == 7) {
            // 更新进度
            dispatchPlay(videoPlayer.getDuration(), videoPlayer.getDuration());
        } else if (currStatus == 3
                || currStatus == 4) {
            // 更新进度
            long currentPosition = (long) (videoPlayer.getDuration() * seekBar.getProgress() / 100f);
            // In statuses 3 and 4 the label is derived from the bar percentage, e.g. 40% of 60000
            // ms gives position 24000 and 36000 ms left.
            int timeDuration = videoPlayer.getDuration();
            long leftTime = timeDuration - currentPosition;

            timeText.setText(TimeFormatter.formatTime((int) leftTime));

            // Integer division gives whole seconds, e.g. 1500 ms gives 1, which schedules the
            // one-shot updater, and 800 ms gives 0, which cancels it.
            int leftSecond = (int) (leftTime / 1000);

            AdLog.debug(TAG, "leftTime=" + leftSecond);

            if (leftSecond == 1) {
                startLastTimeCount();
            } else if (leftSecond == 0) {
                SdkLog.info(TAG, "not need lastTimeCount");
                stopLastTimeCount();
            }

            // Reports playback for every progress change in these statuses, whether it came from
            // the refresh loop or a drag.
            dispatchPlay(timeDuration, currentPosition);
        }
    }

    /**
     * Stops the refresh loop so its setProgress calls do not move the thumb mid-drag, and keeps
     * the bar from hiding.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(hideControlTask);
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // Statuses 4 and 6 are resumed before the seek, so dropping the thumb restarts
            // playback.
            if (videoPlayer.getCurrStatus() == 6
                    || videoPlayer.getCurrStatus() == 4) {
                videoPlayer.resumePlayback();
            }
            // Converts the percentage back to milliseconds, e.g. 40% of 60000 ms seeks to 24000.
            long position = (long) (videoPlayer.getDuration() * seekBar.getProgress() / 100f);
            videoPlayer.seekTo((int) position);

            // In status 7 a drop short of 100% pauses, so seeking back from the end does not start
            // playing.
            if (videoPlayer.getCurrStatus() == 7 && seekBar.getProgress() < 100) {
                videoPlayer.pausePlayback();
            }
            // Schedules hiding of the bar and restarts the refresh loop that the drag stopped.
            handler.postDelayed(hideControlTask, 2500);
            startProgressUpdate();

        } catch (Exception e) {
            // no-op
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    /**
     * 设置中间播放按钮是否可见
     */
    @Override
    public void setAutoPauseVisible(boolean visible) {
        autoPauseVisible = visible;
        // Hides the button at once; showing it again waits for the next setReadPlay call.
        if (!visible) {
            setReadPlay(View.GONE);
        }
    }

    @Override
    public void setMediaPlayListener(MediaPlayListener videoListener) {
        this.mediaPlayListener = videoListener;
    }

    @Override
    public void setMute(boolean mute) {
        // The bound info is updated too, because isMuted and the mute toggle read from it.
        if (info != null) info.setMute(mute);
        // The second argument is true when the requested state equals the one last applied.
        videoPlayer.setPlayerMute(mute, muted == mute);
        // The mute button is selected while sound is on.
        muteButton.setSelected(!mute);
        muted = mute;
    }

    @Override
    public void setMuteTimeVisible(int visibility) {
        if (timeText != null)
            timeText.setVisibility(visibility);
    }

    @Override
    public void setPlayButtonListener(PlayButtonListener playButtonListener) {
        this.playButtonListener = playButtonListener;
    }

    @Override
    public void setReadPlay(int visibility) {
        // A requested VISIBLE is overridden to GONE while autoPauseVisible is false; the null
        // checks allow calls before initViews.
        if (autoPauseVisible) {
            if (centerPlayButton != null)
                centerPlayButton.setVisibility(visibility);
        } else {
            if (centerPlayButton != null)
                centerPlayButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSoundVisible(int visibility) {
        if (muteButton != null)
            muteButton.setVisibility(visibility);
    }

    @Override
    public void setVideoPlayer(MediaPlayerView videoView) {
        // Needed before status changes, clicks or seeks arrive; only skipToEnd checks it for null.
        this.videoPlayer = videoView;
    }
}
