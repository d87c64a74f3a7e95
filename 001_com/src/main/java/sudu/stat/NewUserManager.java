/*
 * Holds the in-memory state of a new-user reward popup flow: a status bean restored from the
 * key-value store, welfare task data, a page URL, enable flags, a WebView reference and the
 * dialogs open per URL. The constructor reads the JSON saved under INFO_KEY. Setters and
 * updateDialogState change only the in-memory bean; the stored copy changes only when saveInfoJson
 * is called, for example with getStatusJson. Dialogs are tracked by URL so that dismissDialogs can
 * close those still showing.
 */
package sudu.stat;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.user.model.NewUserStatusBean;
import com.torbedor.iReader.user.model.WelfareTaskInfoBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import storage.KeyValueStore;

public class NewUserManager {
    /**
     * Key-value store key under which the status bean is saved as JSON.
     */
    public static final String INFO_KEY = "newUserRedPacketInfo";

    /**
     * Both this and rewardStatus count as enabled only when equal to 1.
     */
    private int bookshelfStatus;
    private WelfareTaskInfoBean welfareTask;
    private boolean initialized;
    private int rewardStatus;
    private String pageUrl;
    /**
     * Kept apart from the last show time that updateDialogState writes into the status bean.
     */
    private long lastShowTime = 0;
    private NewUserStatusBean statusBean;
    /**
     * Public and held strongly until releaseWebView clears it.
     */
    public WebView webView;
    public Map<String, ZYDialog> dialogMap;
    private boolean rewarded = false,pendingShow = false;

    /**
     * Starts with a default bean and replaces it only when the stored text is non-empty, valid
     * JSON and parses to a non-null bean, so statusBean is non-null after construction.
     */
    public NewUserManager() {
        dialogMap = new HashMap<String,ZYDialog>();
        statusBean = new NewUserStatusBean();
        String json = loadInfoJson();
        if (!TextUtils.isEmpty(json) && Util.isJson(json)) {
            NewUserStatusBean bean = JSON.parseObject(json, NewUserStatusBean.class);
            if (bean != null){
                statusBean = bean;
            }
        }
    }

    /**
     * Overwrites whatever is stored under INFO_KEY; the next constructor reads it back.
     */
    public static void saveInfoJson(String json){
        KeyValueStore.getInstance().putString(INFO_KEY, json.toString());
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void releaseWebView(){
        webView = null;
    }

    public void removeDialog(String url){
        if (dialogMap.containsKey(url)) {
            dialogMap.remove(url);
        }
    }

    /**
     * Removal goes through the iterator so the map can shrink while it is walked; dialogs that are
     * not showing stay in the map.
     */
    public void dismissDialogs(){
        Iterator<ZYDialog> iterator = dialogMap.values().iterator();
        while (iterator.hasNext()) {
            ZYDialog zyDialog = iterator.next();
            if (zyDialog != null && zyDialog.isShowing()) {
                zyDialog.dismiss();
                iterator.remove();
            }
        }
    }

    public WebView getWebView(){
        return webView;
    }

    public WelfareTaskInfoBean getWelfareTask() {
        return welfareTask;
    }

    public NewUserStatusBean getStatusBean() {
        return statusBean;
    }

    /**
     * Returns an empty string instead of null when no bean is set.
     */
    public String getStatusJson(){
        if (statusBean != null){
            return JSON.toJSONString(statusBean);
        }
        return "";
    }

    /**
     * A null bean reads as status 0.
     */
    public int getDialogStatus(){
        if (statusBean != null){
            return statusBean.getDialogStatus();
        }
        return 0;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String loadInfoJson(){
        return KeyValueStore.getInstance().getString(INFO_KEY, "");
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPendingShow() {
        return pendingShow;
    }

    public boolean isShownInBookshelf() {
        return statusBean.isHasShowInBookShelf();
    }

    public boolean isDialogShowing(){
        if (statusBean != null){
            return statusBean.isDialogShowing();
        }
        return false;
    }

    public boolean isRewardEnabled() {
        return rewardStatus == 1;
    }

    public boolean isBookshelfEnabled() {
        return bookshelfStatus == 1;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    /**
     * At most one dialog is kept per url; the put below replaces any earlier entry.
     */
    public void putDialog(String url, ZYDialog dialog){
        if (dialogMap.containsKey(url)) {
            ZYDialog zyDialog = dialogMap.get(url);
            dialogMap.remove(zyDialog);
        }
        dialogMap.put(url, dialog);
    }

    public void setBookshelfStatus(int i){
        this.bookshelfStatus = i;
    }

    public void setPendingShow(boolean show) {
        pendingShow = show;
    }

    public void setWelfareTask(WelfareTaskInfoBean welfareTask) {
        this.welfareTask = welfareTask;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setRewardStatus(int rewardStatus){
        this.rewardStatus = rewardStatus;
    }

    public void setPageUrl(String pageUrl){
        this.pageUrl = pageUrl;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public void setRewarded(boolean rewarded){
        this.rewarded = rewarded;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setStatusBean(NewUserStatusBean statusBean) {
        this.statusBean = statusBean;
    }

    /**
     * This and the next two setters skip silently when statusBean is null.
     */
    public void setShownInBookshelf(boolean shownInBookshelf) {
        if (statusBean != null){
            statusBean.setHasShowInBookShelf(shownInBookshelf);
        }
    }

    public void setInterfaceStatus(int i){
        if (statusBean != null){
            statusBean.setInterface_status(i);
        }
    }

    public void setShownInBookBrowser(boolean show){
        if (statusBean != null){
            statusBean.setHasShowInBookBrowser(show);
        }
    }

    public void setDialogStatus(int dialogStatus){
        statusBean.setDialogStatus(dialogStatus);
    }

    /**
     * Copies the dialog status, show count, last show time, task state and reward state into the
     * bean; nothing is stored until saveInfoJson.
     */
    public void updateDialogState(int dialog_status, int show_count, long last_show_time, int taskStatus, int rewardStatus) {
        statusBean.setDialogStatus(dialog_status);
        statusBean.setShowCount(show_count);
        statusBean.setLastShowTime(last_show_time);
        statusBean.setDone_status(taskStatus);
        statusBean.setRewardStatus(rewardStatus);
    }
}
