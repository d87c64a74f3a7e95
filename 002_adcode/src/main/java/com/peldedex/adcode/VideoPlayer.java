/*
 * Plays a video into a Surface through a MediaPlayer, tracking a PlayState and reporting changes
 * to a VideoPlayListener and, when set, to jadNative's video reporter. Setup happens in
 * dataCallback.onSuccess: it picks a cached file or the URL, wires the completion, error and
 * prepared listeners, and starts async preparation. After that, play() and pause() move between
 * states, while a main-looper handler polls the position every 400 ms. Each reporter call sits in
 * its own try block, so a reporter failure does not skip the steps after it.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

import com.jd.ad.sdk.nativead.JADNative;

import java.io.File;

public class VideoPlayer
{
	public TextureView textureView;
	public SurfaceTexture surfaceTexture;
	public Surface surface;
	public MediaPlayer mediaPlayer;//多媒体对象
	public WeakHolder<Activity> activityRef;
	public int duration;//视频时长
	public int position;//当前播放位置
	public PlayState state = PlayState.NONE;
	public String videoUrl;
	public VideoPlayListener listener;
	public boolean activityReady = false;
	public JADNative jadNative;

	public final Handler handler = new Handler(Looper.getMainLooper()) {
		//重写handleMessage()方法，此方法在UI线程运行
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
					// Message 1 is the position poll. It reschedules itself only while a listener
					// is set and the position has not passed the duration read in onPrepared.
					case 1: {
						// Clearing pending copies first keeps a single poll queued even when
						// play() has just scheduled one.
						removeMessages(1);
						if (mediaPlayer != null) {
							position = mediaPlayer.getCurrentPosition();
						}
						if (listener!=null && position <= duration) {
							sendEmptyMessageDelayed(1, 400L);
						}
						break;
					}
				}
			} catch (Exception e) {
			}
		}
	};

	public void pause() {
		try {
			handler.removeMessages(1);
			// Pauses only from PLAYING, STOP or COMPLETE (values above PREPARE other than PAUSE),
			// and only with a player. onVideoPaused fires only when leaving PLAYING.
			if(state.value > PlayState.PREPARE.value && state != PlayState.PAUSE && mediaPlayer != null ){
				PlayState old = this.state;
				this.state = PlayState.PAUSE;
				mediaPlayer.pause();
				if (old == PlayState.PLAYING) {
					if(listener != null){
						listener.onVideoPaused(mediaPlayer);
					}
				}
				try{
					if(jadNative != null){
						jadNative.getJADVideoReporter().reportVideoPause(getPositionSeconds());
					}
				}catch (Throwable v){}
				String msg = "pause duration:" + getPositionSeconds();
			}
		} catch (Exception e) {
		}
	}

	public void play() {
		try {
			PlayState old = state;
			// Starts from PREPARE, PAUSE, STOP or COMPLETE, never from PLAYING, ERROR, INIT or
			// NONE. The poll is queued before start().
			if(old.value >= PlayState.PREPARE.value && old != PlayState.PLAYING &&  mediaPlayer != null ) {
				state = PlayState.PLAYING;
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 400L);
				mediaPlayer.start();
				// From PREPARE or COMPLETE this fires onVideoStart and the will-start report. From
				// PAUSE it fires the resume callbacks instead, and from STOP it fires neither.
				if(old != PlayState.PAUSE && old != PlayState.STOP){
					if(listener != null){
						listener.onVideoStart();
					}
					try{
						if(jadNative != null){
							jadNative.getJADVideoReporter().reportVideoWillStart();
						}
					}catch (Throwable v){}
				}
				if (old == PlayState.PAUSE) {
					if(listener!=null){
						listener.onVideoResume(mediaPlayer);
					}
					try{
						if(jadNative != null){
							jadNative.getJADVideoReporter().reportVideoResume(getPositionSeconds());
						}
					}catch (Throwable ignored){}
					String msg = "resume duration:" + getPositionSeconds();
				}
			}
		} catch (Exception e) {
		}
	}

	public enum PlayState {
		NONE(-1),
		INIT(0),
		ERROR(1),
		PREPARE(2),
		PLAYING(3),
		PAUSE(4),
		STOP(5),
		COMPLETE(6);

		/**
		 * These values set the order that pause() and play() compare against, so ERROR (1) sits
		 * below PREPARE and blocks both.
		 */
		public int value;
		PlayState(int v){
			value = v;
		}
	}

	public final float getPositionSeconds() {
		// Milliseconds to seconds, e.g. a position of 1500 gives 1.5.
		return position / 1000f;
	}

	public static boolean isActivityAlive(VideoPlayer player) {
		// Returns ActivityTracker.isActivityInvalid for the held activity, or false when there is
		// no reference or it has been cleared.
		return player.activityRef != null && player.activityRef.get() != null ? ActivityTracker.isActivityInvalid(player.activityRef.get()) : false;
	}

	public boolean isComplete() {
		return state == PlayState.COMPLETE;
	}

	public MediaCallback dataCallback = new MediaCallback() {

		@Override
		public void onFailure() {

		}

		@Override
		public void onSuccess(Object data) {
			File fd = (File) data;
			// Setup runs only when that check is false, which includes holding no activity
			// reference at all.
			if (!isActivityAlive(VideoPlayer.this)) {
				try {
					File vf = FileCache.InstanceHolder.instance.getFile(1, videoUrl);
					// A non-empty cached file for videoUrl is played from disk. Otherwise the URL
					// is streamed and FileCache.loadFile is asked to fetch it under type 1.
					if (vf != null && vf.exists() && vf.length() > 0) {
						mediaPlayer.setDataSource(vf.getAbsolutePath());
					} else {
						mediaPlayer.setDataSource(videoUrl);
						FileCache.InstanceHolder.instance.loadFile(1, videoUrl, null);
					}
					mediaPlayer.setLooping(false);// 不循环播放
					mediaPlayer.setSurface(surface);//设置显示视频
					mediaPlayer.setOnCompletionListener(completionListener);//监听当前资源是否播放完成
					mediaPlayer.setOnErrorListener(errorListener);//设置监听当前的错误信息
					mediaPlayer.setOnPreparedListener(preparedListener);//准备播放
					mediaPlayer.setScreenOnWhilePlaying(true);
					// mediaPlayer must already exist, since it is not created here; any exception
					// during setup is swallowed and leaves state unchanged.
					mediaPlayer.prepareAsync();// 异步准备
				} catch (Exception e) {
				}
			}
		}

		public void onProgressUpdate(long progress, long total) {
		}
	};

	public  final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			state = PlayState.COMPLETE;
			if(listener!=null){
				listener.onVideoComplete();
			}
			// Position is set to the full duration, so the completed report carries the total
			// length in seconds; the poll is stopped after the report.
			position = mp.getDuration();
			try{
				if(jadNative != null){
					jadNative.getJADVideoReporter().reportVideoCompleted(getPositionSeconds());
				}
			}catch (Throwable v){}
			handler.removeMessages(1);
			String msg = "complete duration:" + getPositionSeconds();
		}
	};

	public  final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()//当前资源准备完成
	{
		@Override
		public void onPrepared(MediaPlayer mp) {
			state = PlayState.PREPARE;
			if(mp!=null){
				// This duration is the bound the handler's position poll stops at.
				duration = mp.getDuration();
			}
			if(listener!=null){
				// The listener is told onPrepared, not a start event; play() starts the video.
				listener.onPrepared(mp);
			}
			position = mp.getCurrentPosition();
			try{
				if(jadNative != null){
					jadNative.getJADVideoReporter().reportVideoStart(getPositionSeconds());
				}
			}catch (Throwable v){}
			String msg = "start duration:" + getPositionSeconds();
		}
	};

	public final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener()//当前播放视频出错
	{
		@Override
		public boolean onError(MediaPlayer mp, int i, int i1) {
			// Returning true tells MediaPlayer the error was handled, so it does not also call the
			// completion listener.
			state = PlayState.ERROR;
			if(listener!=null){
				listener.onVideoError(i, i1);
			}
			position = mp.getCurrentPosition();
			try{
				if(jadNative != null){
					jadNative.getJADVideoReporter().reportVideoError(getPositionSeconds(),i,i1);
				}
			}catch (Throwable v){}
			String msg = "error duration:" + getPositionSeconds();
			return true;
		}
	};
}
