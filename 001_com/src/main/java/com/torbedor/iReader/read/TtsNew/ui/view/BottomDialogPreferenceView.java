/*
 * Bottom-sheet asking the user to pick male, female or to just browse, inflated from a layout and
 * given 20dp rounded top corners. Taps on the back icon, the two cover images and the browse text
 * are forwarded to an IPreferenceListener. The three methods of that listener are defined by the
 * nested interface.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.quitread.RatioCoverView;

public class BottomDialogPreferenceView extends NightShadowLinearLayout implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mTitleTv;
    private RatioCoverView mMaleIv;
    private RatioCoverView mFemaleIv;
    private TextView mJustBrowserTv;

    private IPreferenceListener mListener;

    public BottomDialogPreferenceView(Context context) {
        super(context);
        initChildView(context);
    }


    private void initChildView(Context context) {
        setLayoutParams(new LayoutParams(-1, -2));
        inflate(context, R.layout.layout_usr_preference_bottom, this);
        setOrientation(VERTICAL);
        // The CORNER constants are used without a class prefix, so they are inherited through the
        // parent layout class.
        setCorners(Util.dipToPixel2(20), CORNER_TOP_LEFT | CORNER_TOP_RIGHT);

        mBackIv = findViewById(ResourceIds.Id_preference_back_iv);
        mTitleTv = findViewById(ResourceIds.Id_preference_title_tv);

        mMaleIv = findViewById(ResourceIds.Id_male_iv);
        mFemaleIv = findViewById(ResourceIds.Id_female_iv);
        mJustBrowserTv = findViewById(ResourceIds.Id_just_glance_over_tv);

        // Both covers use the same 3.47 ratio, and each gets its own drawable from the app
        // resources.
        mMaleIv.setRatio(3.47f);
        mFemaleIv.setRatio(3.47f);
        mMaleIv.setCover(APP.getResources().getDrawable(R.drawable.ic_preference_male));
        mFemaleIv.setCover(APP.getResources().getDrawable(R.drawable.ic_preference_female));

        mBackIv.setOnClickListener(this);
        mMaleIv.setOnClickListener(this);
        mFemaleIv.setOnClickListener(this);
        mJustBrowserTv.setOnClickListener(this);
    }

    /**
     * When Util.inQuickClick() returns true, the click is tracked and then dropped before it
     * reaches the listener. Otherwise the listener is called if set, and the click is tracked
     * either way.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (Util.inQuickClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (mListener != null) {
            if (v == mBackIv) {
                mListener.onBack();
            } else if (v == mMaleIv) {
                // 男
                mListener.onSelect(true);
            } else if (v == mFemaleIv) {
                // 女
                mListener.onSelect(false);
            } else if (v == mJustBrowserTv) {
                // 随便看看
                mListener.onSelectBrowser();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setListener(IPreferenceListener listener) {
        mListener = listener;
    }

    /**
     * onBack answers the back icon, onSelect receives true for the male cover and false for the
     * female one, and onSelectBrowser answers the browse text.
     */
    public interface IPreferenceListener {

        void onBack();

        void onSelect(boolean isMale);

        void onSelectBrowser();
    }
}
