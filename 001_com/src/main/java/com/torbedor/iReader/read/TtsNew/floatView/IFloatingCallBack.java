package com.torbedor.iReader.read.TtsNew.floatView;

/**
 * The floating player over the app's screens as FloatWindowHelper drives it (FloatingViewImp).
 */
public interface IFloatingCallBack {
    void windowConfigChange(boolean isInTheActivity);

    void onNightChange();

    void onProgressChange(float progress);

    void onResumeFromFragment(String classPath);

    void onStatusChange(FloatBookInfo bookInfo);

    void autoChangeVisibility(boolean autoChange);

    void switchToShowStyle();

    void addFilterFragment(String name);

    void removeFilterFragment(String name);
}
