/*
 * Turns an ad's source data into a numeric platform code and a short platform name, and gathers
 * the extension types of native ads. getPlatformCodeOr and getPlatformCode share one adCode table
 * and differ only in what an adType of 0 yields. getPlatformName chains getPlatformCode into
 * nameForPlatform. Every method swallows exceptions and returns its starting value (-1, "" or the
 * list built so far) instead of throwing.
 */
package com.galtedor.adsdk.base;

import com.galtedor.adsdk.nativ.NativeAdData;

import java.util.ArrayList;
import java.util.List;

public class AdUtils {

    // Maps the ad source code to a platform code; see nameForPlatform for the names
    public static int getPlatformCodeOr(SdkAdData sdkAdData, int codeDefault) {
        // Stays -1 when getAdType throws, for example on a null sdkAdData, because the catch below
        // is empty.
        int platCode = -1;
        try {
            int adType2 = sdkAdData.getAdType();
            // An adType of 0 skips the adCode table and returns the caller's default. Any other
            // adType is looked up by code, e.g. adCode "19" gives 3, which nameForPlatform turns
            // into "jd".
            if (adType2 == 0) {
                platCode = codeDefault;
            } else {
                String adCode = sdkAdData.getAdCode();
                // A null adCode throws here and the catch leaves platCode at -1, the same result
                // as an unlisted code.
                if (adCode.equals("1")) {
                    platCode = 1;
                } else if (adCode.equals("19")) {
                    platCode = 3;
                } else if (adCode.equals("43")) {
                    platCode = 4;
                } else if (adCode.equals("8")) {
                    platCode = 6;
                } else if (adCode.equals("14")) {
                    platCode = 2;
                } else if (adCode.equals("2")) {
                    platCode = 5;
                } else if (adCode.equals("18")) {
                    platCode = 7;
                } else {
                    platCode = -1;
                }

            }
        } catch (Exception e) {
        }
        return platCode;
    }

    public static String nameForPlatform(int platCode) {
        // Codes with no branch below, including the -1 returned for unknown sources, map to "".
        String platName = "";
        if (platCode == 0) {
            platName = "fl";
        } else if (platCode == 1) {
            platName = "gdt";
        } else if (platCode == 3) {
            platName = "jd";
        } else if (platCode == 4) {
            platName = "tanx";
        } else if (platCode == 6) {
            platName = "bd";
        } else if (platCode == 2) {
            platName = "ks";
        } else if (platCode == 5) {
            platName = "csj";
        } else if (platCode == 7) {
            platName = "aqy";
        }
        return platName;
    }

    public static String getPlatformName(SdkAdData adData) {
        String pName = "";
        try {
            // An adType of 0 gives code 0 here, so the name becomes "fl".
            int pCode = getPlatformCode(adData);
            pName = nameForPlatform(pCode);
        } catch (Exception e) {
        }
        return pName;
    }

    /**
     * A null list gives an empty list. If an element throws partway through, the types already
     * gathered are still returned.
     */
    public static List<Integer> getAdExtTypes(List<NativeAdData> ads) {
        List<Integer> typeList = new ArrayList<>();
        try {
            if (ads != null) {
                for (NativeAdData nad : ads) {
                    int typeInt = nad.getAdExtType();
                    typeList.add(typeInt);
                }
            }
        } catch (Exception e) {
        }
        return typeList;
    }

    /**
     * Returns the same as getPlatformCodeOr(sdkAd, 0).
     */
    public static int getPlatformCode(SdkAdData sdkAd) {
        int platCode = -1;
        try {
            int adType2 = sdkAd.getAdType();
            if (adType2 == 0) {
                platCode = 0;
            } else {
                String adCode = sdkAd.getAdCode();
                if (adCode.equals("1")) {
                    platCode = 1;
                } else if (adCode.equals("19")) {
                    platCode = 3;
                } else if (adCode.equals("43")) {
                    platCode = 4;
                } else if (adCode.equals("8")) {
                    platCode = 6;
                } else if (adCode.equals("14")) {
                    platCode = 2;
                } else if (adCode.equals("2")) {
                    platCode = 5;
                } else if (adCode.equals("18")) {
                    platCode = 7;
                } else {
                    platCode = -1;
                }
            }
        } catch (Exception e) {
        }
        return platCode;
    }

}
