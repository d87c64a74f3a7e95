package com.torbedor.iReader.DB;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tables their owners make when the app's database is first opened, and the flags that stop the checks. */
@RunWith(RobolectricTestRunner.class)
public class DbTableInitializerTest {
    private static final String[] TABLES = {"channel", "batch_download", "paragrahIdea", "sign", "percentIdea",
            "editor_emot_pack", "editor_emot", "relation"};
    private static final String[] KEYS = {DbTableInitializer.KEY_CHANNEL_CREATED, DbTableInitializer.KEY_BATCH_DOWNLOAD_CREATED,
            DbTableInitializer.KEY_IDEA_CREATED, DbTableInitializer.KEY_SIGN_CREATED, DbTableInitializer.KEY_PERCENT_IDEA_CREATED,
            DbTableInitializer.KEY_EDITOR_PACK_CREATED, DbTableInitializer.KEY_EDITOR_EMOT_CREATED, DbTableInitializer.KEY_RELATION_CREATED};

    @Test
    public void openingTheDatabaseMakesTheOwnersTablesAndTheNextCheckConfirmsThem() {
        DBAdapter db = DBAdapter.getInstance();
        for (String table : TABLES) {
            assertTrue(table, db.isTBExist(table));
        }

        DbTableInitializer.ensureTables();

        for (String key : KEYS) {
            assertTrue(key, SPHelperTemp.getInstance().getBoolean(key, false));
        }
    }

    @Test
    public void aResetSignFlagMakesTheDroppedTableAgainAndConfirmsItOnTheNextCall() {
        DBAdapter db = DBAdapter.getInstance();
        DbTableInitializer.ensureTables();
        db.execSQL("drop table sign");
        DbTableInitializer.resetFlags();

        DbTableInitializer.ensureSignTable();
        assertTrue(db.isTBExist("sign"));
        assertFalse(SPHelperTemp.getInstance().getBoolean(DbTableInitializer.KEY_SIGN_CREATED, false));
        DbTableInitializer.ensureSignTable();
        assertTrue(SPHelperTemp.getInstance().getBoolean(DbTableInitializer.KEY_SIGN_CREATED, false));
        // The relation flag is kept by a reset.
        assertTrue(SPHelperTemp.getInstance().getBoolean(DbTableInitializer.KEY_RELATION_CREATED, false));
    }
}
