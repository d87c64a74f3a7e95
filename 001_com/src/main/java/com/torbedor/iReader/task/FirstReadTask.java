package com.torbedor.iReader.task;

/** The first-read task the server gives with a book opened from a push: read so many minutes for the coins. */
public class FirstReadTask {
    public String taskId;
    public int duration;
    public int goldNum;
}
