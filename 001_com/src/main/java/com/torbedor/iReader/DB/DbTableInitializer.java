/*
 * Makes sure a fixed set of eight database tables exists. For each table it keeps a boolean flag
 * in SPHelperTemp, so the existence check is skipped once the table has been seen. Every ensure
 * method follows the same steps: with the flag false it asks DBAdapter whether the table exists,
 * sets the flag if it does, and otherwise creates the table without setting the flag. ensureTables
 * runs the eight checks in turn, and resetFlags clears five flags so those tables are checked
 * again.
 */
package com.torbedor.iReader.DB;

import com.torbedor.iReader.bookLibrary.model.ChannelRepository;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;

import emotdb.EmotDao;
import emotdb.EmotPackDao;
import fendevia.relation.RelationManager;
import storage.IdeaDao;
import sudu.idea.PercentIdeaDao;

public class DbTableInitializer {
    /**
     * Flag keys; an absent key reads as false, so a fresh install checks every table.
     */
    public static final String KEY_CHANNEL_CREATED = "is_create_channel";
    public static final String KEY_BATCH_DOWNLOAD_CREATED = "is_create_batch_download";
    public static final String KEY_EDITOR_EMOT_CREATED = "is_create_editor_emot";
    public static final String KEY_EDITOR_PACK_CREATED = "is_create_editor_pack";
    public static final String KEY_IDEA_CREATED = "is_create_idea";
    public static final String KEY_IDEA_SWITCH_CREATED = "is_create_IdeaSwitch";
    public static final String KEY_PERCENT_IDEA_CREATED = "is_create_percentIdea";
    public static final String KEY_RELATION_CREATED = "is_create_relation";
    public static final String KEY_SERVER_IDEA_CREATED = "is_create_serverIdea";
    public static final String KEY_SERVER_IDEA_NUM_CREATED = "is_create_serverIdeaNum";
    public static final String KEY_SIGN_CREATED = "is_create_sign";

    /** Each table's check, when the database is first opened (DBAdapter.getInstance). */
    public static void ensureTables() {
        // On the first run any missing table is created here; its flag is set only on a later run,
        // once the table is found.
        ensureChannelTable();
        ensureBatchDownloadTable();
        ensureIdeaTable();
        ensureSignTable();
        ensurePercentIdeaTable();
        ensureEditorPackTable();
        ensureEditorEmotTable();
        ensureRelationTable();
    }

    /**
     * On first launch the flag reads false and the table is absent, so createTable runs and the
     * flag stays false. On the next launch isTBExist is true and the flag is set. From then on
     * neither the check nor createTable runs.
     */
    public static void ensureChannelTable() {
        boolean isCreateChannel = SPHelperTemp.getInstance().getBoolean(KEY_CHANNEL_CREATED, false);
        if (!isCreateChannel) {
            // The name is taken from ChannelRepository, the object that also creates the table.
            if (DBAdapter.getInstance().isTBExist(ChannelRepository.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_CHANNEL_CREATED, true);
            } else {
                ChannelRepository.getInstance().createTable();
            }
        }
    }

    public static void ensureBatchDownloadTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_BATCH_DOWNLOAD_CREATED, false)) {
            if (DBAdapter.getInstance().isTBExist(BatchDownloaderManager.instance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_BATCH_DOWNLOAD_CREATED, true);
            } else {
                BatchDownloaderManager.instance().createTable();
            }
        }
    }

    /**
     * Only the sign, percent idea, idea, editor pack and editor emot flags are cleared; channel,
     * batch download and relation keep their flags and are not rechecked.
     */
    public static void resetFlags() {
        SPHelperTemp.getInstance().setBoolean(KEY_SIGN_CREATED, false);
        SPHelperTemp.getInstance().setBoolean(KEY_PERCENT_IDEA_CREATED, false);
        SPHelperTemp.getInstance().setBoolean(KEY_IDEA_CREATED, false);
        SPHelperTemp.getInstance().setBoolean(KEY_EDITOR_PACK_CREATED, false);
        SPHelperTemp.getInstance().setBoolean(KEY_EDITOR_EMOT_CREATED, false);
    }

    public static void ensureIdeaTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_IDEA_CREATED, false)) {
            // This literal must name the table IdeaDao.createTable makes; if they differ the flag
            // is never set and createTable runs on every call.
            if (DBAdapter.getInstance().isTBExist("paragrahIdea")) {
                SPHelperTemp.getInstance().setBoolean(KEY_IDEA_CREATED, true);
            } else {
                IdeaDao.getInstance().createTable();
            }
        }
    }

    public static void ensureSignTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_SIGN_CREATED, false)) {
            // Likewise, sign must match the table built from DBAdapter.getSQLCreateSign.
            if (DBAdapter.getInstance().isTBExist("sign")) {
                SPHelperTemp.getInstance().setBoolean(KEY_SIGN_CREATED, true);
            } else {
                // Creates the table from raw SQL through DBAdapter instead of through a DAO.
                DBAdapter.getInstance().createTB(DBAdapter.getSQLCreateSign());
            }
        }
    }

    public static void ensurePercentIdeaTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_PERCENT_IDEA_CREATED, false)) {
            if (DBAdapter.getInstance().isTBExist(PercentIdeaDao.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_PERCENT_IDEA_CREATED, true);
            } else {
                PercentIdeaDao.getInstance().createTable();
            }
        }
    }

    public static void ensureEditorPackTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_EDITOR_PACK_CREATED, false)) {
            if (DBAdapter.getInstance().isTBExist(EmotPackDao.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_EDITOR_PACK_CREATED, true);
            } else {
                EmotPackDao.getInstance().createTable();
            }
        }
    }

    public static void ensureEditorEmotTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_EDITOR_EMOT_CREATED, false)) {
            if (DBAdapter.getInstance().isTBExist(EmotDao.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_EDITOR_EMOT_CREATED, true);
            } else {
                EmotDao.getInstance().createTable();
            }
        }
    }

    public static void ensureRelationTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_RELATION_CREATED, false)) {
            if (DBAdapter.getInstance().isTBExist(RelationManager.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_RELATION_CREATED, true);
            } else {
                // The flag is not set here; the next ensureRelationTable call sets it once
                // isTBExist sees the table.
                RelationManager.getInstance().createTable();
            }
        }
    }
}
