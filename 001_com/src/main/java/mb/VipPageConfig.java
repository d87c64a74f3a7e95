package mb;

import com.torbedor.iReader.app.URL;

/**
 * Where the VIP page stands: under the server the run is pointed at (URL.URL_BASE_PHP).
 */
public class VipPageConfig {
    public static String vipPageUrl = URL.URL_BASE_PHP + "/zyuc/vip/index";
}
