package loadstate;

/** A page's load state shown over its content: loading, failed (with retry), nothing to show, or hidden. */
public interface LoadStateHandler {
    void onLoading();

    void onError();

    void onNone();

    void hide();

    boolean isHide();
}
