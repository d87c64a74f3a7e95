package com.peldedex.adcode;

public class TaskInfo {
    public String fileName;
    public String md5;
    public int status;
    public String url;
}
