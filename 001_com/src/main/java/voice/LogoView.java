package voice;

import com.torbedor.iReader.voice.entity.Relation;

/** The read-aloud entry's links between a book and its audio edition. */
public class LogoView {
    /** Told the audio edition related to the book open in the reader. */
    public interface RelationListener {
        void onRelation(Relation relation);
    }
}
