/*
 * On submit of the idea dialog, saves the note with the launcher's chapter data, calls
 * onSubscribeChapter, reports a cpl_xiangfa event and clears the draft, in that order.
 */
package com.torbedor.iReader.read.ui;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.idea.IdeaEditDialog;

import drafts.DraftManager;

class IdeaSubmitHandler implements IdeaEditDialog.IdeaSubmitListener {

    final IdeaDialogLauncher launcher;

    IdeaSubmitHandler(IdeaDialogLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onSubmit(String text, String type, boolean isPrivate) {
        // The note is saved on the selection before the subscribe callback and the analytics event,
        // with the same text, type and privacy flag.
        launcher.fragment.saveNote(text, launcher.bookId, launcher.chapterId,
                launcher.chapterIndex, launcher.title, launcher.price, launcher.buyType, type, isPrivate);
        launcher.fragment.onSubscribeChapter(text, type, isPrivate);
        // The event carries the book id string, the chapter index, type "shuzhai" when shuzhaiMode
        // is on and "xiangfa" otherwise, and scope "private" or "all".
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("bid", launcher.fragment.getBookIdString());
        params.put("cid", String.valueOf(launcher.fragment.getChapterIndex2()));
        params.put("type", launcher.fragment.shuzhaiMode ? "shuzhai" : "xiangfa");
        params.put("scope", isPrivate ? "private" : "all");
        BEvent.event("cpl_xiangfa", params);
        // The draft is cleared last, so if an earlier call throws, the draft is kept.
        DraftManager.getInstance().clearDraft();
    }
}
