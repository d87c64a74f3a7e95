package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** The selection menu's idea action writes a note on the selected text; the note is kept and marked on its paragraph. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReadingHighlightTest.ShadowEmptyPicture.class)
public class ReadingNoteTest {

    @Test
    public void noteOnASelectionIsStoredAndMarkedOnItsParagraph() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-note.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = ReadingScreenTest.openFromShelf(file, item, 2, 400);
        // The reader starts signed out (an earlier test may have left a session); the device's account stays.
        String device = Account.getInstance().getUserName();
        Account.getInstance().setAccountInfo("", "", null, device, null, "", "", "");
        // Notes are written signed in: the login screen opens first; a failed login writes nothing.
        selectForIdea(fragment);
        assertEquals("com.dorvadex.account.Login.ui.LoginActivity", shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
        AccountHelper.handleLoginResult(false);
        idle();
        assertNull(fragment.ideaDialog);

        // Asked again, the idea dialog opens once the login succeeds.
        Thread.sleep(600);
        String selected = selectForIdea(fragment);
        Intent login = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals("com.dorvadex.account.Login.ui.LoginActivity", login.getComponent().getClassName());
        assertNull(fragment.ideaDialog);
        Account.getInstance().setAccountInfo("reader", "", null, "u100", "1", "session-1", "token-1", "");
        AccountHelper.handleLoginResult(true);
        idle();

        // The idea dialog quotes the selection; the note written there is kept with it.
        assertTrue(fragment.ideaDialog.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class, null)).setText("a note");
        find(dialog.getWindow().getDecorView(), Button.class, null).performClick();
        idle();
        ArrayList<BookHighLight> saved = DBAdapter.getInstance().queryHighLightsA(fragment.book.getBookItem().mID);
        assertEquals(1, saved.size());
        assertEquals("a note", saved.get(0).remark);
        assertEquals(selected, saved.get(0).summary);
        BookHighLight note = fragment.ideaManager.findHighLight(saved.get(0).id);
        assertTrue(fragment.ideaManager.hasIdea(note.getChapterId(), note.getParagraphId()));

        Account.getInstance().setAccountInfo("", "", null, device, null, "", "", "");
        DBAdapter.getInstance().deleteHighLight(saved.get(0).id);
        ReadingScreenTest.removeBook(file, item);
    }

    /** Selects text by a long press in the page middle and taps the selection menu's idea action; returns the selection. */
    private static String selectForIdea(BookBrowserFragment fragment) {
        int y = fragment.bookView.getHeight() / 2;
        while (!fragment.layoutCore.onLongPress(fragment.bookView.getWidth() / 2, y)) {
            assertTrue(++y < fragment.bookView.getHeight());
        }
        idle();
        String selected = fragment.layoutCore.getHighlightContentContainLineBreak(-1, 0);
        WindowReadHighlight menu = (WindowReadHighlight) fragment.mControl.getWindow(900000003);
        find(menu, android.widget.TextView.class, fragment.getString(R.string.highlight_menu_idea)).performClick();
        idle();
        return selected;
    }
}
