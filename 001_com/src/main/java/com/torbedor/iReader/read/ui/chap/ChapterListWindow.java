package com.torbedor.iReader.read.ui.chap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import db.chapter.ChapDownloadProgress;
import db.chapter.PayResultCallback;
import tasks.ChapterTask;
import tasks.ChapterUpdateListener;

/**
 * The reader's catalogue window (id 900000001): the book's chapters (in reverse when the list flag
 * is set), its bookmarks and the reader's notes, one tab each. A tap hands the item and its list's
 * adapter to the item listener (a note is gone to here); a long press offers to delete a bookmark
 * or a note.
 */
public class ChapterListWindow {
    public static final int WINDOW_ID = 900000001;

    private final Activity activity;
    private final boolean showTabs;
    private final boolean specialBook;
    private IdeaManager ideaManager;
    private ListenerWindowStatus statusListener;
    private ChapterListListener itemListener;
    private boolean beanMode;
    private boolean listFlag;
    private int bgColor = Color.WHITE;
    private String bgImagePath;

    private WindowControl control;
    private BaseBook book;
    private LayoutCore core;
    private AbsWindow window;
    private ListView list;
    private TextView timeView;
    private int tab = WindowUIChapList.gTabIndex;

    public ChapterListWindow(Activity activity, boolean showTabs, boolean specialBook) {
        this.activity = activity;
        this.showTabs = showTabs;
        this.specialBook = specialBook;
    }

    public void setIdeaManager(IdeaManager ideaManager) {
        this.ideaManager = ideaManager;
    }

    public void setWindowStatusListener(ListenerWindowStatus listener) {
        statusListener = listener;
    }

    public void setItemListener(ChapterListListener listener) {
        itemListener = listener;
    }

    /** Whether the book is read with beans (paid reading): missing chapters are not greyed then. */
    public void setBeanMode(boolean beanMode) {
        this.beanMode = beanMode;
    }

    /** true: the chapters are listed last first. */
    public void setListFlag(boolean flag) {
        listFlag = flag;
    }

    public boolean getListFlag() {
        return listFlag;
    }

    /** The page's background: its colour, or its image when useImage. */
    public void setBackground(int color, boolean useImage, String imagePath) {
        bgColor = color;
        bgImagePath = useImage ? imagePath : null;
    }

    public void show(WindowControl control, BaseBook book, LayoutCore core, RenderConfig config,
                     int width, int height, int x, boolean bookFinished) {
        this.control = control;
        this.book = book;
        this.core = core;
        if (control == null || book == null) {
            return;
        }
        window = new WindowBase(activity) {
            @Override
            protected boolean contains(float px, float py) {
                return true;
            }
        };
        window.setListenerWindowStatus(statusListener);
        window.addView(createBody(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        control.show(WINDOW_ID, window);
    }

    /** The book was laid out again: an open window shows it anew. */
    public void refresh(WindowControl control, BaseBook book, LayoutCore core, RenderConfig config,
                        int width, int height, int x, int mode) {
        this.book = book;
        this.core = core;
        if (window != null && list != null) {
            showTab(tab);
        }
    }

    private View createBody() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (bgImagePath != null && BitmapFactory.decodeFile(bgImagePath) != null) {
            root.setBackground(new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(bgImagePath)));
        } else {
            root.setBackgroundColor(bgColor);
        }
        root.setClickable(true);
        timeView = new TextView(activity);
        timeView.setGravity(Gravity.END);
        root.addView(timeView);
        refreshTime();
        if (showTabs) {
            LinearLayout tabs = new LinearLayout(activity);
            int[] names = {R.string.chap_list_tab_catalog, R.string.chap_list_tab_bookmark, R.string.chap_list_tab_note};
            for (int i = 0; i < names.length; i++) {
                final int index = i;
                TextView t = new TextView(activity);
                t.setText(names[i]);
                t.setGravity(Gravity.CENTER);
                int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
                t.setPadding(pad, pad, pad, pad);
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTab(index);
                    }
                });
                tabs.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(tabs);
        }
        list = new ListView(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItem(position, false);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onItem(position, true);
                return true;
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        showTab(showTabs ? tab : 0);
        return root;
    }

    private void showTab(int index) {
        tab = index;
        WindowUIChapList.gTabIndex = index;
        int textColor = isDark(bgColor) ? Color.LTGRAY : Color.DKGRAY;
        BaseAdapter adapter;
        if (index == 1) {
            adapter = new BookmarkListAdapter(book.getBookMarks(), textColor);
        } else if (index == 2) {
            adapter = new NoteListAdapter(book.getIdeas(), textColor);
        } else {
            ArrayList<ChapterItem> chapters = book.getChapterList(false);
            List<ChapterItem> items = chapters == null ? new ArrayList<ChapterItem>() : new ArrayList<>(chapters);
            if (listFlag) {
                Collections.reverse(items);
            }
            int current = book.getCurrentChapterIndex();
            ChapterItem currentItem = null;
            for (ChapterItem item : items) {
                if (item.mId == current) {
                    currentItem = item;
                }
            }
            adapter = new ChapterListAdapter(items, currentItem, textColor, book);
        }
        list.setAdapter(adapter);
    }

    private static boolean isDark(int color) {
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
    }

    private void onItem(int position, boolean longPress) {
        Object adapter = list.getAdapter();
        Object item = list.getAdapter().getItem(position);
        if (adapter instanceof NoteListAdapter) {
            if (longPress) {
                showNoteMenu(activity, item, position);
            } else if (core != null) {
                // a note is gone to here: a highlight at its start, a percent note at its end
                core.onGotoPosition(item instanceof BookHighLight ? ((BookHighLight) item).positionS
                        : ((PercentIdeaBean) item).positionE);
                control.dissmiss(WINDOW_ID);
            }
            return;
        }
        if (itemListener != null) {
            if (longPress) {
                itemListener.onItemLongClick(item, adapter, position);
            } else {
                itemListener.onItemClick(item, adapter, position);
            }
        }
    }

    /** Offers to delete the bookmark. */
    public void showBookmarkMenu(Activity activity, final Object mark) {
        confirmDelete(activity, new Runnable() {
            @Override
            public void run() {
                book.deleteBookMark((BookMark) mark);
                showTab(1);
            }
        });
    }

    /** Offers to delete the note. */
    public void showNoteMenu(Activity activity, final Object note, int position) {
        confirmDelete(activity, new Runnable() {
            @Override
            public void run() {
                LocalIdeaBean idea = (LocalIdeaBean) note;
                book.deleteIdea(idea);
                if (ideaManager != null && !idea.isPrivate()) {
                    ideaManager.updateIdea(idea, false);
                }
                showTab(2);
            }
        });
    }

    private void confirmDelete(Activity activity, final Runnable delete) {
        if (activity == null || book == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.chap_list_delete)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The clock at the window's top shows the time now. */
    public void refreshTime() {
        if (timeView != null) {
            timeView.setText(android.text.format.DateFormat.format("HH:mm", System.currentTimeMillis()));
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (window != null && list != null) {
            showTab(tab);
        }
    }

    /** A chapter download the window started ended: the chapters show their state again. */
    public PayResultCallback getPayResultCallback() {
        return new PayResultCallback() {
            @Override
            public void onEventProgress(ChapDownloadProgress progress, boolean ok) {
                refreshOnUi();
            }
        };
    }

    public ChapterUpdateListener getChapterUpdateListener() {
        return new ChapterUpdateListener() {
            @Override
            public void update(ChapterTask task, boolean ok, Object data) {
                refreshOnUi();
            }
        };
    }

    private void refreshOnUi() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (window != null && list != null && tab == 0) {
                    showTab(0);
                }
            }
        });
    }

    /** The window closed: it lets go of the book. */
    public void release() {
        window = null;
        list = null;
        book = null;
        core = null;
    }

    /** The reader's notes: the marked text and the note on it. */
    private static class NoteListAdapter extends ChapterBaseAdapter {
        NoteListAdapter(List items, int defaultColor) {
            super(items, defaultColor);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            LocalIdeaBean idea = (LocalIdeaBean) getItem(position);
            view.setTextColor(defaultColor);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setText(TextUtils.isEmpty(idea.remark) ? idea.summary : idea.summary + "\n" + idea.remark);
            return view;
        }
    }
}
