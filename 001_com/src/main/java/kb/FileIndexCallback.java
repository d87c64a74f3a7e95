package kb;

/** Hears the file index list (FileIndexListView): a tap on its floating letter label (in the by-letter order). */
public interface FileIndexCallback {
    void onLabelClick();
}
