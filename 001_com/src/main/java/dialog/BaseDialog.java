package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torbedor.app.vod.scene.R;

/**
 * Dialog whose content is the subclass's layout; its cancel and sure buttons dismiss the dialog and tell the
 * listener which one was clicked.
 */
public abstract class BaseDialog extends Dialog {
    private OnDialogClickListener listener;

    public BaseDialog(Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSureClick();
                }
            }
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onCancelClick();

        void onSureClick();
    }
}
