package com.peldedex.adcode;

public enum DownloadState {
    PENDING,    // 等待
    RUNNING,    // 运行
    COMPLETED,  // 完成
    IDLE,       // 空闲
    UNKNOWN;    // 未知
    
    private DownloadState() {
    }
}
