package com.torbedor.iReader.task.gold2.bean;

/**
 * Body of the server's answer to a watched reward video report: the gold it granted.
 */
public class VideoReportResponseBean {

    public int goldNum;
}
