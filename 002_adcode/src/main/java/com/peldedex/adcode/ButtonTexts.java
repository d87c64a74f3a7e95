package com.peldedex.adcode;

/**
 * The action button's labels of the native ads, shared by all items: each is filled with its
 * built-in label on first use while empty, so a label set elsewhere is kept.
 */
public class ButtonTexts {
    public static String defaultText = "";
    public static String progressText = "";
    public static String installText = "";
    public static String pausedText = "";
    public static String downloadText = "";
    public static String redownloadText = "";
    public static String openText = "";

    public static String getDefaultText() {
        if (defaultText.isEmpty()) {
            defaultText = "了解详情";
        }
        return defaultText;
    }

    /** Put before the download's percentage. */
    public static String getProgressText() {
        if (progressText.isEmpty()) {
            progressText = "下载中 ";
        }
        return progressText;
    }

    public static String getInstallText() {
        if (installText.isEmpty()) {
            installText = "立即安装";
        }
        return installText;
    }

    public static String getPausedText() {
        if (pausedText.isEmpty()) {
            pausedText = "继续下载";
        }
        return pausedText;
    }
}
