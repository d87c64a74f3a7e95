/*
 * Stores reader ideas (IdeaBean) in the SQLite table serverIdea and reads them back, keyed by
 * book, chapter and a double group position, with the isPercent flag splitting group ideas (1)
 * from personal ones (0). Rows are read through parseCursor and built for writing through
 * toContentValues, both overriding BaseDao hooks along with the schema, table name and index.
 * Every query and delete builds its SQL by appending the argument values straight into the text.
 * Queries run through getDatabase().rawQuery and deletes through execSQL. Exceptions from either
 * are printed and swallowed, so callers get a null or partial result instead of an error.
 */
package sudu.idea;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DbWrapper;
import com.torbedor.iReader.idea.bean.IdeaBean;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 想法
 *
 */
public class IdeaTable extends BaseDao<IdeaBean> {
    /**
     * Created eagerly when the class loads and returned by getInstance; the public constructor can
     * still make further instances.
     */
    private static IdeaTable instance = new IdeaTable();
    public static final String ext1Column = "ext1";
    /**
     * Holds the bean's extra object, written with extra.toJson() and read back with extra.parse();
     * like, author, VIP and level values live only inside this JSON.
     */
    public static final String ext2Column = "ext2"; //json格式
    public static final String bookIdColumn = "bookId";
    public static final String chapterIdColumn = "chapterId";
    public static final String groupIdColumn = "groupid";
    public static final String circleIdColumn = "circleid";
    public static final String uniqueCheckColumn = "uniquecheck";
    public static final String topicIdColumn = "topicId";
    public static final String contentColumn = "content";
    public static final String nickNameColumn = "nickName";
    public static final String userIdColumn = "userId";
    /**
     * Stored as 1 for a group idea and 0 for a personal one, while IdeaBean carries the inverse
     * flag isNotPercent, so reads and writes both flip it.
     */
    public static final String isPercentColumn = "isPercent";
    public static final String avatarColumn = "avatar";
    public static final String avatarFrameColumn = "avatarFrame";

    public static final String serverIdeaName = "serverIdea";

    public IdeaTable() {
        super();
    }

    public static IdeaTable getInstance() {
        return instance;
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getColumns() {
        // _id is neither read by parseCursor nor written by toContentValues, so SQLite assigns it
        // on insert.
        ArrayList<DBAdapter.ColumnDef> columns = new ArrayList<>();
        columns.add(new DBAdapter.ColumnDef("_id", "integer primary key autoincrement"));
        columns.add(new DBAdapter.ColumnDef(bookIdColumn, "integer"));
        columns.add(new DBAdapter.ColumnDef(chapterIdColumn, "integer"));
        // SQLite gives this declared type REAL affinity because it contains "DOUB", so group ids
        // are stored and compared as floating-point numbers.
        columns.add(new DBAdapter.ColumnDef(groupIdColumn, "DOUBLE(0, 17)"));
        columns.add(new DBAdapter.ColumnDef(circleIdColumn, "text"));
        columns.add(new DBAdapter.ColumnDef(topicIdColumn, "text"));
        columns.add(new DBAdapter.ColumnDef(contentColumn, "text"));
        columns.add(new DBAdapter.ColumnDef(nickNameColumn, "text"));
        columns.add(new DBAdapter.ColumnDef(userIdColumn, "text"));
        columns.add(new DBAdapter.ColumnDef(isPercentColumn, "integer"));
        columns.add(new DBAdapter.ColumnDef(uniqueCheckColumn, "text"));
        columns.add(new DBAdapter.ColumnDef(avatarColumn, "text"));
        columns.add(new DBAdapter.ColumnDef(ext1Column, "text"));
        columns.add(new DBAdapter.ColumnDef(ext2Column, "text"));
        return columns;
    }

    @Override
    public String getTableName() {
        return serverIdeaName;
    }

    @Override
    public String getIndexSql() {
        // Produces an index named serverIdea_bookId_isPercent; its leading column bookId appears
        // in every query and delete below, and the three queries also filter on isPercent.
        return "CREATE INDEX IF NOT EXISTS " + getTableName() +
                "_bookId_isPercent ON " +
                getTableName() +
                "(" + bookIdColumn + "," + isPercentColumn + ")";
    }

    @Override
    public long update(IdeaBean data) {
        return 0;
    }

    @Override
    public IdeaBean parseCursor(Cursor c) {
        IdeaBean ideaBean = new IdeaBean();
        // Each column is looked up by name, so the cursor must contain all of these columns, as
        // the select * queries in this class provide.
        ideaBean.bookId = c.getInt(c.getColumnIndex(bookIdColumn));
        ideaBean.chapterId = c.getInt(c.getColumnIndex(chapterIdColumn));
        ideaBean.groupId = c.getDouble(c.getColumnIndex(groupIdColumn));
        ideaBean.topic_id = c.getString(c.getColumnIndex(topicIdColumn));
        ideaBean.content = c.getString(c.getColumnIndex(contentColumn));
        ideaBean.nickName = c.getString(c.getColumnIndex(nickNameColumn));
        ideaBean.userId = c.getString(c.getColumnIndex(userIdColumn));
        ideaBean.uniqueCheck = c.getString(c.getColumnIndex(uniqueCheckColumn));
        ideaBean.avatar = c.getString(c.getColumnIndex(avatarColumn));
        String value = c.getString(c.getColumnIndex(ext2Column));
        ideaBean.extra.parse(value);
        ideaBean.circle_id = c.getString(c.getColumnIndex(circleIdColumn));
        // Inverse mapping: a stored 0 gives isNotPercent true, a stored 1 gives false.
        ideaBean.isNotPercent = c.getInt(c.getColumnIndex(isPercentColumn)) == 0;
        ideaBean.ext1 = c.getInt(c.getColumnIndex(ext1Column));
        // Copies the values parsed from the ext2 JSON onto top-level bean fields so callers read
        // them without going through extra.
        ideaBean.liked = ideaBean.extra.liked;
        ideaBean.likeNum = ideaBean.extra.likeNum;
        ideaBean.isAuthor = ideaBean.extra.isAuthor;
        ideaBean.is_vip = ideaBean.extra.isVip;
        ideaBean.level = ideaBean.extra.level;
        return ideaBean;
    }

    @Override
    public long delete(IdeaBean data) {
        return 0;
    }

    @Override
    protected DbWrapper getDatabase() {
        // Every query and delete in this class runs against the database handed out by DbManager.
        return DbManager.getDb();
    }

    @Override
    public ContentValues toContentValues(IdeaBean data) {
        ContentValues values = new ContentValues();
        values.put(bookIdColumn, data.bookId);
        values.put(chapterIdColumn, data.chapterId);
        values.put(groupIdColumn, data.groupId);
        values.put(userIdColumn, data.userId);
        values.put(circleIdColumn, data.circle_id);
        values.put(topicIdColumn, data.topic_id);
        values.put(contentColumn, data.content);
        values.put(nickNameColumn, data.nickName);
        values.put(uniqueCheckColumn, data.uniqueCheck);
        values.put(avatarColumn, data.avatar);
        // Flips the bean flag back: isNotPercent false writes 1 (group idea), true writes 0
        // (personal idea).
        values.put(isPercentColumn, !data.isNotPercent ? 1 : 0);
        values.put(ext1Column, data.ext1);
        values.put(ext2Column, data.extra.toJson());
        return values;
    }

    /**
     * Runs the SQL and maps each row through parseCursor. The result is null if rawQuery throws
     * before the list exists, and a partial list if a row fails mid-loop. The cursor is closed in
     * finally either way.
     */
    private ArrayList<IdeaBean> queryList(String sql) {
        Cursor c = null;
        ArrayList<IdeaBean> list = null;
        try {
            c = getDatabase().rawQuery(sql, null);
            list = new ArrayList<IdeaBean>();
            while (c.moveToNext()) {
                list.add(parseCursor(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(c);
        }
        return list;
    }

    /**
     * 某章群体想法
     *
     * @param bookId
     * @param chapterId
     * @param groupId
     * @return
     */
    public ArrayList<IdeaBean> queryPercentByChapter(int bookId, Integer chapterId, Double groupId) {
        // A null chapter or group gives null rather than an empty list, so callers must check for
        // null.
        if (chapterId == null || groupId == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Values are appended as literals, e.g. bookId 7, chapter 3, group 12.5 gives "bookId = 7
        // and isPercent=1 and chapterId=3 and groupid=12.5", an exact equality on the stored
        // double.
        sb.append("select * from ").append(getTableName()).append(" where ")
                .append(IdeaTable.bookIdColumn).append(" = ").append(bookId)
                .append(" and ").append(IdeaTable.isPercentColumn).append("=").append(1)//群体想法
                .append(" and ").append(IdeaTable.chapterIdColumn).append("=").append(chapterId)
                .append(" and ").append(IdeaTable.groupIdColumn).append("=").append(groupId);
        return queryList(sb.toString());
    }

    /**
     * 某章节范围个人想法
     *
     * @param bookId
     * @param chapterId
     * @param startGroupId
     * @return
     */
    public ArrayList<IdeaBean> queryRangeByChapter(int bookId, Integer chapterId, Double startGroupId, Double endGroupId) {
        if (chapterId == null || startGroupId == null || endGroupId == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Both bounds are inclusive: start 2.0 and end 4.0 match personal ideas at 2.0, 3.5 and
        // 4.0 in that chapter.
        sb.append("select * from ").append(getTableName()).append(" where ")
                .append(IdeaTable.bookIdColumn).append(" = ").append(bookId)
                .append(" and ").append(IdeaTable.isPercentColumn).append("=").append(0)//个人想法
                .append(" and ").append(IdeaTable.chapterIdColumn).append("=").append(chapterId)
                .append(" and ").append(IdeaTable.groupIdColumn).append(">=").append(startGroupId)
                .append(" and ").append(IdeaTable.groupIdColumn).append("<=").append(endGroupId);
        return queryList(sb.toString());
    }

    /**
     * 查询笔记
     *
     * @param bookId
     * @param chapterIds
     * @return
     */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaBean>>> query(int bookId, boolean isCloudIdea, Integer... chapterIds) {
        // No chapter ids means no query and a null result.
        if (chapterIds == null || chapterIds.length == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        // Builds the IN list, e.g. ids 3, 5, 7 give "(3,5,7,"; the last comma is then removed and
        // the parenthesis closed.
        for (int i = 0; i < chapterIds.length; i++) {
            sb.append(chapterIds[i]);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        Cursor c = null;
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaBean>>> first = null;
        try {
            String sql = new StringBuilder()
                    .append("select * from ")
                    .append(getTableName())
                    .append(" where ")
                    .append(bookIdColumn)
                    .append("=")
                    .append(bookId)
                    .append(" and ")
                    .append(isPercentColumn)
                    .append("=")
                    .append(isCloudIdea ? 0 : 1)
                    .append(" and ")
                    .append(chapterIdColumn)
                    .append(" in ")
                    .append(sb.toString())
                    .append(" order by ")
                    .append(chapterIdColumn)
                    .append(",")
                    .append(groupIdColumn)
                    .toString();
            c = getDatabase().rawQuery(sql, null);
            // Track the chapter and group of the previous row so that consecutive rows with the
            // same keys share one map and one list.
            int chapterCache = -1;
            double groupCache = -1;
            ArrayList<IdeaBean> sections = null;
            ConcurrentHashMap<Double, ArrayList<IdeaBean>> section = null;
            first = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaBean>>>();
            while (c.moveToNext()) {
                IdeaBean idea = parseCursor(c);
                // Example: rows (3, 1.0), (3, 1.0), (3, 2.5), (5, 1.0) yield {3: {1.0: [a, b],
                // 2.5: [c]}, 5: {1.0: [d]}}.
                if (chapterCache != idea.chapterId) {
                    section = new ConcurrentHashMap<Double, ArrayList<IdeaBean>>();
                    chapterCache = idea.chapterId;
                    // a new chapter starts its own groups
                    groupCache = -1;
                    first.put(idea.chapterId, section);
                }
                // Groups are matched by exact double equality with the previous row's group id.
                if (groupCache != idea.groupId) {
                    sections = new ArrayList<IdeaBean>();
                    groupCache = idea.groupId;
                    section.put(idea.groupId, sections);
                }
                sections.add(idea);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(c);
        }
        // Returns null for empty input, an empty map when no rows match, and whatever was
        // collected before a failure if the query or a row throws.
        return first;
    }

    /**
     * 删除所有数据
     *
     * @param idsString
     */
    public void delete(String idsString) {
        // idsString is inserted verbatim as the IN list of book ids, e.g. "12,15" removes every
        // idea of books 12 and 15.
        if (TextUtils.isEmpty(idsString)) return;
        String whereClause = new StringBuilder()
                .append("delete from ")
                .append(getTableName())
                .append(" where ")
                .append(IdeaTable.bookIdColumn)
                .append(" in (")
                .append(idsString)
                .append(")")
                .toString();
        try {
            getDatabase().execSQL(whereClause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有数据
     *
     * @param bookId
     */
    public void delete(int bookId) {

        // Removes all rows of the book, both group and personal ideas.
        String whereClause = new StringBuilder()
                .append("delete from ")
                .append(getTableName())
                .append(" where ")
                .append(IdeaTable.bookIdColumn)
                .append("=")
                .append(bookId)
                .toString();
        try {
            getDatabase().execSQL(whereClause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除多个章节
     *
     * @param bookId
     * @param isNotPercent
     * @param chapterIds
     */
    public void delete(int bookId, boolean isNotPercent, ArrayList<Integer> chapterIds) {
        //chapterId in (0,1,2,3,4,5)
        if (chapterIds == null || chapterIds.size() == 0) return;
        // Null entries are skipped, e.g. [4, null, 6] becomes "(4,6)".
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapterIds.size(); i++) {
            Integer id = chapterIds.get(i);
            if (id != null) {
                sb.append(id.intValue());
                sb.append(",");
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        String whereClause = new StringBuilder()
                .append("delete from ").append(getTableName())
                .append(" where ")
                .append(IdeaTable.bookIdColumn)
                .append("=")
                .append(bookId)
                .append(" and ")
                .append(IdeaTable.isPercentColumn)
                .append("=")
                .append(isNotPercent ? 0 : 1)
                .append(" and ")
                .append(IdeaTable.chapterIdColumn)
                .append(" in ")
                .append(sb.toString())
                .toString();
        try {
            getDatabase().execSQL(whereClause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param bookId
     * @param isNotPercent
     * @param chapterId
     */
    public void delete(int bookId, boolean isNotPercent, int chapterId, Double groupId) {
        // A null group deletes nothing; otherwise only rows whose group id exactly equals groupId
        // in that chapter are removed.
        if (groupId == null) return;
        StringBuilder sb = new StringBuilder();
        sb.append("delete from ")
                .append(getTableName())
                .append(" where ")
                .append(bookIdColumn)
                .append("=")
                .append(bookId)
                .append(" and ")
                .append(isPercentColumn)
                .append("=")
                .append(isNotPercent ? 0 : 1)
                .append(" and ")
                .append(chapterIdColumn)
                .append(" = ")
                .append(chapterId)
                .append(" and ")
                .append(groupIdColumn)
                .append(" = ")
                .append(groupId);
        try {
            getDatabase().execSQL(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除某章某个范围内的想法
     *
     * @param bookId
     * @param isNotPercent
     * @param chapterId
     */
    public void delete(int bookId, boolean isNotPercent, int chapterId, Double startGroupId, Double endGroupId) {
        // Either bound null deletes nothing; both bounds are inclusive, as in queryRangeByChapter.
        if (startGroupId == null || endGroupId == null) return;
        StringBuilder sb = new StringBuilder();
        sb.append("delete from ")
                .append(getTableName())
                .append(" where ")
                .append(bookIdColumn)
                .append("=")
                .append(bookId)
                .append(" and ")
                .append(isPercentColumn)
                .append("=")
                .append(isNotPercent ? 0 : 1)
                .append(" and ")
                .append(chapterIdColumn)
                .append(" = ")
                .append(chapterId)
                .append(" and ")
                .append(groupIdColumn)
                .append(">= ")
                .append(startGroupId)
                .append(" and ")
                .append(groupIdColumn)
                .append("<= ")
                .append(endGroupId);
        try {
            getDatabase().execSQL(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除除特定章节之外的章节
     *
     * @param bookId     书籍ID
     * @param chapterIds 要保留的章节ID列表
     */
    public void deleteChaptersNotIn(int bookId, ArrayList<Integer> chapterIds) {
        // The list names chapters to keep; an empty or null list deletes nothing.
        if (chapterIds == null || chapterIds.size() == 0) return;

        // 构造SQL语句的WHERE子句
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapterIds.size(); i++) {
            Integer id = chapterIds.get(i);
            if (id != null) {
                sb.append(id.intValue());
                sb.append(",");
            }
        }
        sb.deleteCharAt(sb.length() - 1); // 移除最后一个逗号
        sb.append(")");

        // 完整的SQL删除语句
        String whereClause = "delete from " + getTableName() +
                " where " + IdeaTable.bookIdColumn + "=" + bookId +
                " and " + IdeaTable.chapterIdColumn + " not in " + sb.toString();

        try {
            getDatabase().execSQL(whereClause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
