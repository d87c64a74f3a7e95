/*
 * Feeds a grid of folder tiles, with one tile per category row in the wrapped cursor and, when
 * showAllItem is set, an extra first tile for books that have no category. getView reuses or
 * inflates a BookImageFolderView and clears what it showed before. It then queries the books for
 * that tile's category, or the books without a category for the extra tile, and draws up to four
 * covers plus a badge with the total count. The book cursor is closed before the view is returned.
 * The selection methods count every tile as selected and keep no state for single items.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.ui.ShelfBookInfo;
import com.torbedor.iReader.bookshelf.ui.ShelfCursorAdapter;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;

public class BookFolderGridAdapter extends BookShelfBaseAdapter
		implements ShelfSelection {
	/**
	 * Wraps the category cursor; it is read only for the row count and for each row's category
	 * through getShelfItem.
	 */
	private ShelfCursorAdapter folderAdapter;
	private Context context;
	/**
	 * When true, position 0 is the extra tile and every category row moves down by one position.
	 */
	private boolean showAllItem;

	public BookFolderGridAdapter(Context context, ViewGridMoveToFolder
			readShelf, Cursor cursor, boolean showAllItem) {
		this.context = context;
		folderAdapter = new ShelfCursorAdapter(context, cursor);
		this.showAllItem = showAllItem;
	}

	/**
	 * 移动图书列表-所有图书默认选中
	 */
	@Override
	public int getSelectedCount() {
		return getCount();
	}

	@Override
	public boolean isItemSelected(int position) {
		return false;
	}

	@Override
	public void setItemSelected(int position, boolean selected) {

	}

	@Override
	public boolean isItemChecked(int position) {
		return false;
	}

	@Override
	public int getCount() {
		// Example: a cursor with 3 categories gives 4 tiles when showAllItem is true and 3 when it
		// is false.
		return showAllItem ? folderAdapter.getCount() + 1 : folderAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookImageFolderView view = null;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view =
					(BookImageFolderView) layoutInflater.inflate(R.layout.bookshelf_grid_folder_item_new,
							null);
		} else {
			view = (BookImageFolderView) convertView;
		}
		// A reused view still holds the books and covers of the tile it showed before, so it is
		// cleared before this tile's data is added.
		view.resetView();
		view.clearBooks();
		view.setFolderMode(true);
		Cursor cursor = null;
		if (!showAllItem || position != 0) {
			// Example: with showAllItem true, position 2 reads category row 1.
			int queryIndex = showAllItem ? position - 1 : position;
			ShelfBookInfo shelfBookInfo = folderAdapter.getShelfItem
					(queryIndex);
			view.setFolderName(shelfBookInfo.shelfItemClass);
			cursor = DBAdapter.getInstance().queryShelfItemBooks
					(shelfBookInfo.shelfItemClass, null, null);
			view.setFolderTip(new ShelfBadgeDrawable(), shelfBookInfo.shelfItemClass);
		} else {
			cursor = DBAdapter.getInstance().queryAllBookWithoutCategory();
			view.setFolderName(APP.getString(R.string.bksh_all_class));
			view.setFolderTip(new ShelfBadgeDrawable(), context.getResources().getString(R.string.bookshelf__general__without_category));
		}
		if (cursor != null) {
			// The count is taken before any row is read, so the badge shows every book in the
			// folder even though at most four covers are drawn.
			int count = cursor.getCount();
			// Fills at most four cover slots. Once the cursor runs out, each remaining pass only
			// asks for a redraw.
			for (int i = 0; i < 4; i++) {
				if (cursor.moveToNext()) {
					BookShelfItem holder = DBAdapter.getInstance()
							.creatHolder(cursor);
					if (holder == null) {
						// A row with no holder still uses up one of the four passes, so its cover
						// slot stays empty.
						continue;
					}

					{// 检测官方推送 当前章节是否有更新
						// For type 5 items, the resource fields are copied from the matching
						// catalog row. Any failure is ignored, and cur2 is closed in finally
						// either way.
						if (holder.type == 5) {
							Cursor cur2 = null;
							try {
								cur2 =
										DBAdapter.getInstance().queryCatalogItemById(holder
												.id);
								if (cur2.moveToFirst()) {
									holder.resourceType = cur2.getInt(cur2.getColumnIndex("resource_type"));
									holder.resourceName = cur2.getString(cur2.getColumnIndex("resource_name"));
									holder.resourceId = cur2.getInt(cur2.getColumnIndex("resource_id"));
									holder.resourceVersion = cur2.getInt(cur2.getColumnIndex("resource_version"));
								}
							} catch (Exception e) {
							} finally {
								Util.close(cur2);
							}
						}
					}

					// The badge is set only after at least one row has been read, so a folder with
					// no books gets no count text.
					view.setStatusText(new ShelfBadgeDrawable(), "共" + count + "本");
					// For type 12 items whose cover path equals the default path derived from the
					// file path, the path is cleared, so setBookCover gets an empty path along
					// with the default cover for the type.
					holder.coverPath = (holder.type == 12 && PATH.getBookCoverPath(holder.filePath).equals(holder.coverPath)) ? "" : holder.coverPath;
					view.addBook(holder);
					// The cover slot index equals the loop index, so the books fill slots 0 to 3
					// in cursor order.
					switch (i) {
						case 0:
							view.setBookCover(context, 0, BitmapUtil
											.getDefaultCover
													(holder.type),
									holder.coverPath,
									holder.name,
									false, holder.status, holder.coverStyle);
							break;
						case 1:
							view.setBookCover(context, 1, BitmapUtil
											.getDefaultCover
													(holder.type),
									holder.coverPath,
									holder.name,
									false, holder.status, holder.coverStyle);
							break;
						case 2:
							view.setBookCover(context, 2, BitmapUtil
											.getDefaultCover
													(holder.type),
									holder.coverPath,
									holder.name,
									false, holder.status, holder.coverStyle);
							break;
						case 3:
							view.setBookCover(context, 3, BitmapUtil
											.getDefaultCover
													(holder.type),
									holder.coverPath,
									holder.name,
									false, holder.status, holder.coverStyle);
							break;
					}
				} else {
					view.postInvalidate();
				}
			}
		}
		// Closing the cursor here is safe because the view keeps the BookShelfItem holders, not
		// the cursor.
		if (cursor != null) {
			cursor.close();
		}
		return view;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored because DataSetObservable, which BaseAdapter uses, throws on
		// a null observer.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
