package fendevia.feature;

import com.torbedor.iReader.DB.SPHelper;

/** Switches for features the server may turn off; a feature is on until its switch is stored as off. */
public final class FeatureToggle {
    public static final String CALENDAR = "feature_calendar";

    private FeatureToggle() {
    }

    public static boolean isEnabled(String feature) {
        return SPHelper.getInstance().getBoolean(feature, true);
    }
}
