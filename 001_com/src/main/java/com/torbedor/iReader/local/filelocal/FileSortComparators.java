package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.bookshelf.item.FileItem;

import java.util.Comparator;

/**
 * Orders the scanned files by the "fileSortType" setting: 0 by time modified (newest first), 1 by size
 * (largest first), 2 by the title's pinyin (the order FileLocalManager.groupByTitle expects). Folders come first.
 */
public class FileSortComparators {

    /** The comparator of the sort type, ascending or reversed; null for an unknown type. */
    public static Comparator<FileItem> getComparator(int sortType, boolean ascending) {
        Comparator<FileItem> order;
        switch (sortType) {
            case 0:
                order = new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem a, FileItem b) {
                        return Long.compare(b.getModifiedTime(), a.getModifiedTime());
                    }
                };
                break;
            case 1:
                order = new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem a, FileItem b) {
                        return Long.compare(b.getSize(), a.getSize());
                    }
                };
                break;
            case 2:
                order = new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem a, FileItem b) {
                        String pa = a.mPY == null ? "" : a.mPY.toUpperCase();
                        String pb = b.mPY == null ? "" : b.mPY.toUpperCase();
                        return pa.compareTo(pb);
                    }
                };
                break;
            default:
                return null;
        }
        final Comparator<FileItem> byType = ascending ? order : java.util.Collections.reverseOrder(order);
        return new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return byType.compare(a, b);
            }
        };
    }
}
