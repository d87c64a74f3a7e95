/*
 * Queries and updates selection state of bookshelf items by position.
 */
package com.torbedor.iReader.bookshelf.ui;

public interface SelectionHelper {
    public int getSelectedCount();

    public void setSelected(int position, boolean selected);

    public boolean isSelectable(int position);

    public boolean isSelected(int position);
}
