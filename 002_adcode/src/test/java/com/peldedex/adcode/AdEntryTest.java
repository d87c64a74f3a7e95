package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;
import com.peldedex.adsdk.starmsgapi.PeldedexDraw;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK as the app calls it: AdSdk.init starts the plugin (SdkInitializer), and a feed load of
 * the AdManager goes AdProtoLoader → Starmsgadfy.getAd → AdFlags.handleAd → AdAdapterFactory
 * (NativeAdLoader, its InteractionAdLoader pages) → the network's feed ad → the public listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEntryTest extends PlanServerTest {

    /** A network whose feed ads load one item at once, unless their unit id begins with "fail". */
    public static class FeedNetwork extends AdLoadTest.TestNetwork {
        @Override
        public AbstractFeedAd createAd6(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener) {
            created.add(adData.unitId);
            return new AbstractFeedAd(context, adData, params, listener) {
                @Override
                public void load() {
                    if (adInfo.unitId.startsWith("fail")) {
                        callback.onError(getAdType(), 5004, "no fill");
                        return;
                    }
                    items.add((NativeAdData3) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class[]{NativeAdData3.class}, (proxy, method, args) ->
                                    method.getName().equals("getTitle") ? adInfo.unitId : null));
                    callback.onLoad(this, items);
                }

                @Override
                public boolean isValid() {
                    return true;
                }

                @Override
                public int getAdType() {
                    return 6;
                }

                @Override
                public String getSdkName() {
                    return "test";
                }

                @Override
                public int getMaxCount() {
                    return 1;
                }
            };
        }
    }

    private final FeedNetwork network = new FeedNetwork();

    @Before
    public void initSdk() throws Exception {
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(96, network);
    }

    private void loadFeed(String codeId) throws Exception {
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFeedAd(
                new AdCode.Builder().setCodeId(codeId).setAdCount(1).build(),
                new PeldedexAdNative.FeedAdLoadListener() {
                    @Override
                    public void onFeedAdLoad(List<PeldedexFeed> ads) {
                        events.add("loaded " + ads.size());
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        await(2);
    }

    @Test
    public void aFeedLoadOfTheAppGoesThroughTheRoutingToTheNetwork() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"fail-1\",\"timeout\":5000}],"
                + "[{\"platform\":96,\"unitId\":\"f2\",\"timeout\":5000}]]}";
        loadFeed("feed-slot");

        assertEquals(Arrays.asList("fail-1", "f2"), network.created);
        assertEquals(Arrays.asList("started", "loaded 1"), events);
    }

    @Test
    public void aRewardVideoLoadOfTheAppReachesItsListenerAsAPublicAd() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"r1\",\"timeout\":5000}]]}";
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadRewardVideoAd(
                new AdCode.Builder().setCodeId("reward-slot").build(),
                new PeldedexAdNative.RewardVideoAdLoadListener() {
                    @Override
                    public void onRewardVideoAdLoad(PeldedexRewardVideo ad) {
                        events.add("loaded " + ad.isValid());
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
        await(2);

        assertEquals(Arrays.asList("r1"), network.created);
        assertEquals(Arrays.asList("started", "loaded true"), events);
    }

    @Test
    public void aLoadThePluginCannotServeEndsInTheAppsOnError() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"d1\",\"timeout\":5000}]]}";
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadDrawVideoAd(
                new AdCode.Builder().setCodeId("draw-slot").build(),
                new PeldedexAdNative.DrawAdLoadListener() {
                    @Override
                    public void onDrawAdLoad(List<PeldedexDraw> ads) {
                        events.add("loaded " + ads.size());
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code + " " + message);
                    }
                });
        await(2);
        // The test network makes no draw ads: the load ends in the app's onError.
        assertEquals(true, events.get(1).startsWith("error "));
    }

    /** A slot's native ads handed on by AdRequestHolder: an item's show and click, as the networks' feed ads send them, reach the listener as such. */
    @Test
    public void aNativeItemsShowAndClickReachTheListenerAsShowAndClick() {
        final List<String> heard = new ArrayList<>();
        AdRequestHolder holder = new AdRequestHolder("native-slot", new NativeAdLoadListener() {
            @Override
            public void onNativeAdLoad(List<NativeAdData3> ads) {
            }

            @Override
            public void onAdShown(NativeAdData3 ad) {
                heard.add("shown");
            }

            @Override
            public void onAdClicked(NativeAdData3 ad) {
                heard.add("clicked");
            }

            @Override
            public void onError(int adType, int code, String message) {
            }
        });
        NativeAdData3 item = (NativeAdData3) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NativeAdData3.class}, (proxy, method, args) -> null);
        // FeedAdListener: onAdClosed is the item's show, onAdLoaded its click.
        holder.onAdClosed(item);
        holder.onAdLoaded(item);
        assertEquals(Arrays.asList("shown", "clicked"), heard);
    }
}
