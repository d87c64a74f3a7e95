/*
 * Receives a magazine's chapter-list result: status code, newest item, chapters, message and a
 * new-version flag.
 */
package fendevia.magazine;

import java.util.ArrayList;

public interface UpdateListener {
    public void onResult(final String code, int Id, final MagazineItem lastest, ArrayList<MagazineItem> chapList, boolean isCache,
                         String msg, boolean isNewVersion);

}
