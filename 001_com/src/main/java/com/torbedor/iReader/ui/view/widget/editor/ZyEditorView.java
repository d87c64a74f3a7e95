package com.torbedor.iReader.ui.view.widget.editor;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.ViewSoftKeyboard;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotPackView;

import java.lang.ref.SoftReference;
import java.util.List;

import drafts.DraftManager;

/**
 * 点评编辑器: the comment editor ZyEditorHelper puts over a fragment's view. A mask over the page
 * (a tap on it closes the editor and keeps the text as a draft) and at the bottom the control bar:
 * a quoted or second hint line, the input with its send button and the emoticon button, the
 * emoticon panel (the entrance's packs from EmotPackCache, paid ones behind login and purchase)
 * and the room the soft keyboard takes. Send hands the input's html to the interact listener.
 */
public class ZyEditorView extends FrameLayout {

    private int entrance;
    private int maxCount = 2000;
    private int feeType;
    private ZyEditorHelper.IInteractListener interactListener;
    private ZyEditorHelper.IUIListener uiListener;

    private LinearLayout controlBar;
    private TextView subHintView;
    private ZyEditText editText;
    private TextView emotButton;
    private TextView sendButton;
    private LinearLayout emotPanel;
    private LinearLayout packTabs;
    private FrameLayout packPage;
    private ViewSoftKeyboard softKeyboard;
    private EmotPackInfo currentPack;
    private String draftKey;
    private EmotPackCache.EmotCacheListener cacheListener;

    public ZyEditorView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.zyeditor_mask));
        setOnClickListener(v -> cancel());

        controlBar = new LinearLayout(context);
        controlBar.setOrientation(LinearLayout.VERTICAL);
        controlBar.setBackgroundColor(getResources().getColor(R.color.zyeditor_bar_bg));
        controlBar.setClickable(true);
        addView(controlBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        int dp8 = Util.dipToPixel(context, 8);

        subHintView = new TextView(context);
        subHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subHintView.setTextColor(getResources().getColor(R.color.zyeditor_sub_hint));
        subHintView.setMaxLines(2);
        subHintView.setEllipsize(TextUtils.TruncateAt.END);
        subHintView.setPadding(dp8 * 2, dp8, dp8 * 2, 0);
        subHintView.setVisibility(GONE);
        controlBar.addView(subHintView);

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(dp8, dp8, dp8, dp8);
        controlBar.addView(inputRow);

        editText = new ZyEditText(context);
        editText.setId(R.id.zyeditor_edit);
        editText.setMaxLines(5);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        inputRow.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        emotButton = new TextView(context);
        emotButton.setId(R.id.zyeditor_emot_button);
        emotButton.setText(R.string.zyeditor_emot);
        emotButton.setPadding(dp8, dp8, dp8, dp8);
        emotButton.setOnClickListener(v -> toggleEmotPanel());
        inputRow.addView(emotButton);

        sendButton = new TextView(context);
        sendButton.setId(R.id.zyeditor_send);
        sendButton.setText(R.string.zyeditor_send);
        sendButton.setTextColor(getResources().getColor(R.color.zyeditor_send_text));
        sendButton.setPadding(dp8, dp8, dp8, dp8);
        sendButton.setOnClickListener(v -> submit());
        inputRow.addView(sendButton);

        emotPanel = new LinearLayout(context);
        emotPanel.setOrientation(LinearLayout.VERTICAL);
        emotPanel.setVisibility(GONE);
        packPage = new FrameLayout(context);
        emotPanel.addView(packPage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 200)));
        packTabs = new LinearLayout(context);
        packTabs.setGravity(Gravity.CENTER_VERTICAL);
        emotPanel.addView(packTabs, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 40)));
        controlBar.addView(emotPanel);

        softKeyboard = new ViewSoftKeyboard(context);
        softKeyboard.setEditText(editText);
        softKeyboard.setListener(new ViewSoftKeyboard.SoftKeyboardListener() {
            @Override
            public void hide() {
                if (uiListener != null) {
                    uiListener.hide();
                }
            }

            @Override
            public void onKeyboardHeightChanged(int height) {
                emotPanel.setVisibility(GONE);
                if (uiListener != null) {
                    uiListener.show(getControlBarHeight(), height);
                }
            }
        });
        controlBar.addView(softKeyboard, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** The reply bar: entrance and the most characters the input takes. */
    public void initControlBar(int entrance, int maxCount, ZyEditorHelper.IInteractListener listener) {
        this.entrance = entrance;
        this.maxCount = maxCount;
        this.interactListener = listener;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
    }

    /** The half-screen bar of ZyEditorHelper.handleEditor; type goes with a paid pack's order. */
    public void initHalfControlBar(int entrance, int type, ZyEditorHelper.IInteractListener listener) {
        this.feeType = type;
        initControlBar(entrance, maxCount, listener);
    }

    /** The bar over a page that stays in view: the selected text quoted when it pops from a selection, the input filled with defContent. */
    public void initControlBarNotFullScreen(int entrance, int maxCount, boolean isPopSelected, String selContent, String defContent,
                                            ZyEditorHelper.IInteractListener listener) {
        initControlBar(entrance, maxCount, listener);
        if (isPopSelected && !TextUtils.isEmpty(selContent)) {
            subHintView.setText(selContent);
            subHintView.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(defContent)) {
            editText.setTextFormated(defContent);
        }
    }

    /** The input's hint and the line above it; an empty input takes up the draft kept for this hint. */
    public void updateEditTextHint(String editHint, String subEditHint) {
        editText.setHint(editHint);
        if (!TextUtils.isEmpty(subEditHint)) {
            subHintView.setText(subEditHint);
            subHintView.setVisibility(VISIBLE);
        }
        draftKey = MD5.getMD5(entrance + "_" + editHint);
        if (editText.length() == 0) {
            ParserResultInfo draft = EditorDraftStore.loadDraft(entrance, draftKey);
            if (draft != null && !TextUtils.isEmpty(draft.content)) {
                editText.setTextFormated(draft.content);
            }
        }
    }

    public void setInteractListener(ZyEditorHelper.IInteractListener listener) {
        this.interactListener = listener;
    }

    public void setUIListener(ZyEditorHelper.IUIListener listener) {
        this.uiListener = listener;
    }

    public int getEntrace() {
        return entrance;
    }

    public ZyEditText getViewEditText() {
        return editText;
    }

    /** The bar's height above the keyboard's room. */
    public int getControlBarHeight() {
        return controlBar.getHeight() - softKeyboard.getHeight();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && editText != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }
    }

    private void submit() {
        String content = editText.getTextFormated();
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            APP.showToast(R.string.zyeditor_input_empty);
            return;
        }
        if (interactListener != null) {
            DraftManager.getInstance().setSubmitFailed(false);
            interactListener.submit(this, content);
        }
    }

    /** Closes the editor after its text went out: the input and its draft are dropped, unless the submit failed. */
    public void disapear() {
        if (!DraftManager.getInstance().isSubmitFailed()) {
            if (draftKey != null) {
                EditorDraftStore.deleteDraft(entrance, draftKey);
            }
            editText.setText("");
        }
        close();
    }

    /** Closed by a tap beside the bar: what was written is kept as the draft. */
    private void cancel() {
        if (draftKey != null && editText.length() > 0) {
            ParserResultInfo draft = new ParserResultInfo();
            draft.content = editText.getTextFormated();
            EditorDraftStore.saveDraft(entrance, draftKey, draft);
        }
        close();
    }

    private void close() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        emotPanel.setVisibility(GONE);
        super.setVisibility(GONE);
        if (uiListener != null) {
            uiListener.hide();
        }
    }

    private void toggleEmotPanel() {
        if (emotPanel.getVisibility() == VISIBLE) {
            emotPanel.setVisibility(GONE);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        emotPanel.setVisibility(VISIBLE);
        listenToPacks();
        if (EmotPackCache.emotPacks == null) {
            EmotPackCache.refreshPacks();
        }
        showPacks();
    }

    private void listenToPacks() {
        if (cacheListener == null) {
            cacheListener = new EmotPackCache.EmotCacheListener() {
                @Override
                public void onPackOwned(int pid) {
                    showPacks();
                }

                @Override
                public void onPacksLoaded(List<EmotPackInfo> packList) {
                    showPacks();
                }

                @Override
                public void update(boolean success) {
                    showPacks();
                }
            };
        }
        EmotPackCache.listenerRef = new SoftReference<>(cacheListener);
    }

    /** The entrance's packs as tabs under the page of the one chosen (the first at the start). */
    private void showPacks() {
        List<EmotPackInfo> packs = ZyEditorHelper.getLstEmot(entrance);
        packTabs.removeAllViews();
        EmotPackInfo shown = null;
        for (EmotPackInfo pack : packs) {
            if (currentPack != null && currentPack.id == pack.id) {
                shown = pack;
            }
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ZyEditorHelper.setBitmap(tab, false, pack.id, pack.icon);
            tab.setOnClickListener(v -> showPack(pack));
            int size = Util.dipToPixel(getContext(), 40);
            packTabs.addView(tab, new LinearLayout.LayoutParams(size, size));
        }
        if (shown == null && packs.size() > 0) {
            shown = packs.get(0);
        }
        showPack(shown);
    }

    private void showPack(EmotPackInfo pack) {
        packPage.removeAllViews();
        currentPack = pack;
        if (pack == null || pack.sticker_info == null || pack.sticker_info.isEmpty()) {
            return;
        }
        int count = pack.sticker_info.size();
        if (pack.type == ZyEditorHelper.PACK_TYPE_IMG && pack.col > 0 && pack.row > 0) {
            count = Math.min(count, pack.col * pack.row);
        }
        EmotPackView page = new EmotPackView(getContext(), pack, 0, count);
        page.addRows();
        packPage.addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** An emoticon tapped in the panel: a text one goes in as its text, a picture one as its code with the picture. */
    public void clickEmot(EmotPackInfo pack, EmotInfo emot) {
        if (!ZyEditorHelper.checkItemClick(pack, emot, "", "", feeType)) {
            return;
        }
        if (pack.type == ZyEditorHelper.PACK_TYPE_CHAR) {
            editText.insertText(emot.sticker_str == null ? "" : emot.sticker_str);
            return;
        }
        ZyEditorHelper.EmotSaveFormat save = new ZyEditorHelper.EmotSaveFormat();
        save.type = ZyEditorHelper.PACK_TYPE_IMG;
        save.name = emot.name;
        save.packId = pack.id;
        save.emotId = emot.id;
        save.width = pack.edit_width;
        save.height = pack.edit_height;
        editText.insertEmot(ZyEditorHelper.getStrSaveFormat(save));
    }
}
