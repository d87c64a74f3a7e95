package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;

/** Opens the comment screens of a book list. */
public class CommentEntrance {

    /** Opens the comment commentId of the list booklistId; the result comes back to activity under requestCode. */
    public static void openCommentDetail(Activity activity, String booklistId, String commentId, String fromTag, String fromPage, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityCommentDetail.class);
        intent.putExtra(ActivityCommentDetail.KEY_BOOKLIST_ID, booklistId);
        intent.putExtra(ActivityCommentDetail.KEY_COMMENT_ID, commentId);
        intent.putExtra(ActivityCommentDetail.KEY_FROM_TAG, fromTag);
        intent.putExtra(ActivityCommentDetail.KEY_FROM_PAGE, fromPage);
        activity.startActivityForResult(intent, requestCode);
    }
}
