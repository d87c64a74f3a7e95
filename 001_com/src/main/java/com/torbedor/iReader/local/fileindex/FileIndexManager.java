package com.torbedor.iReader.local.fileindex;

/**
 * The local file index. FileLocalManager creates its instance under this class's lock, so the two share it.
 */
public class FileIndexManager {
}
