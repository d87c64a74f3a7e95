/*
 * Receives the parsed slide lines and the banner URL.
 */
package fendevia.slide;

import java.util.ArrayList;

public interface SlideCallback {
    void onSlideLines(ArrayList<SlideLine> slideLines);

    void onBannerUrl(String bannerUrl);
}
