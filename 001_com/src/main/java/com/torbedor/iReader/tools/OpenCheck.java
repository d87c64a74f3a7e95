package com.torbedor.iReader.tools;

import fendevia.feature.FeatureToggle;

/** Whether a book opened for the first time starts past its cover page (a server switch). */
public class OpenCheck {
    public static final String FEATURE = "feature_open_check";

    public static boolean isEnabled() {
        return FeatureToggle.isEnabled(FEATURE);
    }
}
