/*
 * Opens EPUB files through the layout engine, passing a DRM key file when one exists for the book
 * ID. It extracts a cover on first open and serves resources inside the book over HTTP. openBook
 * sets up the chapter-footer handler when patches are supported, opens the engine and stores the
 * cover image. openPositionBook then copies the book properties into the record, inserts cover
 * pages and, for trial books, a download page, and opens at the saved position. getStream builds
 * one IHttpStream, kept for reuse, that sends the resource named by the "path" query parameter.
 */
package com.torbedor.iReader.read.Book;

import android.net.Uri;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.drm.DrmKeyUtil;
import com.torbedor.iReader.read.util.BookChapterFooterManager;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.httpserver.HttpConnection;
import com.torbedor.net.httpserver.IHttpStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EpubBook extends BaseBookParser {
    protected String drmKey;
    /**
     * The resource being sent by the current request. It is replaced on each request and closed
     * when that request ends.
     */
    protected InputStream resourceStream;

    protected EpubBook(String path) {
        super(path);
    }

    private String getDrmKeyPath() {
        // A book ID of 0 is filled in from the file's properties. There is no key when those are
        // absent or also 0.
        if (this.bookItem.mBookID == 0) {
            Book_Property fileBookProperty = LayoutCore.getFileBookProperty(this.bookItem.mFile);
            if (fileBookProperty == null || fileBookProperty.getBookId() == 0) {
                return null;
            }
            if (fileBookProperty.getBookId() != 0) {
                this.bookItem.mBookID = fileBookProperty.getBookId();
            }
        }
        String keyPath = DrmKeyUtil.getKeyPath(this.bookItem.mBookID);
        // The key path is returned only when a file exists there.
        if (FILE.isExist(keyPath)) {
            return keyPath;
        }
        return null;
    }

    @Override
    public IHttpStream getStream() {
        if (this.stream == null) {
            this.stream = new IHttpStream() {
                @Override
                public boolean isOpen() {
                    return EpubBook.this.engine.isBookOpened();
                }

                @Override
                public boolean writeStream(OutputStream outputStream, String url, int start, int rangeEnd) throws IOException {
                    // The resource is named by the "path" query parameter. A missing or empty
                    // value gets a 404.
                    String queryParameter = Uri.parse(url).getQueryParameter("path");
                    String empty = "";
                    if (queryParameter != null && !empty.equals(queryParameter)) {
                        String contentType = HttpConnection.getContentType(queryParameter);
                        byte[] buffer = new byte[10240];
                        EpubBook.this.resourceStream = EpubBook.this.engine.createResStream(queryParameter);
                        try {
                        // The size reported by available() before any skip serves as the total
                        // size for range requests.
                        int available = EpubBook.this.resourceStream.available();
                        // A negative start means send the whole resource, with its length from
                        // available().
                        if (start < 0) {
                            HttpConnection.sendOkResponse(outputStream, EpubBook.this.resourceStream.available(), contentType);
                            while (true) {
                                int read = EpubBook.this.resourceStream.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                outputStream.write(buffer, 0, read);
                            }
                            outputStream.flush();
                            outputStream.close();
                        } else {
                            // Range request: send bytes from start up to the smaller of rangeEnd and the resource size.
                            EpubBook.this.resourceStream.skip(start);
                            // Example: start 100, rangeEnd 500 and size 300 give end 300 and 200
                            // bytes to send, with start, end and total passed in the response.
                            int end = rangeEnd <= available ? rangeEnd : available;
                            int remaining = end - start;
                            HttpConnection.sendOkResponse(outputStream, remaining, contentType, start, end, available);
                            while (remaining > 0) {
                                // Each read is capped by the buffer and the bytes still owed, and
                                // a read of zero or less ends the send early.
                                int read = EpubBook.this.resourceStream.read(buffer, 0, Math.min(buffer.length, remaining));
                                if (read <= 0) {
                                    break;
                                }
                                outputStream.write(buffer, 0, read);
                                remaining -= read;
                            }
                            outputStream.flush();
                            outputStream.close();
                        }
                        } finally {
                            // The resource stream is closed even when writing to the client fails.
                            EpubBook.this.resourceStream.close();
                        }
                    } else {
                        HttpConnection.send404Response(outputStream, url);
                    }
                    // Every branch returns false.
                    return false;
                }

                @Override
                public boolean acceptRange() {
                    return true;
                }
            };
        }
        return this.stream;
    }

    @Override
    public boolean isOnlineBook() {
        return this.bookItem.isMagazine();
    }

    @Override
    public boolean isZyEpub() {
        Book_Property book_Property = this.bookProperty;
        return book_Property != null && book_Property.isZYEpub();
    }

    @Override
    public boolean isZyEpubTrail() {
        Book_Property book_Property = this.bookProperty;
        return book_Property != null && book_Property.isZYEpubTrail();
    }

    @Override
    protected int openBook() {
        try {
            // Any failure while setting up chapter patches is logged and does not stop the book
            // from opening.
            if (isChapterPatchSupported()) {
                if (this.handler == null) {
                    this.handler = new BookChapterFooterManager();
                }
                this.engine.setChapterPatchLoadCallback(this.handler);
            }
        } catch (Throwable th) {
            LOG.e(th);
        }
        // The engine's result is stored and returned whatever happens with the cover.
        int openBook = this.engine.openBook(this.bookItem.mFile, getDrmKeyPath());
        // A cover is made only when the record has none. An existing cover file is reused.
        // Otherwise it is extracted to a .tmp file, saved to the final path and the temporary file
        // deleted. On failure mCoverPath stays empty.
        if (this.bookItem.mCoverPath == null || "".equals(this.bookItem.mCoverPath)) {
            String coverPathName = PATH.getCoverPathName(this.bookItem.mFile);
            if (!new File(coverPathName).exists()) {
                String tmpCoverPath = coverPathName + ".tmp";
                if (core.extractCover(this.bookItem.mFile, tmpCoverPath)) {
                    try {
                        BitmapUtil.saveCover(tmpCoverPath, coverPathName);
                        FILE.delete(tmpCoverPath);
                        this.bookItem.mCoverPath = coverPathName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                this.bookItem.mCoverPath = coverPathName;
            }
        }
        this.openResult = openBook;
        return openBook;
    }

    @Override
    public boolean openPositionBook() {
        if (this.engine == null) {
            return false;
        }
        this.bookProperty = readBookProperty();
        // When properties can be read, they overwrite the record's identity and magazine fields,
        // reset the new-chapter count and are saved.
        if (this.bookProperty != null) {
            this.bookItem.mAuthor = this.bookProperty.getBookAuthor();
            this.bookItem.mName = this.bookProperty.getBookName();
            this.bookItem.mBookID = this.bookProperty.getBookId();
            this.bookItem.mType = this.bookProperty.getBookType();
            this.bookItem.mResourceId = this.bookProperty.getBookMagazineId();
            this.bookItem.mResourceType = this.bookProperty.getZYBookType();
            this.bookItem.mResourceName = this.bookProperty.getBookMagazineName();
            this.bookItem.mNewChapCount = 0;
            this.bookItem.mBookOverStatus = 1;
            DBAdapter.getInstance().updateBook(this.bookItem);
        }
        this.engine.insertCover(1, PATH.getCoverDir() + "cover.xhtml");
        this.engine.insertCover(2, PATH.getCoverDir() + "cover_vertical.xhtml");
        onCoverInserted();
        // Only trial books with patch support get the download page, whose link carries the book
        // ID. bookProperty is non-null here because isZyEpubTrail requires it.
        if (isZyEpubTrail() && isChapterPatchSupported()) {
            this.engine.insertEpubDownload(PATH.getCoverDir() + "totalbookdown.xhtml", "iReaderEpub://book?bookid=" + this.bookProperty.getBookId());
        }
        initLayout();
        return this.engine.openPosition(this.position, this.startFlag);
    }

    @Override
    public int getBookType() {
        return TYPE_EPUB;
    }
}
