package sudu.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.idea.bean.IdeaBean;
import com.torbedor.iReader.idea.bean.NoteStatistics;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/** The notes (idea) tables in the app's database: marks at a percent of a chapter, and the server's ideas. */
@RunWith(RobolectricTestRunner.class)
public class IdeaDbTest {

    private static PercentIdeaBean mark(int chapter, double percent, int noteType, String unique) {
        PercentIdeaBean bean = new PercentIdeaBean();
        bean.bookId = 7;
        bean.chapterId = chapter;
        bean.percent = percent;
        bean.noteType = noteType;
        bean.unique = unique;
        bean.remark = noteType == 2 ? null : "note " + unique;
        return bean;
    }

    @Test
    public void marksAreCountedPerChapterAndPlaceAndKeyedByTheirUniqueCheck() {
        PercentIdeaDao dao = PercentIdeaDao.getInstance();
        dao.createTable();
        dao.insert(mark(1, 0.25, 1, "a"));
        dao.insert(mark(1, 0.25, 2, "b"));
        dao.insert(mark(1, 0.5, 1, "c"));
        dao.insert(mark(2, 0.25, 1, "d"));
        // the same unique check is refused
        assertEquals(-1, dao.insert(mark(2, 0.75, 1, "d")));

        HashMap<Integer, HashMap<Double, NoteStatistics.Count>> stats = dao.getNoteStatistics(7);
        assertEquals(2, stats.get(1).get(0.25).total);
        assertEquals(1, stats.get(1).get(0.25).noteCount);
        assertEquals(1, stats.get(1).get(0.5).total);
        assertEquals(1, stats.get(2).get(0.25).noteCount);

        assertTrue(dao.query("b").isPrivate());
        assertFalse(dao.query("a").isPrivate());
        assertEquals(2, dao.queryByChapterAndPercent(7, 1, 0.2, 0.3).size());

        PercentIdeaBean edited = dao.query("a");
        edited.remark = "changed";
        assertEquals(1, dao.update(edited));
        assertEquals("changed", dao.query("a").remark);
        dao.delete(edited);
        assertFalse(dao.exists("a"));
        dao.deleteByBookId(7);
        assertEquals(0, dao.queryByBookId(7).size());
    }

    private static IdeaBean idea(int chapter, double group, boolean personal, String user) {
        IdeaBean bean = new IdeaBean();
        bean.bookId = 9;
        bean.chapterId = chapter;
        bean.groupId = group;
        bean.isNotPercent = personal;
        bean.userId = user;
        bean.extra.likeNum = 3;
        bean.extra.isVip = true;
        return bean;
    }

    @Test
    public void serverIdeasGroupByChapterAndParagraphAndKeepTheirExtra() {
        IdeaTable table = IdeaTable.getInstance();
        table.createTable();
        table.insert(idea(3, 1.5, false, "u1"));
        table.insert(idea(3, 1.5, false, "u2"));
        table.insert(idea(3, 2.0, false, "u3"));
        table.insert(idea(4, 1.0, false, "u4"));
        table.insert(idea(3, 1.5, true, "me"));

        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaBean>>> group = table.query(9, false, 3, 4);
        assertEquals(2, group.get(3).get(1.5).size());
        assertEquals(1, group.get(3).get(2.0).size());
        assertEquals(1, group.get(4).get(1.0).size());
        IdeaBean read = group.get(3).get(2.0).get(0);
        assertEquals(3, read.likeNum);
        assertTrue(read.is_vip);
        assertFalse(read.isNotPercent);

        assertEquals("me", table.queryRangeByChapter(9, 3, 1.0, 2.0).get(0).userId);
        assertNull(table.query(9, true));
        table.delete(9, false, 3, 1.5);
        assertNull(table.query(9, false, 3).get(3).get(1.5));
        table.delete(9);
        assertTrue(table.query(9, true, 3).isEmpty());
    }
}
