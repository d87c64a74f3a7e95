package com.torbedor.iReader.idea;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.view.ChapterCommentData.FooterData;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The dialog the reader writes an idea in: a note on the marked text (the summary it shows), which
 * the submit listener gets with whether it stays private; or, given a book and chapter, a comment on
 * the chapter, which is posted and handed to the idea listener as the server shows it.
 */
public class IdeaEditDialog {
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_HINT = "Hint";
    public static final String KEY_TEXT = "text";
    public static final String KEY_ONLY_SELF = "onlyForSelf";
    public static final String KEY_CAN_SHARE = "canShare";
    public static final String KEY_PERCENT = "isPercent";
    public static final String KEY_BOOK_ID = "bookID";
    public static final String KEY_BOOK_NAME = "bookName";
    public static final String KEY_CHAPTER_ID = "chapterId";

    /** The idea written: its text, the marked text it is on (the summary) and whether it stays private. */
    public interface IdeaSubmitListener {
        void onSubmit(String text, String summary, boolean isPrivate);
    }

    /** The chapter comment posted, as the server shows it. */
    public interface OnIdeaListener {
        void onIdea(FooterData data);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /** Set when a screen the dialog opened should make it refresh on the way back. */
    public boolean mNeedRefresh;

    private final Activity activity;
    private final Bundle args;
    private IdeaSubmitListener submitListener;
    private OnIdeaListener ideaListener;
    private OnDismissListener dismissListener;
    private Dialog dialog;
    private EditText edit;
    private CheckBox privateBox;

    public IdeaEditDialog(Activity activity, IdeaSubmitListener listener, Bundle args) {
        this.activity = activity;
        this.args = args == null ? new Bundle() : args;
        this.submitListener = listener;
    }

    public IdeaEditDialog(Activity activity, OnIdeaListener listener, Bundle args) {
        this.activity = activity;
        this.args = args == null ? new Bundle() : args;
        this.ideaListener = listener;
    }

    /** The arguments of an idea on marked text (canShare: the book is an online one). */
    public static Bundle createArguments(String summary, String hint, String text, boolean onlyForSelf,
                                         boolean canShare, boolean isPercent) {
        Bundle b = new Bundle();
        b.putString(KEY_SUMMARY, summary);
        b.putString(KEY_HINT, hint);
        b.putString(KEY_TEXT, text);
        b.putBoolean(KEY_ONLY_SELF, onlyForSelf);
        b.putBoolean(KEY_CAN_SHARE, canShare);
        b.putBoolean(KEY_PERCENT, isPercent);
        return b;
    }

    public static void putBookArgs(Bundle bundle, String bookId, String bookName) {
        bundle.putString(KEY_BOOK_ID, bookId);
        bundle.putString(KEY_BOOK_NAME, bookName);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createView());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        dialog.show();
        layoutWindow();
    }

    private View createView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        String summary = args.getString(KEY_SUMMARY);
        if (!TextUtils.isEmpty(summary)) {
            TextView quote = new TextView(activity);
            quote.setText(summary);
            quote.setMaxLines(3);
            quote.setEllipsize(TextUtils.TruncateAt.END);
            root.addView(quote);
        }
        edit = new EditText(activity);
        edit.setHint(args.getString(KEY_HINT));
        edit.setText(args.getString(KEY_TEXT));
        edit.setMinLines(3);
        edit.setGravity(Gravity.TOP);
        root.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (submitListener != null && args.getBoolean(KEY_CAN_SHARE)) {
            privateBox = new CheckBox(activity);
            privateBox.setText(com.vellelor.iReaderFree.R.string.idea_only_self);
            privateBox.setChecked(args.getBoolean(KEY_ONLY_SELF));
            root.addView(privateBox);
        }
        Button submit = new Button(activity);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submit);
        return root;
    }

    private void submit() {
        String text = edit.getText().toString().trim();
        if (submitListener != null) {
            // A note on a book that cannot share it stays private.
            boolean isPrivate = privateBox == null || privateBox.isChecked();
            submitListener.onSubmit(text, args.getString(KEY_SUMMARY), isPrivate);
            dialog.dismiss();
        } else if (!TextUtils.isEmpty(text)) {
            postComment(text);
            dialog.dismiss();
        }
    }

    private void postComment(String text) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel c, int what, Object result) {
                if (what != AbsHttpChannel.EVENT_STRING || ideaListener == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(String.valueOf(result));
                    JSONObject body = json.optInt("code", -1) == 0 ? json.optJSONObject("body") : null;
                    final FooterData data = body == null ? null : FooterData.parse(body.toString());
                    if (data != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ideaListener.onIdea(data);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("bookId", args.getString(KEY_BOOK_ID, ""));
        params.put("chapterId", args.getString(KEY_CHAPTER_ID, ""));
        params.put("content", text);
        channel.getUrlString(URL.appendURLParam(URL.URL_COMMENT_SUBMIT_REPLY), params);
    }

    /** Back from a screen the dialog needed: it is laid out again. */
    public void refresh() {
        mNeedRefresh = false;
        layoutWindow();
    }

    /** The activity entered or left the multi-window mode: the dialog fits its new size. */
    public void onMultiWindowChanged(boolean inMultiWindow) {
        layoutWindow();
    }

    /** The reader pauses: the text written so far stays for when the dialog opens again. */
    public void onPause() {
        if (edit != null) {
            args.putString(KEY_TEXT, edit.getText().toString());
        }
    }

    private void layoutWindow() {
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
