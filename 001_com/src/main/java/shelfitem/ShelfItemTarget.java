package shelfitem;

/**
 * Where a shelf cover's animation leads: the folder that opens when it ends.
 */
public class ShelfItemTarget {

    public final String folderName;

    public ShelfItemTarget(String folderName) {
        this.folderName = folderName;
    }
}
