/*
 * Holds the data of the text-to-speech play page: voice and book info, two recommendation lists,
 * and bean types for playback control, feed ads and other info. The nested beans that extend
 * HolderBean return from getHolderType the strings PlayerRecyclerAdapter maps to its view types,
 * and that is how each bean picks its row holder. Every class here is Serializable, with public
 * fields that callers set directly.
 */
package com.torbedor.iReader.read.TtsNew.bean;

import android.view.View;

import com.torbedor.iReader.read.TtsNew.listener.OnPlayControlClickedListener;
import com.torbedor.iReader.read.TtsNew.listener.OnStopTrackingThumbListener;

import java.io.Serializable;
import java.util.List;

/**
 * 有声阅读播放页详情数据
 */
public class TTSPlayPage implements Serializable {
    public TTSPlayPage.VoicePlay playInfo; //语音信息
    public TTSPlayPage.RecommendBean bookTypeRecommend;//同类书籍推荐
    public TTSPlayPage.RecommendBean recommendBook;//同类书籍推荐

    public static class VoicePlay extends HolderBean implements Serializable {
        public String bookId;
        public String bookCoverUrl;//书籍封面
        public String voiceName;//语音名称
        public String bookName;//书籍名称
        public String chapterName;//章节名称
        public boolean isInBookShelf;//是否在书架
        public boolean isForbidTTS;//是否禁朗读
        public boolean isShowManRead;//是否显示有人声专区
        public boolean isShowTimer;//是否显示计时器
        public int manReadId;// 如果值为-1，则是本地真人，否则是线上真人
        public boolean canUnlock;
        public long remainFreeTime;

        public VoicePlay() {
        }

        /**
         * Equals STR_TYPE_PLAYER_HEADER, so this bean is shown by a PlayerHeaderHolder.
         */
        @Override
        public String getHolderType() {
            return "type_player_header";
        }
    }

    public static class RecommendBean extends HolderBean implements Serializable {
        public String title;//标题
        public List<RecommendItemBean> books;//推荐书籍列表

        public RecommendBean() {
        }

        /**
         * Equals STR_TYPE_PLAYER_RECOMMEND, so each recommendation bean is shown by a
         * PlayerRecommendHolder.
         */
        @Override
        public String getHolderType() {
            return "type_player_recommend";
        }

    }

    public static class RecommendItemBean implements Serializable {
        public String id;
        public String cover; //封面
        public String name; //书名
        public String url; // 跳转链接
        public int bookType = 1;
        public String tag = "都市";//标签
        public String score = "9.0分";//评分-+分 eg: 9.3分
        public boolean isExposed; //是否已经统计过曝光

        /**
         * Returns 0 when id is null or not a decimal integer, because the parse error is caught;
         * for example "123" gives 123 and "abc" gives 0.
         */
        public int getIdInt() {
            int idInt = 0;
            try {
                idInt = Integer.parseInt(id);
            } catch (Throwable e) {
            }
            return idInt;
        }
    }

    /**
     * 播控UI数据类
     */
    public static class ControlBean extends HolderBean implements Serializable {
        public int playStatus; //播放状态：0 播放 1暂停
        public boolean isInBookShelf; //是否在书架
        public boolean isHasPreChap; //是否有上一章节
        public boolean isHasNextChap; //是否有下一章
        public int totalDuration; // 作品音频时长
        public int progress; //作品音频播放进度
        public String speed; // 语速
        public String voiceName; //音色界面展示文本
        public String menuCount = "目录";
        public int downloadVisible = View.GONE;
        public String downloadText; // 下载文案UI
        public String alarmText;//定时文案UI
        public boolean isHasDownload; // 下载按钮UI状态：true 文本下载 false 图标下载
        public boolean isSeekEnable;
        public OnPlayControlClickedListener onPlayControlClickedListener;
        public OnStopTrackingThumbListener onStopTrackingThumbListener;

        public ControlBean() {
        }

        /**
         * Equals STR_TYPE_PLAYER_CONTROL, so this bean is shown by a PlayerControlHolder.
         */
        @Override
        public String getHolderType() {
            return "type_player_control";
        }

    }

    /**
     * 信息流广告对象
     */
    public static class FeedAdBean extends HolderBean implements Serializable {
        public boolean exposed; //是否已经统计过曝光
        public int position; //位置

        /**
         * Maps to view type 4, so the ad slot is shown by a ChannelCardHolderNew.
         */
        @Override
        public String getHolderType() {
            return "type_player_feed_ad";
        }
    }

    /**
     * Does not extend HolderBean, so it cannot be a row of the player list.
     */
    public static class OtherInfo implements Serializable {
        public String listenBookUrl; //跳转链接
        public int listenBookId; //作品id
        public boolean isFree;
    }

}
