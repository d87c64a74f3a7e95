// Stand-in for the ad plugin's splash view (see AdPlugin): a plain, empty view over the splash screen's own
// background that, loaded, tells the screen (message 15, its countdown) to go on after a few seconds.
package adplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;

public class SplashAdView extends FrameLayout implements IAdView {
    /** How long the plain splash stays before the screen goes on. */
    public static final long SHOW_MS = 3000;

    private final Handler screenHandler;
    private final Runnable done = new Runnable() {
        @Override
        public void run() {
            screenHandler.sendEmptyMessage(15);
        }
    };

    public SplashAdView(Context context, Handler screenHandler) {
        super(context);
        this.screenHandler = screenHandler;
    }

    @Override
    public void setExtras(Bundle extras) {
    }

    @Override
    public boolean loadAd() {
        if (screenHandler == null) {
            return false;
        }
        screenHandler.removeCallbacks(done);
        screenHandler.postDelayed(done, SHOW_MS);
        return true;
    }

    @Override
    public Bundle transact(Bundle params, Callback callback) {
        return null;
    }

    @Override
    public View getAdView(Bundle params) {
        return this;
    }

    @Override
    public boolean isClickableAd() {
        return false;
    }

    @Override
    public boolean isEnterAd() {
        return false;
    }

    @Override
    public void cancelAdListener() {
        if (screenHandler != null) {
            screenHandler.removeCallbacks(done);
        }
    }

    @Override
    public void onDestroy() {
        cancelAdListener();
    }

    @Override
    public Intent getIntent() {
        return null;
    }
}
