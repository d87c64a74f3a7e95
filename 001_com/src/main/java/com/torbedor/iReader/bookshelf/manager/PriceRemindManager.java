/*
 * Keeps a cache of books added to the shelf with their prices, reloaded when the user changes, and
 * compares those prices with server prices to find drops worth reminding about. The cache is read
 * on a pool thread from a file, trimmed of expired or unpriced entries, and written back after
 * changes. A price check cuts the alert list into pages and requests them one by one. The listener
 * and runnables in this package parse each reply, collect dropped books and ask requestRemindPage
 * for the next page until none is left, then the result callback hears the outcome. Reminder lists
 * are also matched against the bookshelf entries to set each item's price-remind flag and a stored
 * sign-tip state, and registered listeners are told of refreshed or failed lists.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.AddShelfBookInfo;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.item.PriceRemindBook;
import com.torbedor.iReader.bookshelf.item.PriceRemindList;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceRemindManager {

	public static final String INVALID_ID = "-1";
	/**
	 * Age limit in milliseconds for cached shelf entries: removeExpiredBooks drops any entry whose
	 * time is more than this far behind the current time.
	 */
	public static final long EXPIRE_MILLIS = 889_032_704L;

	private static final String KEY_SWITCH_PRICE_REMIND = "key_switch_price_remind";
	private static final String KEY_SIGN_TIP_SHOW = "key_price_remind_sign_tip_show";
	private static final String KEY_LAST_REMIND_BOOKS = "key_last_price_remind_books";

	/**
	 * A match alerts only when the drop, as a share of the cached price, is strictly above this:
	 * cached 10 and new 8 gives 0.2 and is skipped, while new 7 gives 0.3 and alerts.
	 */
	private final float MIN_DROP_RATIO = 0.2f;

	/**
	 * Checks are cut into pages of this many books, and at most MAX_PAGES pages are built, so a
	 * single check covers no more than the first 60 books.
	 */
	private final int PAGE_SIZE = 12;
	private final int MAX_PAGES = 5;

	public static final String BOOK_DETAIL_URL = PluginRely.URL_BASE_PHP + "/zyapi/bookstore/getBookDetail?";
	public static final String BOOK_DETAIL_API_URL = PluginRely.URL_BASE_PHP + "/zybk/api/book/detail?";

	/**
	 * Joined to the backup directory in loadCacheAsync to form cacheFilePath; the file holds
	 * shelfBooks as JSON written through FILE.writeFileDecrypt and read back through
	 * FILE.readDecrypt.
	 */
	private String cacheFileName = "remindbookcache";
	private String cacheFilePath;


	/**
	 * A copy-on-write list, so pool-thread removals and saves do not break iteration on other
	 * threads. Null means not loaded yet, which loadCacheAsync sets before reading.
	 */
	private CopyOnWriteArrayList<AddShelfBookInfo> shelfBooks;

	/**
	 * remindBooks holds matches that may show a remind tag, alertBooks every match past the drop
	 * threshold, and droppedBooks the results of the latest paged price check.
	 */
	private List<PriceRemindBook> remindBooks;
	private List<PriceRemindBook> alertBooks;
	private List<PriceRemindBook> droppedBooks;

	/**
	 * Snapshot of remindBooks taken when the sign tip was last set, stored in preferences and
	 * compared by isRemindListChanged.
	 */
	private List<PriceRemindBook> lastRemindBooks;
	private String orderUrl;
	private String remindMsg;

	/**
	 * Interval in seconds, loaded by isSwitchOn; a value above zero means the reminder is on.
	 * lastCheckTime is also in seconds.
	 */
	private long checkIntervalSec = -1;
	private long lastCheckTime = 0;

	/**
	 * Maps a page index to sublist views of shelfBooks or alertBooks, rebuilt by checkPriceRemind
	 * and startPriceCheck; a missing key marks the end of the pages.
	 */
	private ConcurrentHashMap<Integer, List<AddShelfBookInfo>> shelfBookPages;
	private ConcurrentHashMap<Integer, List<PriceRemindBook>> remindBookPages;

	/**
	 * resultCallback hears the end of a paged price check through requestRemindPage.
	 */
	private PriceRemindResultCallback resultCallback;
	private PriceRemindListCallback refreshCallback;

	/**
	 * Notified by notifyListeners of every list refresh or failure; a plain ArrayList, not
	 * synchronized.
	 */
	private List<PriceRemindListCallback> refreshListeners;
	private String userName;

	private boolean signTipShown = false;

	/**
	 * Holder idiom: the instance is created when getInstance first touches this class.
	 */
	private static class SingletonHolder {
		private static PriceRemindManager instance = new PriceRemindManager();
	}

	public static PriceRemindManager getInstance() {
		return SingletonHolder.instance;
	}

	private PriceRemindManager() {

	}

	public void onShelfPageReady(List<AddShelfBookInfo> pageItems, int page) {
		if (pageItems == null || pageItems.size() <= 0) {
			return;
		}
	}

	/**
	 * Reads the stored flag on each call, defaulting to true when nothing has been stored, and
	 * caches it in signTipShown.
	 */
	public boolean isSignTipShown() {
		signTipShown = SPHelper.getInstance().getBoolean(KEY_SIGN_TIP_SHOW, true);
		return signTipShown;
	}

	/**
	 * Loads the stored interval into checkIntervalSec, so it must run before shouldCheckNow, as
	 * checkPriceRemind does through its short-circuit.
	 */
	public boolean isSwitchOn() {
		checkIntervalSec = SPHelper.getInstance().getLong(KEY_SWITCH_PRICE_REMIND, 0);
		return checkIntervalSec > 0;
	}

	/**
	 * Records the time as soon as it returns true, so a check that later stops for lack of network
	 * or books still waits a full interval. With interval 3600, the first call is true and a call
	 * made 100 seconds later is false.
	 */
	public boolean shouldCheckNow() {
		long currentSec = System.currentTimeMillis() / 1000;
		if (currentSec - lastCheckTime > checkIntervalSec) {
			lastCheckTime = currentSec;
			return true;
		}
		return false;
	}

	/**
	 * No pages at all reports failure. An index past the last page finishes the run by refreshing
	 * flags, saving the cache and sending alertBooks with remindMsg to listeners. Any other index
	 * hands its page to onShelfPageReady.
	 */
	private void requestShelfPage(int page) {
		if (shelfBookPages == null || shelfBookPages.size() == 0) {
			notifyListeners(false, null, null);
			return;
		}
		List<AddShelfBookInfo> items = shelfBookPages.get(page);
		if (items == null) {
			updateRemindBooks();
			updateSignTip();
			saveBookCacheAsync();
			notifyListeners(true, getAlertBooks(), remindMsg);
			return;
		}

		onShelfPageReady(items, page);
	}

	/**
	 * Linear search by id; false when remindBooks is null or empty.
	 */
	private boolean hasRemindBook(int bookId) {
		if (remindBooks != null && remindBooks.size() > 0) {
			for (PriceRemindBook remindBook : remindBooks) {
				if (bookId == remindBook.bookId) {
					return true;
				}
			}
		}
		return false;
	}

	public void updateSignTip() {
		if (!isSignTipShown()) {
			onRemindChanged();
		}
	}

    public void notifyRefresh() {
		notifyListeners(true, null, null);
    }

	/**
	 * The cached id is turned into text with + "" so it can be compared with the text id passed
	 * in.
	 */
	private boolean isBookOnShelf(String bookId) {
		if (shelfBooks == null || shelfBooks.size() == 0) {
			return false;
		}
		for (int i = 0; i < shelfBooks.size(); i++) {
			if (TextUtils.equals(bookId, shelfBooks.get(i).bookId + "")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty current list counts as unchanged even if the last one had entries, and an empty
	 * last list counts as changed. Otherwise both lists are joined into id and price strings, so
	 * [id 5 at 3.0, id 7 at 4.5] gives 5-7- and 3.0-4.5-. Any difference in either string is a
	 * change.
	 */
	private boolean isRemindListChanged() {
		if (remindBooks == null || remindBooks.size() == 0) {
			return false;
		}
		if (lastRemindBooks == null || lastRemindBooks.size() == 0){
			return true;
		}
		if (remindBooks.size() != lastRemindBooks.size()) {
			return true;
		}

		StringBuilder a = new StringBuilder();
		StringBuilder b = new StringBuilder();
		StringBuilder c = new StringBuilder();
		StringBuilder d = new StringBuilder();

		// Sorting reorders the live remindBooks and lastRemindBooks, and callers see that order
		// afterwards.
		Collections.sort(remindBooks);
		PriceRemindBook priceRemindBook = null;
		for (int i = 0, count = remindBooks.size(); i < count; i++) {
			priceRemindBook = remindBooks.get(i);
			a.append(priceRemindBook.bookId);
			a.append("-");
			b.append(priceRemindBook.price);
			b.append("-");
		}

		Collections.sort(lastRemindBooks);
		priceRemindBook = null;
		for (int i = 0, count = lastRemindBooks.size(); i < count; i++) {
			priceRemindBook = lastRemindBooks.get(i);
			c.append(priceRemindBook.bookId);
			c.append("-");
			d.append(priceRemindBook.price);
			d.append("-");
		}

		return !TextUtils.equals(a.toString(), c.toString())
				|| !TextUtils.equals(b.toString(), d.toString());
	}

	public void removeBook(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		List<String> bookIds = new ArrayList<>();
		bookIds.add(bookId);
		removeBooks(bookIds);
	}

	/**
	 * Does nothing while the cache is empty, so the remind lists keep these books in that case.
	 * The cache is saved on the pool thread before the list cleanup is posted, so the file already
	 * lacks the books when listeners hear of it.
	 */
	public void removeBooks(final List<String> bookIds) {
		if (bookIds == null || bookIds.size() == 0) {
			return;
		}
		if (shelfBooks == null || shelfBooks.size() == 0) {
			return;
		}
		ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
				// Walks back to front so a removal does not shift entries still to be visited.
				try {
					//在CopyOnWriteArrayList遍历期间使用remove不会抛出ConcurrentModificationException
					for (int i = shelfBooks.size() - 1; i >= 0; i--) {
						AddShelfBookInfo shelfBookInfo = shelfBooks.get(i);
						for (int j = 0, length = bookIds.size(); j < length; j++) {
							if (TextUtils.isEmpty(bookIds.get(j))) {
								continue;
							}
							if (TextUtils.equals(String.valueOf(shelfBookInfo.bookId), bookIds.get(j))) {
								shelfBooks.remove(i);
							}
						}
					}
					saveBookCache();
					// The try covers only the pool-thread part; this runnable runs later on the UI
					// thread, outside it.
					PluginRely.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (remindBooks != null && remindBooks.size() > 0) {
								for (int i = remindBooks.size() - 1; i >= 0; i--) {
									if (bookIds.contains(remindBooks.get(i).bookId + "")) {
										remindBooks.remove(i);
									}
								}
							}
							if (alertBooks != null && alertBooks.size() > 0) {
								for (int i = alertBooks.size() - 1; i >= 0; i--) {
									if (bookIds.contains(alertBooks.get(i).bookId + "")) {
										alertBooks.remove(i);
									}
								}
							}
							if (lastRemindBooks != null && lastRemindBooks.size() > 0) {
								for (int i = lastRemindBooks.size() - 1; i >= 0; i--) {
									if (bookIds.contains(lastRemindBooks.get(i).bookId + "")) {
										lastRemindBooks.remove(i);
									}
								}
							}

							// Flags are recomputed after the three lists are trimmed, and
							// listeners get remindBooks with an empty message rather than
							// alertBooks.
							updateRemindBooks();
							updateSignTip();
							notifyListeners(true, remindBooks, "");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
	}

	/**
	 * Sets each shelf book's hasPriceRemind from remindBooks, then trims alertBooks to books still
	 * on the shelf and remindBooks to flagged books. Returns early when the shelf or alertBooks is
	 * empty, leaving the flags as they were.
	 */
	public synchronized void updateRemindBooks() {
		if (BookshelfManager.getInstance().getShelfItemCount() <= 0) {
			return;
		}
		if (alertBooks == null || alertBooks.size() <= 0) {
			return;
		}

		List<Integer> bookIds = new ArrayList<>();
		List<Integer> alertBookIds = new ArrayList<>();

		int shelfSize = BookshelfManager.getInstance().getShelfItemCount();
		for (int i = 0; i < shelfSize; i++) {
			BookshelfManager.ShelfEntry entry = BookshelfManager.getInstance().getShelfItem(i);
			if (entry == null) {
				continue;
			}
			if (entry.header == null) {
				continue;
			}

			// 分类条目：逐本检查其中的书
			if (entry.header.type == 2) {
				// Books of a type 2 entry come from the group list looked up by classId, not from
				// entry.book.
				CopyOnWriteArrayList<BookShelfItem> bookShelfItems = BookshelfManager.getInstance().getBookGroup(entry.header.classId);
				if (bookShelfItems != null && bookShelfItems.size() > 0) {
					BookShelfItem bookShelfItem = null;
					for (int j = 0, size = bookShelfItems.size(); j < size; j++) {
						bookShelfItem = bookShelfItems.get(j);
						if (bookShelfItem == null) {
							continue;
						}
						alertBookIds.add(bookShelfItem.bookId);
						bookShelfItem.hasPriceRemind = hasRemindBook(bookShelfItem.bookId);
						if (bookShelfItem.hasPriceRemind) {
							bookIds.add(bookShelfItem.bookId);
						}
					}
				}
			} else {
				if (entry.book == null) {
					continue;
				}

				entry.book.hasPriceRemind = hasRemindBook(entry.book.bookId);
				alertBookIds.add(entry.book.bookId);
				if (entry.book.hasPriceRemind) {
					bookIds.add(entry.book.bookId);
				}
			}
		}

		// Trimming is skipped when no shelf ids were gathered, so alertBooks stays whole in that
		// case.
		if (alertBooks != null && alertBooks.size() > 0 && alertBookIds.size() > 0) {
			for(int i = alertBooks.size() - 1; i >= 0; i--) {
				if (!alertBookIds.contains(alertBooks.get(i).bookId)) {
					alertBooks.remove(i);
				}
			}
		}

		// With no flagged book on the shelf, bookIds is empty and remindBooks is left untouched
		// rather than emptied.
		if (remindBooks != null && remindBooks.size() > 0 && bookIds.size() > 0) {
			for(int i = remindBooks.size() - 1; i >= 0; i--) {
				if (!bookIds.contains(remindBooks.get(i).bookId)) {
					remindBooks.remove(i);
				}
			}
		}
		// 红点已显示或提醒列表有变化时保持显示
		boolean show = isSignTipShown() || isRemindListChanged();
		// Because of the short-circuit, isRemindListChanged, and its sorting, runs only when the
		// tip is not already shown.
		setSignTipShown(show);
		// An empty snapshot is not written by saveLastRemindBooks, so preferences keep the older
		// one.
		if (show) {
			if (lastRemindBooks == null) {
				lastRemindBooks = new ArrayList<>();
			}
			lastRemindBooks.clear();
			if (remindBooks != null && remindBooks.size() > 0) {
				lastRemindBooks.addAll(remindBooks);
			}

			saveLastRemindBooks();
		}

	}

	/**
	 * Null listeners are skipped. Success passes the list and message through, failure calls
	 * onError, and both run on the caller's thread.
	 */
	private void notifyListeners(boolean success, List<PriceRemindBook> priceRemindBooks, String remindMsg) {
		if (refreshListeners != null && refreshListeners.size() > 0) {
			for (PriceRemindListCallback refreshCallback : refreshListeners) {
				if (refreshCallback == null) {
					continue;
				}
				if (success) {
					refreshCallback.onRemindListLoaded(priceRemindBooks, remindMsg);
				} else {
					refreshCallback.onError();
				}
			}
		}
	}

	/**
	 * Called once when a paged price check ends, from requestRemindPage.
	 */
	public interface PriceRemindResultCallback {
		void onSuccess();
		void onError(String msg);
	}

	/**
	 * Any different name, null included, drops the in-memory cache and reloads it from file; the
	 * same name does nothing.
	 */
	public void onUserChanged(String user) {
		if (!TextUtils.equals(userName, user)) {
			userName = user;
			shelfBooks = null;
			loadCacheAsync();
		}
	}

	public void setSignTipShown(boolean shown) {
		this.signTipShown = shown;
		SPHelper.getInstance().setBoolean(KEY_SIGN_TIP_SHOW, shown);
	}

	public void setResultCallback(PriceRemindResultCallback callback) {
		this.resultCallback = callback;
	}

	public void setRefreshCallback(PriceRemindListCallback refreshCallback) {
		this.refreshCallback = refreshCallback;
	}

	/**
	 * Stored under the switch key, so a positive interval turns the reminder on at the next
	 * isSwitchOn and zero or less turns it off.
	 */
	public void setCheckInterval(long intervalSec) {
		checkIntervalSec = intervalSec;
		SPHelper.getInstance().setLong(KEY_SWITCH_PRICE_REMIND, intervalSec);
	}

	/**
	 * Only ids missing from the cached list go on to onShelfBooksAdded; while the cache is still
	 * loading, every id counts as missing.
	 */
	public void addBook(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		if (isBookOnShelf(bookId)) {
			return;
		}

		ArrayList<String> bookIds = new ArrayList<>();
		bookIds.add(bookId);
		onShelfBooksAdded(bookIds);
	}

	public void onShelfBooksAdded(List<String> bookIds) {
		if (bookIds == null || bookIds.size() <= 0) {
			return;
		}
	}

	public void onShelfBooksRemoved(List<String> bookIds) {
		if (bookIds == null || bookIds.size() <= 0) {
			return;
		}

	}

	/**
	 * Starts only when the switch is on, the interval has passed, a network is present and the
	 * cache has books. Empties remindBooks and alertBooks, then gives page 0 to onShelfPageReady.
	 */
	public void checkPriceRemind() {
		if (!isSwitchOn() || !shouldCheckNow()) {
			return;
		}
		if (PluginRely.getNetTypeImmediately() == -1) {
			return;
		}
		if (shelfBooks == null || shelfBooks.size() == 0) {
			return;
		}

		if (shelfBookPages == null) {
			shelfBookPages = new ConcurrentHashMap<>();
		}
		shelfBookPages.clear();
		remindMsg = null;

		int shelfSize = shelfBooks.size();
		// 30 books give 2 full pages plus a page for the last 6. 70 books give 5 full pages and no
		// remainder page, because the cap is reached.
		int totalPages = Math.min(shelfSize / PAGE_SIZE, MAX_PAGES);

		for (int i = 0; i < totalPages; i++) {
			shelfBookPages.put(i, shelfBooks.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE));
		}

		if ( totalPages < MAX_PAGES && shelfSize % PAGE_SIZE > 0) {
			// The remainder page's key is the current map size, which equals totalPages here.
			shelfBookPages.put(shelfBookPages.size(), shelfBooks.subList(totalPages * PAGE_SIZE, shelfBooks.size()));
		}

		if (remindBooks != null) {
			remindBooks.clear();
		}
		if (alertBooks != null) {
			alertBooks.clear();
		}

		List<AddShelfBookInfo> firstPageItem = shelfBookPages.get(0);
		onShelfPageReady(firstPageItem, 0);
	}

	public void clearListeners() {
		if (refreshListeners != null) {
			refreshListeners.clear();
			refreshListeners = null;
		}
		saveBookCacheAsync();
	}

	/**
	 * Requests the read command for dk and the current user, with a progress dialog until a reply
	 * or error arrives. Code 0 passes body to the JavaScript command handler, 50000 starts login,
	 * and any other code shows the server message or a stock error.
	 */
	public void requestReadBook(final Activity activity, String bookId, String dk) {
		StringBuilder url = new StringBuilder(URL.URL_READ_BOOK);
		url.append("?").append("dk=").append(dk).append("&usr=").append(PluginRely.getUserName());

		PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
			@Override
			public void onHttpEvent(int eventId, Object T, Object... obj) {
				switch (eventId) {
					case -1:
					case 0:
						PluginRely.hideProgressDialog();
						PluginRely.showToast(activity.getString(R.string.chapter_page_load_error));
						break;
					case 5:
						// The dialog is hidden before the activity check, so it closes even when
						// the activity is finishing.
						PluginRely.hideProgressDialog();
						if (activity == null || activity.isFinishing()) {
							return;
						}
						if (T == null || !(T instanceof String)) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(T.toString());
							int code = jsonObject.optInt("code");
							String msg = jsonObject.optString("msg");

							if (code == 0) {
								PluginRely.invokeJavascriptActionDoCommend(jsonObject.optString("body"));
							} else if (code == 50000) {
								PluginRely.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// 未登录
										if (activity == null || activity.isFinishing()) {
											return;
										}
										PluginRely.login(activity);
									}
								});
							} else {
								PluginRely.showToast(TextUtils.isEmpty(msg) ? activity.getString(R.string.chapter_page_load_error) : msg);
							}
						} catch (JSONException e) {
							PluginRely.showToast(activity.getString(R.string.chapter_page_load_error));
							e.printStackTrace();
						}
						break;
				}

			}
		};

		String showTips = "加载中...";
		PluginRely.showProgressDialog(showTips);
		PluginRely.getUrlString(false, PluginRely.appendURLParam(url.toString()), httpListener, null);
	}

	/**
	 * Returns null for empty text, a missing body object or bad JSON. A body without a non-empty
	 * bookLists gives a list whose bookLists is null, which every consumer here treats as nothing
	 * to match. Missing fields take org.json defaults: 0, false, empty text, and NaN for price.
	 */
	final PriceRemindList parseRemindList(String netResponseJson) {
		if (TextUtils.isEmpty(netResponseJson)) {
			return null;
		}

		try {
			PriceRemindList remindList = null;
			JSONObject json = new JSONObject(netResponseJson);
			JSONObject jBody = json.optJSONObject("body");
			if (jBody != null) {
				remindList = new PriceRemindList();
				remindList.msg = jBody.optString("msg");

				JSONArray jBookLists = jBody.optJSONArray("bookLists");
				if (jBookLists != null && jBookLists.length() > 0) {
					remindList.bookLists = new ArrayList<>();
					int size = jBookLists.length();
					for (int i = 0; i < size; i++) {
						JSONObject jBook = jBookLists.optJSONObject(i);
						if (jBook != null) {
							PriceRemindBook priceRemindBook = new PriceRemindBook();
							priceRemindBook.bookId = jBook.optInt("bookId");
							priceRemindBook.bookName = jBook.optString("bookName");
							priceRemindBook.bookType = jBook.optInt("bookType");
							priceRemindBook.pic = jBook.optString("pic");
							priceRemindBook.isAsset = jBook.optBoolean("isAsset");
							priceRemindBook.feeUnit = jBook.optInt("feeUnit");
							priceRemindBook.author = jBook.optString("author");
							priceRemindBook.buyStr = jBook.optString("buyStr");
							priceRemindBook.readStr = jBook.optString("readStr");
							priceRemindBook.price = (float) jBook.optDouble("price");
							priceRemindBook.url = jBook.optString("url");

							remindList.bookLists.add(priceRemindBook);
						}
					}
				}
			}
			return remindList;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Keeps the previous orderUrl when Data or Charging is missing. A Charging object without
	 * OrderUrl sets it to empty text, which openOrderPage ignores.
	 */
	private void parseOrderUrl(String response) {
		if (TextUtils.isEmpty(response)) {
			return;
		}

		try {
			JSONObject json = new JSONObject(response);
			JSONObject data = json.optJSONObject("Data");
			if (data == null) {
				return;
			}
			JSONObject charging = data.optJSONObject("Charging");
			if (charging == null) {
				return;
			}
			orderUrl = charging.optString("OrderUrl");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages alertBooks like checkPriceRemind, empties droppedBooks and requests page 0. Each reply
	 * goes through PriceRemindHttpListener and a runnable that calls requestRemindPage with the
	 * next index, so pages are fetched one after another. With no alert books, page 0 is missing
	 * and fetchPrices only hides the dialog, with no callback.
	 */
	public void startPriceCheck() {
		if (getAlertBooks() == null) {
			return;
		}

		if (remindBookPages == null) {
			remindBookPages = new ConcurrentHashMap<>();
		}
		remindBookPages.clear();

		int remindSize = getAlertBooks().size();
		int totalPages = Math.min(remindSize / PAGE_SIZE, MAX_PAGES);

		for (int i = 0; i < totalPages; i++) {
			remindBookPages.put(i, getAlertBooks().subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE));
		}

		if ( totalPages < MAX_PAGES && remindSize % PAGE_SIZE > 0) {
			remindBookPages.put(remindBookPages.size(), getAlertBooks().subList(totalPages * PAGE_SIZE, getAlertBooks().size()));
		}

		if (droppedBooks != null) {
			droppedBooks.clear();
		}

		String tips = "加载中...";
		PluginRely.showProgressDialog(tips);
		fetchPrices(remindBookPages.get(0), 0);
	}


	/**
	 * Posts the user name plus the params from AccountSigner.addSignParam as the body, and puts
	 * the page's positive ids in the query; ids 3 and 9 give bookIds=3,9. The listener keeps this
	 * page's books and index for the reply.
	 */
	private void fetchPrices(List<PriceRemindBook> remindBooks, int page) {
		if (remindBooks == null || remindBooks.size() <= 0) {
			PluginRely.hideProgressDialog();
			return;
		}

		Map<String, String> map = new ArrayMap<>();
		String userName = Account.getInstance().getUserName();
		map.put("usr", userName);
		AccountSigner.addSignParam(map);

		SimpleArrayMap<String, String> customHeaders = new ArrayMap<>();
		StringBuilder bookIds = new StringBuilder();
		for (int i = 0, size = remindBooks.size(); i < size; i++) {
			if (remindBooks.get(i) != null && remindBooks.get(i).bookId > 0) {
				bookIds.append(remindBooks.get(i).bookId);
				if (i != size - 1) {
					bookIds.append(",");
				}
			}
		}

		customHeaders.put("bookIds", bookIds.toString());
		PluginRely.IPluginHttpListener httpListener = new PriceRemindHttpListener(this, remindBooks, page);
		try {
			StringBuilder url =  new StringBuilder(BOOK_DETAIL_API_URL);
			url.append("bookIds=").append(bookIds.toString());
			PluginRely.postUrlString(false, PluginRely.appendURLParam(url.toString()), httpListener, null, Util.getUrledParamStr(map, ""));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No pages reports failure to listeners. An index past the last page ends the check with
	 * onSuccess when any dropped book was collected, or onError with empty text otherwise.
	 */
	final void requestRemindPage(int page) {
		if (remindBookPages == null || remindBookPages.size() == 0) {
			notifyListeners(false, null, null);
			PluginRely.hideProgressDialog();
			return;
		}

		List<PriceRemindBook> items = remindBookPages.get(page);
		if (items == null) {
			PluginRely.hideProgressDialog();
			if (droppedBooks != null && droppedBooks.size() > 0) {
				if (resultCallback != null) {
					resultCallback.onSuccess();
				}
			} else {
				if (resultCallback != null) {
					resultCallback.onError("");
				}
			}
			return;
		}

		fetchPrices(items, page);
	}

	/**
	 * For each cached book with a positive price, finds server entries with its id where isAsset
	 * is false and feeUnit is 10, and keeps those whose drop ratio is above MIN_DROP_RATIO. Cached
	 * 20 against server 12 gives ratio 0.4, so remindPrice becomes 8 and the entry joins
	 * alertBooks.
	 */
	private void matchRemindBooks(List<AddShelfBookInfo> localShelfBooks, PriceRemindList remindListResult) {
		if (localShelfBooks == null || remindListResult == null || remindListResult.bookLists == null) {
			return;
		}

		remindMsg = remindListResult.msg;

		if (remindBooks == null) {
			remindBooks = new ArrayList<>();
		}
		if (alertBooks == null) {
			alertBooks = new ArrayList<>();
		}

		for (int i = 0, size = localShelfBooks.size(); i < size; i++) {
			AddShelfBookInfo localBook = localShelfBooks.get(i);
			if (localBook.price <= 0.f) {
				continue;
			}

			for (int j = 0, count = remindListResult.bookLists.size(); j < count; j++) {
				PriceRemindBook remindBook = remindListResult.bookLists.get(j);

				if (localBook.bookId == remindBook.bookId
						&& !remindBook.isAsset
						&& remindBook.feeUnit == 10) {
					float diff = localBook.price - remindBook.price;
					float ratio = diff / localBook.price;
					if (ratio <= MIN_DROP_RATIO) {
						continue;
					}

					remindBook.remindPrice = localBook.price - remindBook.price;
					remindBook.add2ShelfTime = localBook.time;
					alertBooks.add(remindBook);

					// It joins remindBooks only if the tag is already set or the new price is
					// below curPrice, which sets the tag; curPrice then follows the new price.
					// Once removeRemindBook clears the tag at curPrice 12, a price of 12 alerts
					// but stays out of remindBooks until it falls below 12.
					if (!localBook.isCanShowRemindTag) {
						localBook.isCanShowRemindTag = remindBook.price < localBook.curPrice;
						if (!localBook.isCanShowRemindTag) {
							continue;
						}
					}

					remindBooks.add(remindBook);
					localBook.curPrice = remindBook.price;
				}
			}
		}
	}

	/**
	 * Every matched entry is added, including -1 ones, so any match makes the check end in
	 * onSuccess.
	 */
	final void collectDroppedBooks(List<PriceRemindBook> originBooks, PriceRemindList remindListResult) {
		if (originBooks == null || remindListResult == null || remindListResult.bookLists == null) {
			return;
		}

		if (droppedBooks == null) {
			droppedBooks = new ArrayList<>();
		}

		float newPrice = 0;
		for (int i = 0, size = originBooks.size(); i < size; i++) {
			PriceRemindBook originBook = originBooks.get(i);

			for (int j = 0, count = remindListResult.bookLists.size(); j < count; j++) {
				PriceRemindBook remindBook = remindListResult.bookLists.get(j);

				if (originBook.bookId == remindBook.bookId) {
					remindBook.add2ShelfTime = originBook.add2ShelfTime;

					newPrice = remindBook.price;
					// ratio holds the price plus its recorded drop. With 12 plus 8 it is 20, so a
					// new price of 15 gives remindPrice 5 and 22 gives -1.
					float ratio = originBook.price + originBook.remindPrice;
					if (newPrice >= ratio) {
						remindBook.remindPrice = -1;
					} else {
						remindBook.remindPrice = originBook.price + originBook.remindPrice - newPrice;
					}
					droppedBooks.add(remindBook);
				}
			}
		}
	}

	/**
	 * Every cached entry whose id matches a server book is updated with its price and the current
	 * time; with no match a new entry is appended. The cache is then saved on the calling thread.
	 */
	private void mergeShelfBooks(PriceRemindList remindListResult) {
		if (remindListResult == null) {
			return;
		}
		if (remindListResult.bookLists == null || remindListResult.bookLists.size() <= 0) {
			return;
		}

		if (shelfBooks == null) {
			shelfBooks = new CopyOnWriteArrayList<>();
		}

		for (int i = 0, size = remindListResult.bookLists.size(); i < size; i++) {
			PriceRemindBook remindBook = remindListResult.bookLists.get(i);
			boolean onShelf = false;

			for (int j = 0, count = shelfBooks.size(); j < count; j++) {
				AddShelfBookInfo localBookInfo = shelfBooks.get(j);

				if (localBookInfo.bookId == remindBook.bookId) {
					onShelf = true;
					localBookInfo.update(remindBook.bookId, remindBook.price, remindBook.feeUnit, remindBook.isAsset,
							System.currentTimeMillis(), remindBook.price, true);
				}
			}
			// 书架上没有，新添加
			if (!onShelf) {
				AddShelfBookInfo bookInfo = new AddShelfBookInfo(remindBook.bookId, remindBook.price, remindBook.feeUnit,
						remindBook.isAsset, System.currentTimeMillis(), remindBook.price, true);
				shelfBooks.add(bookInfo);
			}
		}

		saveBookCache();
	}

	/**
	 * Reads only when shelfBooks is null, which is why loadCacheAsync nulls it first. A parse
	 * failure leaves the cache null and deletes the file, so the next load starts empty instead of
	 * failing again.
	 */
	private synchronized void loadBookCache() {
		if (shelfBooks == null) {
			String bookCache = null;
			bookCache = FILE.readDecrypt(cacheFilePath);
			LOG.D("readBookCache", bookCache);
			if (bookCache != null) {
				try {
					List<AddShelfBookInfo> tempList = JSON.parseArray(bookCache,AddShelfBookInfo.class);
					if (tempList != null && tempList.size() > 0) {
						if (shelfBooks == null) {
							shelfBooks = new CopyOnWriteArrayList<>();
						}
						shelfBooks.clear();
						shelfBooks.addAll(tempList);
					}
				} catch (Exception e) {
					shelfBooks = null;
					FILE.delete(cacheFilePath);
				}
			}
		}
	}

	/**
	 * A missing key keeps the current snapshot; unreadable JSON clears it.
	 */
	private synchronized void loadLastRemindBooks() {
		try {
			String lastRemindBookJson = SPHelper.getInstance().getString(KEY_LAST_REMIND_BOOKS, null);
			if (lastRemindBookJson != null) {
				lastRemindBooks = JSON.parseArray(lastRemindBookJson,PriceRemindBook.class);
			}
		} catch (Exception e) {
			lastRemindBooks = null;
		}
	}

	/**
	 * Synchronized so saves from different threads do not interleave their writes to the same
	 * file.
	 */
	private synchronized void saveBookCache() {
		if (shelfBooks == null) {
			return;
		}
		String bookCache = JSON.toJSONString(shelfBooks);
		if (bookCache != null) {
			FILE.writeFileDecrypt(bookCache.getBytes(), cacheFilePath);
		}
	}

	private void saveBookCacheAsync() {
		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				saveBookCache();
			}
		});
	}

	private synchronized void saveLastRemindBooks() {
		if (lastRemindBooks == null || lastRemindBooks.size() <= 0 ) {
			return;
		}

		String json = JSON.toJSONString(lastRemindBooks);
		if (!TextUtils.isEmpty(json)) {
			 SPHelper.getInstance().setString(KEY_LAST_REMIND_BOOKS, json);
		}
	}

	/**
	 * Runs after loadBookCache on the same pool thread. Entries with a non-positive price go too,
	 * and matching skips those anyway.
	 */
	private void removeExpiredBooks() {
		if (shelfBooks != null && shelfBooks.size() > 0) {
			long currentTime = System.currentTimeMillis();
			for (int i = shelfBooks.size() - 1; i >= 0; i--) {
				AddShelfBookInfo bookInfo = shelfBooks.get(i);
				if (currentTime - bookInfo.time > EXPIRE_MILLIS || bookInfo.price <= 0) {
					shelfBooks.remove(i);
				}
			}
		}
	}

    /**
     * Needs orderUrl from parseOrderUrl and a current activity; the fee screen gets the URL as
     * feeUrl and start_from 1.
     */
    private void openOrderPage() {
		if (TextUtils.isEmpty(orderUrl)) {
			return;
		}
		Intent intent = new Intent(APP.getCurrActivity(), ActivityFee.class);
		intent.putExtra("start_from", 1);
		intent.putExtra("feeUrl", orderUrl);
		APP.getCurrActivity().startActivityForResult(intent, 4096);
		Util.overridePendingTransition(APP.getCurrActivity(), R.anim.slide_in_bottom_500, 0);
    }

	public List<PriceRemindBook> getAlertBooks() {
		return alertBooks;
	}

	public void onRemindChanged() {
    	
    }

	/**
	 * Sorts in place and returns the live list, or null when nothing was collected.
	 */
	public List<PriceRemindBook> getDroppedBooks() {
    	if (droppedBooks != null && droppedBooks.size() > 0) {
			Collections.sort(droppedBooks);
			return droppedBooks;
		}
    	return null;
    }

	/**
	 * Clearing isCanShowRemindTag keeps matchRemindBooks from putting the book back into
	 * remindBooks until its price falls below curPrice. Does nothing while the cache is empty or
	 * not loaded.
	 */
	public void removeRemindBook(int bookId) {
    	if (shelfBooks == null || shelfBooks.size() == 0) {
			return;
		}

		boolean removed = false;

		if (remindBooks != null && remindBooks.size() > 0) {
			for (int i = remindBooks.size() - 1; i >= 0; i--) {
				if (remindBooks.get(i).bookId == bookId) {
					remindBooks.remove(i);
					removed = true;
				}
			}
		}

		if (removed) {
			for (AddShelfBookInfo bookInfo : shelfBooks) {
				if (bookInfo.bookId == bookId) {
					bookInfo.isCanShowRemindTag = false;
				}
			}
			saveBookCacheAsync();
		}
    }

    /**
     * Nulls shelfBooks on the calling thread, then loads, expires and reads the snapshot in that
     * order, since expiry works on the loaded list. Until this finishes shelfBooks is null, so
     * checkPriceRemind returns early.
     */
    public void loadCacheAsync() {
		try {
			cacheFilePath = PATH.getBackupDir() + cacheFileName;
			shelfBooks = null;
			ThreadPoolHelper.execute(new Runnable() {
				@Override
				public void run() {
					loadBookCache();
					removeExpiredBooks();
					loadLastRemindBooks();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LOG.D("readBookCache", e.getMessage());
		}
	}

    public interface PriceRemindListCallback {
		void onRemindListLoaded(List<PriceRemindBook> remindBooks, String remindMsg);
		void onError();
	}

	/**
	 * A listener already present by equals is not added again.
	 */
	public void addRefreshListener(PriceRemindListCallback refreshListener) {
		if (refreshListeners == null) {
			refreshListeners = new ArrayList<>();
		}
		if (!refreshListeners.contains(refreshListener)) {
			refreshListeners.add(refreshListener);
		}
	}
}
