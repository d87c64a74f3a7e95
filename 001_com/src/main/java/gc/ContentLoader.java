package gc;

/** Loads a piece of a book's content (e.g. a chapter just bought); its listener hears how it went. */
public class ContentLoader {
    public interface ContentLoadListener {
        void onLoadSuccess(Object extra);

        void onLoadFail();
    }
}
