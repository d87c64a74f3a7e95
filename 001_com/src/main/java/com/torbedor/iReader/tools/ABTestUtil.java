package com.torbedor.iReader.tools;

import com.torbedor.iReader.DB.SPHelper;

/**
 * A/B experiments: the group the server put this user in for each experiment, kept in SPHelper under
 * KEY_PREFIX + experiment; "" while the user is in none (the app's default behaviour).
 */
public class ABTestUtil {
    public static final String KEY_PREFIX = "abtest_";
    private static final String EXP_LISTEN_AND_READ = "listenAndRead";

    public static String getExperimentGroup(String experiment) {
        return SPHelper.getInstance().getString(KEY_PREFIX + experiment, "");
    }

    public static String getValue(String experiment) {
        return getExperimentGroup(experiment);
    }

    /** Whether the user is in the test group of the listen-and-read experiment. */
    public static boolean isInTest() {
        return isTest(EXP_LISTEN_AND_READ);
    }

    public static boolean isInGroup(String group) {
        return group != null && group.equals(getExperimentGroup(EXP_LISTEN_AND_READ));
    }

    public static boolean isNewWelfareTipsEnabled() {
        return isTest("newWelfareTips");
    }

    public static boolean isTopGoldHidden() {
        return isTest("topGoldHidden");
    }

    public static boolean isShowGoldOnMainPage() {
        return isTest("showGoldOnMainPage");
    }

    public static boolean isProtocolNew() {
        return isTest("protocolNew");
    }

    public static boolean isListenAndReadOpen() {
        return isTest(EXP_LISTEN_AND_READ);
    }

    private static boolean isTest(String experiment) {
        String group = getExperimentGroup(experiment);
        return group.length() > 0 && !"control".equals(group);
    }

    /** Whether the finished-book recommendation asks for the short list. */
    public static boolean useShortBookList() {
        return isTest("shortBookList");
    }

    /** Whether the recommendation after reading asks for 3 books instead of 9. */
    public static boolean useSmallRecommendSize() {
        return isTest("smallRecommendSize");
    }

    /** Whether the store's top gold bar may show (its experiment group). */
    public static boolean isTopGoldAllowed() {
        return isTest("topGoldAllowed");
    }

    // ---- the reader's experiments ----

    /** Whether the reader opens its menu when a book opens. */
    public static boolean isAutoShowMenuOnOpen() {
        return isTest("autoShowMenuOnOpen");
    }

    /** Whether leaving the reader skips the book recommendation. */
    public static boolean isExitRecommendDisabled() {
        return isTest("exitRecommendDisabled");
    }

    public static boolean isGoldMapExperiment() {
        return isTest("goldMap");
    }

    public static boolean isGoldMapExperimentNew() {
        return isTest("goldMapNew");
    }

    public static boolean isGoldTaskTest() {
        return isTest("goldTask");
    }

    /** Whether the reader's menu shows the floating read-aloud button. */
    public static boolean isListenFloatEnabled() {
        return isTest("listenFloat");
    }

    /** Whether the patch ad may stand on a chapter's last page. */
    public static boolean isPatchAdOnLastPage() {
        return isTest("patchAdOnLastPage");
    }

    public static boolean isPowerUpRecommendEnabled() {
        return isTest("powerUpRecommend");
    }

    /** Whether leaving the reader offers the reading task. */
    public static boolean isReadTaskExitEnabled() {
        return isTest("readTaskExit");
    }

    /** Whether the end of a book shows the new recommendation list. */
    public static boolean useNewReadEndList() {
        return isTest("newReadEndList");
    }

    /** Whether the listening screen shows the seek bar's time in the page's own indicator. */
    public static boolean isListenOptUIEnabled() {
        return isTest("listenOptUI");
    }
}
