package com.torbedor.iReader.read.Book;

import android.util.SparseArray;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.FooterView;

import java.util.ArrayList;
import java.util.List;

import goldtask.GoldTaskInfo;

/**
 * What the chapter ends of the open book show besides the text: the chapter-end bar of each chapter (made once) and
 * the steps of the reading-time gold task.
 */
public class ChapterExtras {
    private final SparseArray<FooterView> footers = new SparseArray<>();
    private final List<GoldTaskInfo> goldSteps = new ArrayList<>();

    public synchronized FooterView getFooterView(int chapterIndex) {
        FooterView view = footers.get(chapterIndex);
        if (view == null) {
            view = new FooterView(APP.getAppContext());
            view.setChapterId(chapterIndex);
            footers.put(chapterIndex, view);
        }
        return view;
    }

    /** The gold task's steps (in the order they come). */
    public synchronized void setGoldSteps(List<GoldTaskInfo> steps) {
        goldSteps.clear();
        if (steps != null) {
            goldSteps.addAll(steps);
        }
    }

    /**
     * The step for the time read: with next, the first step not reached yet; else the last step reached. Null when
     * there is none.
     */
    public synchronized GoldTaskInfo getGoldTaskInfo(long readTime, boolean next) {
        GoldTaskInfo reached = null;
        for (GoldTaskInfo step : goldSteps) {
            if (step.readTime > readTime) {
                return next ? step : reached;
            }
            reached = step;
        }
        return next ? null : reached;
    }
}
