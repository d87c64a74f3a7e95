package com.peldedex.adcode;

/** 下载状态 */
public enum DownloadStatus2 {
    /** 下载完成 */
    COMPLETED,

    /** 下载错误 */
    ERROR,

    /** 下载中取消 */
    CANCELED,

    /** 文件被占用 */
    FILE_BUSY,

    /** 任务被占用 */
    SAME_TASK_BUSY,

    /** 预分配失败 */
    PRE_ALLOCATE_FAILED,
}
