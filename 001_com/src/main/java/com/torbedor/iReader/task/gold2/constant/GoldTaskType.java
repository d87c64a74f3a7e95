/*
 * Integer codes for gold-coin task types, plus needConfigInfoTask, which says whether a type needs
 * config info. All 28 codes are distinct; the three negative ones are marked as local tasks, and
 * two are deprecated but still defined.
 */
package com.torbedor.iReader.task.gold2.constant;

/**
 * The codes are compile-time int constants, so they work as switch labels and are inlined into
 * callers, which must be recompiled if a value changes.
 */
public class GoldTaskType {

    /**
     * Returns false only for 29, 30, 31 and 28; any other int, including undefined codes and the
     * deprecated 34 and 15, returns true.
     */
    public static boolean needConfigInfoTask(int taskType) {
        switch (taskType) {
            // The qualified and bare names refer to the same constants; the case labels must stay
            // distinct or the switch won't compile.
            case GoldTaskType.TYPE_READ_END_BUBBLE_SPEED:
            case TYPE_BOOKDETAIL_RED_ENVELOPES:
            case TYPE_CHAP_END_RED_ENVELOPES:
            case TYPE_COMMON_GOLD_COIN_DIALOG:
                // Per their doc comments, these four are the chapter-end bubble speed-up, the
                // book-detail and chapter-end red envelopes, and the common gold-coin dialog.
                return false;
            default:
                return true;
        }
    }

    /**
     * 任务类型:  点击右滑活动(热门频道)
     */
    public static final int TYPE_CLICK = 16;

    /**
     * 任务类型:  章节浏览
     */
    public static final int TYPE_CHAP = 17;

    /**
     * 任务类型:  瞬模广告浮层任务
     */
    public static final int TYPE_POP = 999;
    /**
     * The only code here with no description; it is also the only value in the 4000 range.
     */
    public static final int TYPE_SHORTPLAY_DURATION = 4000;

    /**
     * 	任务类型:  阅读任务
     */
    public static final int TYPE_READING_DURATION = 1006;

    /**
     * 任务类型:  听书任务
     */
    public static final int TYPE_TING_DURATION = 1007;

    /**
     * 任务类型:  浮层--边看边领任务
     */
    public static final int TYPE_WALL_READ = 19;

    /**
     * 任务类型:  看书赚钱的广告任务
     */
    public static final int TYPE_WALL_WELFARE = 20;

    /**
     * 任务类型:    限时活动(清理本地缓存文件)
     */
    @Deprecated
    public static final int TYPE_WASTAGE_TASK = 34;

    /**
     * 任务类型:  浮层--边看边领任务新
     */
    public static final int TYPE_AD_WALL_FLOAT = 37;

    /**
     * 任务类型:  广告墙
     */
    public static final int TYPE_AD_WALL = 41;

    /**
     * 新用户任务：加书架
     */
    public static final int TYPE_NEWUSER_ADDBK = 14;

    /**
     * 新用户任务：阅读时长（已废弃）
     */
    @Deprecated
    public static final int TYPE_NEWUSER_READING_DURATION = 15;

    /**
     * 点击红包任务(命中500本以下书籍)
     */
    public static final int TYPE_BOOKDETAIL_RED_ENVELOPES = 30;

    /**
     * 章末福利任务栏 气泡加速
     */
    public static final int TYPE_READ_END_BUBBLE_SPEED = 29;

    /**
     * [章末福利任务栏]
     * 点击红包任务(命中未读完率区间)
     */
    public static final int TYPE_CHAP_END_RED_ENVELOPES = 31;
    /**
     * 本地任务：微信提现
     */
    public static final int TYPE_LOCAL_WITHDRAW_CASH_DETAIL = -101;

    /**
     * 本地任务：微信提现
     */
    public static final int TYPE_LOCAL_WITHDRAW_CASH_CHAPTEREND = -102;
    /**
     * 本地任务：支付宝红包
     */
    public static final int TYPE_LOCAL_ALIPAY_RED_PACKET = -103;

    /**
     * 日常赚金币 公共弹窗
     */
    public static final int TYPE_COMMON_GOLD_COIN_DIALOG = 28;

    /**
     * 新书阅读任务
     */
    public static final int TYPE_NEW_BOOK_READ_TASK = 40;

    /**
     * 周常任务
     */
    public static final int TYPE_WEEKLY_TASK = 42;

    /**
     * 周常任务：阅读深度任务
     */
    public static final int TYPE_READ_DEPTH_TASK = 44;


    /**
     * 章末推荐后的领积分任务
     */
    public static final int TYPE_CHAPTER_END_RECOMMEND_BOOK_TASK = 36;

    /**
     * 转盘定时福利上报任务（主要是统计开始任务与结束任务时间）
     */
    public static final int TYPE_GOLD_TIMING_TASK = 3;


    /**
     * 章末金币任务
     */
    public static final int TYPE_CHAPTER_END_GOLD = 1020;

    /**
     * 段尾金币任务
     */
    public static final int TYPE_PARAGRAPH_END_GOLD = 1021;

    /**
     * 开宝箱“红包”浮层
     */
    public static final int TYPE_OPEN_ENVELOPE = 1035;

}
