package com.torbedor.iReader.read.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.TtsNew.utils.MsgLiveData;
import com.torbedor.iReader.read.ui.bean.KeyValuePair;

/**
 * A second book opened beside the one being read, in its own layout engine: the EPUB version of a book the screen
 * switches to. startConvert lays it out at the page size and answers MSG_OK, or MSG_ERROR with the reason (key
 * "open"); the engine's messages go to the message listener.
 */
class BookSession {
    interface MessageListener {
        void onMessage(Message msg);
    }

    final String bookPath;
    LayoutCore layoutCore;
    BaseBook book;
    private MessageListener messageListener;
    private int resultWhat = MsgLiveData.MSG_EMPTY;
    private KeyValuePair resultError;
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (messageListener != null) {
            messageListener.onMessage(msg);
        }
        return true;
    });

    /** The book at bookPath (with the charset, when one is given) in a new engine; no engine when it is not there. */
    BookSession(String bookPath, String charset, JNIEventCallback callback) {
        this.bookPath = bookPath;
        book = BaseBook.open(bookPath);
        if (book == null) {
            return;
        }
        if (charset != null) {
            book.setCharset(charset);
        }
        layoutCore = new LayoutCore(() -> handler);
        layoutCore.setEventCallback(callback);
        book.setLayoutCore(layoutCore);
    }

    void setEventCallback(JNIEventCallback callback) {
        if (layoutCore != null) {
            layoutCore.setEventCallback(callback);
        }
    }

    void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    void startConvert(int width, int height, MsgLiveData<KeyValuePair> result) {
        if (book != null && width > 0 && height > 0) {
            layoutCore.onSurfaceChange(width, height);
        }
        if (book != null) {
            book.load();
        }
        if (book != null && book.isLoaded()) {
            resultWhat = MsgLiveData.MSG_OK;
            resultError = null;
        } else {
            resultWhat = MsgLiveData.MSG_ERROR;
            resultError = new KeyValuePair();
            resultError.setKey("open");
            resultError.setValue("the book could not be opened: " + bookPath);
        }
        resendResult(result);
    }

    /** Tells the last result again (the screen is still on the old book's page). */
    void resendResult(MsgLiveData<KeyValuePair> result) {
        if (resultWhat == MsgLiveData.MSG_ERROR) {
            result.postValue(resultWhat, resultError);
        } else if (resultWhat == MsgLiveData.MSG_OK) {
            result.postValue(resultWhat);
        }
    }

    void release() {
        handler.removeCallbacksAndMessages(null);
        messageListener = null;
        if (book != null) {
            book.close();
        }
    }
}
