/*
 * Shows a time label and a voice icon inside a Tanx ad view. The host can set the label text,
 * switch the icon between the mute and voice drawables, and attach a click handler to the icon.
 */
package com.galtedor.adsdk.ext.tanx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alimm.tanx.core.ad.view.TanxAdView;
import com.galtedor.adsdk.R;

public class TanxVoiceVideoView extends TanxAdView {

    private ImageView voiceIcon;
    private View.OnClickListener voiceClickListener;
    private TextView timeText;

    public TanxVoiceVideoView(Context context) {
        this(context, null);
    }

    public TanxVoiceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // With attachToRoot true the layout becomes this view's child and the returned root is
        // this view, so the lookups below search the inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.mh_ext_tanx_video_time_sound_feed, this, true);
        voiceIcon = rootView.findViewById(R.id.iv_voice);
        timeText = rootView.findViewById(R.id.tv_time);
        if (voiceClickListener != null){
            voiceIcon.setOnClickListener(voiceClickListener);
        }

    }

    public void setTimeText(String timeStr) {
        timeText.setText(timeStr);
    }

    /**
     * The view keeps no mute state; the caller passes it on each call.
     */
    public void updateVoiceIcon(boolean silent) {
        if (silent){
            voiceIcon.setImageResource(R.drawable.mh_ext_ic_mute);
        }else{
            voiceIcon.setImageResource(R.drawable.mh_ext_ic_voice);
        }
    }

    @Override
    protected boolean allowSettingViewSize() {
        return true;
    }


    /**
     * With the icon present the listener goes on it directly; otherwise it is stored in
     * voiceClickListener, which the constructor reads.
     */
    public void setOnVoiceClickListener(OnClickListener onClickListener) {
        if (voiceIcon != null){
            voiceIcon.setOnClickListener(onClickListener);
        }else{
            voiceClickListener = onClickListener;
        }
    }
}
