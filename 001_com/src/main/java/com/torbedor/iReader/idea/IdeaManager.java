package com.torbedor.iReader.idea;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.IdeaBean;
import com.torbedor.iReader.read.Book.BookItem;

import com.torbedor.iReader.idea.bean.IdeaStatistics;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.ui.ChapterChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import sudu.idea.IdeaTable;

/**
 * The ideas of one open book: the reader's own highlights and notes (the app's database) and the
 * other readers' paragraph ideas kept from the server (IdeaTable). Chapters are numbered from 1.
 */
public class IdeaManager {
    private final BookItem book;
    private ConcurrentHashMap<Long, BookHighLight> highLights;

    public IdeaManager(BookItem book) {
        this.book = book;
    }

    private synchronized ConcurrentHashMap<Long, BookHighLight> highLights() {
        if (highLights == null) {
            highLights = new ConcurrentHashMap<>();
            for (BookHighLight h : DBAdapter.getInstance().queryHighLightsA(book.mID)) {
                highLights.put(h.id, h);
            }
        }
        return highLights;
    }

    /** The reader's highlight with that id (the engine's mark id), null when there is none. */
    public BookHighLight findHighLight(long id) {
        return highLights().get(id);
    }

    /** Keeps the highlight as it is now (e.g. with the paragraph the engine placed it in). */
    public void saveHighLight(BookHighLight highLight) {
        highLights().put(highLight.id, highLight);
    }

    /** Whether the reader has a note of their own on the paragraph. */
    public boolean hasIdea(int chapterId, int paragraphId) {
        for (BookHighLight h : highLights().values()) {
            if (h.getType() == 1 && h.mIdea != null && h.getChapterId() == chapterId && h.getParagraphId() == paragraphId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The number of ideas on the paragraph: the other readers' ones kept from the server and the reader's own
     * notes. When out is given, the kept ideas are added to it.
     */
    public int getParagraphIdeaCount(int chapterId, int paragraphId, ArrayList<IdeaBean> out) {
        int count = 0;
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaBean>>> ideas =
                IdeaTable.getInstance().query(book.mBookID, true, chapterId);
        ConcurrentHashMap<Double, ArrayList<IdeaBean>> chapter = ideas == null ? null : ideas.get(chapterId);
        ArrayList<IdeaBean> paragraph = chapter == null ? null : chapter.get((double) paragraphId);
        if (paragraph != null) {
            count += paragraph.size();
            if (out != null) {
                out.addAll(paragraph);
            }
        }
        for (BookHighLight h : highLights().values()) {
            if (h.getType() == 1 && h.mIdea != null && h.getChapterId() == chapterId && h.getParagraphId() == paragraphId) {
                count++;
            }
        }
        return count;
    }

    /** The ideas were switched on or off for the books in bookIdList. */
    public interface OnConfigChangeListener {
        void onConfigChanged(boolean isOpen, ArrayList<Integer> bookIdList);
    }

    // ---- the reader's screen: the chapter read, switches, ideas added and sent ----

    private int chapterIndex = -1;
    private boolean enabled = true;
    private boolean writeEnabled;
    private IdeaStatistics statistics;
    private final HashMap<Integer, ChapterChangeListener> chapterListeners = new HashMap<>();
    private final HashMap<Integer, OnConfigChangeListener> chapterObservers = new HashMap<>();

    private synchronized IdeaStatistics statistics() {
        if (statistics == null) {
            statistics = new IdeaStatistics(book);
        }
        return statistics;
    }

    /** chapter: from 1, the chapter read now. */
    public void setChapterIndex(int chapter) {
        chapterIndex = chapter;
    }

    /** Whether ideas are shown and kept for the book. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the reader may write ideas others read. */
    public void setWriteEnabled(boolean enabled) {
        writeEnabled = enabled;
    }

    /** listener (may be null) hears when the ideas of the chapter change. */
    public synchronized void register(int chapter, ChapterChangeListener listener) {
        if (listener == null) {
            chapterListeners.remove(chapter);
        } else {
            chapterListeners.put(chapter, listener);
        }
    }

    /** observer hears (onConfigChanged) when the ideas of the chapter are loaded or switched. */
    public synchronized void setChapterObserver(int chapter, OnConfigChangeListener observer) {
        chapterObservers.put(chapter, observer);
    }

    /** The reader reached the chapter: its ideas are read and the observer told. */
    public void loadChapter(int chapter, OnConfigChangeListener observer) {
        setChapterIndex(chapter);
        setChapterObserver(chapter, observer);
        notifyChapter(chapter);
    }

    /** The ideas were switched on: the chapter's ideas are read again and the observer told. */
    public void loadIdeas(int chapter, OnConfigChangeListener observer) {
        enabled = true;
        loadChapter(chapter, observer);
    }

    /** The ideas of the chapter read now are counted again and shown. */
    public void refreshIdeas() {
        synchronized (this) {
            statistics = null;
        }
        if (chapterIndex > 0) {
            notifyChapter(chapterIndex);
        }
    }

    private void notifyChapter(int chapter) {
        OnConfigChangeListener observer;
        ChapterChangeListener listener;
        synchronized (this) {
            observer = chapterObservers.get(chapter);
            listener = chapterListeners.get(chapter);
        }
        if (observer != null) {
            ArrayList<Integer> chapters = new ArrayList<>();
            chapters.add(chapter);
            observer.onConfigChanged(enabled, chapters);
        }
        if (listener != null) {
            listener.onChapterIdeasChanged(chapter);
        }
    }

    /** The ideas at a percent of the chapter between the two (the reader's and the public ones); 0 when ideas are off. */
    public int getPageIdeaCount(int chapter, float startPercent, float endPercent) {
        if (!enabled) {
            return 0;
        }
        ArrayList<IdeaBean> shared = IdeaTable.getInstance().queryRangeByChapter(book.mBookID, chapter,
                (double) startPercent, (double) endPercent);
        return (shared == null ? 0 : shared.size())
                + statistics().countInRange(IdeaStatistics.IDEA_TYPE_0, (double) endPercent, (double) startPercent, false);
    }

    /** A highlight of the reader changed (its colour, its note). */
    public void updateHighlight(BookHighLight highLight) {
        saveHighLight(highLight);
        DBAdapter.getInstance().updateHighLight(highLight);
    }

    public void addHighLight(BookHighLight highLight) {
        saveHighLight(highLight);
        notifyChapter(highLight.getChapterId());
    }

    public void addPercentIdea(PercentIdeaBean idea) {
        statistics().add(idea);
        notifyChapter(idea.chapterId);
    }

    /** The reader's new idea: a highlight or a percent note. */
    public void addIdea(LocalIdeaBean idea) {
        if (idea instanceof BookHighLight) {
            addHighLight((BookHighLight) idea);
        } else if (idea instanceof PercentIdeaBean) {
            addPercentIdea((PercentIdeaBean) idea);
        }
    }

    /** A public idea of the reader was added (true) or taken back (false): the counts follow. */
    public void updateIdea(LocalIdeaBean idea, boolean added) {
        if (idea instanceof PercentIdeaBean) {
            if (added) {
                statistics().update((PercentIdeaBean) idea, 0);
            } else {
                statistics().delete((PercentIdeaBean) idea);
            }
            notifyChapter(((PercentIdeaBean) idea).chapterId);
        } else if (idea instanceof BookHighLight) {
            BookHighLight h = (BookHighLight) idea;
            if (added) {
                saveHighLight(h);
            } else {
                highLights().remove(h.id);
            }
            notifyChapter(h.getChapterId());
        }
    }

    /** The reader's note on a highlight shows to others on its paragraph (show: redraw now). */
    public void addPublicIdea(BookHighLight highLight, boolean show) {
        saveHighLight(highLight);
        if (show) {
            notifyChapter(highLight.getChapterId());
        }
    }

    /** Sends the reader's percent note to the server (publish: for others too); the callback hears success. */
    public void submit(PercentIdeaBean idea, boolean publish, final IdeaCallback callback) {
        if (!writeEnabled && publish) {
            return;
        }
        new IdeaUploader(book).uploadIdea(idea, new IdeaUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /** Sends the reader's note on a highlight to the server; the callback hears success. */
    public void postIdea(BookHighLight highLight, final IdeaPostCallback callback) {
        new IdeaUploader(book).uploadIdea(highLight, new IdeaUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /** The reader leaves the chapter (the book is laid out again): its listeners go. */
    public synchronized void release(int chapter) {
        chapterListeners.remove(chapter);
        chapterObservers.remove(chapter);
    }
}
