/*
 * Loads bookshelf rows, joined with their booklist and book_ext records, into a list of top-level
 * ShelfEntry objects and a map of folder contents keyed by class, and keeps shelf statistics while
 * doing so. It also writes a whole shelf back in one transaction. reload() fills the state that
 * the getters return: queryShelfItems resets the counters and queryFolderItems then adds to them,
 * so the two must run in that order. Column indexes are looked up on the first cursor and cached
 * in fields. The items list is filled asynchronously, and only with audio-type books.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.item.ItemState;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager.ShelfEntry;
import com.torbedor.iReader.bookshelf.ui.ShelfItemHeader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads and writes the shelfitem and booklist tables; the query methods leave their results and
 * counters in fields that the getters expose.
 */
public class ShelfItemStore {
	/**
	 * Cached cursor column positions for readBookItem, shared by every instance because they are
	 * static. -1 means not yet resolved. Only idColumnIndex is checked as the trigger, so all of
	 * them are refreshed together once it is reset.
	 */
	private static int idColumnIndex = -1,
			pathColumnIndex = -1,
			typeColumnIndex = -1,
			nameColumnIndex = -1,
			coverUsedefColumnIndex = -1,
			coverPathColumnIndex = -1,
			newChapCountColumnIndex = -1,
			bookIdColumnIndex = -1,
			authorColumnIndex = -1,
			readSummaryColumnIndex = -1,
			readPositionColumnIndex = -1,
			readPercentColumnIndex = -1,
			classColumnIndex = -1,
			charsetColumnIndex = -1,
			resourceIdColumnIndex = -1,
			shelfItemOrderColumnIndex = -1,
			shelfItemOrderInFolderColumnIndex = -1,
			downTotalSizeColumnIndex = -1,
			resourceNameColumnIndex = -1,
			resourceTypeColumnIndex = -1,
			extTxt3ColumnIndex = -1,
			resourceVersionColumnIndex = -1,
			extTxt2ColumnIndex = -1,
			extInt1ColumnIndex = -1,
			readOffsetXColumnIndex = -1 ,
			readLastTimeColumnIndex = -1,
			pinyinColumnIndex = -1 ,
			readZoomColumnIndex = -1 ,
			readOffsetYColumnIndex = -1 ,
			pubisherColumnIndex = -1 ,
			publishDateColumnIndex = -1,
			tagsColumnIndex = -1 ,
			downStatusColumnIndex = -1 ,
			downUrlColumnIndex = -1 ,
			shelfCanDelColumnIndex = -1 ,
			shelfWeightColumnIndex = -1 ,
			shelfHideColumnIndex = -1 ,
			autoOrderColumnIndex = -1 ,
			bookStatusColumnIndex = -1 ,
			extTxt1ColumnIndex = -1 ,
			readTotalTimeColumnIndex = -1 ,
			spareColumnIndex = -1, totalChapCountColumnIndex = -1, isbnColumnIndex = -1, hasChapShowFirstCoinColumnIndex = -1, curChapNameColumnIndex = -1, curChapIndexColumnIndex = -1, hasReadColumnIndex = -1;

	/**
	 * Per-instance cursor column positions for the header and resource reads. They are resolved
	 * lazily, the header group when shelfItemIdIndex is -1 and the resource group when
	 * resourceTypeIndex is -1.
	 */
	private int shelfItemIdIndex = -1,
			shelfItemTypeIndex,
			resourceTypeIndex = -1,
			resourceIdIndex,
			resourceVersionIndex,
			shelfItemOrderIndex,
			shelfItemOrderInFolderIndex,
			shelfItemClassIndex,
			resourceNameIndex;
	/**
	 * Filled only by the runnable that readBookItem posts for types 26 and 27, so items arrive
	 * after the read that created them has returned.
	 */
	private CopyOnWriteArrayList<BookShelfItem> items = new CopyOnWriteArrayList<BookShelfItem>();
	/**
	 * Top-level shelf rows in shelfItemOrder, as built by the last reload; null until reload runs.
	 */
	private CopyOnWriteArrayList<ShelfEntry> shelfItems = null;
	/**
	 * Folder children grouped by the string read from the cursor in queryFolderItems; null until
	 * reload runs.
	 */
	private ConcurrentHashMap<String, CopyOnWriteArrayList<BookShelfItem>> folderItems = null;
	private int validCount;
	private int bookCount;
	private int folderCount;
	private int itemCount;
	private int finishedCount;
	/**
	 * Positions in shelfItems of type 2 rows, which carry a header but no book. Null when there
	 * are none.
	 */
	private HashSet<Integer> skippedIndexes;
	
	/**
	 * Keeps rows whose type is not 3, 4 or 6. The bare shelfItemOrder condition keeps only rows
	 * where SQLite treats that order as true, meaning non-null and non-zero.
	 */
	private static final String QUERY_SHELF_ITEMS = "select * from shelfitem x "
			+ " left join booklist y  on x.shelfItemId=y.id" +
			" left join book_ext z  on y.id= z.book_list_id" +	" where shelfItemType <> 3"
			+ " and shelfItemType <> 4"
			+ " and shelfItemType <> 6"
			+ " and shelfItemOrder" // 能出现在书架的内容
			+ " order by shelfItemOrder";
	
	/**
	 * Selects type 3 rows, the folder children, excluding those whose order is 100000000, sorted
	 * by their position inside the folder.
	 */
	private static final String QUERY_FOLDER_ITEMS = "select * from shelfitem x "
			+ " left join booklist y  on x.shelfItemId= y.id" +
			" left join book_ext z  on y.id= z.book_list_id" +
					" where shelfItemType = 3"
			+ " and shelfItemType <> 4"
			+ " and shelfItemOrder <> 100000000" + " order by shelfItemOrderInFolder";

	/**
	 * After clearBindings an unbound parameter is NULL, so null and empty strings are both stored
	 * as NULL. They read back as null, not as "".
	 */
	private void bindStringIfNotEmpty(SQLiteStatement stmt,int position,String value){
		if (!TextUtils.isEmpty(value)) {
			stmt.bindString(position, value);
		}
	}
	
	/**
	 * Reads only the shelfitem columns. The column positions are resolved on the first call, and
	 * later calls assume the cursor has the same layout.
	 */
	private ShelfItemHeader readShelfItemHeader(Cursor cursor){
		ShelfItemHeader header = new ShelfItemHeader();
		if (shelfItemIdIndex == -1) {
			shelfItemIdIndex = cursor.getColumnIndex("shelfItemId");
			shelfItemTypeIndex = cursor.getColumnIndex("shelfItemType");
			shelfItemOrderIndex = cursor.getColumnIndex("shelfItemOrder");
			shelfItemOrderInFolderIndex = cursor.getColumnIndex("shelfItemOrderInFolder");
			shelfItemClassIndex = cursor.getColumnIndex("shelfItemClass");
		}
		header.type = cursor.getInt(shelfItemTypeIndex);
		header.order = cursor.getInt(shelfItemOrderIndex);
		header.orderInFolder = cursor.getInt(shelfItemOrderInFolderIndex);
		header.classId = cursor.getString(shelfItemClassIndex);
		return header;
	}
	
	/**
	 * Applies only to type 5 items and overwrites the four resource fields, which readBookItem has
	 * already read, using this instance's own cached indexes.
	 */
	private void readResourceFields(BookShelfItem item,Cursor cursor) {
		if (item != null && item.mType == 5) {
			if (resourceTypeIndex == -1) {
				resourceTypeIndex = cursor.getColumnIndex("resource_type");
				resourceNameIndex = cursor.getColumnIndex("resource_name");
				resourceIdIndex = cursor.getColumnIndex("resource_id");
				resourceVersionIndex = cursor.getColumnIndex("resource_version");
			}
			item.mResourceType = cursor.getInt(resourceTypeIndex);
			item.mResourceName = cursor.getString(resourceNameIndex);
			item.mResourceId = cursor.getInt(resourceIdIndex);
			item.mResourceVersion = cursor.getInt(resourceVersionIndex);
		}
	}
	
	/**
	 * Fills the 38-placeholder booklist insert. Position 1 and positions 37–38 are never bound, so
	 * they stay NULL. executeInsert returns the new row id, or -1 on failure, and the caller
	 * stores that id as the shelf row's shelfItemId.
	 */
	private long insertBookRecord(SQLiteStatement insetBookSql,BookShelfItem item,String booklistid){
		insetBookSql.clearBindings();
		bindStringIfNotEmpty(insetBookSql, 2, item.getFilePath());
		bindStringIfNotEmpty(insetBookSql, 3, item.mName);
		bindStringIfNotEmpty(insetBookSql, 4, String.valueOf(item.mType));
		bindStringIfNotEmpty(insetBookSql, 5, item.mCoverPath);
		// This is the inverse of readBookItem, where a stored 0 means the default cover. A default
		// cover is written as 0 and a custom cover as 1, so the flag survives a save and reload.
		insetBookSql.bindLong(6, item.mCoverUseDefault ? 0 : 1);
		bindStringIfNotEmpty(insetBookSql, 7, item.mCharset);
		bindStringIfNotEmpty(insetBookSql, 8, item.getPinyin());
		bindStringIfNotEmpty(insetBookSql, 9, item.mReadPosition);
		bindStringIfNotEmpty(insetBookSql, 10, item.mReadPercent);
		bindStringIfNotEmpty(insetBookSql, 11, item.mReadLastTime);
		insetBookSql.bindLong(12, item.mReadTotalTime);
		bindStringIfNotEmpty(insetBookSql, 13, item.mReadSummary);
		insetBookSql.bindLong(14, item.mReadZoom);
		bindStringIfNotEmpty(insetBookSql, 15, item.mReadOffsetX);
		bindStringIfNotEmpty(insetBookSql, 16, item.mReadOffsetY);
		bindStringIfNotEmpty(insetBookSql, 17, item.mAuthor);
		insetBookSql.bindLong(18, item.mBookID);
		bindStringIfNotEmpty(insetBookSql, 19, item.mIsbn);
		bindStringIfNotEmpty(insetBookSql, 20, item.mPublisher);
		bindStringIfNotEmpty(insetBookSql, 21, item.mPublishDate);
		bindStringIfNotEmpty(insetBookSql, 22, booklistid);
		bindStringIfNotEmpty(insetBookSql, 23, item.mTags);
		bindStringIfNotEmpty(insetBookSql, 24, item.mDownUrl);
		insetBookSql.bindLong(25, item.mDownTotalSize);
		insetBookSql.bindLong(26, item.mShelfWeight);
		insetBookSql.bindLong(27, item.mShelfCanDelete ? 1 : 0);
		insetBookSql.bindLong(28, item.mShelfHide ? 1 : 0);
		insetBookSql.bindLong(29, item.mDownStatus);
		insetBookSql.bindLong(30, item.mNewChapCount);
		insetBookSql.bindLong(31, item.mAutoOrder);
		insetBookSql.bindLong(32, item.mBookStatus);
		bindStringIfNotEmpty(insetBookSql, 33, item.mExtTxt1);
		bindStringIfNotEmpty(insetBookSql, 34, item.mExtTxt2);
		bindStringIfNotEmpty(insetBookSql, 35, item.getExtTxt3());
		insetBookSql.bindLong(36, item.mExtInt1);
		return insetBookSql.executeInsert();
	}
	
	/**
	 * Rebuilds the top-level entry list and resets every counter first, so running it again does
	 * not double-count. Any exception is caught and printed, and the method returns whatever was
	 * collected so far. If the query itself throws, it returns null.
	 */
	private CopyOnWriteArrayList<ShelfEntry> queryShelfItems(){
		CopyOnWriteArrayList<ShelfEntry> items = null;
		ShelfEntry entry;
		Cursor c = null;
		validCount = 0;
		folderCount = 0;
		bookCount = 0;
		itemCount  = 0;
		finishedCount = 0;
		skippedIndexes = null;
		try {
			c = DBAdapter.getInstance().rawQuery(QUERY_SHELF_ITEMS, null);
			items = new CopyOnWriteArrayList<ShelfEntry>();
			// Counts every row, including skipped ones, so that skippedIndexes match positions in
			// the returned list.
			int index = 0;
			if (c != null) {
				while (c.moveToNext()) {
					entry = new ShelfEntry();
					entry.header = readShelfItemHeader(c);
					// A type 2 row is kept with a null book. It is recorded as skipped and is
					// excluded from itemCount and the other counters.
					if(entry.header.type == 2){
						if(skippedIndexes == null)
							skippedIndexes = new HashSet<Integer>();
						skippedIndexes.add(index);
					}else{
						entry.book = readBookItem(c);
						readResourceFields(entry.book, c);
						// Only rows with a positive book id count as valid. The book itself is
						// added to the list either way.
						if (entry.book.mBookID > 0) {
							validCount++;
							if (entry.book.isFolder()) {
								folderCount++;
							}else{
								bookCount ++;
							}
							// An item counts as finished when the current chapter index equals the
							// total, and it has been read or is past chapter 0. For example, total
							// 12 with current 12 counts, but total 0 with current 0 counts only if
							// hasRead is 1.
							if(entry.book.mTotalChapCount - entry.book.mCurChapIndex == 0){
								LOG.I("记数:", entry.book.mName + ","+entry.book.mCurChapIndex+",mHasRead=" + entry.book.mHasRead);
								if(entry.book.mHasRead  == 1 || entry.book.mCurChapIndex > 0){
									finishedCount++;
								}
							}
						}
						itemCount ++;
					}
					items.add(entry);
					index++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			Util.close(c);
		}
		return items;
	}
	
	/**
	 * Fills the 12-placeholder shelfitem insert. Positions 7–12 are left NULL, and empty class or
	 * remote id strings are stored as NULL.
	 */
	private long insertShelfItemRow(SQLiteStatement stmt, long BookId, int type,
			int shelfItemOrder, int shelfItemOrderInFolder,
			String itemClass, String remoteShelfId) {
		stmt.clearBindings();
		stmt.bindLong(1, BookId);
		stmt.bindLong(2, type);
		stmt.bindLong(3, shelfItemOrder);
		stmt.bindLong(4, shelfItemOrderInFolder);
		bindStringIfNotEmpty(stmt, 5, itemClass);
		bindStringIfNotEmpty(stmt, 6, remoteShelfId);
		return stmt.executeInsert();
	}
	
	/**
	 * Groups folder children by key. Unlike queryShelfItems it does not reset the counters, so it
	 * adds to the totals left by the preceding queryShelfItems call. Here the finished test is
	 * only current chapter equal to total, so a book with 0 chapters and index 0 is counted.
	 */
	private ConcurrentHashMap<String, CopyOnWriteArrayList<BookShelfItem>> queryFolderItems(){
		Cursor c = null;
		ConcurrentHashMap<String, CopyOnWriteArrayList<BookShelfItem>> items = null;
		try {
			c = DBAdapter.getInstance().rawQuery(QUERY_FOLDER_ITEMS, null);
			items = new ConcurrentHashMap<String, CopyOnWriteArrayList<BookShelfItem>>();
			if (c != null) {
				String itemClass;
				CopyOnWriteArrayList<BookShelfItem> folderContents;
				BookShelfItem item;
				while (c.moveToNext()) {
					// This index is filled only if no earlier call has resolved it.
					// readShelfItemHeader sets it to the shelfItemClass column, and that column is
					// used if it already ran.
					if (shelfItemClassIndex == -1) {
						shelfItemClassIndex = c.getColumnIndex("shelfItemId");
					}
					itemClass = c.getString(shelfItemClassIndex);
					folderContents = items.get(itemClass);
					if (folderContents == null) {
						folderContents = new CopyOnWriteArrayList<BookShelfItem>();
						items.put(itemClass, folderContents);
					}
					
					item = readBookItem(c);
					readResourceFields(item,c);
					// Any row with an item is added to its group and counted in itemCount, whether
					// or not its book id is positive.
					if (item != null) {
						folderContents.add(item);
						if (item.mBookID > 0) {
							validCount++;
							if (item.isFolder()) {
								folderCount++;
							}else{
								bookCount ++;
							}
							if(item.mTotalChapCount - item.mCurChapIndex == 0){
								finishedCount++;
							}
						}
						itemCount++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			Util.close(c);
		}
		return items;
	}
	
	public ConcurrentHashMap<String, CopyOnWriteArrayList<BookShelfItem>> getFolderItems() {
		return folderItems;
	}

	public void clearItems(){
		items.clear();
	}
	
	/**
	 * Maps one joined row to a BookShelfItem. Every column index is resolved from the first cursor
	 * seen while idColumnIndex is -1, so all later cursors must have the same column layout. A
	 * column missing from that cursor gets index -1.
	 */
	public BookShelfItem readBookItem(Cursor c) {
		final BookShelfItem item = new BookShelfItem();
		if (idColumnIndex == -1) {
			idColumnIndex = c.getColumnIndex("id");
			nameColumnIndex = c.getColumnIndex("name");
			typeColumnIndex = c.getColumnIndex("type");
			coverUsedefColumnIndex = c.getColumnIndex("coverusedef");
			coverPathColumnIndex = c.getColumnIndex("coverpath");
			pathColumnIndex = c.getColumnIndex("path");
			bookIdColumnIndex = c.getColumnIndex("bookid");
			newChapCountColumnIndex = c.getColumnIndex("newchapcount");
			authorColumnIndex = c.getColumnIndex("author");
			readSummaryColumnIndex = c.getColumnIndex("readsummary");
			readPositionColumnIndex = c.getColumnIndex("readposition");
			readPercentColumnIndex = c.getColumnIndex("readpercent");
			classColumnIndex = c.getColumnIndex("class");
			shelfItemOrderColumnIndex = c.getColumnIndex("shelfItemOrder");
			shelfItemOrderInFolderColumnIndex = c.getColumnIndex("shelfItemOrderInFolder");
			downTotalSizeColumnIndex = c.getColumnIndex("downtotalsize");
			resourceIdColumnIndex = c.getColumnIndex("resource_id");
			resourceNameColumnIndex = c.getColumnIndex("resource_name");
			resourceTypeColumnIndex = c.getColumnIndex("resource_type");
			resourceVersionColumnIndex = c.getColumnIndex("resource_version");
			extTxt3ColumnIndex = c.getColumnIndex("ext_txt3");
			extTxt2ColumnIndex = c.getColumnIndex("ext_txt2");
			extInt1ColumnIndex = c.getColumnIndex("ext_int1");
			charsetColumnIndex = c.getColumnIndex("charset");
			pinyinColumnIndex = c.getColumnIndex("pinyin");
			readLastTimeColumnIndex = c.getColumnIndex("readlasttime");
			readZoomColumnIndex = c.getColumnIndex("readzoom");
			readOffsetXColumnIndex = c.getColumnIndex("readoffsetx");
			readOffsetYColumnIndex = c.getColumnIndex("readoffsety") ;
			isbnColumnIndex = c.getColumnIndex("isbn");
			pubisherColumnIndex = c.getColumnIndex("pubisher");
			publishDateColumnIndex = c.getColumnIndex("publishdate");
			tagsColumnIndex = c.getColumnIndex("tags") ;
			downStatusColumnIndex = c.getColumnIndex("downstatus") ;
			downUrlColumnIndex = c.getColumnIndex("downurl") ;
			shelfCanDelColumnIndex = c.getColumnIndex("shelfcandel") ;
			shelfWeightColumnIndex = c.getColumnIndex("shelfweight") ;
			shelfHideColumnIndex = c.getColumnIndex("shelfhide") ;
			autoOrderColumnIndex = c.getColumnIndex("autoorder") ;
			bookStatusColumnIndex = c.getColumnIndex("bookstatus") ;
			readTotalTimeColumnIndex = c.getColumnIndex("readtotaltime") ;
			extTxt1ColumnIndex = c.getColumnIndex("ext_txt1") ;
			totalChapCountColumnIndex = c.getColumnIndex("tatalChapCount");
			curChapIndexColumnIndex = c.getColumnIndex("curChapIndex");
			hasReadColumnIndex = c.getColumnIndex("hasRead");
			hasChapShowFirstCoinColumnIndex = c.getColumnIndex("hasChapShowFirstCoin");
			curChapNameColumnIndex = c.getColumnIndex("curChapName");
		}
		item.mID = c.getInt(idColumnIndex);
		item.mBookID = c.getInt(bookIdColumnIndex);
		item.mName = c.getString(nameColumnIndex);
		item.mType = c.getInt(typeColumnIndex);

		int usedefine = c.getInt(coverUsedefColumnIndex);
		// A stored 0 means the default cover, matching the 0 that insertBookRecord writes when
		// mCoverUseDefault is true.
		item.mCoverUseDefault = usedefine == 0;
		item.mCoverPath = c.getString(coverPathColumnIndex);
		item.mFile = c.getString(pathColumnIndex);
		item.mNewChapCount = c.getInt(newChapCountColumnIndex);
		// The new-chapter flag is derived from the count rather than stored, so any positive count
		// sets it.
		item.mHasNewChap = item.mNewChapCount > 0;
		item.mAuthor = c.getString(authorColumnIndex);
		item.mReadSummary = c.getString(readSummaryColumnIndex);
		item.mReadPosition = c.getString(readPositionColumnIndex);
		item.mReadPercent = c.getString(readPercentColumnIndex);
		item.mClass = c.getString(classColumnIndex);
		item.mShelfOrder = c.getLong(shelfItemOrderColumnIndex);
		item.mShelfOrderInFolder = c.getLong(shelfItemOrderInFolderColumnIndex);
		item.mDownTotalSize = c.getInt(downTotalSizeColumnIndex);
		item.mResourceId = c.getInt(resourceIdColumnIndex);
		item.mResourceName = c.getString(resourceNameColumnIndex);
		item.mResourceType = c.getInt(resourceTypeColumnIndex);
		item.mResourceVersion = c.getInt(resourceVersionColumnIndex);
		item.mExtTxt3 = c.getString(extTxt3ColumnIndex);
		item.mExtInt1 = c.getInt(extInt1ColumnIndex);
		item.mCharset = c.getString(charsetColumnIndex);
		item.mPinyin = c.getString(pinyinColumnIndex);
		item.mReadLastTime = c.getString(readLastTimeColumnIndex);
		item.mReadZoom = c.getInt(readZoomColumnIndex);
		item.mReadOffsetX = c.getString(readOffsetXColumnIndex);
		item.mReadOffsetY = c.getString(readOffsetYColumnIndex);
		item.mIsbn = c.getString(isbnColumnIndex);
		item.mPublisher = c.getString(pubisherColumnIndex);
		item.mPublishDate = c.getString(publishDateColumnIndex);
		item.mTags = c.getString(tagsColumnIndex);
		item.mDownStatus = c.getInt(downStatusColumnIndex);
		item.mDownUrl = c.getString(downUrlColumnIndex);
		item.mShelfCanDelete = c.getInt(shelfCanDelColumnIndex) > 0;
		item.mShelfWeight = c.getInt(shelfWeightColumnIndex);
		item.mShelfHide = (c.getInt(shelfHideColumnIndex)) > 0 ? true:false;
		item.mAutoOrder = c.getInt(autoOrderColumnIndex);
		item.mBookStatus =  c.getInt(bookStatusColumnIndex);
		item.mReadTotalTime =  c.getInt(readTotalTimeColumnIndex);
		item.mExtTxt1 =  c.getString(extTxt1ColumnIndex);
		item.mExtTxt2 =  c.getString(extTxt2ColumnIndex);
		item.mTotalChapCount = c.getInt(totalChapCountColumnIndex);
		item.mCurChapIndex = c.getInt(curChapIndexColumnIndex);
		item.mHasRead = c.getInt(hasReadColumnIndex); 
		item.mCurChapName = c.getString(curChapNameColumnIndex); 
		// The shelf views and the sync read the plain names.
		item.id = item.mID;
		item.bookId = item.mBookID;
		item.name = item.bookName = item.mName;
		item.type = item.bookType = item.mType;
		item.coverPath = item.mCoverPath;
		item.path = item.filePath = item.mFile;
		item.author = item.mAuthor;
		item.chapterCount = item.mTotalChapCount;
		item.readChapter = item.readChapterCount = item.mCurChapIndex;
		item.readState = item.readStatus = item.mHasRead;
		item.hasNewChapter = item.mHasNewChap;
		
		// A row with book id 0 gets an empty ItemState unless its type is 29. Otherwise the state
		// is loaded from the database by file path.
		if (item.mBookID == 0 && item.mType != 29) {
			item.mItemState = new ItemState();
		} else {
			item.mItemState = DBAdapter.getInstance().initState(item.mFile);
		}
		// For types 26 and 27 the playing flag and the items list are updated later on the
		// application's posted runnable, not on the calling thread. Right after return, mIsPlaying
		// is not yet set.
		if (item.mType == 27 || item.mType == 26) {
			//书架使用，获取当前是否播放
			IreaderApplication.getInstance().post(new Runnable() {  
				@Override
				public void run() {
					// A play state of 3 from VoicePlayerManager is treated as playing; any other
					// value means not playing.
					boolean isPlaying = VoicePlayerManager.getInstance().getPlayState(item.mBookID) == 3;
					item.mIsPlaying = isPlaying;
					items.add(item);
				}
			});
		}

		return item;
	}

	public int getItemCount() {
		return itemCount - 1;
	}

	public int getFolderCount() {
		return folderCount;
	}
	/**
	 * Unlike reload, this reads a single folder's children by class and leaves the counters and
	 * stored lists untouched. The cursor is closed only on the normal path.
	 */
	public CopyOnWriteArrayList<BookShelfItem> queryItemsByClass(String cls) {
		Cursor c = null;
		CopyOnWriteArrayList<BookShelfItem> items = null;
		c = DBAdapter.getInstance().rawQuery(
				"select * from shelfitem x " + " left join booklist y  on x.shelfItemId= y.id" +
				" left join book_ext z  on y.id= z.book_list_id" +
				" where shelfItemType = 3" + " and shelfItemType = 3"
						+ " and shelfItemOrder <> 100000000" + " and shelfItemClass=?"
						+ " order by shelfItemOrderInFolder",
				new String[] { cls });
		items = new CopyOnWriteArrayList<BookShelfItem>();
		// Resetting idColumnIndex makes readBookItem resolve every static column index again from
		// this cursor.
		idColumnIndex = -1;
		if (c != null) {
			while (c.moveToNext()) {
				items.add(readBookItem(c));
			}
			Util.close(c);
		}
		return items;
	}
	
	public HashSet<Integer> getSkippedIndexes() {
		return skippedIndexes;
	}

	public int getValidCount() {
		return validCount;
	}

	public int getBookCount() {
		return bookCount;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public CopyOnWriteArrayList<ShelfEntry> getShelfItems() {
		return shelfItems;
	}

	public CopyOnWriteArrayList<BookShelfItem> getItems() {
		return items;
	}

	/**
	 * Clearing items first keeps audio items from earlier loads from piling up. The runnables
	 * posted during the queries then add the new ones.
	 */
	public void reload(){
		clearItems();
		shelfItems = queryShelfItems();
		folderItems = queryFolderItems();
	}

	/**
	 * Replaces the whole shelf. The shelf table is cleared and every entry is rewritten inside one
	 * transaction, and the manager is flagged to reload whether or not the write succeeds.
	 */
	public void saveShelfItems(List<BookshelfManager.ShelfEntry> shlefEntries){
		DBAdapter.getInstance().beginTransaction();
		int order;
		try {
			DBAdapter.getInstance().clearBookShelfTable();
			// With no entries the cleared table is committed as it is. This path ends the
			// transaction itself and returns before the shared endTransaction below.
			if(shlefEntries == null || shlefEntries.size() == 0) {
				DBAdapter.getInstance().setTransactionSuccessful();
				DBAdapter.getInstance().endTransaction();
				BookshelfManager.getInstance().markNeedReload();
				return;
			}
			SQLiteStatement insetBookSql;
			SQLiteStatement insetShelfSql;
			// Both statements are compiled once and reused for every row; the insert helpers clear
			// their bindings before each use.
			insetShelfSql = DBAdapter.getInstance().compileStatement("insert into shelfitem values " + "(?,?,?,?,?,?,?,?,?,?,?,?);");
			insetBookSql = DBAdapter.getInstance().compileStatement("insert into booklist values " +
                    "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
			// The order is incremented before it is used, so the first top-level entry gets
			// 1000001, the next 1000002, and so on.
			order = 1000000;
			ShelfItemHeader header;
			for (ShelfEntry entry : shlefEntries) {
				order++;
				header = entry.header;
				// A type 2 header is written as one type 3 row per child plus a type 2 row of its
				// own. Children are linked to it only by sharing header.classId as their
				// shelfItemClass.
				if(header.type == 2){
					BookShelfItem item;
					long rowId;
					// orderInFolder is post-incremented, so within each folder the children get
					// 1000000, 1000001, and so on. They take -1 as their top-level order.
					int orderInFolder = 1000000;
					Iterator<BookShelfItem> iter = entry.folderBooks.iterator();
					while(iter.hasNext()){
						item = iter.next();
						rowId = insertBookRecord(insetBookSql,item,entry.header.classId);
						insertShelfItemRow(insetShelfSql,rowId, 3,-1,
								orderInFolder++,entry.header.classId ,entry.header.getRemoteShelfId());
					}
					// The type 2 row itself has no booklist record, so its book id is written as
					// -1 and its in-folder order as -1.
					insertShelfItemRow(insetShelfSql,-1L, 2,
							order,-1,entry.header.classId ,entry.header.getRemoteShelfId());
				}else{
					// Every entry that is not type 2 is written as type 1, whatever its header
					// type was.
					long rowId = insertBookRecord(insetBookSql,entry.book,header.classId);
					insertShelfItemRow(insetShelfSql,rowId, 1,
							order,-1,header.classId ,header.getRemoteShelfId());
				}
			}
			DBAdapter.getInstance().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If an exception skipped setTransactionSuccessful, ending the transaction here rolls back
		// the clear and all inserts.
		DBAdapter.getInstance().endTransaction();
		BookshelfManager.getInstance().markNeedReload();
	}
}
