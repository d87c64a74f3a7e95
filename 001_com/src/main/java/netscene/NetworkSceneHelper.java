package netscene;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;

/**
 * The network scene the app is in: "wifi", the mobile network's APN, or "none"; refreshed when the network changes.
 */
public class NetworkSceneHelper {
    private static volatile String sScene = "none";

    public static void refresh() {
        sScene = DeviceInfor.getNetAndApnType(APP.getAppContext());
    }

    public static String getScene() {
        return sScene;
    }
}
