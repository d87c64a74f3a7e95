package fendevia.slide;

import java.util.ArrayList;

/** One line of the side menu: its entries in the order the config lists them. */
public class SlideLine {
    public final ArrayList<SlideInfo> slides = new ArrayList<SlideInfo>();

    public void addSlide(SlideInfo slide) {
        slides.add(slide);
    }
}
