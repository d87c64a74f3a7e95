/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad: a load answers on the main thread with one material (a slot without an id fails);
 * the registered views report clicks, closes and the exposure.
 */
public class JADNative {
    private final JADSlot slot;
    private final List<JADMaterialData> dataList = new ArrayList<>();
    private final JADVideoReporter videoReporter = new JADVideoReporter();

    public JADNative(JADSlot slot) {
        this.slot = slot;
    }

    public void loadAd(final JADNativeLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (slot == null || slot.slotID == null || slot.slotID.isEmpty()) {
                    listener.onLoadFailure(-1, "slot id is empty");
                    return;
                }
                JADMaterialData data = new JADMaterialData();
                data.title = "JD " + slot.slotID;
                data.imageUrls.add("https://img.jd.invalid/" + slot.slotID + ".png");
                dataList.clear();
                dataList.add(data);
                listener.onLoadSuccess();
            }
        });
    }

    public List<JADMaterialData> getDataList() {
        return dataList;
    }

    public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews,
                                   List<View> closeViews, final JADNativeInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                    }
                });
            }
        }
        if (closeViews != null) {
            for (View view : closeViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClose(v);
                    }
                });
            }
        }
        listener.onExposure();
    }

    public JADExtra getJADExtra() {
        return new JADExtra(!dataList.isEmpty());
    }

    public JADVideoReporter getJADVideoReporter() {
        return videoReporter;
    }

    public void destroy() {
        dataList.clear();
    }
}
