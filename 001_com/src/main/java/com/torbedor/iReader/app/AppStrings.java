package com.torbedor.iReader.app;

/**
 * Texts the app shows that live in code rather than in the resources.
 */
public class AppStrings {
    public static final String QR_LOGIN_SUCCESS = "扫码登录成功";
    /** The progress dialog's texts of the reading screen: loading a chapter, placing an order, updating the chapters. */
    public static final String LOADING_TEXT = "加载中...";
    public static final String PROGRESS_MESSAGE = "正在处理，请稍候...";
    public static final String progressText = "正在更新章节...";
}
