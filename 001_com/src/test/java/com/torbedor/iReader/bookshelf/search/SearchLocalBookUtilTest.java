package com.torbedor.iReader.bookshelf.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pinyin key the shelf sorts and searches book names by. */
@RunWith(RobolectricTestRunner.class)
public class SearchLocalBookUtilTest {

    @Test
    public void bookNameBecomesLowerCasePinyinKeepingOtherCharacters() {
        assertEquals("santi2", SearchLocalBookUtil.getPinYin("《三体》2"));
        assertEquals("abcshu", SearchLocalBookUtil.getPinYin("ABC书"));
        assertEquals("", SearchLocalBookUtil.getPinYin(""));
    }
}
