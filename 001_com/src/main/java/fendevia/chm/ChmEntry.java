package fendevia.chm;

/** A file inside a CHM: its name, the content section holding it (0 plain, 1 LZX), where and how long. */
public class ChmEntry {
    public final String name;
    public final int section;
    public final long offset;
    public final long length;

    public ChmEntry(String name, int section, long offset, long length) {
        this.name = name;
        this.section = section;
        this.offset = offset;
        this.length = length;
    }
}
