package com.torbedor.iReader.cartoon.download;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The task list of each cartoon's downloads kept on disk (the storage's .cps file): for each paint
 * still queued its id, name and status, as the download manager holds them. A cartoon with nothing
 * queued keeps no file.
 */
public class CartoonDownloadStore {
    private static final CartoonDownloadStore sInstance = new CartoonDownloadStore();
    private final CartoonDownloadStorage storage = new CartoonDownloadStorage();

    public static CartoonDownloadStore getInstance() {
        return sInstance;
    }

    /** Writes the paint's current status into the cartoon's list, or takes it out when it is no longer queued. */
    public void updatePaint(String cartoonId, int paintId) {
        // The manager is asked before the store's lock is taken: the manager calls the store under its own locks.
        DOWNLOAD_INFO info = CartoonDownloadManager.getInstance().getDownloadInfo(cartoonId, paintId);
        synchronized (this) {
            JSONArray list = read(cartoonId);
            JSONArray kept = new JSONArray();
            try {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    if (item.optInt("id") != paintId) {
                        kept.put(item);
                    } else if (info != null) {
                        kept.put(item.put("status", info.downloadStatus));
                    }
                }
            } catch (Exception e) {
                LOG.e(e);
            }
            write(cartoonId, kept);
        }
    }

    /** Writes the cartoon's list as the manager holds it now. */
    public void updateCartoon(String cartoonId) {
        ArrayList<CartoonPaintTasker> tasks = CartoonDownloadManager.getInstance().getTasks(cartoonId);
        JSONArray list = new JSONArray();
        try {
            for (int i = 0; tasks != null && i < tasks.size(); i++) {
                CartoonPaintTasker task = tasks.get(i);
                list.put(new JSONObject().put("id", task.paintId).put("name", task.paintName).put("status", task.getState()));
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        synchronized (this) {
            write(cartoonId, list);
        }
    }

    public synchronized void deleteCartoon(String cartoonId) {
        FILE.delete(storage.getCpsPath(cartoonId));
    }

    /** The kept list of the cartoon, empty when there is none. */
    private JSONArray read(String cartoonId) {
        try {
            String text = FILE.read(storage.getCpsPath(cartoonId));
            return text == null ? new JSONArray() : new JSONArray(text);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private void write(String cartoonId, JSONArray list) {
        if (list.length() == 0) {
            deleteCartoon(cartoonId);
            return;
        }
        FILE.createDirWithFile(storage.getCpsPath(cartoonId));
        FILE.writeFile(list.toString().getBytes(), storage.getCpsPath(cartoonId));
    }
}
