package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadListener;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;

/**
 * The skin detail page's presenter: while the page lives it hears the file downloads and hands each change to the
 * page on the main thread (the page takes only its own skin's).
 */
public class ThemeDetailPresenter extends FragmentPresenter<ThemeDetailFragment> implements FileDownloadListener {

    public ThemeDetailPresenter(ThemeDetailFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileDownloadManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        FileDownloadManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDownloadChanged(final FileDownloadInfor downloadInfor, int status) {
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isViewAttached() && getView().getView() != null) {
                    getView().onDownloadInfoChanged(downloadInfor);
                }
            }
        });
    }
}
