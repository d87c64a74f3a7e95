/*
 * Shows the ad configuration held by AdConfig on a debug screen and lets the user start a test run
 * for any ad slot. onCreate binds the views, then showConfig either shows a no-config placeholder
 * or calls applyConfig. applyConfig fills the global and per-type switch labels, parseSlots turns
 * the raw slot map into AdSlot objects sorted into five per-type lists, and refreshSlotLists
 * attaches one adapter per list and writes the counts into the section titles. Each row's test
 * button passes its serializable AdSlot to APADDebugRunActivity under the extra key data.
 */
package com.ap.android.trunk.sdk.debug.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.mediation.AdSDKPriority;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.ad.utils.AdDrawableUtils;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.components.ScrollFitListView;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class APADDebugActivity extends Activity {

    private final String LOG_TAG = "APADDebugActvity";
    // 显示配置文件

    private TextView thirdSdkView;
    private TextView appIdView;
    private TextView adApiView;
    private TextView adSwitchView;

    private TextView splashTitleView;
    private ScrollFitListView splashListView;
    private TextView splashShowTimeView;
    /**
     * This is one of five buckets that parseSlots fills according to ad_type. The adapter built by
     * createAdapter reads this same list object.
     */
    private List<AdSlot> splashSlots = new ArrayList<AdSlot>();

    private TextView interstitialTitleView;
    private ScrollFitListView interstitialListView;
    private List<AdSlot> interstitialSlots = new ArrayList<AdSlot>();

    private TextView bannerTitleView;
    private ScrollFitListView bannerListView;
    private List<AdSlot> bannerSlots = new ArrayList<AdSlot>();

    private TextView nativeTitleView;
    private ScrollFitListView nativeListView;
    private List<AdSlot> nativeSlots = new ArrayList<AdSlot>();

    private TextView videoTitleView;
    private ScrollFitListView videoListView;
    /**
     * Receives slots whose ad_type is incentivized; they appear in the video section.
     */
    private List<AdSlot> videoSlots = new ArrayList<AdSlot>();

    private TextView splashAdSwitchView;
    private TextView splashTimeoutView;

    private TextView interstitialSwitchView;

    private TextView bannerSwitchView;

    private TextView videoSwitchView;

    private TextView nativeSwitchView;

    private View contentLayout;
    private View noConfigView;
    private LayoutInflater layoutInflater;

    /**
     * These are the two labels the ternaries in applyConfig choose between when showing whether a
     * switch is on.
     */
    private static final String ON_TEXT = "开启";
    private static final String OFF_TEXT = "关闭";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        // The layout and the view ids are looked up by name at runtime through IdentifierGetter,
        // so the resource names used here and in bindViews must match the SDK's resources.
        setContentView(IdentifierGetter.getLayoutIdentifier(this, "ap_ad_debug"));

        layoutInflater = getLayoutInflater();

        // bindViews must run before showConfig, because showConfig and the methods it calls write
        // into the bound views.
        bindViews();
        showConfig();
    }

    /**
     * Switches between the two root views. Slots are parsed and adapters set only when the config
     * is non-empty; otherwise the lists stay empty and the list views get no adapter.
     */
    private void showConfig() {
        AdConfig adConfig = AdConfig.getInstance(APADDebugActivity.this);
        if (adConfig.isNotEmpty()) {
            noConfigView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // 显示配置
            applyConfig(adConfig);
        } else {
            // 无广告配置信息
            noConfigView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps one slot list in a list adapter whose item id is simply the position. Each row shows
     * the slot's placement id and its sub-slot description, and the row's button opens the run
     * screen for that slot.
     */
    private BaseAdapter createAdapter(final List<AdSlot> slots) {

        return new BaseAdapter() {
            @Override
            public int getCount() {
                return slots.size();
            }

            @Override
            public Object getItem(int position) {
                return slots.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row is inflated with attachToRoot false because the ListView adds the row to
                // itself.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(IdentifierGetter.getLayoutIdentifier(APADDebugActivity.this,
                            "ap_ad_debug_item"), parent, false);
                }
                // A holder stored in the view's tag is reused if present. Otherwise a new one is
                // built by looking up the row's three child views.
                SlotViewHolder viewHolder = (SlotViewHolder) convertView.getTag();
                if (viewHolder == null) {
                    viewHolder = new SlotViewHolder(convertView);
                }
                // The slot is final so the click listener captures the slot for this position. A
                // recycled row gets a new listener on each bind, which replaces the old one.
                final AdSlot item = (AdSlot) getItem(position);
                viewHolder.slotIdView.setText(item.getPlacementId());
                viewHolder.thirdSlotIdWeightView.setText(item.getDescription());
                viewHolder.testBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent(APADDebugActivity.this, APADDebugRunActivity.class);
                        // AdSlot is Serializable, so the whole slot, including its sub-slot list,
                        // is carried in the intent.
                        intent.putExtra("data", item);
                        startActivity(intent);
                        // Reports the click to the analytics helper after the activity start has
                        // been requested.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                viewHolder.testBtn.setBackgroundDrawable(AdDrawableUtils.createButtonBackground());
                return convertView;
            }
        };
    }

    /**
     * Holds the three child views of one list row, looked up by resource name at runtime.
     */
    class SlotViewHolder {
        TextView slotIdView;
        TextView thirdSlotIdWeightView;
        Button testBtn;

        public SlotViewHolder(View convertView) {
            slotIdView = (TextView) convertView.findViewById(IdentifierGetter.getIDIdentifier(APADDebugActivity.this, "slotIDView"));
            thirdSlotIdWeightView = (TextView) convertView.findViewById(IdentifierGetter.getIDIdentifier(APADDebugActivity.this, "thirdSlotIDWeightView"));
            testBtn = (Button) convertView.findViewById(IdentifierGetter.getIDIdentifier(APADDebugActivity.this, "testBtn"));
        }
    }

    /**
     * Looks up each view by resource name. This must run after setContentView, because
     * findViewById searches the layout that was set.
     */
    private void bindViews() {
        thirdSdkView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "thirdSdkView"));
        adApiView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "adAPIView"));
        adSwitchView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "adSwitchView"));
        appIdView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "appIDView"));

        splashTitleView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "splashTitleView"));
        interstitialTitleView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "interstitialTitleView"));
        bannerTitleView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "bannerTitleView"));
        nativeTitleView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "nativeTitleView"));

        splashAdSwitchView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "splashAdSwitchView"));
        splashTimeoutView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "splashTimeoutView"));
        splashShowTimeView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "splashShowTimeView"));
        splashShowTimeView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "splashShowTimeView"));
        splashListView = (ScrollFitListView) findViewById(IdentifierGetter.getIDIdentifier(this, "splashListView"));

        interstitialSwitchView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "interstitialSwitchView"));
        interstitialListView = (ScrollFitListView) findViewById(IdentifierGetter.getIDIdentifier(this, "interstitialListView"));

        bannerSwitchView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "bannerSwitchView"));
        bannerListView = (ScrollFitListView) findViewById(IdentifierGetter.getIDIdentifier(this, "bannerListView"));

        videoSwitchView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "videoSwitchView"));
        videoListView = (ScrollFitListView) findViewById(IdentifierGetter.getIDIdentifier(this, "videoListView"));
        videoTitleView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "videoTitleView"));

        contentLayout = findViewById(IdentifierGetter.getIDIdentifier(this, "contentLayoutID"));
        noConfigView = findViewById(IdentifierGetter.getIDIdentifier(this, "noConfigViewID"));
        nativeSwitchView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "nativeSwitchView"));
        nativeListView = (ScrollFitListView) findViewById(IdentifierGetter.getIDIdentifier(this, "nativeListView"));
    }

    /**
     * Builds one line per mediation SDK: the display name, tab padding and the SDK's id. The first
     * pass keeps keys whose values are strings or numbers and removes _id from them. The second
     * pass reads each value back using the name plus _id. Example: key x_id mapped to 123 gives
     * the line x, a colon, three tabs and then 123.
     */
    private String formatIds(AdConfig adConfig) {
        StringBuilder builder = new StringBuilder();
        Map<String, Object> mediations = adConfig.getMediationIds();
        Set allKeys = mediations.keySet();
        Set<String> idKeys = new HashSet<String>();
        Iterator iterator = allKeys.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = mediations.get(key);
            // Collecting names in a HashSet merges duplicates, but the output order is not fixed.
            if (value != null && (value instanceof String || value instanceof Integer || value instanceof Long)) {
                idKeys.add(key.replace("_id", ""));
            }
        }
        Iterator iterator1 = idKeys.iterator();
        while (iterator1.hasNext()) {
            String key = (String) iterator1.next();
            builder.append(formatSdkName(key)).append(":\t\t\t").append(mediations.get(key + "_id")).append("\n");
        }

        // Drops the trailing newline. An empty map leaves the builder empty, so the method returns
        // an empty string.
        if (builder.length() >= 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Each top-level key is a placement id that maps to a slot map holding ad_type and an
     * ad_mediation map. Mediation keys of the form name_placementid and name_weight are reduced to
     * the distinct SDK names, and each name becomes a sub-slot. Example: a_placementid set to 1001
     * and a_weight set to 30 give one sub-slot for a, with placement id 1001 and weight 30.
     */
    private void parseSlots(AdConfig adConfig) {
        Map<String, Object> adSlots = adConfig.getAdSlots();
        LogUtils.i(LOG_TAG, "adSlots: " + adSlots);
        Iterator iterator = adSlots.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // A malformed slot, such as one with a missing ad_type or ad_mediation, throws in this
            // block and is logged. Only that slot is skipped; the loop goes on with the next key.
            try {
                AdSlot slot = new AdSlot();
                Map<String, Object> slotMap = (Map<String, Object>) adSlots.get(key);
                slot.setPlacementId(key);
                slot.setAdType(slotMap.get("ad_type").toString());
                Map<String, Object> mediation = (Map<String, Object>) slotMap.get("ad_mediation");
                Set mediationKeys = mediation.keySet();
                Set<String> sdkNames = new HashSet<String>();
                Iterator mIterator = mediationKeys.iterator();
                while (mIterator.hasNext()) {
                    String k = (String) mIterator.next();
                    if (k.contains("_placementid") || k.contains("_weight")) {
                        // Both suffixes are stripped, so either key on its own registers the SDK
                        // name, and the set keeps one entry per name.
                        k = k.replace("_placementid", "").replace("_weight", "");
                        sdkNames.add(k);
                    }
                }
                Iterator it = sdkNames.iterator();
                while (it.hasNext()) {
                    String sdkName = (String) it.next();
                    String logMessage = "loadSlotData: " + sdkName;
                    AdSlot subSlot = new AdSlot();
                    // If either key of the pair is missing, or the weight is not an integer, the
                    // exception drops this sub-slot only. The sub-slot is added only after all its
                    // fields are set, and the parent slot is still kept.
                    try {
                        subSlot.setAdType(slot.getAdType());
                        subSlot.setSdkName(sdkName);
                        subSlot.setPlacementId(mediation.get(sdkName + "_placementid").toString());
                        subSlot.setWeight(Integer.parseInt(mediation.get(sdkName + "_weight").toString()));
                        slot.addSubSlot(subSlot);
                    } catch (Exception e) {
                        LogUtils.w(LOG_TAG, e.toString());
                        CoreUtils.handleExceptions(e);
                    }
                }
                // Sends the slot to the list for its type. An ad_type that matches no case is
                // parsed but is not shown anywhere.
                switch (slot.getAdType()) {
                    case "splash":
                        splashSlots.add(slot);
                        break;
                    case "interstitial":
                        interstitialSlots.add(slot);
                        break;
                    case "banner":
                        bannerSlots.add(slot);
                        break;
                    case "native":
                        nativeSlots.add(slot);
                        break;
                    case "incentivized":
                        videoSlots.add(slot);
                        break;
                }
            } catch (Exception e) {
                LogUtils.w(LOG_TAG, e.toString());
                CoreUtils.handleExceptions(e);
            }
        }
    }

    /**
     * Shortens an SDK name for display. Names with the first prefix have it replaced by G$; for
     * the second prefix, the prefix and its underscore are removed. Any other name is returned
     * unchanged.
     */
    private static String formatSdkName(String name) {
        if (name.startsWith("gdt")) {
            return name.replace("gdt", "G$");
        } else if (name.startsWith("toutiao")) {
            return name.replace("toutiao_", "");
        }
        return name;
    }

    /**
     * Must run after parseSlots so that the adapters and the counts see the filled lists. Each
     * title's current text is used as a format string, with the slot count as its argument, so the
     * count appears only if the layout's title text contains a string placeholder. The first call
     * uses up that placeholder, so later calls would not change the title.
     */
    private void refreshSlotLists() {
        splashListView.setAdapter(createAdapter(splashSlots));
        interstitialListView.setAdapter(createAdapter(interstitialSlots));
        bannerListView.setAdapter(createAdapter(bannerSlots));
        nativeListView.setAdapter(createAdapter(nativeSlots));
        videoListView.setAdapter(createAdapter(videoSlots));
        splashTitleView.setText(String.format(splashTitleView.getText().toString(), splashSlots.size() + ""));
        interstitialTitleView.setText(String.format(interstitialTitleView.getText().toString(), interstitialSlots.size() + ""));
        bannerTitleView.setText(String.format(bannerTitleView.getText().toString(), bannerSlots.size() + ""));
        nativeTitleView.setText(String.format(nativeTitleView.getText().toString(), nativeSlots.size() + ""));
        videoTitleView.setText(String.format(videoTitleView.getText().toString(), videoSlots.size() + ""));
    }

    /**
     * Fills the header labels first, then builds and shows the slot lists. The native label gets
     * fixed text rather than a value read from the config.
     */
    private void applyConfig(AdConfig adConfig) {
        Context context = APADDebugActivity.this;
        adApiView.setText(CoreUtils.getAPI(context, adConfig.getApiName())); // api
        boolean globalConfigOn = adConfig.isAdEnabled(); // 总开关
        adSwitchView.setText(globalConfigOn ? ON_TEXT : OFF_TEXT);

        splashAdSwitchView.setText(adConfig.isAdTypeEnabled("ad_splash") ? ON_TEXT : OFF_TEXT);
        // The load timeout and the splash show time are shown as plain numbers, with no units.
        splashTimeoutView.setText(adConfig.getLoadTimeout() + "");
        splashShowTimeView.setText(adConfig.getSplashShowTime() + "");

        interstitialSwitchView.setText(adConfig.isAdTypeEnabled("ad_interstitial") ? ON_TEXT : OFF_TEXT);
        bannerSwitchView.setText(adConfig.isAdTypeEnabled("ad_banner") ? ON_TEXT : OFF_TEXT);
        videoSwitchView.setText(adConfig.isAdTypeEnabled("ad_incentivized") ? ON_TEXT : OFF_TEXT);
        nativeSwitchView.setText("原生广告类型无独立开关配置");

        parseSlots(adConfig);
        refreshSlotLists();
    }

    /**
     * Collects the names of available mediation SDKs in priority order. Each priority entry is cut
     * at its first underscore to get the base name, so a_b gives a. A name already seen is
     * skipped, so each base name is checked only once. Only names whose SDK reports itself
     * available are appended, one per line.
     */
    private String getAvailableSdkNames() {
        StringBuilder s = new StringBuilder();
        Set<String> avaliableAdSdks = new HashSet<String>();
        for (String preSdk : AdSDKPriority.getPrioritySdks()) {
            String sdkName = preSdk;
            try {
                sdkName = preSdk.split("_")[0];
            } catch (Exception e) {
                CoreUtils.handleExceptions(e);
            }
            if (avaliableAdSdks.contains(sdkName)) {
                continue;
            }
            avaliableAdSdks.add(sdkName);
            if (AdManager.getInstance().getAdSDK(sdkName).isSDKAvaliable()) {
                String sdk_name = sdkName;
                s.append(sdk_name).append("\n");
            }
        }
        // Removes the newline left after the last name.
        if (s.length() > 1) {
            s.deleteCharAt(s.length() - 1);
        }
        return s.toString();
    }

    /**
     * A serializable value passed between the debug screens. A top-level slot holds the placement
     * id, the ad type and its sub-slots. Each sub-slot also carries an SDK name and a weight, and
     * its own sub-slot list stays empty.
     */
    public static class AdSlot implements Serializable {
        String adType;
        String placementId;
        String sdkName;
        int weight;
        List<AdSlot> subSlots = new ArrayList<AdSlot>();

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void addSubSlot(AdSlot slot) {
            subSlots.add(slot);
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public void setSdkName(String sdkName) {
            this.sdkName = sdkName;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public int getWeight() {
            return weight;
        }

        public String getAdType() {
            return adType;
        }

        public String getPlacementId() {
            return placementId;
        }

        public String getSdkName() {
            return sdkName;
        }

        public List<AdSlot> getSubSlots() {
            return subSlots;
        }

        /**
         * Writes each sub-slot as a separator, then the display SDK name, the weight and the
         * placement id, each on its own line, and drops the final newline. A slot with no
         * sub-slots gives an empty string.
         */
        public String getDescription() {
            StringBuilder b = new StringBuilder();
            for (AdSlot subSlot : subSlots) {
                b.append("__________________");
                b.append("\n").append(formatSdkName(subSlot.getSdkName())).append("：").append("\n");
                b.append("weight: ").append(subSlot.getWeight()).append("\n");
                b.append("placementid: ").append(subSlot.getPlacementId()).append("\n");
            }
            if (b.toString().length() >= 1) {
                b.deleteCharAt(b.length() - 1);
            }
            return b.toString();
        }
    }
}
