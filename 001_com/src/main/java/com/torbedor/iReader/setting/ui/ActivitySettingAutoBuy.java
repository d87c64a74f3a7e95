/*
 * Shows the books set to buy their next chapter automatically. onCreate inflates the layout, keeps
 * the root view, and calls setupAutoBuyList. That method reads the list from FeeManager and
 * reports the comma-joined book ids as an analytics event. It then either fills a ListView through
 * AutoBuyBookAdapter, or hides the list and shows an empty-state view. The empty view comes from a
 * factory looked up through ApiMgr and may be absent, in which case only the list's visibility
 * changes.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.collection.ArrayMap;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.vellelor.iReaderFree.R;
import com.dj.api.component.ui.EmptyUI;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.api.ApiMgr;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.tools.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySettingAutoBuy extends ActivityBase {

    private ListView mBookListView;
    private View mRootView;
    /**
     * Stays null when ApiMgr has no EmptyUI.Factory, so each use below is null-checked.
     */
    private EmptyUI mEmptyView;

    /**
     * Needs mRootView set beforehand, since the empty view is created inside it; onCreate sets it
     * before calling this.
     */
    private void setupAutoBuyList() {
        mBookListView = (ListView) findViewById(R.id.auto_buy_next_book_lv);

        EmptyUI.Factory f = ApiMgr.instance.get(EmptyUI.Factory.class);

        if (f != null) {
            mEmptyView = f.create((ViewGroup) mRootView);
            mEmptyView.setNoneTipText("暂无设置“自动订阅下一章”的书");
        }



        JSONArray bookList = FeeManager.getAutoBuyBookList();

        ArrayMap<String, String> map = new ArrayMap<>();
        StringBuilder builder = new StringBuilder();
        try {
            if (bookList != null && bookList.length() > 0) {
                // Ids are joined with no trailing comma. For BookIds "a", "b" and "c" the loop
                // appends "a", ",b" and ",c", giving "a,b,c". An item without BookId contributes
                // an empty string via optString, as in "a,,c". If getJSONObject throws partway,
                // the catch keeps whatever was appended so far.
                for (int i = 0; i < bookList.length(); i++) {
                    JSONObject itemObject = bookList.getJSONObject(i);
                    String bid = itemObject.optString("BookId");
                    if (i != 0) {
                        bid = "," + bid;
                    }
                    builder.append(bid);
                }
            }
        } catch (Exception e) {

        }
        // The event fires even for a null or empty list, in which case bid is an empty string.
        map.put("bid", builder.toString());
        BEvent.event("autBuy", map);

        // The same non-empty test as above decides between showing the adapter and showing the
        // empty state.
        if (bookList != null && bookList.length() > 0) {
            mBookListView.setVisibility(View.VISIBLE);
            AutoBuyBookAdapter adapter = new AutoBuyBookAdapter(this, bookList);
            mBookListView.setAdapter(adapter);
            if (mEmptyView != null) {
                mEmptyView.hide();
            }
        } else {
            mBookListView.setVisibility(View.GONE);
            if (mEmptyView != null) {
                mEmptyView.onNone();
            }
        }
    }

    @Override
    protected String getActScreenName() {
        return APP.getString(R.string.setting_auto_buy);
    }

    @Override
    protected String getActTitle() {
        return APP.getString(R.string.setting_auto_buy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingAutoBuy", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_auto_buynext);
        mRootView = findViewById(R.id.rl_root);

        setupAutoBuyList();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingAutoBuy", "onCreate", false);
    }
    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.setting_auto_buy);
    }
    // 关闭时动画
    @Override
    public void finish()
    {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onRestart()
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingAutoBuy", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingAutoBuy", "onRestart", false);
    }

    @Override
    public void onResume()
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingAutoBuy", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingAutoBuy", "onResume", false);
    }

    @Override
    public void onStart()
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingAutoBuy", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingAutoBuy", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingAutoBuy", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
