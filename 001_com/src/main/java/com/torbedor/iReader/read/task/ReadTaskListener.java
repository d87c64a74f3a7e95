package com.torbedor.iReader.read.task;

/** Told what the reading tasks of the open book bring the reader: popups to show and numbers to update. */
public interface ReadTaskListener {
    void showTaskPopup(ReadGoldTask task);

    void updateFloatConfig(ReadTaskConfig config);

    void updateGoldNum(int goldNum);

    void updateNewUserGoldDialogConfig(NewUserGoldConfig config);

    void updateTotalCoin(int totalCoin);

    void showNewUserPopup(ConfigItem item);

    void updateHalfWelfareUrl(String url);
}
