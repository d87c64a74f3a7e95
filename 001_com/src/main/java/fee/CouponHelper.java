package fee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.module.idriver.Callback;

/**
 * The reader's reward videos watched in place of a purchase (downloading chapters, listening time,
 * audio) and the dialog around them. A position and a tactic name the video; its reply (the
 * callback's bundle) comes back under them.
 */
public class CouponHelper {
    private boolean beanEnabled;
    private int downloadChapterCount;

    /** The message of a dialog the reader shows. */
    public static class DialogParams {
        public String message;
    }

    /** which: 1 the reader confirmed, 0 not. */
    public interface OnDialogClickListener {
        void onClick(int which);
    }

    /** which: 3 no video could be offered. */
    public interface DialogClickListener {
        void onClick(int which);
    }

    /** Whether a video may be offered for the position and tactic. */
    public static boolean canRequest(String position, String tacticsPos) {
        return VideoAdBridge.isVideoShowable(position, tacticsPos, 0);
    }

    /** Shows the video of the position for the book. */
    public void request(String position, String tacticsPos, String bookId, Callback callback) {
        VideoAdBridge.showVideoWithBook(position, tacticsPos, bookId, callback);
    }

    /** A confirm dialog (kind: which of the reader's dialogs it is, for the log). */
    public void showDialog(Activity activity, int kind, DialogParams params, final OnDialogClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(params.message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int w) {
                        listener.onClick(1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int w) {
                        listener.onClick(0);
                    }
                })
                .show();
    }

    /**
     * A video in place of an order (e.g. listening time): shown when one may be offered for the
     * fee units, else the listener hears 3.
     */
    public void startOrder(String position, String tacticsPos, Activity activity, String bookId, Callback callback,
                           int feeUnits, boolean withBook, DialogClickListener listener, boolean playImmediately) {
        if (activity == null || !VideoAdBridge.isVideoShowable(position, tacticsPos, feeUnits)) {
            if (listener != null) {
                listener.onClick(3);
            }
            return;
        }
        if (withBook) {
            VideoAdBridge.showVideoWithBook(position, tacticsPos, bookId, callback);
        } else {
            VideoAdBridge.showVideo(position, tacticsPos, feeUnits, callback);
        }
    }

    /** Whether the reader's bean (paid reading) is on; a purchase video says so to the ad module. */
    public void setBeanEnabled(boolean enabled) {
        beanEnabled = enabled;
    }

    /**
     * A video in place of a purchase of feeUnit units (source: where it is offered); when none
     * may be offered the dismiss listener hears it at once.
     */
    public void startPurchase(int feeUnit, String position, String tacticsPos, Activity activity, String bookId,
                              Callback callback, int source, DialogInterface.OnDismissListener dismissListener) {
        if (activity == null || !VideoAdBridge.isVideoShowable(position, tacticsPos, feeUnit)) {
            if (dismissListener != null) {
                dismissListener.onDismiss(null);
            }
            return;
        }
        VideoAdBridge.showVideoWithExtra(position, tacticsPos, String.valueOf(source), feeUnit, callback,
                beanEnabled ? "bean" : "");
    }

    /** The chapters one download of a pack may take (the server's setting). */
    public void setDownloadChapterCount(int count) {
        downloadChapterCount = count;
    }

    public int getChapterPackSize() {
        return downloadChapterCount;
    }
}
