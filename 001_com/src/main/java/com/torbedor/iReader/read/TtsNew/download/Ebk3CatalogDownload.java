/*
 * Writes an EBK3 chapter list into the layout core's catalog. The old catalog is cleared and a
 * start entry carries the catalog book id and version. Each EBK3ChapterItem is then added with its
 * name, word count, index, edit version and deleted flag, and a closing call ends the list.
 */
package com.torbedor.iReader.read.TtsNew.download;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.read.Book.BaseBook;

import java.util.List;

class Ebk3CatalogDownload extends CatalogDownload {

    protected Ebk3CatalogDownload(BaseBook book) {
        super(book);
    }

    @Override
    protected boolean applyChapList(List<ChapterItem> chapList) {
        int count = chapList.size();
        // An empty list returns false before the core is touched, so the existing catalog stays in
        // place.
        if (count <= 0) {
            return false;
        }
        mBaseCore.clearCatalogList();
        int catalogStartId = mBook.getCatalogBookId();
        int catalogEndId = mBook.getCatalogVersion();
        mBaseCore.addCatalogStart(catalogStartId, catalogEndId);
        for (int i = 0; i < count; i++) {
            ChapterItem item = chapList.get(i);
            // Null entries and items of other classes are skipped, and true is still returned.
            if (item != null && item instanceof EBK3ChapterItem) {
                EBK3ChapterItem ebk3 = (EBK3ChapterItem) item;
                mBaseCore.addCatalogItem(ebk3.mName, ebk3.mWordCount, ebk3.getChapIndex(), ebk3.getEditVersion(), ebk3.isDeleted());
            }
        }
        mBaseCore.addCatalogOver();
        return true;
    }
}
