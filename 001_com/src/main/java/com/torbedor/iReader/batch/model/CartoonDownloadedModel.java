/*
 * Finds every cartoon that has downloaded files on disk, summarises each one, and keeps the
 * results in paintsList. scanDownloadedPaints walks the download directory, and loadBookList
 * either rescans it or, when a book id and chapter are given, updates only that book and moves it
 * to the front. Both paths sum the storage, sort the list and post it to the listener on the
 * application handler. The list can be saved to and restored from a Bundle. Deletions are sent as
 * message 201 with the book's downloaded ids. updateTimeStamp rewrites a cartoon's paint list file
 * in the background with the current time.
 */
package com.torbedor.iReader.batch.model;

import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.torbedor.iReader.cartoon.PaintListThread;
import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.core.download.logic.DownloadManager;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CartoonDownloadedModel extends DownloadedModel<ParserPaints> {

    private IDownloadListener<ParserPaints> listener;
    /**
     * Built on the first load and reused afterwards, so later loads change the same list object
     * that the listener already received.
     */
    private List<ParserPaints> paintsList;
    /**
     * Remembers the cartoon most recently passed to updateTimeStamp, so repeated calls for it do
     * nothing.
     */
    private String currentCartoonId;

    public CartoonDownloadedModel(IDownloadListener<ParserPaints> listener) {
        this.listener = listener;
    }

    private ParserPaints loadPaints(String bookId) throws IOException, JSONException {
        // Reads the book's paint list file from downloader type 28 and parses it; read or parse
        // errors are thrown to the caller.
        String paintPath = DownloadManager.getInstance().getDownloader(28).getChapterListPath(String.valueOf(bookId));
        return CartoonFileUtil.parsePaints(CartoonFileUtil.readFile(paintPath));
    }

    /* Each book directory holds "<prefix>_<paintId>.epub" files */
    private List<ParserPaints> scanDownloadedPaints() throws Exception {
        List<ParserPaints> list = new ArrayList<>();
        String filePath = DownloadManager.getInstance().getDownloader(28).getDownloadDir();
        // A missing download directory gives an empty list, not an error.
        if (!FILE.isDirExist(filePath)) {
            return list;
        }
        File file = new File(filePath);
        // Maps each book id to the paint ids found in its folder; LinkedHashMap keeps the order in
        // which the folders were listed.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (File bookDir : file.listFiles()) {
            // Skips plain files and hidden entries whose names start with a dot.
            if (!FILE.isDirExist(bookDir.getAbsolutePath()) || bookDir.getName().startsWith(".")) {
                continue;
            }
            List<Integer> childIdList = new ArrayList<>();
            for (File childFile : bookDir.listFiles()) {
                if (!FILE.isExist(childFile.getAbsolutePath())
                        || StringUtil.isEmpty(childFile.getName())
                        || !childFile.getName().endsWith(".epub")) {
                    continue;
                }
                // The extension is removed and the second part after "_" is parsed; "p_7.epub"
                // gives "p_7", then ["p","7"], then 7.
                childIdList.add(Integer.parseInt(childFile.getName().substring(0, childFile.getName().lastIndexOf(".")).split("_")[1]));
            }
            // Folders without any .epub file are left out; the folder name itself must parse as an
            // integer book id.
            if (!StringUtil.isEmpty(bookDir.getName()) && !childIdList.isEmpty()) {
                map.put(Integer.parseInt(bookDir.getName()), childIdList);
            }
        }
        if (map.isEmpty()) {
            return list;
        }

        for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
            ParserPaints item;
            try {
                // A book whose paint list cannot be read is skipped, so one bad folder does not
                // stop the scan.
                item = loadPaints(String.valueOf(entry.getKey()));
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            if (item == null) {
                continue;
            }
            long sum = 0;
            for (int paintId : entry.getValue()) {
                String path = DownloadManager.getInstance().getDownloader(28).getChapterFilePath(String.valueOf(entry.getKey()), paintId);
                // The storage figure is the sum of the actual file lengths of the downloaded
                // paints, and each of those ids is marked as downloaded.
                sum += new File(path).length();
                item.markAsDownloaded(paintId);
            }
            item.count = entry.getValue().size();
            item.storageSpace = sum;
            list.add(item);
        }
        return list;
    }

    @Override
    public void deleteBookList(List<ParserPaints> paintsList) {
        if (paintsList == null || paintsList.isEmpty()) {
            return;
        }
        for (ParserPaints paints : paintsList) {
            // Each book is sent as its own message, carrying its downloaded ids and cartoon id.
            ArrayList<Integer> list = (ArrayList<Integer>) DownloadManager.getInstance().getDownloader(28).getDownloadedIds(paints.mCartoonId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", list);
            bundle.putString("cartoonId", paints.mCartoonId);
            APP.sendMessage(201, bundle);
        }
    }

    @Override
    public void loadBookList() {
        try {
            // After the first load, the list is refilled in place so existing references see the
            // new contents.
            if (paintsList == null) {
                paintsList = scanDownloadedPaints();
            } else {
                paintsList.clear();
                paintsList.addAll(scanDownloadedPaints());
            }

            long totalSize = 0;
            for (ParserPaints paints : paintsList) {
                totalSize += paints.storageSpace;
            }
            // Sorted using ParserPaints' natural ordering after the total is computed; the total
            // does not depend on order.
            Collections.sort(paintsList);
            final String sizeText = Util.fastFileSizeToM(totalSize);
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadBookList(paintsList, sizeText);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (paintsList != null) {
            // The cast holds because paintsList is only ever assigned from scanDownloadedPaints,
            // which builds an ArrayList.
            outState.putSerializable("data", (ArrayList<ParserPaints>) paintsList);
        }
    }

    @Override
    public List<ParserPaints> restoreData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return null;
        }
        return (List<ParserPaints>) savedInstanceState.getSerializable("data");
    }

    public void updateTimeStamp(String cartoonId) {
        // Returns early for the same cartoon; a null or empty current id always lets the call
        // through.
        if (!StringUtil.isEmpty(currentCartoonId) && currentCartoonId.equals(cartoonId)) {
            return;
        }
        currentCartoonId = cartoonId;

        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String path = PATH.getPaintListPath(currentCartoonId);
                try {
                    ParserPaints paints = CartoonFileUtil.parsePaints(CartoonFileUtil.readFile(path));
                    if (paints == null) {
                        // Clearing the id lets a later call for the same cartoon try again.
                        currentCartoonId = null;
                        return;
                    }
                    paints.timeStamp = System.currentTimeMillis();
                    // The new JSON is written to a ".n" file beside the original, the original is
                    // deleted, and the new file is renamed into its place.
                    String pathN = path + ".n";
                    String json = PaintListThread.toJson(paints);
                    FILE.deleteFileSafe(path);
                    FILE.writeFile(json.getBytes("UTF-8"), pathN);
                    FILE.rename(pathN, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void deleteBook(ParserPaints paints) {
        ArrayList<Integer> list = (ArrayList<Integer>) DownloadManager.getInstance().getDownloader(28).getDownloadedIds(paints.mCartoonId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        bundle.putString("cartoonId", paints.mCartoonId);
        APP.sendMessage(201, bundle);
    }

    /**
     * Incremental refresh after one chapter finishes, instead of a full directory scan when a list
     * already exists.
     */
    public void loadBookList(final String bookId, int chapterIndex) {
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        try {
            final String sizeText;
            int index;
            ParserPaints paints = null;
            if (paintsList != null) {
                // The list is sorted first, and the matching book is then moved to index 0, so the
                // result is that book followed by the rest in sorted order.
                Collections.sort(paintsList);

                index = -1;
                for (int i = 0; i < paintsList.size(); ++i) {
                    if (paintsList.get(i).getBookId().equals(bookId)) {
                        paints = paintsList.get(i);
                        index = i;
                        break;
                    }
                }

                // index is set only when a match is found, so paints is non-null here exactly when
                // index != -1.
                if (index != -1) {
                    paints = paintsList.remove(index);
                    paintsList.add(0, paints);
                }
                if (paints == null) {
                /*本页面之前已经载入过一次paintsList，如果执行到这里paints就有可能为null*/
                    paints = loadPaints(bookId);
                    paintsList.add(0, paints);
                }
                // Count and storage are recomputed from the book's downloaded set after the new
                // chapter is marked.
                paints.markAsDownloaded(chapterIndex);
                paints.count = paints.getDownloadedSize();
                paints.storageSpace = paints.getDownloadedStorageSpace();
            } else {
                // With no earlier list, this falls back to a full scan, and chapterIndex is not
                // applied separately.
                paintsList = scanDownloadedPaints();
            }
            long totalSize = 0;
            for (ParserPaints paints1 : paintsList) {
                totalSize += paints1.storageSpace;
            }
            sizeText = Util.fastFileSizeToM(totalSize);
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadBookList(paintsList, sizeText);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
