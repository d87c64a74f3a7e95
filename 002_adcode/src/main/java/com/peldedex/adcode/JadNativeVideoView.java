/*
 * Shows a JD native ad's media in a frame layout: a cover image, a video drawn on a TextureView,
 * and an optional shake animation. Callers set the URLs, shake flag and options first, then call
 * buildViews. buildViews creates only the children whose data is present and, for video, a
 * VideoPlayer whose events come back through VideoPlayerCallback. That callback resizes the
 * children to the real video size, applies the mute option, reveals the shake view and may start
 * playback. Its clear method marks the view released, after which building, resizing and most
 * relayed events do nothing.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeWidget;

public class JadNativeVideoView extends FrameLayout implements ViewVisibilityTracker.VisibilityCallback {
  public JADNative nativeAd;
  public String videoUrl;
  public TextureView textureView;
  public String coverImageUrl;
  public ImageView coverImageView;
  public VideoPlayer videoController;

  public boolean adTypeIsShake;
  public View shakeView;
  /**
   * Default 16:9 ratio used for sizing until onPrepared replaces these values with the decoded
   * video's pixel size.
   */
  public int videoWidth = 16;
  public int videoHeight = 9;
  /**
   * Requested layout size; zero or less counts as unset, and adjustSize then derives the size from
   * the other dimension or from the screen width.
   */
  public int layoutWidth;
  public int layoutHeight;
  //video 相关配置
  public VideoConfig videoOptions;
  public VideoPlayListener mediaPlayerListener;
  public boolean autoPlay = false;
  /**
   * Set only by VideoPlayerCallback.clear; once it is true, buildViews and adjustSize return at
   * once.
   */
  public boolean released = false;

  public ViewVisibilityTracker helper = new ViewVisibilityTracker();

  public JadNativeVideoView(Context context, AttributeSet attrs, int defStyleAttr, JADNative nativeAd) {
    super(context, attrs, defStyleAttr);
    this.nativeAd = nativeAd;
  }

  public void buildViews() {
    int width = videoWidth;
    int height = videoHeight;
    // Nothing is built after release, or when neither a cover URL nor a video URL is set.
    if (released || !(hasCoverImage() || hasVideoUrl())) {
      return;
    }
    if (hasCoverImage()) {
      coverImageView = new ImageView(getContext());
      coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      coverImageView.setLayoutParams(params);
      addView(coverImageView);
      ImageLoader loader = new ImageLoader();
      loader.url = coverImageUrl;
      loader.display(coverImageView);
    }
    if (hasVideoUrl()) {
      textureView = new TextureView(getContext());
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      textureView.setLayoutParams(params);
      addView(textureView);
      // The player is created only on the first call; later calls add a new TextureView but leave
      // the player bound to the first one.
      if (videoController == null) {
        VideoPlayer player = new VideoPlayer();
        videoController = player;
        if (player.mediaPlayer == null || player.textureView == null) {
          player.state = VideoPlayer.PlayState.INIT;
          player.mediaPlayer = new MediaPlayer();
          player.mediaPlayer.reset();
          player.videoUrl = videoUrl;
          player.jadNative = nativeAd;
          player.textureView = textureView;
          textureView.setSurfaceTextureListener(new SurfaceListener(player, videoUrl));
        }
        // Player events are routed into VideoPlayerCallback, which relays them to
        // mediaPlayerListener.
        videoController.listener = new VideoPlayerCallback();
      }
    }
    if (adTypeIsShake) {
      float density = getContext().getApplicationContext().getResources().getDisplayMetrics().density;
      // Converts 100 dp to pixels, rounded to nearest; for example, density 2.625 gives 262.5 +
      // 0.5 = 263 px per side.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (density * 100.0f + 0.5f), (int) (density * 100.0f + 0.5f));
      params.gravity = Gravity.CENTER;
      shakeView = JADNativeWidget.getShakeAnimationView(getContext().getApplicationContext(), "摇一摇");
      shakeView.setLayoutParams(params);
      // When a video is present, the shake view stays hidden until onPrepared makes it visible.
      if (hasVideoUrl()) {
        shakeView.setVisibility(GONE);
      }
      addView(shakeView);
      // Sizing here runs only on the shake path and uses the current videoWidth and videoHeight,
      // which are 16 and 9 unless onPrepared has already run.
      adjustSize(width, height);
    }
  }

  public View getVideoShakeView() {
    return this.shakeView;
  }

  public void setAdTypeIsShake(boolean isShake) {
    this.adTypeIsShake = isShake;
  }

  public void setCoverImage(String coverImageUrl) {
    this.coverImageUrl = coverImageUrl;
  }

  public void setMediaPlayerListener(VideoPlayListener listener) {
    // The listener is stored only when a video URL is already set, so setVideoUrl must be called
    // first or the listener is dropped.
    if (hasVideoUrl()) {
      this.mediaPlayerListener = listener;
    }
  }

  public void setVideoOptions(VideoConfig options) {
    this.videoOptions = options;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public final boolean hasCoverImage() {
    return !TextUtils.isEmpty(coverImageUrl);
  }

  public final boolean hasVideoUrl() {
    return !TextUtils.isEmpty(videoUrl);
  }

  public final void adjustSize(int width, int height) {
    int newWidth = layoutWidth;
    int newHeight = layoutHeight;
    if(released){
      return;
    }
    // Both dimensions are used as divisors below, so a zero or negative size leaves the layout
    // untouched.
    if(width<=0||height<=0){
      return;
    }
    // A set layoutWidth fixes the width and the height follows the ratio in integer math; for
    // example, 1080 wide at 16:9 gives 1080 * 9 / 16 = 607.
    if (newWidth > 0) {
      newHeight = newWidth * height / width;
    } else if (layoutHeight > 0) {
      newWidth = newHeight * width / height;
    } else {
      newHeight = 0;
      newWidth = 0;
    }

    // With no layout size, or a result that rounded to zero, the width falls back to the full
    // screen width in pixels.
    if (newWidth == 0 || newHeight == 0) {
      newWidth = getResources().getDisplayMetrics().widthPixels;
     
      newHeight = newWidth * height / width;
    }

    // The children are read without null checks, so this relies on buildViews having run with the
    // same URLs set.
    if (hasVideoUrl()) {
      ViewGroup.LayoutParams lp = textureView.getLayoutParams();
      lp.width = newWidth;
      lp.height = newHeight;
      textureView.setLayoutParams(lp);
    }
    if (hasCoverImage()) {
      ViewGroup.LayoutParams lp = coverImageView.getLayoutParams();
      lp.width = newWidth;
      lp.height = newHeight;
      coverImageView.setLayoutParams(lp);
    }
    requestLayout();
  }

  /**
   * Receives the VideoPlayer's events, updates this view, and relays each event to
   * mediaPlayerListener when one is set.
   */
  public class VideoPlayerCallback implements VideoPlayListener {
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (released) {
            return;
        }
        if (adTypeIsShake && !released && shakeView != null) {
            shakeView.setVisibility(VISIBLE);
        }
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onPrepared(mp);
        }
        // The decoded video size replaces the default ratio, so the children are resized to the
        // real aspect.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        adjustSize(videoWidth, videoHeight);
        //静音播放
        if (videoController != null && videoOptions != null) {
            boolean isMute = videoOptions.autoPlayMuted;
            if (videoController.mediaPlayer != null) {
                if (isMute) {
                    videoController.mediaPlayer.setVolume(0, 0);
                } else {
                    videoController.mediaPlayer.setVolume(1, 1);
                }
            }
        }
        // Playback starts here only when canAutoPlay passes, and autoPlay stays false unless the
        // field is set directly.
        if(canAutoPlay(JadNativeVideoView.this)){
            videoController.play();
        }
    }

    @Override
    public void onVideoStart() {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onVideoStart();
        }
    }


    @Override
    public void onVideoComplete() {
        if (released) {
            return;
        }
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onVideoComplete();
        }
    }

    @Override
    public void onVideoPaused(MediaPlayer mp) {
        // Pause and resume have no released check, but after clear the listener is null, so
        // nothing is relayed.
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onVideoPaused(mp);
        }
    }

      @Override
      public void onVideoStop(MediaPlayer mp) {
          if (released) {
              return;
          }
          if (mediaPlayerListener != null) {
              mediaPlayerListener.onVideoStop(mp);
          }
      }

    @Override
    public void onVideoResume(MediaPlayer mp) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onVideoResume(mp);
        }
    }

    @Override
    public void onVideoError(int what, int extra) {
        if (released) {
            return;
        }
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onVideoError(what, extra);
        }
    }

    @Override
    public void clear() {
        // The external listener gets its own clear call before the reference to it is dropped
        // below.
        if (mediaPlayerListener != null) {
            mediaPlayerListener.clear();
        }
        // The surface is gone: this view's references are released and released is set, so later
        // prepare, stop and error callbacks are ignored.
        videoController = null;
        released = true;
        textureView = null;
        coverImageView = null;
        shakeView = null;
        nativeAd = null;
        mediaPlayerListener = null;
    }
  }
  /**
   * 判断是否可以自动播放视频
   *
   * 1. 视频控件可见
   * 2. 已开启自动播放
   * 3. 视频控制器存在
   * 4. 视频未播完
   *
   */
  public static boolean canAutoPlay(JadNativeVideoView controller) {
    // isShown is true only when this view and all its ancestors are visible and the view is
    // attached to a window.
    if (controller.isShown()
        && controller.autoPlay
        && controller.videoController != null
        && !controller.videoController.isComplete()) {
      return true;
    }
    return false;
  }
}
