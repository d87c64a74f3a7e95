package com.torbedor.iReader.task.gold.view;

import android.view.View;

/** What the reading page asks of its gold-task progress view. */
public interface BaseAnimProgressInterface {
    void setClickListener(View.OnClickListener listener);

    void setAnimTipStr(String tipStr);

    void updateProgress(int progress);

    void updateLoginStatus(boolean isLogin);

    void updateTheme(String bookId);

    int getAnimDuration();

    void startCompleteSingleTaskAnim();

    void onDestroy();

    void updateRightCountTv();

    void setCurTipCount(int tipCount);
}
