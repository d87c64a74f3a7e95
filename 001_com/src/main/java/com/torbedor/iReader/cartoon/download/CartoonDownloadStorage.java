/*
 * Lays out cartoon downloads under a fixed folder below the default storage path: one folder per
 * cartoon holding files named <cartoonId>_<paintId>.epub, plus a .cps file per cartoon in a
 * dot-prefixed folder. The methods for book info, covers, chapter caches and indexes return null;
 * listDownloadedIds reads back the paint ids that buildEpubPath writes into file names.
 */
package com.torbedor.iReader.cartoon.download;

import com.torbedor.iReader.core.download.logic.DownloadStorage;
import com.torbedor.iReader.tools.StoragePath;
import com.torbedor.iReader.tools.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CartoonDownloadStorage implements DownloadStorage {
    public CartoonDownloadStorage() {
        super();
    }

    @Override
    public String getChapterCachePath(String id, int chapter) {
        return null;
    }

    @Override
    public String getBookDir(String id) {
        return null;
    }

    @Override
    public List<String> listBookDirs() {
        return null;
    }

    @Override
    public String getBookDirById(int id) {
        return null;
    }

    @Override
    public String getCacheDir() {
        return null;
    }

    @Override
    public String getChapterIndexPath(String id, int chapter) {
        return null;
    }

    @Override
    public List<String> listCacheFiles() {
        return null;
    }

    @Override
    public String getChapterTempPath(String id, int chapter) {
        return null;
    }

    @Override
    public List<Integer> listDownloadedIds(String cartoonId) {
        final List<Integer> ids = new ArrayList<>();
        // For cartoon "77" this lists the folder getBaseDir() + "77/".
        String path = this.getBaseDir() + cartoonId + "/";
        File dir = new File(path);
        if(dir.isDirectory() != false) {
            File[] files = dir.listFiles();
            int count = files.length;
            int i = 0;
            for (; i < count; i++) {
                File file = files[i];
                if (file.getName().endsWith(".epub")) {
                    // File names look like <cartoonId>_<paintId>.epub
                    path = file.getName().substring(0, file.getName().lastIndexOf("."));
                    if (StringUtil.isEmpty(path)) continue;
                    String[] parts = path.split("_");
                    if (parts.length <= 1) continue;
                    String idStr = parts[1];
                    if (StringUtil.isEmpty(idStr)) continue;
                    ids.add(Integer.parseInt(idStr));
                }
            }
        }
        return ids;
    }

    @Override
    public String getBookInfoPath(String id) {
        return null;
    }

    @Override
    public String getBookInfoPathById(int id) {
        return null;
    }

    @Override
    public String getCoverPath(int id) {
        return null;
    }

    @Override
    public String buildEpubPath(String cartoonId, int chapter) {
        // Cartoon "77" and chapter 12 give getBaseDir() + "77/77_12.epub", the pattern
        // listDownloadedIds parses.
        return this.getBaseDir() + cartoonId + "/" + cartoonId + "_" + chapter + ".epub";
    }

    @Override  // com.torbedor.iReader.core.download.logic.DownloadStorage
    public String getBaseDir() {
        // Ends with a slash so the other paths can be built by plain concatenation.
        return StoragePath.getDefaultPath() + "sudu/cartoon/";
    }

    @Override
    public String getCpsPath(String cartoonId) {
        return this.getBaseDir() + ".zycl/" + cartoonId + ".cps";
    }

    @Override
    public String getRootDir() {
        return this.getBaseDir();
    }
}
