package com.torbedor.iReader.read.TtsNew.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.read.TtsNew.bean.ChapterItemBean;
import com.torbedor.iReader.read.TtsNew.fastscroll.FastScrollRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The listening catalogue's groups: a volume's sections fold away under it and come back in their
 * order, in either sort order; picking a folded section unfolds its volume; the sticky header
 * names the volume above a section.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandableAdapterChapsTest {

    @Test
    public void groupsFoldAndUnfoldInBothOrders() {
        Context context = RuntimeEnvironment.getApplication();
        FastScrollRecyclerView list = new FastScrollRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        ArrayList<ChapterItem> chapters = new ArrayList<>();
        chapters.add(chapter(0, "卷一", 1));
        chapters.add(chapter(1, "第一节", 2));
        chapters.add(chapter(2, "第二节", 2));
        chapters.add(chapter(3, "卷二", 1));
        chapters.add(chapter(4, "第三节", 2));
        ExpandableAdapterChaps adapter = new ExpandableAdapterChaps(list, chapters, 0, null);
        list.setAdapter(adapter);

        toggle(list, adapter, 0);
        assertEquals("[卷一, 卷二, 第三节]", names(adapter));
        toggle(list, adapter, 0);
        assertEquals("[卷一, 第一节, 第二节, 卷二, 第三节]", names(adapter));
        assertEquals("卷一", adapter.getPreviousChapName(2));
        assertEquals(3, adapter.getPreviousChapId(4));
        assertEquals(-2, adapter.getPreviousChapId(0));

        adapter.performSortClicked();
        assertEquals("[第三节, 卷二, 第二节, 第一节, 卷一]", names(adapter));
        // Sorted backwards, a volume's sections lie above it.
        toggle(list, adapter, 4);
        assertEquals("[第三节, 卷二, 卷一]", names(adapter));
        toggle(list, adapter, 2);
        assertEquals("[第三节, 卷二, 第二节, 第一节, 卷一]", names(adapter));

        // Picking a section of a folded volume unfolds it.
        adapter.performSortClicked();
        toggle(list, adapter, 3);
        assertEquals("[卷一, 第一节, 第二节, 卷二]", names(adapter));
        adapter.setSelectedChapter(chapters.get(4));
        assertEquals("[卷一, 第一节, 第二节, 卷二, 第三节]", names(adapter));
    }

    /** A tap on a row names the row where it is now, also when a volume above it folded away since it was bound. */
    @Test
    public void aTapAfterAFoldNamesTheRowTapped() {
        Context context = RuntimeEnvironment.getApplication();
        FastScrollRecyclerView list = new FastScrollRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setItemAnimator(null);
        ArrayList<ChapterItem> chapters = new ArrayList<>();
        chapters.add(chapter(0, "卷一", 1));
        chapters.add(chapter(1, "第一节", 2));
        chapters.add(chapter(2, "第二节", 2));
        chapters.add(chapter(3, "卷二", 1));
        chapters.add(chapter(4, "第三节", 2));
        ExpandableAdapterChaps adapter = new ExpandableAdapterChaps(list, chapters, 0, null);
        list.setAdapter(adapter);
        List<String> tapped = new ArrayList<>();
        adapter.setOnItemTouchListener((view, position) -> tapped.add(adapter.getItem(position).mName));
        layout(list);

        row(list, "卷一").mFrameLayout.performClick();
        layout(list);
        assertEquals("[卷一, 卷二, 第三节]", names(adapter));
        row(list, "卷二").itemView.performClick();
        assertEquals("[卷二]", tapped.toString());
    }

    private static void layout(FastScrollRecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
    }

    private static ExpandableAdapterChaps.ChapterHolder row(FastScrollRecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ExpandableAdapterChaps.ChapterHolder holder = (ExpandableAdapterChaps.ChapterHolder) list.getChildViewHolder(list.getChildAt(i));
            if (name.equals(holder.mChapter.mName)) {
                return holder;
            }
        }
        throw new AssertionError(name);
    }

    private static void toggle(FastScrollRecyclerView list, ExpandableAdapterChaps adapter, int position) {
        ExpandableAdapterChaps.ChapterHolder holder = (ExpandableAdapterChaps.ChapterHolder) adapter.onCreateViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.onBindViewHolder(holder, position);
        holder.mFrameLayout.performClick();
    }

    private static ChapterItem chapter(int id, String name, int level) {
        ChapterItem item = new ChapterItem(id, name, null);
        item.mLevel = level;
        return item;
    }

    private static String names(ExpandableAdapterChaps adapter) {
        List<String> names = new ArrayList<>();
        for (ChapterItemBean chapter : adapter.getChapList()) {
            names.add(chapter.mName);
        }
        return names.toString();
    }
}
