/*
 * Provides a partial book implementation that opens a book on a background thread and stores
 * bookmarks and reading state through the DBAdapter singleton. startParseThread sets openState and
 * the handler, then runs openBook on a new thread. The protected send helpers let parsing code
 * post messages to that handler, and close clears it. Saving read time or progress writes bookItem
 * to the database only while the book is open, inserting or updating depending on its id. Most
 * capability queries and optional accessors return false or null here, and subclasses supply
 * chapter lookup, text decoding and parsing through the four abstract methods.
 */
package com.torbedor.iReader.read.Book;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.net.httpserver.IHttpStream;

import java.io.IOException;
import java.util.ArrayList;

public abstract class AbstractBookParser extends BaseBook implements IHttpStream
{
    /**
     * Set to 1 by startParseThread and reset to 0 by close.
     */
    protected int openState;
    /**
     * Target for parse messages; it is null before startParseThread and after close, and the send
     * helpers check for that.
     */
    protected Handler handler;
    protected Thread parseThread;

    protected AbstractBookParser(String path)
    {
        super(path);
    }

    @Override
    public ArrayList<BookMark> getBookMarks()
    {
        return DBAdapter.getInstance().queryBookMarksA(bookItem.mID);
    }

    /**
     * Sets openState to 1 before the thread starts, so openState is already set while openBook
     * runs. Each call starts a new thread and replaces the stored reference to any earlier one.
     */
    public void startParseThread(Handler handler)
    {
        openState = 1;
        this.handler = handler;
        parseThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                openBook();
            }
        });
        parseThread.setName("Thread_OpenParser");
        parseThread.start();
    }


    /**
     * Reads the field once into a local so that close, nulling the handler from another thread
     * between the check and the send, cannot cause a NullPointerException; messages sent after
     * close are dropped.
     */
    protected final void sendEmptyMessageToHandler(int what)
    {
        Handler handler = this.handler;
        if (handler != null)
            handler.sendEmptyMessage(what);
    }

    /**
     * Same local-copy guard as sendEmptyMessageToHandler, for a prebuilt Message.
     */
    protected final void sendMessageToHandler(Message msg)
    {
        Handler handler = this.handler;
        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * Returns false for every object at this level.
     */
    public boolean checkBook(Object bookObj)
    {
        return false;
    }

    @Override
    public String getCharset()
    {
        return bookItem.mCharset;
    }

    @Override
    public void close()
    {
        // Resets openState before touching the handler, so the state is cleared even when the
        // handler is null; in that case removeMessages throws, the exception is printed, and
        // handler stays null.
        try
        {
            openState = 0;
            // Drops pending messages whose what is 401, so none reach the handler after close.
            handler.removeMessages(401);
            handler = null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean deleteBookMark(BookMark mark)
    {
        return DBAdapter.getInstance().deleteBookMark(mark.mID);
    }



    @Override
    public boolean deleteBookMarks(ArrayList<BookMark> poses)
    {
        return DBAdapter.getInstance().deleteBookMarks(poses);
    }

    /**
     * Returns null rather than an empty list, as do getChapters and getIdeas, so callers must
     * check for null.
     */
    @Override
    public ArrayList<BookHighLight> getHighLights()
    {
        return null;
    }

    @Override
    public void saveReadTime(float timeposition,float prog_chap)
    {
        // Nothing is written unless isOpen reports the book as open.
        if (!isOpen())
        {
            return;
        } else
        {
            bookItem.mReadTime = System.currentTimeMillis();
            // An id of -1 makes this insert the item, and that branch leaves mHasRead unchanged;
            // updating an existing row marks it read with mHasRead = 1.
            if (bookItem.mID == -1L)
            {
                DBAdapter.getInstance().insertBook(bookItem);
                return;
            } else
            {
                bookItem.mHasRead = 1;
                DBAdapter.getInstance().updateBook(bookItem);
                return;
            }
        }
    }

    @Override
    public void saveBookProgress(Object progress,float prog_total,float prog_chap)
    {
        if (!isOpen())
        {
            return;
        } else
        {
            bookItem.mReadTime = System.currentTimeMillis();
            // An id of -1 inserts the item and returns, so a newly inserted book is not moved to
            // the front; otherwise it is updated and, when BookSHUtil reports time sorting, pushed
            // to first order.
            if (bookItem.mID == -1L)
            {
                DBAdapter.getInstance().insertBook(bookItem);
                return;
            }
            DBAdapter.getInstance().updateBook(bookItem);
            if (BookSHUtil.isTimeSort())
            {
                DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
                return;
            }
        }
    }

    @Override
    public String setCharset(String charset)
    {
        return (bookItem.mCharset = charset);
    }

    @Override
    public int getPageCount()
    {
        return 0;
    }

    @Override
    public ArrayList<ChapterItem> getChapters(boolean exCount)
    {
        return null;
    }

    @Override
    public ArrayList<LocalIdeaBean> getIdeas()
    {
        return null;
    }

    @Override
    public IHttpStream getHttpStream()
    {
        return null;
    }

    @Override
    public Positon getPosition(String tag)
    {
        return null;
    }

    /**
     * Neither adds nor finds bookmarks at this level; both methods return false.
     */
    @Override
    public boolean addBookMark(String s, float position, float pageIndex)
    {
        return false;
    }

    @Override
    public boolean hasBookMark(String s, float position, float pageIndex)
    {
        return false;
    }

    /**
     * Every isSupport query answers false here; ReadBookParser, for example, overrides only
     * isSupportFont.
     */
    @Override
    public boolean isSupportCopy()
    {
        return false;
    }

    @Override
    public boolean isSupportIdea()
    {
        return false;
    }

    @Override
    public boolean isSupportFont()
    {
        return false;
    }

    @Override
    public boolean isSupportSearch()
    {
        return false;
    }

    @Override
    public boolean isSupportShare()
    {
        return false;
    }

    @Override
    public boolean isSupportHighlight()
    {
        return false;
    }

    @Override
    public boolean isSupportTTS()
    {
        return false;
    }

    @Override
    public boolean isSupportAutoScroll()
    {
        return false;
    }

    public boolean checkChapter(Object chapterObj, String s)
    {
        return false;
    }

    /**
     * parseBook declares IOException, so its callers must handle read failures.
     */
    public abstract ChapterItem getChapterItem(Object chapterObj);
    public abstract String decodeChapterText(String readStr);
    public abstract String parseChapterText(String readStr);
    public abstract void parseBook() throws IOException;

}
