/*
 * Builds the list of entries for the discover screen, held in the public items list. The
 * no-argument constructor fills six fixed entries, each with a title, a drawable resource and a
 * target URL. The String constructor instead parses a server JSON reply. It fills id, title, url,
 * icon and focus for each element of the body array and leaves resId unset.
 */
package com.torbedor.iReader.discover;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.exception.JSONCodeException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverList
{

    /**
     * Hard-coded entries appear in the order they are added, and none of them sets id, icon or
     * focus fields.
     */
    public DiscoverList()
    {
        items = new ArrayList<>();
        LineItemData lineitemdata = new LineItemData();
        lineitemdata.title = "\u5708\u5B50";
        lineitemdata.resId = R.drawable.discover_icon_circle;
        lineitemdata.url = DiscoverUrls.circleUrl;
        items.add(lineitemdata);
        lineitemdata = new LineItemData();
        lineitemdata.title = "\u4ECA\u65E5\u514D\u8D39";
        lineitemdata.resId = R.drawable.discover_icon_free_today;
        lineitemdata.url = DiscoverUrls.freeTodayUrl;
        items.add(lineitemdata);
        lineitemdata = new LineItemData();
        lineitemdata.title = "\u7B7E\u5230";
        lineitemdata.resId = R.drawable.discover_icon_sign;
        lineitemdata.url = DiscoverUrls.signUrl;
        items.add(lineitemdata);
        lineitemdata = new LineItemData();
        lineitemdata.title = "\u4EFB\u52A1";
        lineitemdata.resId = R.drawable.discover_icon_mission;
        lineitemdata.url = DiscoverUrls.missionUrl;
        items.add(lineitemdata);
        lineitemdata = new LineItemData();
        lineitemdata.title = "\u6D3B\u52A8";
        lineitemdata.resId = R.drawable.discover_activity_task;
        lineitemdata.url = DiscoverUrls.activityUrl;
        items.add(lineitemdata);
        lineitemdata = new LineItemData();
        lineitemdata.title = "iReader\u9605\u8BFB\u5668";
        lineitemdata.resId = R.drawable.discover_icon_e_paper_book;
        // The last entry uses a literal URL rather than a DiscoverUrls constant.
        lineitemdata.url = "http://mall.shop.example/shop/detail?productId=92974&id=92974";
        items.add(lineitemdata);
    }

    public DiscoverList(String s)
        throws JSONException, JSONCodeException
    {
        items = new ArrayList<>();
        JSONObject jsonobject = new JSONObject(s);
        // A non-zero code aborts parsing with a JSONCodeException carrying the code and msg text.
        // A reply that lacks msg throws JSONException instead, because getString requires the key.
        int i = jsonobject.getInt("code");
        if (i != 0)
        {
            String msg = jsonobject.getString("msg");
            throw new JSONCodeException(i, msg);
        }
        // body and each item's focus object are required, since getJSONArray and getJSONObject
        // throw when they are absent, so one malformed element aborts the whole constructor.
        // Missing scalar fields fall back to 0 or an empty string through optInt and optString.
        JSONArray body = jsonobject.getJSONArray("body");
        for (int j = 0; j < body.length(); j++)
        {
            JSONObject itemJson = body.getJSONObject(j);
            LineItemData lineitemdata = new LineItemData();
            lineitemdata.id = itemJson.optInt("id");
            lineitemdata.title = itemJson.optString("title");
            lineitemdata.url = itemJson.optString("url");
            lineitemdata.icon = itemJson.optString("icon");
            parseFocus(lineitemdata, itemJson.getJSONObject("focus"));
            items.add(lineitemdata);
        }

    }

    /**
     * Fills the focus object the item already holds rather than creating one; absent keys become
     * 0, false or an empty string.
     */
    private void parseFocus(LineItemData lineitemdata, JSONObject jsonobject)
    {
        lineitemdata.focus.id = jsonobject.optInt("id");
        lineitemdata.focus.isShow = jsonobject.optBoolean("isShow");
        lineitemdata.focus.paper = jsonobject.optString("paper");
        lineitemdata.focus.style = jsonobject.optString("style");
    }

    public List<LineItemData> items;
}
