package com.torbedor.iReader.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.IdeaBean;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import sudu.idea.IdeaTable;

/** The counts the page's paragraph triggers draw: other readers' paragraph ideas and the reader's own notes. */
@RunWith(RobolectricTestRunner.class)
public class ParagraphIdeasTest {

    private static BookHighLight highLight(BookItem book, String remark, int chapter, int paragraph) {
        BookHighLight h = new BookHighLight();
        h.bookId = book.mID;
        h.remark = remark;
        h.positionS = "0";
        h.positionE = "1";
        h.id = DBAdapter.getInstance().insertHighLight(h);
        ParagraphIdeaBean place = new ParagraphIdeaBean();
        place.chapterId = chapter;
        place.paragraphId = paragraph;
        h.mIdea = place;
        return h;
    }

    @Test
    public void aParagraphCountsServerIdeasAndTheReadersOwnNotesNotPlainUnderlines() {
        BookItem book = new BookItem();
        book.mID = 5;
        book.mBookID = 11;
        IdeaTable table = IdeaTable.getInstance();
        table.createTable();
        for (String user : new String[]{"a", "b"}) {
            IdeaBean idea = new IdeaBean();
            idea.bookId = 11;
            idea.chapterId = 2;
            idea.groupId = 7;
            idea.isNotPercent = true;
            idea.userId = user;
            table.insert(idea);
        }
        IdeaManager ideas = new IdeaManager(book);
        BookHighLight note = highLight(book, "my note", 2, 7);
        BookHighLight underline = highLight(book, null, 2, 8);
        // the engine places the highlights in their paragraphs as it draws them
        ideas.saveHighLight(note);
        ideas.saveHighLight(underline);

        ArrayList<IdeaBean> kept = new ArrayList<>();
        assertEquals(3, ideas.getParagraphIdeaCount(2, 7, kept));
        assertEquals(2, kept.size());
        assertTrue(ideas.hasIdea(2, 7));
        assertEquals(0, ideas.getParagraphIdeaCount(2, 8, null));
        assertFalse(ideas.hasIdea(2, 8));
        assertEquals(0, ideas.getParagraphIdeaCount(3, 7, null));
        assertEquals(note, ideas.findHighLight(note.id));
    }
}
