package com.torbedor.iReader.ui.view.widget.editor;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.torbedor.iReader.ui.view.widget.editor.emot.EmotImageSpan;

/**
 * The comment editor's input: text with emoticons, each an EmotImageSpan over its code. Reads and
 * writes the editor's html (ZyEditorHelper.fromHtml): text escaped, line breaks as &lt;br&gt;, each
 * emoticon as &lt;img src="code"&gt;.
 */
public class ZyEditText extends EditText {

    public ZyEditText(Context context) {
        super(context);
    }

    public void setTextFormated(String html) {
        Spanned text = ZyEditorHelper.fromHtml(html);
        setText(text);
        ZyEditorHelper.initEmotDrawableCallback(getText(), this);
        setSelection(getText().length());
    }

    public String getTextFormated() {
        Editable text = getText();
        StringBuilder html = new StringBuilder();
        int pos = 0;
        EmotImageSpan[] emots = text.getSpans(0, text.length(), EmotImageSpan.class);
        java.util.Arrays.sort(emots, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (EmotImageSpan emot : emots) {
            int start = text.getSpanStart(emot);
            if (start < pos) {
                continue;
            }
            appendText(html, text.subSequence(pos, start));
            html.append("<img src=\"").append(TextUtils.htmlEncode(emot.getSource())).append("\">");
            pos = text.getSpanEnd(emot);
        }
        appendText(html, text.subSequence(pos, text.length()));
        return html.toString();
    }

    private static void appendText(StringBuilder html, CharSequence text) {
        html.append(TextUtils.htmlEncode(text.toString()).replace("\n", "<br>"));
    }

    /** Puts the emoticon of the code in place of the selection. */
    public void insertEmot(String code) {
        Editable text = getText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        int before = text.length();
        text.replace(start, end, code);
        int added = text.length() - before + (end - start);
        if (added < code.length()) {
            // The length filter cut the code: the cut part is no emoticon and comes out again.
            text.delete(start, start + added);
            return;
        }
        text.setSpan(new EmotImageSpan(code), start, start + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ZyEditorHelper.initEmotDrawableCallback(text, this);
        setSelection(start + code.length());
    }

    /** Puts the text in place of the selection. */
    public void insertText(String str) {
        Editable text = getText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        int before = text.length();
        text.replace(start, end, str);
        setSelection(start + text.length() - before + (end - start));
    }
}
