package dramadata;

/** The items of the short drama play page. */
public class VideoItems {

    /** An episode of a short drama, as a page of the play page. */
    public static class CollectData {

        private final int dramaId;
        private final String dramaName;
        private final int episodeId;

        public CollectData(int dramaId, String dramaName, int episodeId) {
            this.dramaId = dramaId;
            this.dramaName = dramaName;
            this.episodeId = episodeId;
        }

        public int getDramaId() {
            return dramaId;
        }

        public String getDramaName() {
            return dramaName;
        }

        /** The episode; 0 while the drama's episodes are not known. */
        public int getEpisodeId() {
            return episodeId;
        }
    }
}
