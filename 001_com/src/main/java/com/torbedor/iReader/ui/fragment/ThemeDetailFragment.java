/*
 * Shows one skin's preview images in a horizontal gallery and drives a single download/apply
 * button for that skin. onCreateView reads the title, image URLs and file path from the arguments,
 * looks up the download record for that path, and hands it to the inner DetailHolder, which maps
 * the record's status and progress onto the button. A click either applies a skin whose unpacked
 * zy.skin file is present or passes the file to FileDownloadManager.changeStatus. Progress comes
 * back through onDownloadInfoChanged, and once the status reaches 4 the holder applies the skin
 * 100 ms later. applySkin and themeListener share the applying flag and skinName, so a finished
 * apply can save the name to the config and redraw the button.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.UI.UIDownloadRoundTextView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.listener.ThemeListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ThemeDetailPresenter;
import com.torbedor.iReader.ui.view.themeDetail.GalleryRecyclerView;
import com.torbedor.iReader.ui.view.themeDetail.PlaceholderDrawable;
import com.torbedor.iReader.ui.view.themeDetail.ThemeDetailAdapter;
import com.torbedor.iReader.ui.view.themeDetail.ScrollHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 皮肤详情页
 */
public class ThemeDetailFragment extends BaseFragment<ThemeDetailPresenter> {
    /**
     * Argument keys read in onCreateView: the toolbar title, the list of preview image URLs, and
     * the path used to look up the download record.
     */
    public static final String TITLE_KEY    = "title";
    public static final String URL_KEY      = "url";
    public static final String FILE_PATH_KEY = "filePath";

    private ThemeDetailAdapter adapter;
    private GalleryRecyclerView recyclerView;
    private String filePath;
    private ArrayList<String> imageUrls;
    /**
     * Gallery items, one per preview URL, or three placeholders when there are none; image
     * callbacks replace entries by index, so positions must line up with imageUrls.
     */
    private ArrayList<Drawable> drawables;
    private DetailHolder holder;

    private String title = "";
    private ScrollHelper scrollHelper = null;
    private Drawable placeholderDrawable = new PlaceholderDrawable(Color.parseColor("#F2F2F2"), BitmapFactory.decodeResource(APP.getResources(), R.drawable.logo));

    /**
     * Set in applySkin and cleared by both listener callbacks; refreshProgress checks it so that
     * repeated status-4 updates do not queue another apply while one is running.
     */
    private volatile boolean applying = false;//set while a skin is being applied
    /**
     * Written by applySkin and read by onSuccess, so it names the skin of the most recent apply
     * request.
     */
    private String skinName;
    private FileDownloadInfor downloadInfor;
    private ThemeListener themeListener = new ThemeListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            // The name is saved only after the theme has loaded, because updateView and
            // updateButtonState compare against mReaderSkin to draw the in-use state.
            ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(skinName);

            holder.updateView(downloadInfor);

            Message msg = Message.obtain();
            msg.what = 910035;
            APP.sendMessage(msg);

            applying = false;
        }

        @Override
        public void onFailed() {
            // On failure the unpacked zy.skin file is deleted. Only when the delete succeeds are
            // the record reset and a failure toast shown, so a later click no longer finds the
            // file and takes the download branch.
            String path = FileDownloadConfig.getSkinUnzipDstPath(downloadInfor.mShowName);
            String fp = path + File.separator + "zy.skin";
            if (FILE.delete(fp)) {
                downloadInfor.mDownload_INFO.reset();
                holder.updateView(downloadInfor);
                APP.showToast(APP.getString(R.string.theme_apply_fail));
            }
            // Cleared whether or not the delete worked, so a later status-4 refresh can start
            // another apply.
            applying = false;
        }
    };

    public ThemeDetailFragment() {
        // Set here so that the page has its presenter however it is made (newInstance, the route table).
        setPresenter(new ThemeDetailPresenter(this));
    }

    public static ThemeDetailFragment newInstance() {
        return new ThemeDetailFragment();
    }

    /**
     * If the bundle lacks a key, getString returns null; title stays "" only when there is no
     * bundle at all.
     */
    public static ThemeDetailFragment newInstance(Bundle bundle) {
        ThemeDetailFragment themeDetailFragment = newInstance();
        themeDetailFragment.setArguments(bundle);
        return themeDetailFragment;
    }

    /**
     * Needs recyclerView, so it must run after onCreateView has looked it up. It builds the
     * adapter over the shared drawables list, sets a horizontal layout and a ScrollHelper starting
     * at item 0, then fills the list.
     */
    private void initData() {
        drawables = new ArrayList<>();
        adapter = new ThemeDetailAdapter(getActivity(), drawables);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        scrollHelper = new ScrollHelper();
        scrollHelper.setStartPosition(0);
        scrollHelper.attachToRecyclerView(recyclerView);

        loadThumbnails();
    }

    /**
     * A valid cached bitmap is used directly; otherwise a placeholder is added and the image is
     * requested. For example, with three URLs where only the second is cached, the list becomes
     * [placeholder, bitmap, placeholder], and later callbacks fill indexes 0 and 2.
     */
    private void loadThumbnails() {
        int size = imageUrls == null ? 0 : imageUrls.size();
        if (size == 0) {
            for (int i = 0; i < 3; i++) drawables.add(placeholderDrawable);
        }
        Bitmap bitmap;
        for (int i = 0; i < size; i++) {
            // The same derived key is used for the cache lookup and for the request, and it is
            // checked again in the response.
            final String key = FileDownloadConfig.getDownloadFullIconPathHashCode(imageUrls.get(i) + "");
            bitmap = VolleyLoader.getInstance().getCachedBitmap(key);
            if (BitmapUtil.isInvalid(bitmap)) {
                drawables.add(placeholderDrawable);
                final int index = i;
                VolleyLoader.getInstance().get(imageUrls.get(i), key, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // Invalid bitmaps are ignored and onErrorResponse does nothing, so a
                        // failed load leaves the placeholder in place.
                        if (!BitmapUtil.isInvalid(response.mBitmap)) {
                            if (response.mCacheKey.equals(key)) {
                                drawables.set(index, new BitmapDrawable(response.getBitmap()));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888);
            } else {
                drawables.add(i, new BitmapDrawable(bitmap));
            }
        }
        // A single notify after the loop covers both the placeholders and the cached items.
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives updates for any file and acts only when filePathName matches this page's record. It
     * copies the new DOWNLOAD_INFO into the held record so the holder reads fresh sizes and
     * status. Nothing happens until onCreateView has set downloadInfor.
     */
    public void onDownloadInfoChanged(FileDownloadInfor downloadInfor) {
        if (this.downloadInfor != null && this.downloadInfor.mDownload_INFO.filePathName.equals(downloadInfor.mDownload_INFO.filePathName)) {
            this.downloadInfor.mDownload_INFO = downloadInfor.mDownload_INFO;
            holder.refreshProgress();//only update holder
        }
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(title);
        mToolbar.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        mToolbar.onThemeChanged(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(TITLE_KEY);
            imageUrls = bundle.getStringArrayList(URL_KEY);
            filePath = bundle.getString(FILE_PATH_KEY);
        }
        View view = inflater.inflate(R.layout.layout_theme_detail, container, false);
        recyclerView = (GalleryRecyclerView) view.findViewById(R.id.recyclerView);

        holder = new DetailHolder();
        holder.bindView(view);

        // getProperty may return null for an unknown path; updateView then builds a default-skin
        // record.
        downloadInfor = FileDownloadManager.getInstance().getProperty(filePath);

        // updateView reads and replaces the fragment's field, so passing the field here only
        // matters for the null case it handles.
        holder.updateView(downloadInfor);//init use this method

        initData();

        return view;
    }

    @Override
    public void onNavigationClick(View view) {
        getCoverFragmentManager().finishFragmentWithAnimation(this);
    }

    /**
     * Marks the page as applying and stores the name. It asks ThemeManager for mode 0 when the
     * name equals the default-skin title and for mode 4 with the unpacked path otherwise, and the
     * result arrives through themeListener. When the name is empty or already equals mReaderSkin,
     * no theme load starts.
     */
    public void applySkin(String skinName, String unZipPath) {
        applying = true;
        this.skinName = skinName;
        if (!TextUtils.isEmpty(skinName)) {
            if (!ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(skinName)) {
                if (skinName.equals(APP.getString(R.string.theme_default_title))) {
                    ThemeManager.getInstance().setThemeMode(0, null, themeListener);
                } else {
                    ThemeManager.getInstance().setThemeMode(4, unZipPath, themeListener);
                }
                //流量数据埋点
                HashMap<String, String> bEventMap = new HashMap<>();
                bEventMap.put("val", skinName);
                BEvent.event("skin_select", bEventMap);

                // 任务：应用主题
                TaskMgr.getInstance().addFeatureTask(17);
            }
        }
    }

    /**
     * Owns the download button and maps the fragment's downloadInfor onto it; it works on the
     * outer field directly rather than keeping its own copy.
     */
    private class DetailHolder {
        private UIDownloadRoundTextView downloadButton;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A click on the skin already in use does nothing besides tracking. Otherwise,
                // status 4 together with either the default skin or an existing zy.skin applies
                // the skin; every other case hands the file path to changeStatus.
                if (!TextUtils.isEmpty(downloadInfor.mShowName) && downloadInfor.mShowName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {//正在使用中
                } else {
                    if (downloadInfor.mDownload_INFO.downloadStatus == 4
                            && (downloadInfor.mShowName.equals(APP.getString(R.string.theme_default_title)) || FILE.isExist(FileDownloadConfig
                            .getSkinUnzipDstPath(downloadInfor.mShowName) + File.separator + "zy.skin"))) {//下载完成
                        applySkin(downloadInfor.mShowName, FileDownloadConfig.getSkinUnzipDstPath(downloadInfor.mShowName) + File.separator + "zy.skin");
                    } else {
                        FileDownloadManager.getInstance().changeStatus(downloadInfor.mDownload_INFO.filePathName);//下载
                    }
                }
                // Click tracking runs on every click, including clicks on the skin in use.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        private void bindView(View view) {
            downloadButton = (UIDownloadRoundTextView) view.findViewById(R.id.tv_download_item_Status);
            downloadButton.setOnClickListener(clickListener);
        }

        private void updateView(FileDownloadInfor downloadInfor) {
            String progress;
            double progressAngle;
            // With no download record, the page shows the default skin: a record is built with its
            // title and status 4, and the button is drawn at full progress (1.0) with empty text.
            if (ThemeDetailFragment.this.downloadInfor == null) {
                ThemeDetailFragment.this.downloadInfor = new FileDownloadInfor(FileDownloadInfor.PROPERTY_TYPE_SKIN, null, 2304, null, null,//
                                                                               APP.getString(R.string.theme_default_title), "", "1.0", null, null, 0, APP.getString(R.string.theme_default_title), false, null, APP.getString(R
                                                                                       .string.theme_default_category), null);
                ThemeDetailFragment.this.downloadInfor.mDownload_INFO.downloadStatus = 4;
                progressAngle = 1.0;
                progress = "";
            } else {
                progressAngle = ThemeDetailFragment.this.downloadInfor.mDownload_INFO.getDownloadProgress();
                progress = DOWNLOAD_INFO.createProgressText(ThemeDetailFragment.this.downloadInfor.mDownload_INFO.fileTotalSize, ThemeDetailFragment.this.downloadInfor.mDownload_INFO
                        .fileCurrSize);
            }

            // For a named skin that is neither the default nor the one in use, status 4 without
            // zy.skin on disk is changed to 10000 before the button is drawn, so a removed file is
            // not shown with status 4.
            if (!TextUtils.isEmpty(ThemeDetailFragment.this.downloadInfor.mShowName) && !ThemeDetailFragment.this.downloadInfor.mShowName.equals(ITheme.DEFAULT_SKIN_NAME) && !ThemeDetailFragment.this.downloadInfor.mShowName.equals(
                    ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                if (ThemeDetailFragment.this.downloadInfor.mDownload_INFO.downloadStatus == 4 && !FILE.isExist(FileDownloadConfig.getSkinUnzipDstPath(ThemeDetailFragment.this
                                                                                                                                                           .downloadInfor.mShowName) + File
                        .separator + "zy.skin")) {//检查下载完后是否删除了文件
                    ThemeDetailFragment.this.downloadInfor.mDownload_INFO.downloadStatus = 10000;
                }
            }
            updateButtonState(ThemeDetailFragment.this.downloadInfor.mShowName, progressAngle, progress, ThemeDetailFragment.this.downloadInfor.mDownload_INFO.downloadStatus);
        }

        /**
         * The last argument is true when the title equals the current reader skin.
         */
        private void updateButtonState(String mTitle, double progressAngle, String progressText, int mDownloadType) {
            downloadButton.setDownloadState(mDownloadType, progressAngle, progressText, mTitle.equals(
                    ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
        }

        /**
         * Fraction and text are recomputed from total and current size on each update. The button
         * is redrawn only while the status is not 4. At status 4, while the page is showing and no
         * apply is running, applySkin is posted 100 ms later on the calling thread's Looper.
         */
        private void refreshProgress() {
            double progress = DOWNLOAD_INFO.createDownloadProgress(downloadInfor.mDownload_INFO.fileTotalSize, downloadInfor.mDownload_INFO.fileCurrSize);
            String text = DOWNLOAD_INFO.createProgressText(downloadInfor.mDownload_INFO.fileTotalSize, downloadInfor.mDownload_INFO.fileCurrSize);
            // Here the in-use flag also requires zy.skin to exist, unlike updateButtonState, which
            // compares only the name.
            if (downloadInfor.mDownload_INFO.downloadStatus != 4) {
                downloadButton.setDownloadState(downloadInfor.mDownload_INFO.downloadStatus, progress, text, downloadInfor.mShowName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) && FILE.isExist(
                        FileDownloadConfig.getSkinUnzipDstPath(downloadInfor.mShowName) + File.separator + "zy.skin"));
            }
            if (downloadInfor.mDownload_INFO.downloadStatus == 4 && isShowing() && !applying) {
                //延迟0.1秒后应用皮肤
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applySkin(downloadInfor.mShowName, FileDownloadConfig.getSkinUnzipDstPath(downloadInfor.mShowName) + File.separator + "zy.skin");
                    }
                }, 100);
            }
        }

    }
}
