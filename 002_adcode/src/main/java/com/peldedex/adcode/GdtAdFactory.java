/*
 * Factory that registers itself in AdFactoryRegistry under key 2. Its createAd methods return the
 * wrapper class for each kind of ad, picking between two classes by adFormat where two exist;
 * createAd4 returns null. It also builds the bidding token for a slot and reads eCPM from the SDK
 * ad object by the slot's sortKey. It runs the SDK setup once: privacy and data switches from
 * AdSdkUtils, optional extra user data, then init or start. SplashBridge.initialized and
 * SplashBridge.sdkVersion hold the shared init state that this setup checks and sets.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GdtAdFactory extends AdnAdapter {

    @Override
    public void init() {
        // The factory is stored under key 2 in the shared adapters map; a later put with the same
        // key would replace it.
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(2, this);
    }

    @Override
    public BaseBannerAd createAd1(Context context, AdInfo info, AdEventListener item) {
        return new BannerAd2(context, info, item);
    }

    @Override
    public AbstractAdView createAd1(Context context, AdInfo info, AdConfig2 strategy, SplashAdCallback callback) {
        return new ViewAwareAd(context, info, strategy, callback);
    }

    @Override
    public BaseAdLoader createAd5(Context context, AdInfo info, AdLoadListener item) {
        // adFormat 1 selects the express adapter; every other value, including 0, falls to
        // NativeAdLoader4.
        if (info.adFormat == 1) {
            return new GdtNativeExpressAdapter(context, info, item);
        } else {
            return new NativeAdLoader4(context, info, item);
        }

    }

    @Override
    public AdContextHolder createAd5(Context context, AdInfo info, AdLoadParams item, AdInteractionListener2 cb) {
        return new NativeExpressAdapter(context, info, item, cb);
    }

    @Override
    public AbstractFeedAd createAd6(Context context, AdInfo info, AdLoadParams item, FeedAdListener cb) {
        return new GdtNativeAdLoader(context, info, item, cb);
    }

    @Override
    public BaseAd createAd2(Context context, AdInfo info, FullScreenVideoListener item) {
        // adFormat 6 selects InterstitialAdWrapper2; any other value selects InterstitialAdapter.
        return info.adFormat == 6 ? new InterstitialAdWrapper2(context, info,
                item) : new InterstitialAdapter(context,
                info, item);
    }

    @Override
    public RewardVideoAd2 createAd3(Context context, AdInfo info, InterstitialAdListener2 item) {
        return new GdtRewardVideoAd(context, info, item);
    }

    @Override
    public FullScreenAdBase createAd4(Context context, AdInfo info, FullScreenAdListener item) {
        return null;
    }

    /**
     * Returns null when the SDK gives no buyer id or no SDK info, or when anything throws.
     * Otherwise the result holds the slot title and a one-entry list with buyer id, SDK info, code
     * id, the two-digit type string and the slot's selectedIndex.
     */
    @Override
    public JSONObject getAdnToken(Context context, AdInfo item) {
        String title = item.title;
        String codeId = item.codeId;
        String admType = getAdTypeStr(item.sortKey);
        int adnIndex = item.selectedIndex;
        try {
            // The buyer id is asked for with a null argument; the SDK info is asked for per code
            // id.
            String token = GDTAdSdk.getGDTAdManger().getBuyerId(null);
            String sdkInfo = GDTAdSdk.getGDTAdManger().getSDKInfo(codeId);
            // Both values are required: if either is empty, no token is built.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(sdkInfo)) return null;
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject adnEntry = new JSONObject();
            adnEntry.put(AdConstants.KEY_BUYER_ID, token);
            adnEntry.put(AdConstants.KEY_SDK_INFO, sdkInfo);
            adnEntry.put(AdConstants.KEY_CODE_ID, codeId);
            adnEntry.put(AdConstants.KEY_AD_TYPE, admType);
            adnEntry.put(AdConstants.KEY_ADN_INDEX, adnIndex);
            array.put(adnEntry);
            obj.put(EncodedKeys.KEY_TITLE, title);
            obj.put(AdConstants.KEY_ADN_LIST, array);
            return obj;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * sortKey 1 to 8 becomes a two-digit string, so 4 gives "04"; 0, negatives and anything above
     * 8 give "00".
     */
    private String getAdTypeStr(int type) {
        switch (type) {
            case 1:
                return "01";
            case 2:
                return "02";
            case 3:
                return "03";
            case 4:
                return "04";
            case 5:
                return "05";
            case 6:
                return "06";
            case 7:
                return "07";
            case 8:
                return "08";
            default:
                return "00";
        }
    }

    /**
     * Only sortKeys 5, 1, 2 and 4 are read; any other key returns 0. data must be the SDK object
     * that matches the key, or the uncaught cast throws ClassCastException.
     */
    @Override
    public double getECPM(AdInfo info, Object data) {
        int eCPM = 0;
        switch (info.sortKey) {
            case 5:
                eCPM = ((SplashAD) data).getECPM();
                break;
            case 1:
                eCPM = ((UnifiedBannerView) data).getECPM();
                break;
            case 2:
                eCPM = ((UnifiedInterstitialAD) data).getECPM();
                break;
            case 4:
                eCPM = ((RewardVideoAD) data).getECPM();
                break;
        }
        // The int eCPM widens to double with no scaling.
        return eCPM;
    }

    @Override
    public String getVersion() {
        return String.valueOf(ViewUtils.getPluginVersion());
    }

    /**
     * Setup runs only while SplashBridge.initialized is false. The init fallback below sets the
     * flag, so later calls on that path skip everything.
     */
    @Override
    public void init(int adnId, Context context, String idInfo, String appId) {
        if (!SplashBridge.initialized) {
            // The personalised state is set before the SDK settings, even when the controller is
            // not ready.
            ViewUtils.setPersonalizedState(AdSdkState.isLimitPersonalAds());
            try {
                // The privacy switches are applied only when AdSdkUtils reports the controller
                // ready; otherwise none of them is set.
                if (AdSdkUtils.isControllerReady()) {

                    GlobalSetting.setEnableCollectAppInstallStatus(AdSdkUtils.canReadInstalledPackages());
                    // A failure in the device-id switches is caught here, so the settings after it
                    // still run.
                    try {
                        GlobalSetting.setAgreeReadDeviceId(AdSdkUtils.canUsePhoneState());
                        GlobalSetting.setAgreeReadAndroidId(AdSdkUtils.canUseAndroidId());
                    } catch (Throwable ignored) {

                    }
                    // Extra user data is passed on only when the settings map holds
                    // KEY_EXTRA_USER_DATA; it is copied into a new one-entry map under that same
                    // key.
                    try {
                        SettingsProvider manager = ConfigSource.adManager;
                        if (manager != null) {
                            Map<String, Object> map = manager.getSettings().getExtraUserData();
                            if (map != null) {
                                String bundle = AdConstants.KEY_EXTRA_USER_DATA;
                                if (map.containsKey(bundle)) {
                                    // If the stored value is not a String the cast throws, and the
                                    // surrounding catch skips the extra data.
                                    String csjTagData = (String) map.get(bundle);
                                    Map<String, String> data = new HashMap<>();
                                    data.put(bundle, csjTagData);
                                    GlobalSetting.setExtraUserData(data);
                                }

                            }
                        }
                    } catch (Throwable e) {
                    }
                    Map<String, Boolean> map = new HashMap<>();
                    // One wifi permission drives the mac_address, ssid, bssid and wipaddr entries
                    // together, while mipaddr follows the IP permission.
                    boolean wifiState = AdSdkUtils.canUseWifiState();
                    boolean ip = AdSdkUtils.canUseIp();

                    map.put("mac_address", wifiState);
                    map.put("ssid", wifiState);
                    map.put("bssid", wifiState);
                    map.put("wipaddr", wifiState);
                    map.put("mipaddr", ip);

                    map.put("oaid", AdSdkUtils.canUseOaid());
                    map.put("android_id", AdSdkUtils.canUseAndroidId());
                    map.put("device_id", AdSdkUtils.canUsePhoneState());
                    // netop is always false; the other entries follow the matching AdSdkUtils
                    // checks.
                    map.put("netop", Boolean.FALSE);
                    map.put("cell_id", AdSdkUtils.canUseLocation());

                    GlobalSetting.setAgreeReadPrivacyInfo(map);

                    Map<String, Boolean> convOptimize = new HashMap<>();
                    convOptimize.put("hieib", false);
                    GlobalSetting.setConvOptimizeInfo(convOptimize);
                }
            } catch (Throwable ignored) {

            }

            // sdkVersion is read from ViewUtils only while it is still negative, as after its
            // initial -1, so the first value read is kept.
            if (SplashBridge.sdkVersion < 0) SplashBridge.sdkVersion = ViewUtils.getPluginVersion();
            try {
                // Reflection tests whether the SDK has initWithoutStart(Context, String); if it is
                // missing, mtd stays null and the code falls back to init.
                Method mtd = null;
                try {
                    mtd = GDTAdSdk.class.getDeclaredMethod("initWithoutStart", Context.class, String.class);
                } catch (Throwable ignored) {

                }
                if (mtd != null) {
                    // On the two-step path the SDK is started with a listener, and initialized is
                    // not set in this method.
                    GDTAdSdk.initWithoutStart(context.getApplicationContext(), idInfo);
                    GDTAdSdk.start(new SdkStartListener());
                } else {
                    GDTAdSdk.init(context.getApplicationContext(), idInfo);
                    SplashBridge.initialized = true;
                }
            } catch (Throwable e) {
            }

        }
    }

    /**
     * Passes the personalisation flag straight to ViewUtils, as init does at its start.
     */
    @Override
    public void setValue(boolean value) {
        ViewUtils.setPersonalizedState(value);
    }
}
