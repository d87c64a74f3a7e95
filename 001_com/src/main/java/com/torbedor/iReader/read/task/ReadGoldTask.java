/*
 * Holds one reading reward task as a mutable bean: identity and version strings, titles, type and
 * status codes, a list of config items, the coin reward, per-book time and coin totals, and
 * references to a book extension, a task extension, a status object and a multiplier window. The
 * create timestamp is taken when the object is constructed, and the other values arrive through
 * setters or field defaults. addConfigs appends to the config list, while setConfigs replaces the
 * whole list.
 */
package com.torbedor.iReader.read.task;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

public class ReadGoldTask {

    /**
     * 跳过间隙时长
     */
    private int stepTime = 30;

    protected String inCrId;

    /**
     * 任务标题
     */
    protected String showName;

    /**
     * 副标题
     */
    protected String content;


    protected String taskVersion;

    protected int type;

    protected int status;

    /**
     * Starts as an empty list so addConfigs can append without a prior setConfigs call.
     */
    protected List<ConfigItem> configs = new ArrayList<>();

    protected String key;
    /*
     * 完成任务后，拿到的金币
     * */
    protected int coin;

    private ReadGoldTaskExtension extension;

    /**
     * 创建任务的时间戳
     * */
    private long createTimeStamp = Util.getServerTimeOrPhoneTime();

    private int count;

    /**
     * 弹窗展示后未点击的次数
     */
    private int showNotClickNum;

    /**
     * 声望值
     */
    private int prestigeNum;

    /**
     * 任务状态
     */
    private ReadGoldTaskStatus taskStatus;

    /**
     * 时长累存专用
     */
    private int oneBookTime;
    private int oneBookCoin;

    /**
     * Null until setCurrentBook is called; ReadTaskBookExtension decides from its flag and status
     * whether that book is readable or done.
     */
    private ReadTaskBookExtension currentBook;

    /**
     * 强制等待时间
     */
    protected int forceWaitTime;

    private boolean showInsertPage;

    /**
     * Recreates the list first if setConfigs left it null, and only then ignores a null item, so
     * after any call the list exists even when nothing was added.
     */
    public void addConfigs(ConfigItem item) {
        if (configs == null) {
            configs = new ArrayList<>();
        }
        if (item == null) {
            return;
        }
        configs.add(item);
    }

    public int getCoin() {
        return coin;
    }

    public List<ConfigItem> getConfigs() {
        return configs;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public ReadTaskBookExtension getCurrentBook() {
        return currentBook;
    }

    public ReadGoldTaskExtension getExtension() {
        return extension;
    }

    public int getForceWaitTime() {
        return forceWaitTime;
    }

    public String getInCrId() {
        return inCrId;
    }

    public String getKey() {
        return key;
    }

    public int getOneBookCoin() {
        return oneBookCoin;
    }

    public int getOneBookTime() {
        return oneBookTime;
    }

    public PopReportInfo getPopReportInfo() {
        return popReportInfo;
    }

    public int getPrestigeNum() {
        return prestigeNum;
    }

    public String getShowName() {
        return showName;
    }

    public int getShowNotClickNum() {
        return showNotClickNum;
    }

    public int getStatus() {
        return status;
    }

    public int getStepTime() {
        return stepTime;
    }

    public ReadGoldTaskStatus getTaskStatus() {
        return taskStatus;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public int getType() {
        return type;
    }

    public boolean isOnlyBook() {
        return isOnlyBook;
    }

    public boolean isShowInsertPage() {
        return showInsertPage;
    }

    public void setCoin(int _coin) {
        this.coin = _coin;
    }

    /**
     * Keeps the caller's list reference, so later addConfigs calls modify that same list; null is
     * accepted here and replaced lazily by addConfigs.
     */
    public void setConfigs(List<ConfigItem> _configs) {
        this.configs = _configs;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentBook(ReadTaskBookExtension currentBook) {
        this.currentBook = currentBook;
    }

    public void setExtension(ReadGoldTaskExtension extension) {
        this.extension = extension;
    }

    public void setForceWaitTime(int forceWaitTime) {
        this.forceWaitTime = forceWaitTime;
    }

    /**
     * Stores into popReportInfo, the field that getPopReportInfo returns, even though the setter
     * and getter names differ.
     */
    public void setGoldDoubleConfig(PopReportInfo config) {
        this.popReportInfo = config;
    }

    public void setInCrId(String inCrId) {
        this.inCrId = inCrId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOneBookCoin(int oneBookCoin) {
        this.oneBookCoin = oneBookCoin;
    }

    public void setOneBookTime(int oneBookTime) {
        this.oneBookTime = oneBookTime;
    }

    /**
     * Writes isOnlyBook, which is declared near the end of the class next to popReportInfo.
     */
    public void setOnlyBook(boolean onlyBook) {
        isOnlyBook = onlyBook;
    }

    public void setPrestigeNum(int prestigeNum) {
        this.prestigeNum = prestigeNum;
    }

    public void setShowInsertPage(boolean showInsertPage) {
        this.showInsertPage = showInsertPage;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setShowNotClickNum(int showNotClickNum) {
        this.showNotClickNum = showNotClickNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStepTime(int stepTime) {
        this.stepTime = stepTime;
    }

    public void setTaskStatus(ReadGoldTaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists every field except showInsertPage, isOnlyBook and popReportInfo, so those three
        // never show up in logged output.
        return "ReadGoldTask{" +
                "inCrId=" + inCrId +
                ", showName=\'" + showName + '\'' +
                ", content=\'" + content + '\'' +
                ", taskVersion=\'" + taskVersion + '\'' +
                ", type=" + type +
                ", configs=" + configs +
                ", status=" + status +
                ", key=\'" + key + '\'' +
                ", coin=" + coin +
                ", createTimeStamp=" + createTimeStamp +
                ", count=" + count +
                ", showNotClickNum=" + showNotClickNum +
                ", extension=" + extension +
                ", prestigeNum=" + prestigeNum +
                ", taskStatus=" + taskStatus +
                ", oneBookTime=" + oneBookTime +
                ", oneBookCoin=" + oneBookCoin +
                ", currentBook=" + currentBook +
                ", forceWaitTime=" + forceWaitTime +
                ", stepTime=" + stepTime +
                '}';
    }

    /**
     * 是否只是阅读当前书籍
     */
    private boolean isOnlyBook;

    /**
     * Null until setGoldDoubleConfig is called, and parseGoldTaskConfig can itself return null, so
     * callers of getPopReportInfo must handle null.
     */
    private PopReportInfo popReportInfo;

}
