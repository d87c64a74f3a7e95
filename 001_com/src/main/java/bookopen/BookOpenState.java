package bookopen;

import java.util.HashSet;
import java.util.Set;

/**
 * The online books being opened (their open commands fetched); a failed fetch clears the book.
 */
public class BookOpenState {

    private static final Set<Integer> OPENING = new HashSet<>();

    public static synchronized void setOpening(int bookId, boolean opening) {
        if (opening) {
            OPENING.add(bookId);
        } else {
            OPENING.remove(bookId);
        }
    }
}
