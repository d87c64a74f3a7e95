package htmlparser;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotImageSpan;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotSpan;

/**
 * Reads the editor's html: text with each emoticon as &lt;img src="code"&gt; (code in
 * ZyEditorHelper's save format). Each emoticon's code becomes the text under its span, so copying
 * the text gives the codes back. Mode ZyEditorHelper.MODE_FULL shows the emoticon's picture
 * (limited to drawHeight pixels when drawHeight &gt; 0), MODE_EMOT_CHAR draws it as "[name]" and
 * MODE_ONLY_EMOT_CHAR puts the text "[name]" in its place.
 */
public class HtmlParser {

    public static Spanned parseHtml(String source, int mode, int drawHeight) {
        if (TextUtils.isEmpty(source)) {
            return new SpannableStringBuilder("");
        }
        Spanned html = Html.fromHtml(source, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                return ZyEditorHelper.getEmotColorDrawable();
            }
        }, null);
        SpannableStringBuilder ssb = new SpannableStringBuilder(html);
        // A paragraph ends in line breaks the editor's text never had.
        while (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
            ssb.delete(ssb.length() - 1, ssb.length());
        }
        ImageSpan[] images = ssb.getSpans(0, ssb.length(), ImageSpan.class);
        for (int i = images.length - 1; i >= 0; i--) {
            String code = images[i].getSource();
            int start = ssb.getSpanStart(images[i]);
            int end = ssb.getSpanEnd(images[i]);
            ssb.removeSpan(images[i]);
            if (ZyEditorHelper.getEmotSaveFormat(code) == null) {
                ssb.delete(start, end);
                continue;
            }
            if (mode == ZyEditorHelper.MODE_ONLY_EMOT_CHAR) {
                ssb.replace(start, end, ZyEditorHelper.getEmotSimpleFormat(code));
                continue;
            }
            ssb.replace(start, end, code);
            Object span;
            if (mode == ZyEditorHelper.MODE_EMOT_CHAR) {
                span = new EmotSpan(code);
            } else {
                EmotImageSpan imageSpan = new EmotImageSpan(code);
                if (drawHeight > 0) {
                    imageSpan.setMaxSize(drawHeight);
                }
                span = imageSpan;
            }
            ssb.setSpan(span, start, start + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static Spanned parseResult(ParserResultInfo result, int mode, int drawHeight) {
        return parseHtml(result == null ? null : result.content, mode, drawHeight);
    }
}
