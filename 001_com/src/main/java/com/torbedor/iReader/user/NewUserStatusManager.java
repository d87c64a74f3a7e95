/*
 * Keeps two reward-popup status records, one for new-user mode and one for old-user mode, each
 * saved as a JSON string under its own preference key. Static helpers read and write those strings
 * through SPHelper. The constructor parses both strings into NewUserStatusBean objects, or makes
 * empty beans, so neither field is null afterwards. Instance setters and getters act on the bean
 * chosen by isNewUserMode, which tests userMode, so setUserMode should come before any status
 * access. The setters change only the in-memory beans, and no instance method writes them back to
 * preferences.
 */
package com.torbedor.iReader.user;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.user.model.NewUserStatusBean;
import com.torbedor.iReader.user.model.WelfareTaskInfoBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NewUserStatusManager {

    /**
     * Preference keys for the two stored JSON strings; the constructor, getInfoJson and the static
     * getters read them.
     */
    public static final String NEW_USER_INFO_KEY = "newUserRedPacketInfo";
    public static final String OLD_USER_INFO_KEY = "oldUserRedPacketInfo";

    public WebView webView;
    private NewUserStatusBean newUserStatus;
    private NewUserStatusBean oldUserStatus;
    private WelfareTaskInfoBean welfareTaskInfo;
    private int readerType;
    private int userMode;
    private boolean ready;
    private long lastTime;
    private boolean shown = false;
    private String source;
    private boolean flag = false;
    public Map<String, ZYDialog> dialogMap = new HashMap<>();

    /**
     * Stores the text as given, with no JSON check. A false flag routes it to the old-user key.
     * Beans already built by a manager are not refreshed, because the instance fields are assigned
     * only in the constructor.
     */
    public static void saveNewUserPacketInfo(String newInfo, boolean isNewUser) {
        NewUserLogger.log("setNewUserPacketInfo isNewUser = " + isNewUser);
        if (isNewUser) {
            SPHelper.getInstance().setString(NEW_USER_INFO_KEY, newInfo);
        } else {
            saveOldUserPacketInfo(newInfo);
        }
    }
    private static void saveOldUserPacketInfo(String newInfo) {
        SPHelper.getInstance().setString(OLD_USER_INFO_KEY, newInfo);
    }

    /**
     * Returns null when nothing is stored, since the preference default is an empty string. Unlike
     * the constructor it does not check Util.isJson, so malformed text goes straight to the
     * parser.
     */
    public static NewUserStatusBean getNewUserStatusBean() {
        String json = getNewUserInfoJson();
        if (!TextUtils.isEmpty(json)){
            return JSON.parseObject(json, NewUserStatusBean.class);
        }
        return null;
    }

    public static String getNewUserInfoJson() {
        return SPHelper.getInstance().getString(NEW_USER_INFO_KEY, "");
    }

    public static NewUserStatusBean getOldUserStatusBean() {
        String json = getOldUserInfoJson();
        if (!TextUtils.isEmpty(json)){
            return JSON.parseObject(json, NewUserStatusBean.class);
        }
        return null;
    }
    public static String getOldUserInfoJson() {
        return SPHelper.getInstance().getString(OLD_USER_INFO_KEY, "");
    }

    public NewUserStatusManager() {
        String newUserInfoJson = getNewUserInfoJson();
        // The Util.isJson guard sends malformed stored text to the empty-bean fallback instead of
        // the parser.
        if (!TextUtils.isEmpty(newUserInfoJson) && Util.isJson(newUserInfoJson)) {
            newUserStatus = JSON.parseObject(newUserInfoJson, NewUserStatusBean.class);
        }
        // This fallback lets every later method dereference the bean; the null checks in the
        // setters and getters are then never taken.
        if (newUserStatus == null) {
            newUserStatus = new NewUserStatusBean();
        }
        String oldUserInfoJson = getOldUserInfoJson();
        if (!TextUtils.isEmpty(oldUserInfoJson) && Util.isJson(oldUserInfoJson)) {
            oldUserStatus = JSON.parseObject(oldUserInfoJson, NewUserStatusBean.class);
        }
        if (oldUserStatus == null){
            oldUserStatus = new NewUserStatusBean();
        }
    }
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setReaderType(int readerType) {
        this.readerType = readerType;

    }

    public void setUserMode(int userMode){
        this.userMode = userMode;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * No null check here; the constructor guarantees both beans exist.
     */
    public void setRetentionDone(boolean isRetentionDone) {
        if (isNewUserMode()){
            newUserStatus.setRetentionDone(isRetentionDone);
        } else {
            oldUserStatus.setRetentionDone(isRetentionDone);
        }
    }

    public void setHasShowInBookShelf(boolean hasShowInBookShelf) {
        if (isNewUserMode()){
            if (newUserStatus != null){
                newUserStatus.setHasShowInBookShelf(hasShowInBookShelf);
            }
        } else {
            if (oldUserStatus != null){
                oldUserStatus.setHasShowInBookShelf(hasShowInBookShelf);
            }
        }
    }

    public void setHasShowInBookBrowser(boolean hasShowInBookBrowser) {
        if (isNewUserMode()){
            if (newUserStatus != null) {
                newUserStatus.setHasShowInBookBrowser(hasShowInBookBrowser);
            }
        } else {
            if (oldUserStatus != null) {
                oldUserStatus.setHasShowInBookBrowser(hasShowInBookBrowser);
            }
        }
    }

    /**
     * All five values go into the bean chosen by the current mode, so calling this before
     * setUserMode writes into the old-user bean.
     */
    public void setDialogState(int dialogState, int showCount, long lastShowTime, int doneStatus,int rewardStatus) {
        if (isNewUserMode()){
            newUserStatus.setDialogStatus(dialogState);
            newUserStatus.setShowCount(showCount);
            newUserStatus.setLastShowTime(lastShowTime);
            newUserStatus.setDone_status(doneStatus);
            newUserStatus.setRewardStatus(rewardStatus);
        } else {
            oldUserStatus.setDialogStatus(dialogState);
            oldUserStatus.setShowCount(showCount);
            oldUserStatus.setLastShowTime(lastShowTime);
            oldUserStatus.setDone_status(doneStatus);
            oldUserStatus.setRewardStatus(rewardStatus);
        }
    }

    public void setInterfaceStatus(int status) {
        if (isNewUserMode()){
            if (newUserStatus != null){
                newUserStatus.setInterface_status(status);
            }
        } else {
            if (oldUserStatus != null) {
                oldUserStatus.setInterface_status(status);
            }
        }
    }

    public void clearWebView() {
        webView = null;
    }

    public void removeDialog(String name){
        if (dialogMap.containsKey(name)){
            dialogMap.remove(name);
        }
    }

    /**
     * Dismisses and removes only dialogs that are showing; null entries and hidden dialogs stay in
     * the map. Iterator.remove is used because removing through the map while looping would fail.
     */
    public void dismissDialogs(){
        for (Iterator<ZYDialog> iterator = dialogMap.values().iterator(); iterator.hasNext(); ) {
            ZYDialog dialog = iterator.next();
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
                iterator.remove();
            }
        }
    }

    public WebView getWebView() {
        return webView;
    }
    /**
     * Returns the live bean, not a copy, so a caller's edits change this manager's state.
     */
    public NewUserStatusBean getCurrentStatus() {
        return isNewUserMode() ? newUserStatus : oldUserStatus;
    }

    public WelfareTaskInfoBean getWelfareTaskInfo() {
        return welfareTaskInfo;
    }

    /**
     * Serializes the in-memory bean, so it reflects setter calls. The empty-string fallback is
     * unreachable after construction.
     */
    public String getStatusJson() {
        if (isNewUserMode()){
            if (newUserStatus != null) {
                return JSON.toJSONString(newUserStatus);
            }
        } else {
            if (oldUserStatus != null) {
                return JSON.toJSONString(oldUserStatus);
            }
        }
        return "";
    }

    public int getDialogStatus(){
        if (isNewUserMode()){
            if (newUserStatus != null){
                return newUserStatus.getDialogStatus();
            }
        } else {
            if (oldUserStatus != null){
                return oldUserStatus.getDialogStatus();
            }
        }
        return 0;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getSource() {
        return source;
    }

    /**
     * Reads the persisted preference text, not the in-memory bean, so it can differ from
     * getStatusJson after setters run.
     */
    public String getCurrentInfoJson() {
        return getInfoJson(isNewUserMode());
    }

    public String getInfoJson(boolean isNewUser){
        if(isNewUser){
            return getNewUserInfoJson();
        } else {
            return getOldUserInfoJson();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean hasShownInBookShelf() {
        // No null guard, which is safe only because of the constructor fallback.
        return isNewUserMode() ? newUserStatus.isHasShowInBookShelf() :  oldUserStatus.isHasShowInBookShelf();
    }
    public boolean isShown() {
        return shown;
    }

    public boolean isDialogShowing() {
        if (isNewUserMode()){
            if (newUserStatus != null) {
                return newUserStatus.isDialogShowing();
            }
        } else {
            if (oldUserStatus != null) {
                return oldUserStatus.isDialogShowing();
            }
        }
        return false;
    }

    /**
     * Depends on readerType, not userMode. Which bean is used is decided only by isNewUserMode.
     */
    public boolean isNewUser() {
        return readerType == 1;
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isNewUserMode(){
        return userMode == 1 ;
    }

    /**
     * The put replaces any dialog already stored under this name, and the replaced dialog is not
     * dismissed.
     */
    public void putDialog(String name, ZYDialog dialog) {
        if (dialogMap.containsKey(name)){
            ZYDialog zyDialog = dialogMap.get(name);
            dialogMap.remove(zyDialog);
        }
        dialogMap.put(name, dialog);
    }

    public void setWelfareTaskInfo(WelfareTaskInfoBean welfareTaskInfo) {
        this.welfareTaskInfo = welfareTaskInfo;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

}
