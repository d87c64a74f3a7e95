package util;

/** Told the OAID a reader found (and which reader), or why it found none. */
public interface OaidCallback {
    void onOaid(String oaidHelperId, String oaid);

    void onError(Exception e);
}
