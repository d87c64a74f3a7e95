package com.torbedor.iReader.read.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Account binding waits for Alipay until both the plugin and the app are ready; WeChat runs at once. */
public class AuthorBindHelperTest {

    @After
    public void ready() {
        AuthorBindHelper.isAppReady = true;
        AuthorBindHelper.isPluginReady = true;
        AuthorBindHelper.onPlatformReady();
    }

    @Test
    public void alipayWorkWaitsForBothAndRunsInOrder() {
        List<String> ran = new ArrayList<>();
        AuthorBindHelper.isAppReady = false;
        AuthorBindHelper.isPluginReady = false;
        AuthorBindHelper.initAuthorTip();
        AuthorBindHelper.runWhenPlatformReady("alipay", () -> ran.add("a1"));
        AuthorBindHelper.runWhenPlatformReady("weixin", () -> ran.add("w"));
        AuthorBindHelper.runWhenPlatformReady("ALIPAY", () -> ran.add("a2"));
        assertEquals(Arrays.asList("w"), ran);

        AuthorBindHelper.isAppReady = true;
        AuthorBindHelper.onPlatformReady();
        assertEquals(Arrays.asList("w"), ran);

        AuthorBindHelper.isPluginReady = true;
        AuthorBindHelper.onPlatformReady();
        assertEquals(Arrays.asList("w", "a1", "a2"), ran);
        assertEquals("", AuthorBindHelper.authorTip);

        AuthorBindHelper.onPlatformReady();
        assertEquals(3, ran.size());
    }
}
