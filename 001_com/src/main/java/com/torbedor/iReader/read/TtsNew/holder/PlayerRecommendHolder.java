/*
 * Shows the recommendation block on the TTS player page and routes its clicks. bindHolder runs
 * only while the presenter's view is attached, the bean is a TTSPlayPage.RecommendBean and the
 * presenter's book has a book item. It hides the layout when the book list is empty; otherwise it
 * binds the list with the current book ID and installs two listeners. Item taps open the item's
 * URL and report a click event, and play taps either open a plugin player fragment or play by ID.
 * The change and more-content buttons refetch similar books or jump to a main page tab.
 */
package com.torbedor.iReader.read.TtsNew.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.TTSPlayerPresenter;
import com.torbedor.iReader.read.TtsNew.bean.HolderBean;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.ui.view.PlayerRecommendLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import org.json.JSONObject;

public class PlayerRecommendHolder extends BaseHolder<PlayerRecommendLayout> {
    public PlayerRecommendHolder(Context context, BasePresenter presenter) {
        super(new PlayerRecommendLayout(context), presenter);
    }
    
    /**
     * Parses the string as a decimal int; null, non-numeric or out-of-range input throws inside
     * parseInt and the method returns 0, so "42" gives 42 and "abc" gives 0.
     */
    private int getBookId(String str) {
        int id = 0;
        try {
            id = Integer.parseInt(str);
        } catch (Exception e) {
            
        }
        
        return id;
    }
    
    @Override
    public void bindHolder(HolderBean bean, int position) {
        super.bindHolder(bean, position);
        // Returns before any cast or view work when the presenter is gone or detached, so a bind
        // after the page has closed does nothing.
        if (presenter == null || !presenter.isViewAttached()) {
            return;
        }
        
        if (bean instanceof TTSPlayPage.RecommendBean) {
            // The presenter is cast to TTSPlayerPresenter without a type check, so this holder
            // needs that presenter type or the cast throws ClassCastException.
            if (presenter != null && ((TTSPlayerPresenter) presenter).mBook != null && ((TTSPlayerPresenter) presenter).mBook.getBookItem() != null) {
                TTSPlayPage.RecommendBean data = (TTSPlayPage.RecommendBean) bean;
                if (Util.isEmpty(data.books)) {
                    Util.hideView(view);
                } else {
                    Util.showViews(view);
                    // The ID of the book being played is handed to bindData together with the
                    // recommendation list.
                    int curBook = ((TTSPlayerPresenter) presenter).mBook.getBookItem().mBookID;
                    view.bindData(data, curBook);
                    view.setOnItemClickListener(new PlayerRecommendLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, TTSPlayPage.RecommendItemBean bean) {
                            ((TTSPlayerPresenter) presenter).jumpToUrl(bean.url);
                            
                            // Reporting happens after the jump, and any exception while building
                            // or sending the JSON is swallowed so it cannot break the click.
                            try {
                                JSONObject json = new JSONObject();
                                json.put("block", "item");
                                json.put("position", "TTS听书");
                                json.put("content", "听书业务");
                                json.put("button", "推荐内容");
                                json.put("item_id", bean.id);
                                AdEventReporter.reportEvent("click_Item", json);
                            } catch (Exception e) {
                            }
                        }
    
                        @Override
                        public void onItemPlayClick(int position, TTSPlayPage.RecommendItemBean bean) {
                            // Items with bookType 3 open the plugin player fragment with an album
                            // ID and play flags; every other type is played by its ID.
                            if (bean.bookType == 3) {
                                Bundle b = new Bundle();
                                b.putInt("albumId", bean.getIdInt());
                                b.putBoolean("tryPlay", true);
                                b.putBoolean("firstCanPlay", true);
                                b.putInt("reqType", 26);
                                b.putBoolean("isPlay", true);
                                
                                // getView() must return a BaseFragment here, because its activity
                                // hosts the started plugin page.
                                PluginRely.startActivityOrFragment(((BaseFragment)presenter.getView()).getActivity(), "plugin://pluginwebdiff_djbookstore/ClubPlayerFragment", b);
                            } else {
                                NightAnimateMainTabFrameLayout.playById(bean.id);
                            }
                        }
                    });
                    
                    view.setOnViewClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The click is still passed to the tracking helper before the early
                            // return.
                            if (presenter == null || !presenter.isViewAttached()) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
    
                            // Matches the clicked view by identity against the layout's child
                            // containers; any other view is only tracked.
                            if (v == view.llChange) {
                                TTSPlayerPresenter p = (TTSPlayerPresenter) presenter;
                                p.onClickEvent("换一换");
                                p.fetchSimilarityBooks();
                            } else if (v == view.llMoreContent) {
                                if (presenter instanceof TTSPlayerPresenter && ((TTSPlayerPresenter) presenter).getView() != null && ((TTSPlayerPresenter) presenter).getView().getActivity() != null) {
                                    ((TTSPlayerPresenter) presenter).onClickEvent("更多精彩内容");
                                    PluginRely.jumpToMainPage(((TTSPlayerPresenter) presenter).getView().getActivity(), 1);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }
    }
}
