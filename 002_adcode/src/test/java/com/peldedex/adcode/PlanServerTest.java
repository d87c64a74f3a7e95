package com.peldedex.adcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexBanner;
import com.peldedex.adsdk.starmsgapi.PeldedexDraw;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;
import com.peldedex.adsdk.starmsgapi.PeldedexFullScreenVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexInterstitial;
import com.peldedex.adsdk.starmsgapi.PeldedexNativeExpress;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/** An ad server on this machine answering a plan request with plan, an own ad request with ownAds and a file with bytes, and the SDK started against it. */
public abstract class PlanServerTest {
    private static HttpServer server;
    protected static volatile String plan;
    /** The own source's ads (AdCodeProto) the server answers the SDK's own ad requests with. */
    protected static volatile byte[] ownAds;
    /** The paths of the tracking urls called (/track/...). */
    protected static final List<String> tracked = new CopyOnWriteArrayList<>();
    /** The bodies of the requests the server had. */
    protected static final List<String> bodies = new CopyOnWriteArrayList<>();
    protected final List<String> events = new CopyOnWriteArrayList<>();
    private static final Map<String, String> HEARD = Map.of("onAdShow", "show", "onAdClicked", "click", "onAdClose", "close",
            "onVideoComplete", "complete", "onVideoSkipped", "skipped", "onReward", "reward",
            "onRenderSuccess", "rendered", "onRenderFail", "render failed");

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            bodies.add(body);
            if (path.startsWith("/track/")) {
                tracked.add(path);
            }
            byte[] answer = "application/x-protobuf".equals(ex.getRequestHeaders().getFirst("Content-Type")) ? ownAds
                    : path.startsWith("/files/") ? new byte[4096]
                    : (body.contains("\"codeId\"") ? plan : "{}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void startSdk() throws Exception {
        tracked.clear();
        SdkSettings.host = url("");
        AdSdk.init(RuntimeEnvironment.getApplication(), new PeldedexConfig.Builder().setAppId("app-1").setUserId("u").build());
        AdSdk.start(new AdSdk.Callback() {
            @Override
            public void onSuccess() {
                events.add("started");
            }

            @Override
            public void onFail(int errorCode, String msg) {
                events.add("start failed " + errorCode);
            }
        });
        await(1);
    }

    protected static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected void await(int count) throws Exception {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static AdCode adCode(String codeId) {
        return new AdCode.Builder().setCodeId(codeId).setAdCount(1).build();
    }

    protected static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A listener of the given type that records in events what it hears: a load listener (PeldedexAdNative's)
     * "loaded" ("loaded N" for a list) keeping the ads in ads, or "error CODE"; an ad's listener "show", "click",
     * "close", "complete", "skipped", "reward", "rendered", "render failed".
     */
    @SuppressWarnings("unchecked")
    protected <L> L recording(Class<L> type, List<?> ads) {
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            } else if (method.getDeclaringClass().getEnclosingClass() != PeldedexAdNative.class) {
                if (HEARD.containsKey(method.getName())) {
                    events.add(HEARD.get(method.getName()));
                }
            } else if (method.getName().equals("onError")) {
                events.add("error " + args[0]);
            } else if (args[0] instanceof List) {
                ((List<Object>) ads).addAll((List<?>) args[0]);
                events.add("loaded " + ((List<?>) args[0]).size());
            } else {
                ((List<Object>) ads).add(args[0]);
                events.add("loaded");
            }
            return null;
        });
    }

    protected <L> L recording(Class<L> type) {
        return recording(type, null);
    }

    /** Loads through the SDK's entry for context with a recording listener, waits for its answer and hands back the ads. */
    private <A, L> List<A> load(Context context, Class<L> type, BiConsumer<PeldedexAdNative, L> load) throws Exception {
        List<A> ads = new CopyOnWriteArrayList<>();
        load.accept(AdSdk.getAdManager().createAdNative(context), recording(type, ads));
        await(events.size() + 1);
        return ads;
    }

    protected List<PeldedexFeed> loadFeed(Context context, AdCode code) throws Exception {
        return load(context, PeldedexAdNative.FeedAdLoadListener.class, (n, l) -> n.loadFeedAd(code, l));
    }

    protected List<PeldedexNativeExpress> loadNativeExpress(Context context, AdCode code) throws Exception {
        return load(context, PeldedexAdNative.NativeExpressAdLoadListener.class, (n, l) -> n.loadNativeExpressAd(code, l));
    }

    protected List<PeldedexBanner> loadBanner(Context context, AdCode code) throws Exception {
        return load(context, PeldedexAdNative.BannerAdLoadListener.class, (n, l) -> n.loadBannerAd(code, l));
    }

    protected List<PeldedexSplash> loadSplash(Context context, AdCode code) throws Exception {
        return load(context, PeldedexAdNative.SplashAdLoadListener.class, (n, l) -> n.loadSplashAd(code, l));
    }

    protected List<PeldedexInterstitial> loadInterstitial(Context context, AdCode code) throws Exception {
        return load(context, PeldedexAdNative.InterstitialAdLoadListener.class, (n, l) -> n.loadInterstitialAd(code, l));
    }

    protected List<PeldedexRewardVideo> loadRewardVideo(Context context, AdCode code) throws Exception {
        return load(context, PeldedexAdNative.RewardVideoAdLoadListener.class, (n, l) -> n.loadRewardVideoAd(code, l));
    }

    protected List<PeldedexFullScreenVideo> loadFullScreenVideo(Context context, AdCode code) throws Exception {
        return load(context, PeldedexAdNative.FullScreenVideoAdLoadListener.class, (n, l) -> n.loadFullScreenVideoAd(code, l));
    }

    protected List<PeldedexDraw> loadDrawVideo(Context context, AdCode code) throws Exception {
        return load(context, PeldedexAdNative.DrawAdLoadListener.class, (n, l) -> n.loadDrawVideoAd(code, l));
    }

    /** Binds the feed ad to a button in an activity's view, and clicks the button. */
    protected static void bindAndClick(PeldedexFeed ad) {
        Activity activity = newActivity();
        FrameLayout container = new FrameLayout(activity);
        View button = new View(activity);
        container.addView(button);
        activity.setContentView(container);
        ad.registerViewForInteraction(container, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the splash in a container on activity's screen, and clicks the ad's view inside the SDK's layers. */
    protected static void showAndClick(PeldedexSplash ad, Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.showAd(container);
        shadowOf(Looper.getMainLooper()).idle();
        clickableIn(container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Renders the express ad, puts its view on an activity's screen, and clicks the ad's view inside it. */
    protected static void renderShowAndClick(PeldedexNativeExpress ad) {
        ad.render();
        shadowOf(Looper.getMainLooper()).idle();
        View view = ad.getAdView();
        newActivity().setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        clickableIn(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view in view's tree with a click listener (the ad's view inside the SDK's layers). */
    protected static View clickableIn(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickableIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type in the tree under view (view itself included), null when there is none. */
    protected static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
