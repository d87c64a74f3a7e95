package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The reader's brightness window: a slider (in percent of full brightness), the switch that makes
 * the screen follow the system's brightness, and the eye protection button. The day and the night
 * theme keep their own brightness. Without a ListenerBright it saves and applies them itself.
 */
public class WindowReadBright extends WindowBase {
    private int mMax;
    private int mMin;
    private int mCur;
    private int mStep;
    private boolean mAuto;
    protected boolean mShowProtectEyes = true;

    private ListenerBright mListenerBright;
    private OnClickListener mEyeClickListener;
    private OnLongClickListener mEyeLongClickListener;
    private TextView mEyeButton;
    private int mEyeIcon;
    private String mEyeColor;

    public WindowReadBright(Context context) {
        super(context);
    }

    /** Slider from min to max in steps, at cur; auto: the screen follows the system's brightness. */
    public void init(int max, int min, int cur, int step, boolean auto) {
        mMax = max;
        mMin = min;
        mStep = Math.max(1, step);
        mCur = Math.max(min, Math.min(max, cur));
        mAuto = auto;
    }

    public void setListenerBright(ListenerBright listener) {
        mListenerBright = listener;
    }

    /** The eye protection button is pressed (the holder switches eye protection). */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mEyeClickListener = listener;
        if (mEyeButton != null) {
            mEyeButton.setOnClickListener(listener);
        }
    }

    /** The eye protection button is held (the holder opens its settings). */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        mEyeLongClickListener = listener;
        if (mEyeButton != null) {
            mEyeButton.setOnLongClickListener(listener);
        }
    }

    /** Shows eye protection on or off: the icon and the text colour ("#rrggbb" or "#aarrggbb"). */
    public void setEyeProctectBg(int icon, String color) {
        mEyeIcon = icon;
        mEyeColor = color;
        if (mEyeButton != null) {
            mEyeButton.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            mEyeButton.setTextColor(Color.parseColor(color));
        }
    }

    @Override
    public void build(int id) {
        super.build(id);
        LinearLayout content = newMenuPanel();
        int padding = Util.dipToPixel2(12);

        LinearLayout brightRow = new LinearLayout(getContext());
        brightRow.setGravity(Gravity.CENTER_VERTICAL);
        final SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax((mMax - mMin) / mStep);
        seekBar.setProgress((mCur - mMin) / mStep);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    changeBright(mMin + progress * mStep);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (mListenerBright != null) {
                    mListenerBright.onSeekBright(mCur);
                }
            }
        });
        brightRow.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (mShowProtectEyes) {
            mEyeButton = new TextView(getContext());
            mEyeButton.setText(R.string.read_bright_protect_eyes);
            mEyeButton.setTextColor(ReadMenuAdapter.getMenuTextColor());
            mEyeButton.setPadding(padding, 0, 0, 0);
            mEyeButton.setOnClickListener(mEyeClickListener);
            mEyeButton.setOnLongClickListener(mEyeLongClickListener);
            if (mEyeColor != null) {
                setEyeProctectBg(mEyeIcon, mEyeColor);
            }
            brightRow.addView(mEyeButton);
        }
        content.addView(brightRow);

        Switch sys = new Switch(getContext());
        sys.setText(R.string.read_bright_system);
        sys.setTextColor(ReadMenuAdapter.getMenuTextColor());
        sys.setChecked(mAuto);
        sys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchSys(isChecked);
            }
        });
        content.addView(sys);
        addButtom(content);
    }

    private void changeBright(int bright) {
        mCur = bright;
        if (mListenerBright != null) {
            mListenerBright.onChangeBright(bright);
            return;
        }
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        if (config.isNightMode()) {
            config.changeBrightnessForNightTo(bright / 100f);
            config.enableAutoBrightnessForNight(false);
        } else {
            config.changeBrightnessTo(bright / 100f);
            config.enableAutoBrightness(false);
        }
        applyToScreen();
    }

    private void switchSys(boolean enabled) {
        mAuto = enabled;
        if (mListenerBright != null) {
            mListenerBright.onSwitchSys(enabled);
            return;
        }
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        if (config.isNightMode()) {
            config.enableAutoBrightnessForNight(enabled);
        } else {
            config.enableAutoBrightness(enabled);
        }
        applyToScreen();
    }

    private void applyToScreen() {
        if (getContext() instanceof Activity) {
            applyBrightness((Activity) getContext());
        }
    }

    /** The activity's screen takes the reader's brightness (day or night), or the system's when set to follow it. */
    public static void applyBrightness(Activity activity) {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        boolean night = config.isNightMode();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (night ? config.mEnableAutoBrightnessForNight : config.mEnableAutoBrightness) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = night ? config.mBrightnessForNight : config.mBrightness;
        }
        activity.getWindow().setAttributes(lp);
    }
}
