/*
 * Feeds a list of text-to-speech voices into an AdapterView, showing each voice's name and marking
 * the selected one. setData supplies the list, setSelectedVoice sets the selected flags on those
 * same objects, and getView reads the flags when a row is drawn. Neither setter notifies, so the
 * caller must call notifyDataSetChanged to redraw.
 */
package com.torbedor.iReader.read.TtsNew.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.TtsNew.bean.TTSVoice;

import java.util.List;

/**
 * 朗读音色列表适配器
 */
public class TTSVoiceAdapter extends BaseAdapter {
    private List<TTSVoice> mVoices;

    @Override
    public int getCount() {
        return mVoices != null ? mVoices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mVoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated with the application context only when there is no convertView to
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.tts_voice_item, parent, false);
        }
        TTSVoice voice = mVoices.get(position);
        TextView tvVoice = (TextView) convertView.findViewById(R.id.tv_voice);
        ImageView ivVoice = convertView.findViewById(R.id.iv_voice);
        tvVoice.setText(voice.getVoiceName());
        // The selected voice is drawn bold at size 18 with its image visible, and any other voice
        // plain at 15 with the image gone, so a reused row never keeps the previous row's style.
        if (voice.isSelected()) {
            tvVoice.setTypeface(Typeface.DEFAULT_BOLD);
            tvVoice.setTextSize(18);
            ivVoice.setVisibility(View.VISIBLE);
        } else {
            tvVoice.setTypeface(Typeface.DEFAULT);
            tvVoice.setTextSize(15);
            ivVoice.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setData(List<TTSVoice> voices) {
        mVoices = voices;
    }

    /**
     * Every voice whose id equals voiceId becomes selected and all others are cleared; a null list
     * or null id leaves the flags unchanged, and duplicate ids would all be selected.
     */
    public void setSelectedVoice(String voiceId) {
        if (mVoices == null || voiceId == null) return;
        for (int i = 0; i < mVoices.size(); i++) {
            TTSVoice voice = mVoices.get(i);
            if (voice != null) {
                voice.setSelected(voiceId.equals(voice.getVoiceId()));
            }
        }
    }
}
