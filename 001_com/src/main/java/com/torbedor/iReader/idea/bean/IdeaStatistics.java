/*
 * Keeps per-book idea counts in memory, bucketed first by group type and then by exact percent
 * position, so countInRange can sum a percent range without touching the database. The constructor
 * loads the table through IdeaDbManager. add, delete and update then adjust it as ideas change,
 * and clear drops it until the next load or add.
 */
package com.torbedor.iReader.idea.bean;

import android.annotation.SuppressLint;

import com.torbedor.iReader.read.Book.BookItem;

import java.util.HashMap;

import fendevia.db.IdeaDbManager;

/**
 * 想法统计
 * <p>
 * 在内存中统计当前书籍的想法数
 */
public class IdeaStatistics {

    public static final int IDEA_TYPE_0 = 0;
    public static final int IDEA_TYPE_1 = 1;
    public static final int IDEA_TYPE_2 = 2;

    private BookItem book;
    /**
     * Maps groupType to (percent to Count). It is null after clear and holds the database result
     * after load. Percent keys match by Double equality, so two ideas share a bucket only when
     * their percents are exactly equal.
     */
    private HashMap<Integer, HashMap<Double, Count>> countsByType;

    public IdeaStatistics(BookItem book) {
        this.book = book;
        load();
    }

    /**
     * Unlike delete and update, this creates the table and any missing bucket on demand.
     */
    @SuppressLint("UseSparseArrays")
    public void add(PercentIdeaBean idea) {
        if (countsByType == null) {
            countsByType = new HashMap<>();
        }
        HashMap<Double, Count> typeMap = countsByType.get(idea.groupType);
        if (typeMap == null) {
            typeMap = new HashMap<>();
            countsByType.put(idea.groupType, typeMap);
        }
        Count count = typeMap.get(idea.percent);
        if (count == null) {
            count = new Count();
            typeMap.put(idea.percent, count);
        }
        count.total++;
        if (idea.isPrivate()) {
            count.privateCount++;
        }
    }

    public void clear() {
        countsByType = null;
    }

    /**
     * The argument order is max before min, and both ends are inclusive. For example, keys 0.1,
     * 0.25 and 0.5 with min 0.2 and max 0.5 sum the 0.25 and 0.5 buckets. Returns 0 for an unknown
     * type or a cleared table.
     */
    public int countInRange(int type, Double max, Double min, boolean onlyPrivate) {
        if (countsByType == null) return 0;
        HashMap<Double, Count> typeMap = countsByType.get(type);
        if (typeMap == null) return 0;
        int count = 0;
        for (Double k : typeMap.keySet()) {
            if (k != null && k >= min && k <= max) {
                Count ids = typeMap.get(k);
                if (ids != null) {
                    count += onlyPrivate ? ids.privateCount : ids.total;
                }
            }
        }
        return count;
    }

    /**
     * 加载指定书的想法计数
     */
    public void load() {
        // Replaces the whole table, discarding counts added in memory before.
        countsByType = IdeaDbManager.getInstance().queryIdeaCounts(book.mID);
    }

    public void delete(PercentIdeaBean idea) {
        // An idea whose bucket does not exist leaves the table untouched.
        if (countsByType == null) return;
        HashMap<Double, Count> typeMap = countsByType.get(idea.groupType);
        if (typeMap == null) return;
        Count count = typeMap.get(idea.percent);
        if (count == null) return;
        count.total--;
        if (idea.isPrivate()) {
            count.privateCount--;
        }
    }

    /**
     * 更新
     *
     * @param op   0 新增，1 私密数减一，2 私密数加一
     */
    public void update(PercentIdeaBean idea, int op) {
        if (countsByType == null) return;
        HashMap<Double, Count> typeMap = countsByType.get(idea.groupType);
        if (typeMap == null) return;
        Count count = typeMap.get(idea.percent);
        if (count == null) return;
        // Op 0 only raises counts in an existing bucket, so a first idea at a new percent must go
        // through add instead. Any other op value changes nothing.
        switch (op) {
            case 0:
                count.total++;
                if (idea.isPrivate()) {
                    count.privateCount++;
                }
                break;
            case 1:
                count.privateCount--;
                break;
            case 2:
                count.privateCount++;
                break;
        }
    }

    public static class Count {
        public int total;
        public int privateCount;

        public Count() {
        }
    }
}
