/*
 * Caches sticker packs in the static list emotPacks, built from two local tables by joining
 * stickers to packs. refreshPacks loads that list if needed, then asks the server for changes
 * newer than the latest updated_time it holds. On a response, icon files whose icon or sticker URL
 * changed are deleted, the packs are stored and reloaded, and each pack zip not yet cached is
 * downloaded and unzipped. pendingDownloads counts downloads still running, and the listener's
 * update(...) fires once it drops below one. isFetchingPacks allows only one fetch at a time and
 * is cleared when update is reported.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.EncryptUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ResponseDecoder;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import emotdb.EmotDao;
import emotdb.EmotPackDao;

public class EmotPackCache {
	private static final String    TMP_SUFFIX     = ".tmp";

	public static volatile List<EmotPackInfo>    emotPacks;
	public static volatile boolean packsLoaded;
	public static          boolean isFetchingPacks;
	/**
	 * Raised per started download and lowered per failure or completion event; set to zero before
	 * each batch starts.
	 */
	private static         int                   pendingDownloads;

	public interface EmotCacheListener {
		void onPackOwned(int pid);

		void onPacksLoaded(List<EmotPackInfo> packList);

		void update(boolean success);
	}

	/**
	 * Held softly, so the cache does not keep the listener reachable; every callback checks get()
	 * for null first.
	 */
	public static SoftReference<EmotCacheListener> listenerRef;
	private static boolean isPackRefreshing;

	static void removeStaleEntries(List packList) {
		deleteStaleFiles(packList);
	}

	static void startDownloads(List packList) {
		downloadAllPacks(packList);
	}

	/**
	 * 下载新的表情包
	 */
	private static void downloadPack(final EmotPackInfo pack) {
		// Skips null packs, packs without a URL, and packs already held in emotPacks according to
		// List.contains.
		if (pack == null || StringUtil.isEmpty(pack.pack_url) ||
				emotPacks != null && emotPacks.contains(pack)) {
			return;
		}
		pendingDownloads++;
		final HttpChannel httpChannel = new HttpChannel();
		// The file lands at a .tmp path and is renamed to the zip path only after the
		// download-complete event.
		final String tmpPath = ZyEditorHelper.getPackIconZipPath(pack.id) + TMP_SUFFIX;
		httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
			@Override
			public void onHttpEvent(AbsHttpChannel channel, int what, Object arg) {
				switch (what) {
					// 连接失败
					case 0:
						// Example: with two downloads pending, one failure leaves one, and only
						// the last event to finish reports the overall result.
						pendingDownloads--;
						if (pendingDownloads < 1) {
							notifyUpdateFinished(false);
						}
						break;
					// 文件下载完成
					case 7:
						// The count is lowered before unzipping, so a failing unzip still counts
						// as finished and reports false if it was the last.
						pendingDownloads--;
						try {
							final String zipPath = ZyEditorHelper.getPackIconZipPath(pack.id);
							FILE.rename(tmpPath, zipPath);
							// Contents are unzipped into the emot folder and the zip is then
							// deleted.
							new EncryptUtil().unzip(zipPath, PATH.getEmotDir(), true);
							FILE.delete(zipPath);
							if (pendingDownloads < 1) {
								notifyUpdateFinished(true);
							}
						} catch (Exception e) {
							if (pendingDownloads < 1) {
								notifyUpdateFinished(false);
							}
						}
						break;

					default:
						break;
				}
			}
		});
		String url = URL.appendURLParam(pack.pack_url);
		httpChannel.getUrlFile(url, tmpPath);
	}

	private static ArrayList<EmotPackInfo> loadPacksWithStickers() {
		ArrayList<EmotPackInfo> packs = EmotPackDao.getInstance().queryAll();
		if (packs != null && packs.size() > 0) {
			// Each sticker is attached to the pack whose id equals its pack_id; persistPacks sets
			// that field when storing.
			ArrayList<EmotInfo> emots = EmotDao.getInstance().queryAll();
			if (emots != null && emots.size() > 0) {
				for (EmotInfo emot : emots) {
					for (EmotPackInfo pack : packs) {
						if (emot.pack_id == pack.id) {
							if (pack.sticker_info == null) {
								pack.sticker_info = new ArrayList<EmotInfo>();
							}
							pack.sticker_info.add(emot);
						}
					}
				}
			}
			// Walks backwards so removing an entry does not shift the ones still to be checked;
			// packs left with no stickers are dropped.
			for (int i = packs.size() - 1; i >= 0; i--) {
				EmotPackInfo pack = packs.get(i);
				if (pack.sticker_info == null || pack.sticker_info.size() == 0) {
					packs.remove(i);
				}
			}
			return packs;
		}
		return null;
	}

	public static void markPackOwned(int pid) {
		if (pid > -1) {
			// Does nothing until emotPacks has been loaded; a matching pack is marked owned,
			// saved, and the list is reloaded from the tables.
			if (emotPacks == null) return;
			for (EmotPackInfo pack : emotPacks) {
				if (pid == pack.id) {
					pack.own = 1;
					EmotPackDao.getInstance().update(pack);
					// update stickers data.
					emotPacks = loadPacksWithStickers();
					if (listenerRef != null && listenerRef.get() != null) {
						listenerRef.get().onPackOwned(pid);
					}
				}
			}
		}
	}


/**
	 * 删除过期的icon
	 * @param newPacks 最新的表情包
	 */
	private static void deleteStaleFiles(List<EmotPackInfo> newPacks) {
		// Compares against the in-memory list from before the save, which is why the fetch path
		// calls this before savePacks replaces emotPacks.
		if (newPacks == null || newPacks.size() <= 0 || emotPacks == null || emotPacks.size() <= 0) {
			return;
		}
		List<EmotPackInfo> oldPacks = emotPacks;
		for (EmotPackInfo newPack : newPacks) {
			for (EmotPackInfo oldPack : oldPacks) {
				if (oldPack.id == newPack.id) {
					// When a pack's icon value changed, its cached icon file is deleted; sticker
					// files are handled the same way below, by sticker id and URL.
					if (!oldPack.icon.equals(newPack.icon)) {
						FILE.deleteFileSafe(ZyEditorHelper.getPackIconPath(oldPack.id));
					}
					if (newPack.sticker_info != null && newPack.sticker_info.size() > 0
							&& oldPack.sticker_info != null && oldPack.sticker_info.size() > 0) {
						for (EmotInfo newEmot : newPack.sticker_info) {
							for (EmotInfo oldEmot : oldPack.sticker_info) {
								if (oldEmot.id == newEmot.id) {
									if (!oldEmot.sticker_url.equals(newEmot.sticker_url)) {
										FILE.deleteFileSafe(ZyEditorHelper.getEmotIconPath(oldEmot.id));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 下载新的表情包
	 * @param newPacks 最新的表情包
	 */
	private static void downloadAllPacks(List<EmotPackInfo> newPacks) {
		if (newPacks != null && newPacks.size() > 0) {
			for(EmotPackInfo emotPackInfo : newPacks){
				downloadPack(emotPackInfo);
			}
		}
	}

	public static void refreshPacks() {
		IreaderApplication.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (emotPacks == null) {
					emotPacks = EmotPackCache.loadPacksWithStickers();
				}
				// tm becomes the newest updated_time held locally, or 0 when nothing is cached;
				// for packs at 100 and 250 the request carries ts=250.
				long tm = 0l;
				if (emotPacks != null && emotPacks.size() > 0) {
					for (EmotPackInfo pack : emotPacks) {
						if (pack.updated_time > tm) {
							tm = pack.updated_time;
						}
					}
				}
				fetchPackList(tm);
				// Posted right after the fetch is started, so it checks the cached list without
				// waiting for the server response.
				finishAssetCheck();
			}
		});
	}	private static void savePacks(ArrayList<EmotPackInfo> packList) {
		if (packList != null && packList.size() > 0) {
			persistPacks(packList);
			emotPacks = loadPacksWithStickers();
		}
	}
	private static void notifyPacksLoaded(List<EmotPackInfo> packList) {
		IreaderApplication.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// The refreshing flag is always cleared, but the listener is called and
				// packsLoaded set only for a non-null list.
				isPackRefreshing = false;
				if (packList != null) {
					if (listenerRef != null && listenerRef.get() != null) {
						listenerRef.get().onPacksLoaded(packList);
					}
					packsLoaded = true;
				}
			}
		});
	}

	private static void notifyUpdateFinished(final boolean result) {
		IreaderApplication.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// Clearing the flag here lets the next refreshPacks start a new fetch.
				isFetchingPacks = false;
				if (listenerRef != null && listenerRef.get() != null) {
					listenerRef.get().update(result);
				}
			}
		});
	}

	private static void fetchPackList(long time) {
		// The flag stays set until notifyUpdateFinished runs.
		if (isFetchingPacks) return;
		isFetchingPacks = true;
		String url = URL.URL_EDITOR_EMOT + "&ts=" + time;
		HttpChannel httpChannel = new HttpChannel();
		httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
			@Override
			public void onHttpEvent(AbsHttpChannel channel, int what, Object arg) {
				switch (what) {
					// 连接失败
					case 0:
						notifyUpdateFinished(false);
						break;
					// 收到响应字符串
					case 5:
						try {
							String json = ResponseDecoder.decode((String) arg);
							JSONObject jsonObject = new JSONObject(json);
							// A response without a "list" array throws here and is reported as a
							// failed update.
							final List<EmotPackInfo> packList = JSON.parseArray(jsonObject.optJSONArray("list").toString(), EmotPackInfo.class);
							removeStaleEntries(packList);
							IreaderApplication.getInstance().post(new Runnable() {
								@Override
								public void run() {
									try {
										savePacks((ArrayList<EmotPackInfo>) packList);
									} catch (Exception e) {
									}
									// The count is reset before starting; if every pack was
									// skipped, nothing is pending and success is reported right
									// away when the list is non-empty.
									pendingDownloads = 0;
									startDownloads(packList);
									if (pendingDownloads <= 0) {
										notifyUpdateFinished((packList != null && packList.size() > 0));
									}
								}
							});
						} catch (Exception e) {
							notifyUpdateFinished(false);
						}
						break;
					default:
						break;
				}
			}
		});
		httpChannel.getUrlString(URL.appendURLParam(url));
	}

	private static void persistPacks(ArrayList<EmotPackInfo> packList) {
		if (packList != null && packList.size() > 0) {
			EmotPackDao.getInstance().insert(packList);
			ArrayList<EmotInfo> stickerList = new ArrayList<>();
			for (EmotPackInfo pack : packList) {
				if (pack.sticker_info != null && pack.sticker_info.size() > 0) {
					for (EmotInfo info : pack.sticker_info) {
						// Each sticker is stamped with its pack id so loadPacksWithStickers can
						// join it back.
						info.pack_id = pack.id;
					}
					stickerList.addAll(pack.sticker_info);
				}
			}
			EmotDao.getInstance().insert(stickerList);
		}
	}

	protected static void finishAssetCheck() {
		IreaderApplication.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// packsLoaded is cleared and set true again only when no cached pack has is_free
				// equal to 0, after calling ZyEditorHelper.updateAssetFinish.
				packsLoaded = false;
				List<EmotPackInfo> list = null;
				if (emotPacks != null && emotPacks.size() > 0) {
					for (EmotPackInfo pack : emotPacks) {
						if (pack.is_free == 0) {
							if (list == null) {
								list = new ArrayList<>();
							}
							list.add(pack);
						}
					}
				}
				if(list == null) {
					ZyEditorHelper.updateAssetFinish();
					packsLoaded = true;
				}
			}
		});
	}
}
