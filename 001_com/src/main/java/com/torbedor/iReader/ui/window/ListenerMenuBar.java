package com.torbedor.iReader.ui.window;

/**
 * Menu bar action codes passed to onMenuBar as type.
 */
public interface ListenerMenuBar {
    /**
     * 后退 返回
     */
    int MENU_BAR_BACK         = 1;
    /**
     * 搜索
     */
    int MENU_BAR_SEARCH       = 2;
    /**
     * 标记
     */
    int MENU_BAR_MARK         = 3;
    /**
     * 更多 目录，笔记，书签，选择等
     */
    int MENU_BAR_MORE         = 4;
    /**
     * 扫描 手机屏幕大小卡位小说文字 开始 结束
     */
    int MENU_BAR_EYES         = 5;
    /**
     * 整本下载
     */
    int MENU_BAR_PACKAGE      = 6;
    /**
     * 扫描 手机全屏幕卡位小说文字 开始 结束
     */
    int MENU_LONG_BAR_EYES    = 7;
    /**
     * 跳转到论坛评论列表
     */
    int MENU_BAR_BBS          = 8;
    /**
     * 文字转语音
     */
    int MENU_BAR_TTS          = 9;
    /**
     * 点击历史记录
     */
    int MENU_BAR_HISTORY      = 10;
    /**
     * 纯文本、沉浸式 切换  end(包括:编辑标记...)
     */
    int MENU_BAR_INMERSIVE    = 11;
    /**
     * 打赏
     */
    int MENU_BAR_REWARD       = 12;

    /**
     * 点击关闭想法
     */
    int MENU_BAR_CLOSE_IDEA   = 14;
    /**
     * 点击打开想法
     */
    int MENU_BAR_OPEN_IDEA    = 15;

    /**
     * 删除划线
     */
    int MENU_BAR_DEL_MARK     = 16;
    /**
     * 阅读详情
     */
    int MENU_BAR_READ_DETAIL  = 17;
    /**
     * 点击'加入书架'图标
     */
    int MENU_BAR_ADD_BOOKSHELF = 18;
    /**
     * 点击夜间、白天模式切换
     */
    int MENU_BAR_NIGHT        = 19;
    /**
     * 点击打开想法,跳转到论坛详情页
     */
    int MENU_BAR_IDEA         = 20;

    /**
     * Codes are not contiguous: 13 is unused, and the cartoon and PDF codes (33 to 37) sit between
     * 25 and 38 to 41.
     */
    int MENU_BAR_NOTIFY       = 21;
    /**
     * 点击举报
     */
    int MENU_BAR_REPORT       = 22;
    /**
     * 点击分享
     */
    int MENU_BAR_SHARE        = 23;
    /**
     * 缓存
     */
    int MENU_BAR_CACHE        = 24;
    /**
     * test jie
     */
    int MENU_BAR_TEST_JIE     = 25;

    /**
     * Every code here must stay distinct, because receivers switch on the integer value alone.
     */
    int MENU_BAR_WRITE_CHAPTER_COMMENT = 40;

    int MENU_BAR_LISTEN_READ           = 41;

    /**
     * 漫画阅读
     */
    /**
     * 后退 返回
     */
    int CARTOON_MENU_BAR_BACK      = 33;
    /**
     * 下载
     */
    int CARTOON_MENU_BAR_DOWNLOAD  = 34;
    /**
     * 评论
     */
    int CARTOON_MENU_BAR_BBS       = 35;
    /**
     * 更多
     */
    int CARTOON_MENU_BAR_MORE      = 36;
    /**
     * pdf2 reflow
     */
    int PDF2_MENU_BAR_REFLOW       = 37;

    /**
     * 38 to 41 are defined out of numeric order; check the whole list before adding a new code.
     */
    int MENU_BAR_GIFT              = 38;

    /**
     * 关联听书
     */
    int MENU_BAR_RELATION_TING = 39;

    /**
     * tab 点击
     */
    public void onMenuBar(int type, int extra0, int extra1, int extra2);

}
