package prerender;

/** What the pre-renderer asks of the list it works on. */
public class PreRenderer {

    /** The place of a video in the list, by its video id. */
    public abstract static class IndexProvider {
        public abstract int getIndex(String vid);
    }
}
