package com.torbedor.iReader.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torbedor.iReader.exception.JSONCodeException;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover list: its built-in lines, the server's lines with their badges, a refused answer. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverListTest {

    @Test
    public void theServersLinesCarryTheirBadgesAndARefusalThrowsItsCode() throws Exception {
        DiscoverList builtIn = new DiscoverList();
        assertEquals(6, builtIn.items.size());
        assertEquals(R.drawable.discover_icon_circle, builtIn.items.get(0).resId);
        assertEquals(DiscoverUrls.signUrl, builtIn.items.get(2).url);

        DiscoverList list = new DiscoverList("{\"code\":0,\"body\":[{\"id\":3,\"title\":\"Free\",\"url\":\"http://127.0.0.1/free\","
                + "\"icon\":\"i.png\",\"focus\":{\"id\":9,\"isShow\":true,\"paper\":\"new\",\"style\":\"red\"}}]}");
        LineItemData line = list.items.get(0);
        assertEquals(3, line.id);
        assertEquals("http://127.0.0.1/free", line.url);
        assertTrue(line.focus.isShow);
        assertEquals("new", line.focus.paper);

        try {
            new DiscoverList("{\"code\":5,\"msg\":\"busy\"}");
            fail();
        } catch (JSONCodeException e) {
            assertEquals(5, e.code);
            assertEquals("busy", e.getMessage());
        }
    }
}
