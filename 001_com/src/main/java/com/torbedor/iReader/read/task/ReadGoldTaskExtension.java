package com.torbedor.iReader.read.task;

/**
 * What the server adds to a reading gold task beyond its own fields; the reader keeps it with
 * the task.
 */
public class ReadGoldTaskExtension {
}
