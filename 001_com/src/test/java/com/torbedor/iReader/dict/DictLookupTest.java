package com.torbedor.iReader.dict;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The reader's dictionary once a dictionary plugin is installed (PluginInstaller hands its folder to DictWrapper). */
@RunWith(RobolectricTestRunner.class)
public class DictLookupTest {

    @Test
    public void wordPagesAreBuiltFromTheTrimmedEncodedWordAndAnUnknownWordIsReportedAsNotFound() {
        DictWrapper.initDict("/data/plugin_dict", true);
        assertEquals("http://wapbaike.baidu.com/search/word?word=%E4%B9%A6%20cat&pic=1&enc=utf8",
                DictWrapper.generateBaikeSearchUrl("  书 cat "));
        assertEquals("http://wap.iciba.com/cword/", DictWrapper.generateIcibaSearchUrl(null));

        final AtomicInteger errors = new AtomicInteger();
        DictSearcher searcher = new DictSearcher();
        searcher.setRootDir("/data/plugin_dict", true);
        searcher.translateWord(" Cat ", new TranslateWordListener() {
            @Override
            public void TranslateOk(DictParaphrasisInfo info) {
                throw new AssertionError("the dictionary has no entries");
            }

            @Override
            public void TranslateError() {
                errors.incrementAndGet();
            }
        });
        assertEquals(1, errors.get());
    }
}
