package readdata;

import com.torbedor.iReader.DB.DBAdapter;

import sudu.idea.IdeaTable;
import sudu.idea.PercentIdeaDao;

/** Where the reader's ideas are kept: the other readers' ideas (IdeaTable) and the reader's percent notes. */
public class IdeaRepository {
    private static final IdeaRepository instance = new IdeaRepository();

    public static IdeaRepository getInstance() {
        return instance;
    }

    /** A book opens: the idea tables are there to read and write (made when missing). */
    public void reload() {
        if (!DBAdapter.getInstance().isTBExist(IdeaTable.serverIdeaName)) {
            IdeaTable.getInstance().createTable();
        }
        if (!DBAdapter.getInstance().isTBExist(PercentIdeaDao.TABLE_NAME)) {
            PercentIdeaDao.getInstance().createTable();
        }
    }
}
