package shelf;

/**
 * A shelf adapter whose cell at the selected index (the book being dragged) is kept in the layout
 * but not shown; a negative index for none.
 */
public interface BookShelfMenuHandler {
    int getSelectedIndex();

    void setSelectedIndex(int index);
}
