/*
 * Stores a one-time notice dialog as JSON (title, content, URL) in a file under the app's private
 * "push" directory, next to an empty marker file that records the dialog was already shown.
 * saveDialogInfo writes the JSON. Later, showBreakPayDialog reads it back and shows it only when
 * the given fragment name matches the bookshelf or book store screen and the marker is absent. It
 * then creates the marker, so later calls return early for as long as that file exists. Both files
 * are built from getPushDir, so the marker check and the info file always refer to the same
 * directory.
 */
package com.torbedor.iReader.message;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakPayHelper {
    public static final String DIALOG_TITLE_KEY = "JSON_KEY_DIALOG_TITLE";
    public static final String DIALOG_CONTENT_KEY = "JSON_KEY_DIALOG_CONTENT";
    public static final String DIALOG_URL_KEY = "JSON_KEY_DIALOG_URL";

    /**
     * Only the marker's existence matters to isNotificationShown, so it is created empty. A
     * creation failure is just logged, which leaves the dialog eligible to show on a later call.
     */
    public static void createNotificationFlag() {
        if (isNotificationShown()) { // 如果提示条已经显示过了，就不管
            return;
        } else {
            File f = new File(getNotificationPath());
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否应该显示对话框
     */
    public static boolean shouldShowOn(String curerntFragmentName) {
        // While the marker exists the dialog is refused for every fragment name, including the two
        // allowed ones.
        if (isNotificationShown()) {
            return false;
        }

        // Matching uses the simple class name. The book store side is a literal string, so
        // renaming that class would not update this check.
        return curerntFragmentName != null
                && (BookShelfFragment.class.getSimpleName().equals(curerntFragmentName)
                || "BookStoreFragment".equals(curerntFragmentName));
    }

    /**
     * 将断费提示对话框的信息从文件中读出来
     */
    private static JSONObject readDialogInfo() {
        // Returns null both when the read value is empty and when it is not valid JSON, so callers
        // need only a null check.
        String value = FILE.read(getDialogInfoPath());
        if (!StringUtil.isEmpty(value)) {
            try {
                return new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String getPushDir() {
        // getDir with mode 0 (private) creates the directory if needed. A trailing separator is
        // appended so callers can append a bare file name.
        String path = APP.getAppContext().getDir("push", 0).getAbsolutePath();
        path += File.separator;
        return path;
    }

    private static String getDialogInfoPath() {
        return getPushDir() + "push_breakpay_dialog_info";
    }

    private static String getNotificationPath() {
        return getPushDir() + "push_breakpay_show_notification";
    }

    public static boolean isNotificationShown() {
        return FILE.isExist(getNotificationPath());
    }

    public static void saveDialogInfo(String dialogContent, String dialogUrl, String dialogTitle) {
        // Content and URL are required, but the title may be empty because showBreakPayDialog
        // falls back to a string resource.
        if (StringUtil.isEmpty(dialogContent) || StringUtil.isEmpty(dialogUrl)) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put(DIALOG_TITLE_KEY, dialogTitle);
            json.put(DIALOG_CONTENT_KEY, dialogContent);
            json.put(DIALOG_URL_KEY, dialogUrl);

            // The JSON is written to a side path first and then renamed onto the real path, so the
            // info file is replaced only after the whole write has been done.
            String tmpPath = getDialogInfoPath() + "_tmp";
            FILE.writeFile(json.toString().getBytes(), tmpPath);
            FILE.rename(tmpPath, getDialogInfoPath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示断费提示对话框
     *
     * @param fragmentName 当前显示的fragment名字，用于判断是否可以显示
     */
    public static void showBreakPayDialog(String fragmentName) {
        // 如果不在显示提示框的位置，或者提示框已经显示过了，就直接跳出
        if (!shouldShowOn(fragmentName)) {
            return;
        }

        JSONObject json = readDialogInfo();
        if (json == null) { // 如果信息缓存不存在，就不显示断费提示
            return;
        }

        String title = json.optString(DIALOG_TITLE_KEY);
        String content = json.optString(DIALOG_CONTENT_KEY);
        final String url = json.optString(DIALOG_URL_KEY);
        // optString returns an empty string for absent keys, so this rejects stored records that
        // lack content or URL.
        if ("".equals(content) || "".equals(url)) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title = APP.getString(R.string.breakpay_dialog_title);
        }

        IDefaultFooterListener mListener = new IDefaultFooterListener() {

            @Override
            public void onEvent(int type, Object data) {
                // Only footer event type 11 opens the stored URL, and only when there is a current
                // activity to open it from.
                if (type == 11 && APP.getCurrActivity() != null) {
                    PluginOpener.openUrl(APP.getCurrActivity(), url, null, -1, true);
                }
            }
        };

        APP.showDialog_custom(title, content, R.array.break_pay, mListener, false, null);

        // The marker is written right after the dialog is shown, not on a button press, so the
        // dialog counts as shown however it is dismissed.
        createNotificationFlag();
    }
}
