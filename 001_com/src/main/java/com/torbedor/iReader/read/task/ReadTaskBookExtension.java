/*
 * Stores a book task's switch flag, progress status and required time, and derives a readable
 * state and a done state from the flag and status codes.
 */
package com.torbedor.iReader.read.task;

public class ReadTaskBookExtension {

    /**
     * 任务是否开启
     */
    private int flag;// 0 未开启

    /**
     * 任务完成状态
     */
    private int doStatus;// 2完成
    private int needTime;

    public int getDoStatus() {
        return doStatus;
    }

    public int getFlag() {
        return flag;
    }

    public int getNeedTime() {
        return needTime;
    }

    /**
     * Readable needs flag 1 with doStatus 0 or 1; flag 1 with doStatus 2 is done instead, and any
     * other pair, such as any pair with flag 0, is neither readable nor done.
     */
    public boolean isReadable() {
        return flag == 1
                && (doStatus == 0 || doStatus == 1);
    }

    public boolean isDone() {
        return flag == 1 && doStatus == 2;
    }

    public void setDoStatus(int doStatus) {
        this.doStatus = doStatus;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setNeedTime(int needTime) {
        this.needTime = needTime;
    }

    @Override
    public String toString() {
        return "ReadTaskBookExtension{" +
                "flag=" + flag +
                ", doStatus=" + doStatus +
                ", needTime=" + needTime +
                '}';
    }
}
