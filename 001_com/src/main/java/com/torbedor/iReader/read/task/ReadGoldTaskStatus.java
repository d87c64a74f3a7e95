package com.torbedor.iReader.read.task;

/**
 * The server's state of a reading gold task; the reader keeps it with the task.
 */
public class ReadGoldTaskStatus {
}
