/*
 * Wraps DBAdapter calls that save, read and delete cartoon open modes kept in the openmode table.
 * The first getInstance call builds the single instance and creates that table when isTBExist
 * reports it missing, so later calls can use it directly.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.DB.DBAdapter;

public class OpenModeManager {
    private static OpenModeManager instance;

    private OpenModeManager() {

    }

    public static OpenModeManager getInstance() {
        if (instance == null) {
            synchronized (OpenModeManager.class) {
                instance = new OpenModeManager();
                instance.ensureTable();
            }
        }
        return instance;
    }

    /**
     * Removes the stored open mode of one book.
     */
    public void deleteOpenType2(String bookId) {
        DBAdapter.getInstance().deleteOpenType(bookId);
    }

    public void clearOpenMode() {
        DBAdapter.getInstance().clearOpenModeAC();
    }

    public void ensureTable() {
        final String table_name = "openmode";
        boolean b = DBAdapter.getInstance().isTBExist(table_name);
        if (!b) {
            DBAdapter.getInstance().createOpenModeTB();
        }
    }

    public void saveOpenType(CartoonOpenType type) {
        DBAdapter.getInstance().insertOpenModeAC(type);
    }

    public CartoonOpenType queryOpenType(String id, boolean isLy) {
        return DBAdapter.getInstance().queryCartoonOpenType(id, isLy);
    }
}
