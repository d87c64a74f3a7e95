package com.torbedor.iReader.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cartoon's open mode is kept per book and edition; saving again replaces it, deleting forgets the book's. */
@RunWith(RobolectricTestRunner.class)
public class OpenModeManagerTest {

    private static CartoonOpenType type(String bookId, boolean isLy, int openType) {
        CartoonOpenType type = new CartoonOpenType();
        type.bookId = bookId;
        type.isLy = isLy;
        type.openType = openType;
        type.paintId = 3;
        type.vipName = "vip";
        return type;
    }

    @Test
    public void modesAreKeptPerBookAndEdition() {
        OpenModeManager modes = OpenModeManager.getInstance();
        modes.saveOpenType(type("100", false, 1));
        modes.saveOpenType(type("100", true, 2));
        modes.saveOpenType(type("100", false, 5));
        modes.saveOpenType(type("200", false, 7));

        assertEquals(5, modes.queryOpenType("100", false).openType);
        assertEquals(2, modes.queryOpenType("100", true).openType);
        assertEquals("vip", modes.queryOpenType("100", true).vipName);

        modes.deleteOpenType2("100");
        assertNull(modes.queryOpenType("100", false));
        assertNull(modes.queryOpenType("100", true));
        assertEquals(7, modes.queryOpenType("200", false).openType);
        modes.clearOpenMode();
        assertNull(modes.queryOpenType("200", false));
    }
}
