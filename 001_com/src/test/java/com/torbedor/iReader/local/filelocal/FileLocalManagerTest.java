package com.torbedor.iReader.local.filelocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.item.FileItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The local file browser's manager: a folder of this machine's temp dir is scanned (books of the known formats,
 * also in sub-folders, sorted by name under letter headers), and the chosen file is put on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class FileLocalManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File book(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void scansAFolderListsItsBooksAndImportsOneToTheShelf() throws Exception {
        File root = tmp.newFolder("books");
        File beta = book(root, "beta.txt", "第一章 开始");
        book(root, "alpha.txt", "第一章 开始");
        book(root, "cover.jpg", "not a book");
        book(root, "empty.txt", "");
        book(tmp.newFolder("books", "sub"), "bravo.txt", "第一章");

        final ArrayList<ArrayList<FileItem>> result = new ArrayList<>();
        final int[] importable = new int[1];
        final CountDownLatch scanned = new CountDownLatch(1);
        FileLocalManager.getInstance().scanDirectory(root.getAbsolutePath() + "/", null, new FileScanTask.FileScanListener() {
            @Override
            public void onFileFound(FileItem file, int importableCount) {
                importable[0] = importableCount;
            }

            @Override
            public void onScanStart(boolean isDelayScan) {
            }

            @Override
            public void onScanFinished(ArrayList<FileItem> files, boolean isDelayScan) {
                result.add(files);
                scanned.countDown();
            }
        }, false);
        assertTrue(scanned.await(10, TimeUnit.SECONDS));

        // Sorted by name under one header per first letter; the picture is left out, the empty file listed but not importable.
        ArrayList<FileItem> files = result.get(0);
        StringBuilder shown = new StringBuilder();
        for (FileItem f : files) {
            shown.append(f.isLabel() ? "[" + f.mTitle + "]" : f.getName()).append(' ');
        }
        assertEquals("[A] alpha [B] beta bravo [E] empty ", shown.toString());
        assertEquals(3, importable[0]);

        // The chosen book (not the others) goes on the shelf and is marked imported.
        FileItem chosen = files.get(3);
        chosen.mSelected = true;
        final CountDownLatch imported = new CountDownLatch(1);
        final int[] count = new int[1];
        FileLocalManager.getInstance().importFiles(files, new FileLocalManager.FileImportListener() {
            @Override
            public void onImported(ArrayList<FileItem> done, int importableCount) {
                count[0] = importableCount;
                imported.countDown();
            }

            @Override
            public void onImportStart() {
            }

            @Override
            public void onItemImported(FileItem file) {
            }
        }, false, true);
        assertTrue(imported.await(10, TimeUnit.SECONDS));
        assertEquals(1, count[0]);
        assertTrue(chosen.mImport);
        assertFalse(chosen.mSelected);
        assertNotNull(DBAdapter.getInstance().queryBook(beta.getAbsolutePath()));
        assertNull(DBAdapter.getInstance().queryBook(new File(root, "alpha.txt").getAbsolutePath()));
    }

    private int delete(ArrayList<FileItem> files, boolean isAll) throws Exception {
        final int[] count = {-1};
        final CountDownLatch done = new CountDownLatch(1);
        FileLocalManager.getInstance().deleteFiles(files, new FileLocalManager.FileDeleteListener() {
            @Override
            public void onDeleted(ArrayList<FileItem> deleted, int selectedCount) {
                count[0] = selectedCount;
                done.countDown();
            }

            @Override
            public void onDeleteStart() {
            }
        }, isAll);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return count[0];
    }

    @Test
    public void deletingRemovesTheChosenFilesAndTheirShelfRecordsAndCountsOnlyTheSelected() throws Exception {
        File root = tmp.newFolder("del");
        ArrayList<FileItem> files = new ArrayList<>();
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            File file = book(root, name, "text");
            com.torbedor.iReader.read.Book.BookItem shelf = new com.torbedor.iReader.read.Book.BookItem(file.getAbsolutePath());
            shelf.mName = name;
            DBAdapter.getInstance().insertBook(shelf);
            files.add(new FileItem(file));
        }
        files.get(1).mSelected = true;

        // Only the selected one goes, with its shelf record.
        assertEquals(1, delete(files, false));
        assertFalse(new File(root, "b.txt").exists());
        assertNull(DBAdapter.getInstance().queryBook(new File(root, "b.txt").getAbsolutePath()));
        assertTrue(new File(root, "a.txt").exists());
        assertNotNull(DBAdapter.getInstance().queryBook(new File(root, "a.txt").getAbsolutePath()));

        // Delete-all removes the rest, still counting only the selected ones (none left).
        assertEquals(0, delete(files, true));
        assertFalse(new File(root, "a.txt").exists());
        assertFalse(new File(root, "c.txt").exists());
        assertNull(DBAdapter.getInstance().queryBook(new File(root, "c.txt").getAbsolutePath()));
    }
}
