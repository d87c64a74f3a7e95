package fendevia.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chapter-fee parameters: per type the fields, the account signature unless subscribing, programId always. */
@RunWith(RobolectricTestRunner.class)
public class UrlParamBuilderTest {

    private static Uri query(String params) {
        return Uri.parse("http://localhost/?" + params);
    }

    @Test
    public void chapterParamsAreSignedAndSubscriptionsCarryOnlyTheIds() {
        Uri audio = query(UrlParamBuilder.buildParams(26, 7, new ArrayList<>(Arrays.asList(12, 15, 20)), false, 2));
        assertEquals("7", audio.getQueryParameter("bookId"));
        assertEquals("12,15,20", audio.getQueryParameter("chapterId"));
        assertEquals("12,15,20", audio.getQueryParameter("programId"));
        assertEquals("2", audio.getQueryParameter("quality"));
        assertTrue(audio.getQueryParameterNames().contains("sign"));

        Uri album = query(UrlParamBuilder.buildSingleParams(27, 9, 3, 0));
        assertEquals("9", album.getQueryParameter("albumId"));
        assertFalse(album.getQueryParameterNames().contains("quality"));

        Uri subscribe = query(UrlParamBuilder.buildParams(26, 7, new ArrayList<>(Arrays.asList(1, 2)), true, 2));
        assertEquals("[programId]", subscribe.getQueryParameterNames().toString());
        assertEquals("1,2", subscribe.getQueryParameter("programId"));
    }
}
