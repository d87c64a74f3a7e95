/*
 * Converts each message's raw title and content with ZyEditorHelper.fromHtml, limited to emoticon
 * characters, and stores the resulting Spanned back on the same item in place. Empty fields are
 * skipped, so their formatted value stays as it was. The list must not be null.
 */
package com.torbedor.iReader.message;

import android.text.Spanned;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.util.List;

public class MsgFormatter {
    public static void formatMessages(List<MsgItemData> list){
        MsgItemData item = null;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            if (!StringUtil.isEmpty(item.getTitle())) {
                Spanned title = ZyEditorHelper.fromHtml(item.getTitle(), ZyEditorHelper.MODE_ONLY_EMOT_CHAR);
                item.setTitleFormat(title);
            }
            if (!StringUtil.isEmpty(item.getContent())) {

                Spanned content = ZyEditorHelper.fromHtml(item.getContent(), ZyEditorHelper.MODE_ONLY_EMOT_CHAR);
                item.setContentFormat(content);
            }
        }
    }
}
