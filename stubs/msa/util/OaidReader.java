// Stand-in for the OAID reader over the device makers' OAID service (the MSA SDK), which is
// outside this project. There is no such service here: the reader answers the OAID a run sets in
// the setting "identity.oaid", and an error when none is set.
package util;

import android.content.Context;
import android.text.TextUtils;

public class OaidReader {
    public static final String SETTING = "identity.oaid";

    public static void readOaid(Context context, OaidCallback callback) {
        String oaid = System.getProperty(SETTING);
        if (TextUtils.isEmpty(oaid)) {
            callback.onError(new IllegalStateException("no OAID service on this device"));
        } else {
            callback.onOaid("msa", oaid);
        }
    }
}
