/*
 * Collects the string keys the read-task code uses: KEY_ names identify kinds of tasks or stored
 * prompt records, and JSON_PARAM_ names are field names looked up in server JSON. Several JSON
 * keys must stay equal to names used elsewhere, such as the fastjson annotations in PopReportInfo
 * and the field names of ReadGoldTask and ReadTaskBookExtension, or the two parsing paths would
 * read different fields.
 */
package com.torbedor.iReader.read.task;

public class ReadTaskConst {

    public static final int CODE_SHOW_WITHDRAW_CASH = 1;

    public static final String KEY_READING_TASK = "reading_task";
    /**
     * 步骤阅读式金币
     */
    public static final String KEY_NEW_BOOK_READ_TASK = "new_book_read_task";
    /**
     * 章末推荐书式
     */
    public static final String KEY_RECOMMEND_BOOK_TASK = "show_exit_read_dialog_date";
    /**
     * TTS 听书任务
     */
    public static final String KEY_TING_TASK = "ting_task";

    public static final String KEY_READING_GOLD_DRAW = "reading_gold_draw_task";

    public static final String KEY_READ_DEPTH_TASK = "read_depth_task";
    /**
     * 短剧任务
     */
    public static final String KEY_SHORTPLAY_TASK = "shortplay_task";

    /**
     * 返回时全局任务显示
     */
    public static final String KEY_RETURN_ALL_READ_TASK = "key_return_all_read_task";
    /**
     * 新手阅读刷时长任务
     */
    @Deprecated
    public static final String KEY_NEW_USER_READING_TASK = "new_user_reading_task";

    public static final String KEY_NEW_USER_READING_TIP_DIALOG = "key_new_user_reading_tip_dialog";
    /**
     * 任务项Id
     */
    public static final String KEY_GOLD_TASK_TIPS_ITEM_ID = "key_gold_task_tips_item_id";
    /**
     * 带转现组件引导弹窗
     */
    @Deprecated
    public static final String KEY_COMPONENT_GUIDE_DIALOG = "key_component_guide_dialog";

    /**
     * 荒废任务
     */
    @Deprecated
    public static final String KEY_WASTAGE_TASK = "wastage_task";

    /**
     * 阅读书籍添加到书架任务
     */
    public static final String KEY_ADD_BK_TASK = "add_bookshelf_task";

    public static final String KEY_CHAPTER_END_RECOMMEND_BOOK_TASK = "chapter_end_recommend_book_task";

    /**
     * The JSON_PARAM_ keys below are looked up by exact name in task JSON, so each value must
     * match the server's spelling, including the mix of snake_case such as sub_id and camelCase
     * such as oneBookTime.
     */
    public static final String JSON_PARAM_TYPE = "task_type";
    public static final String JSON_PARAM_STATUS = "status";

    /**
     * 任务唯一标识
     */
    public static final String JSON_PARAM_ID = "sub_id";

    /**
     * 阅读金币显示名称
     */
    public static final String JSON_PARAM_SHOWNAME = "main_title";
    public static final String JSON_PARAM_CONTENT = "sub_title";

    public static final String JSON_PARAM_VOICE_URL = "voice_url";

    /**
     * 阅读金币任务配置
     */
    public static final String JSON_PARAM_CONFIG = "config";

    public static final String JSON_PARAM_TIME = "read_time";
    public static final String JSON_PARAM_INCRID = "";
    public static final String JSON_PARAM_URL = "url";
    public static final String JSON_PARAM_MSG = "msg";
    public static final String JSON_PARAM_BODY = "body";
    public static final String JSON_PARAM_COIN = "reward_amount";
    public static final String JSON_PARAM_COUNT = "count";
    public static final String JSON_PARAM_CASHPACKINFO = "cashPackInfo";

    public static final String JSON_PARAM_TODAYTIME = "todayTime";
    public static final String JSON_PARAM_TODAYCOIN = "todayCoin";
    public static final String JSON_PARAM_COIN_CLISHOWNUM = "cliShowNum";
    public static final String JSON_PARAM_SHOW_NOT_CLICK_NUM = "showNotClickNum";

    public static final String JSON_PARAM_COIN_2_CASH = "";
    public static final String JSON_PARAM_NO_AD_TIME = "";

    /**
     * These camelCase keys share their names with the ReadGoldTask fields of the same meaning,
     * oneBookTime and oneBookCoin.
     */
    public static final String JSON_PARAM_ONEBOOKTIME = "oneBookTime";
    public static final String JSON_PARAM_ONEBOOKCOIN = "oneBookCoin";

    public static final String JSON_PARAM_DOSTATUS = "doStatus";

    public static final String JSON_PARAM_CURRENTBOOK = "currentBook";

    public static final String JSON_PARAM_EXTENSION = "extension";

    public static final String JSON_PARAM_DONE_STATUS = "done_status";

    public static final String JSON_PARAM_REWARD_LIST = "reward_list";

    public static final String JSON_PARAM_TASK_VERSION = "task_version";

    // 任务是否可显示(1)
    public static final String JSON_PARAM_FLAG = "flag";

    // 完成时长
    public static final String JSON_PARAM_NEEDTIME = "needTime";

    public static final String JSON_PARAM_DONE_TIME = "done_time";

    public static final String JSON_PARAM_REWARD_TYPE = "reward_type";
    public static final String JSON_PARAM_REWARD_STATUS = "reward_status";

    // 任务开关
    public static final String JSON_PARAM_SWITCH = "switch";

    // 翻倍配置
    public static final String JSON_PARAM_POP_REPORT_INFO = "pop_report_info";
    public static final String JSON_PARAM_FACTOR = "multiple_status";
    public static final String JSON_PARAM_FACTOR_END_TIME = "multiple_end_time";
    public static final String JSON_PARAM_FACTOR_START_TIME = "multiple_start_time";

    /**
     * The detail and end groups each form a message, flag and interval triple that sit side by
     * side.
     */
    public static final String JSON_PARAM_DETAILMSG = "detailMsg";

    public static final String JSON_PARAM_DETAILFLAG = "detailFlag";

    /** 跳转时长 */
    public static final String JSON_PARAM_DETAILINTERVAL = "detailInterval";

    public static final String JSON_PARAM_ENDMSG = "endMsg";

    public static final String JSON_PARAM_ENDFLAG = "endFlag";

    public static final String JSON_PARAM_ENDINTERVAL = "endInterval";

    /**
     * forceWaitTime, showInsertPage, taskStatus and prestigeNum match the like-named ReadGoldTask
     * fields.
     */
    public static final String JSON_PARAM_TASK_FORCE_WAIT_TIME = "forceWaitTime";

    /**
     * 从阅读任务返回是否显示插屏广告
     */
    public static final String JSON_PARAM_TASK_SHOW_INSERT_PAGE = "showInsertPage";

    /**
     * 任务状态
     */
    public static final String JSON_PARAM_TASK_STATUS = "taskStatus";

    public static final String JSON_PARAM_PRESTIGE_NUM = "prestigeNum";
}
