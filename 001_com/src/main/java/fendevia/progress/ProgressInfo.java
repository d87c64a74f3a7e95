package fendevia.progress;

/**
 * Plain public fields with no checks; producers and listeners read and write them directly.
 */
public class ProgressInfo {
    /** 偏移位置 */
    public int offset;
    /** 进度 */
    public int progress;
    /** 总数 */
    public int totalCount;
    /** 状态 */
    public int state;
    /** 章节序号 */
    public int chapterIndex;
    /** 章节名称 */
    public String chapterName;

    /** 文本 */
    public String text;
    /** 长度 */
    public int length;
}
