/*
 * Plays one audio resource of a book at a time and shows a play/stop control at the bottom of the
 * reading view. play() toggles pause and resume for the path already loaded; for any other path it
 * removes the old control, takes audio focus, registers a headset and phone-state receiver, starts
 * a local resource proxy and prepares the MediaPlayer held by AppState asynchronously. Once
 * prepared, playback starts, the control is attached and the listener is told. Completion, errors
 * and the stop button all end in stop(), which detaches the control, releases focus and the
 * receiver and clears the current path, while focus changes and headset or call events pause, duck
 * or resume playback in between.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dj.speed.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppState;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.AuidoView;
import sudu.proxy.ResourceProxy;

public class AudioPanel {
    /**
     * Fixed id on the control frame so play() and stop() can find it in parent with findViewById
     * and remove it.
     */
    private static int FRAME_ID = 2701234;

    private Activity activity;
    private ViewGroup parent;
    private AudioFocusListener focusListener;
    private AudioManager audioManager;
    /**
     * Music-stream volume saved before ducking; -1 means there is nothing to restore.
     */
    private int savedVolume = -1;
    private AuidoView audioView;
    private FrameLayout frameLayout = null;
    /**
     * Reset to false at each play() so the next headset broadcast is skipped.
     */
    private boolean firstHeadsetEvent = false;
    /**
     * True from registering the receiver in play() until stop() unregisters it; it keeps a second
     * stop() from unregistering again.
     */
    private boolean receiverRegistered = false;
    /**
     * Set only in onPrepared and cleared in stop(), so it names the path that actually finished
     * preparing.
     */
    private String currentPath = null;
    private AudioPanelListener listener = null;
    private BookItem book;

    /**
     * Only builds the view objects and focus listener; nothing is attached or registered until
     * play().
     */
    public AudioPanel(Activity activity, ViewGroup parent, BookItem info) {
        this.activity = activity;
        this.parent = parent;
        this.audioManager = ((AudioManager) APP.getAppContext().getSystemService(Context.AUDIO_SERVICE));
        focusListener = new AudioFocusListener();
        this.book = info;

        audioView = new AuidoView(this.activity);
        frameLayout = new FrameLayout(this.activity);
        frameLayout.setId(FRAME_ID);
    }

    /**
     * Reads the playing flag from AppState rather than asking the MediaPlayer directly.
     */
    public boolean isAudioEnabled() {
        return AppState.getInstance().isPlaying();
    }

    /**
     * Volume up and down move the music stream by one step with the system volume UI and return
     * true to mark the key handled; any other key returns false so the caller can process it.
     */
    public boolean onVolumeKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Reports every key as consumed, whatever its code.
     */
    public boolean consumeKeyEvent(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Pauses only if the shared player is actually playing, then posts the icon swap to the
     * current handler so the button shows the play icon; the icon changes even when nothing was
     * playing.
     */
    public void pausePlayback() {
        if (AppState.getInstance().getMediaPlayer() != null && AppState.getInstance().getMediaPlayer().isPlaying()) {
            AppState.getInstance().getMediaPlayer().pause();
        }

        if (null != audioView && null != audioView.mPlayView) {
            APP.getCurrHandler().post(new Runnable() {
                public void run() {
                    audioView.mPlayView.setBackgroundResource(R.drawable.book_view_audio_play);
                }
            });

        }
    }

    /**
     * Three cases: the same path while playing pauses, the same path while not playing resumes,
     * and any other path starts fresh. path must be non-null because equals is called on it. Since
     * currentPath is set only in onPrepared, calling again with a path still preparing takes the
     * fresh-start route once more.
     */
    public void play(final String path) {
        if (path.equals(currentPath) && isAudioEnabled()) {
            pausePlayback();
            return;
        }

        if (path.equals(currentPath)) {
            resumePlayback();
            return;
        }

        // Detaches a previous playback's control before the shared player is stopped.
        if (parent.findViewById(FRAME_ID) != null) {
            View v = parent.findViewById(FRAME_ID);
            ViewGroup vParent = (ViewGroup) v.getParent();
            vParent.removeView(v);
        }
        AppState.getInstance().stopPlayer();

        // If focus is denied the method returns after a toast, before the receiver or proxy are
        // set up; the previous playback stays stopped.
        final int audioFocus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (audioFocus != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            APP.showToast(R.string.book_video_trun_off_other);
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Cleared just before registering so the broadcast delivered on registration is the one
        // skipped.
        firstHeadsetEvent = false;
        APP.getAppContext().registerReceiver(receiver, filter);
        receiverRegistered = true;

        // The audio is streamed through a local proxy serving the book's resources.
        ResourceProxy proxy = ResourceProxy.getInstance();
        // Starts the proxy on this book's file; the player then fetches path from it over a URL.
        proxy.start(book.getBookPath(), 0);

        try {
            MediaPlayer player = AppState.getInstance().getMediaPlayer();
            player.reset();
            // The path goes through Util.urlEncode and is sent as the path query parameter after
            // the proxy's base URL.
            player.setDataSource(activity, Uri.parse(proxy.getBaseUrl() + "/?path=" + Util.urlEncode(path)));
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Everything that needs a ready player runs here: playback starts, currentPath is
            // recorded, and the control is wired and shown.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    AppState.getInstance().getMediaPlayer().start();
                    currentPath = path;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    audioView.mPlayView.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            if (AppState.getInstance().getMediaPlayer().isPlaying()) {
                                pausePlayback();
                            } else {
                                resumePlayback();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });


                    audioView.mStopView.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            stop();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });


                    // The frame and audio view are reused across plays, so the view is added only
                    // the first time; the frame was detached from parent earlier, so adding it
                    // again is allowed.
                    if (frameLayout.getChildCount() == 0) {
                        frameLayout.addView(audioView);
                    }
                    // Anchored bottom centre of parent at wrap-content size.
                    parent.addView(frameLayout, params);
                    if (listener != null) {
                        listener.onPlayerReady();
                    }
                }
            });
            // Reaching the end of the audio tears the panel down exactly as the stop button does.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stop();
                    // Returning false lets MediaPlayer also call the completion listener, so
                    // stop() can run twice; receiverRegistered keeps the second run from
                    // unregistering again.
                    return false;
                }
            });
            // Preparation is asynchronous, so play() returns before playback starts.
            player.prepareAsync();

        } catch (Exception e) {
            // An exception here is only logged; no listener is notified.
            e.printStackTrace();
        }
    }

    /**
     * Focus is requested again before restarting, since it may have been lost while paused; if it
     * is denied the player stays paused and the icon is left as is. Otherwise the icon switches to
     * pause, even when the player was already playing or is null.
     */
    public void resumePlayback() {
        if ((AppState.getInstance().getMediaPlayer() != null) && (!AppState.getInstance().getMediaPlayer().isPlaying())) {
            final int audioFocus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (audioFocus != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                APP.showToast(R.string.book_video_trun_off_other);
                return;
            }
            AppState.getInstance().getMediaPlayer().start();

        }

        if (null != audioView && null != audioView.mPlayView) {
            APP.getCurrHandler().post(new Runnable() {
                public void run() {
                    audioView.mPlayView.setBackgroundResource(R.drawable.book_view_audio_pause);
                }
            });

        }

    }


    /**
     * The frame removal and unregistering are guarded, so a repeated call skips them, but the
     * listener hears onPlayerStopped on every call.
     */
    public void stop() {
        if (parent.findViewById(FRAME_ID) != null) {
            View v = parent.findViewById(FRAME_ID);
            ViewGroup vParent = (ViewGroup) v.getParent();
            vParent.removeView(v);
        }

        AppState.getInstance().stopPlayer();
        // Focus is abandoned together with the receiver, so both are released only by the call
        // that still finds the receiver registered.
        if (receiverRegistered) {
            audioManager.abandonAudioFocus(focusListener);
            APP.getAppContext().unregisterReceiver(receiver);
            receiverRegistered = false;
        }

        // Clearing the path makes the next play() of the same file start from the beginning
        // instead of resuming.
        currentPath = null;
        if (listener != null) {
            listener.onPlayerStopped();
        }

    }

    /**
     * Registered only from play() until stop(); it pauses on headset unplug and on any phone state
     * change.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                    // Ignore the first headset event, delivered right after registering.
                    if (firstHeadsetEvent == false) {
                        firstHeadsetEvent = true;
                        return;
                    }

                    // A missing state extra yields -1, which matches no case and does nothing;
                    // plugging a headset back in does not resume playback.
                    int state = intent.getIntExtra("state", -1);
                    String name = intent.getStringExtra("name");
                    switch (state) {
                        case 0: { //headset out
                            pausePlayback();
                            break;
                        }
                        case 1: { //headset in
                            break;
                        }
                    }
                }

                // Any phone state change pauses, including a call ending, and nothing here resumes
                // playback afterwards.
                if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                    pausePlayback();
                }
            }
        }
    };


    /**
     * Handles focus changes for the focus requested in play() and resumePlayback().
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                // Both permanent and temporary loss pause rather than stop, so currentPath stays
                // set and a later regain can resume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    pausePlayback();
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                    // Halve the volume and remember it for when focus comes back.
                    if (AppState.getInstance().getMediaPlayer() != null && AppState.getInstance().getMediaPlayer().isPlaying()) {
                        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Integer halving: a stream volume of 7 becomes 3, with 7 kept in
                        // savedVolume; this changes the system music stream, not only this player.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume / 2, 0);
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_GAIN: {
                    // Regaining focus resumes whenever the player is not playing, then restores a
                    // ducked volume once.
                    resumePlayback();
                    // Example: after ducking 7 to 3, regaining focus sets the stream back to 7 and
                    // resets savedVolume to -1 so a later gain does not restore it again.
                    if (savedVolume != -1) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                        savedVolume = -1;
                    }
                    break;
                }
            }
        }
    }

    /**
     * onPlayerReady fires from onPrepared once the control is shown; onPlayerStopped fires at the
     * end of every stop().
     */
    public interface AudioPanelListener {
        void onPlayerReady();
        void onPlayerStopped();
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns notifications off.
     */
    public void setListener(AudioPanelListener listener) {
        this.listener = listener;
    }
}
