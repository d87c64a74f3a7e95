package fendevia.db;

import com.torbedor.iReader.idea.bean.IdeaStatistics;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;

import java.util.ArrayList;
import java.util.HashMap;

import sudu.idea.PercentIdeaDao;

/**
 * The notes (ideas) kept in the database, as the reader counts them: per idea type, the ideas at
 * each position of a book (PercentIdeaDao's rows).
 */
public class IdeaDbManager {

    private static final IdeaDbManager INSTANCE = new IdeaDbManager();

    public static IdeaDbManager getInstance() {
        return INSTANCE;
    }

    /** Type → position → count of the book's ideas (total and private ones); null when it has none. */
    public HashMap<Integer, HashMap<Double, IdeaStatistics.Count>> queryIdeaCounts(long bookId) {
        ArrayList<PercentIdeaBean> ideas = PercentIdeaDao.getInstance().queryByBookId(bookId);
        if (ideas == null || ideas.isEmpty()) {
            return null;
        }
        HashMap<Integer, HashMap<Double, IdeaStatistics.Count>> counts = new HashMap<>();
        for (PercentIdeaBean idea : ideas) {
            HashMap<Double, IdeaStatistics.Count> typeMap = counts.get(idea.groupType);
            if (typeMap == null) {
                typeMap = new HashMap<>();
                counts.put(idea.groupType, typeMap);
            }
            IdeaStatistics.Count count = typeMap.get(idea.percent);
            if (count == null) {
                count = new IdeaStatistics.Count();
                typeMap.put(idea.percent, count);
            }
            count.total++;
            if (idea.isPrivate()) {
                count.privateCount++;
            }
        }
        return counts;
    }
}
