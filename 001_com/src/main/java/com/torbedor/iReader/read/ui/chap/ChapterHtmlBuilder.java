/*
 * Wraps plain chapter text into a small HTML page. The first line of the text becomes the centered
 * h1 title, and every later line is appended after a bodytext paragraph tag. All of this sits
 * between a fixed head with inline styles and the closing body and html tags.
 */
package com.torbedor.iReader.read.ui.chap;

public class ChapterHtmlBuilder {
    public static final String HTML_PREFIX = "";
    public static final String HTML_HEAD =
        "<head>\n" +
        "    <title></title>\n" +
        "    <style>\n" +
        "      /* H1标题 */\n" +
        "h1.text-title-1 {\n" +
        "    font-size: 20px;\n" +
        "    line-height: 1.2em;\n" +
        "    font-weight: bold;\n" +
        "    margin-top: 10%;\n" +
        "    text-align: center;\n" +
        "    margin-bottom: 1.3em;\n" +
        "    zy-text-type: main-body;\n" +
        "}\n" +
        "/* 默认正文段落 */\n" +
        "p.bodytext {\n" +
        "    zy-text-type: main-body;\n" +
        "    font-size: 16px;\n" +
        "    zy-text-indent: auto;\n" +
        "}\n" +
        "    </style>\n" +
        "</head>";
    public static final String BODY_START = "<body>";

    /**
     * The literal word chapterName is the placeholder that gets replaced by the first text line.
     */
    public static final String TITLE_TEMPLATE = "<h1 class=\"text-title-1\">chapterName</h1>";
    public static final String BODY_END = "</body>\n" +
                                          "</html>";

    /**
     * Lines are split on \n only, so a \r from CRLF text stays at the end of each line; any
     * exception, such as one from a null content, is swallowed and the method returns null.
     */
    public static String buildChapterHtml(String content) {
        StringBuilder strB = new StringBuilder();
        try {

            String[] strs = content.split("\n");
            strB.append(HTML_PREFIX);
            strB.append(HTML_HEAD);
            strB.append(BODY_START);
            strB.append(TITLE_TEMPLATE.replace("chapterName", strs[0]));
            for(int i = 1; i < strs.length; i++) {
                strB.append("<p class=\"bodytext\">");
                strB.append(strs[i]);
                strB.append("");
            }
            strB.append(BODY_END);
            return strB.toString();
        } catch (Exception e) {
        }
        return null;
    }
}
