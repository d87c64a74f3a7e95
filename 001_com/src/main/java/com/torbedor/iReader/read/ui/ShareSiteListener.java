/*
 * Tracks share clicks from the more menu as a "click_Item" event, built into a JSON object from
 * the fragment's page and book fields.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ListenerSite;

import org.json.JSONException;
import org.json.JSONObject;

class ShareSiteListener implements ListenerSite {
    private final MenuBarListener listener;

    public ShareSiteListener(MenuBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSite(MenuItem menuItem) {
        // Only item id 19 is handled; other ids do nothing. If a put throws JSONException, the
        // track call is skipped and no event is sent.
        if (menuItem.mId == 19) {// 分享
            try {
                JSONObject object = new JSONObject();
                object.put("from_page", listener.task.fragment.fromPage);
                object.put("page", listener.task.fragment.getFragmentScreenName());
                object.put("block", "item");
                object.put("position", "阅读页-菜单");
                object.put("content", "分享");
                object.put("item_id", listener.task.fragment.getBookIdString());
                MineRely.sensorsTrack("click_Item", object);
            } catch (JSONException e) {
            }

        }
    }
}
