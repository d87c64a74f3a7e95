/* Stand-in for the Octopus ad SDK (com.alratec.ad): only what the AnyThink adapters use. Loads answer on the main
   thread: an empty slot id fails with code 1, any other slot gets an ad priced 100 (fen). */
package com.alratec.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alratec.ad.internal.nativead.NativeAdEventListener;
import com.alratec.ad.model.ComplianceInfo;

import java.util.ArrayList;
import java.util.List;

/** The material of one native ad; binding a view reports the impression at once. */
public class NativeAdResponse {
    private final String slotId;
    private int adWidth;

    NativeAdResponse(String slotId) {
        this.slotId = slotId;
    }

    public void setAdWidth(int width) { this.adWidth = width; }
    public String getTitle() { return "Octopus " + slotId; }
    public String getDescription() { return ""; }
    public String getButtonText() { return ""; }
    public String getLogoUrl() { return ""; }
    public String getTextLogoUrl() { return ""; }
    public String getImageUrl() { return ""; }
    public ArrayList<String> getImageUrls() { return new ArrayList<>(); }
    public boolean isVideo() { return false; }
    public ArrayList<String> getVideoUrls() { return new ArrayList<>(); }
    public ComplianceInfo getComplianceInfo() { return null; }

    public View getVideoView(Context context) {
        return new View(context);
    }

    public void bindView(ViewGroup container, NativeAdEventListener listener) {
        container.addView(new View(container.getContext()));
        listener.a();
    }

    public void bindUnifiedView(ViewGroup view, List<View> clickViews, NativeAdEventListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(c -> listener.b());
            }
        }
        listener.a();
    }

    public void destroy() {
    }
}
