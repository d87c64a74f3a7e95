/*
 * Loads and saves page layout settings for one SharedPreferences file. load creates an instance,
 * and its private constructor first rewrites the static defaults for the current screen size. load
 * then reads the name, the bar flags, the info bar height and the padding and margin set for the
 * requested page mode. The setters change the in-memory values and write the same number under the
 * keys of all three modes, using the preferences handle that load attached. The static defaults
 * are shared by every instance and change each time another one is loaded.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

public class LayoutConfig {

	public static final float MARGIN_TINY = 0.04F;
	public static final float MARGIN_SMALL = 0.15F;

	public static final float PADDING_TINY = 0.03F;
	public static final float PADDING_SMALL = 0.15F;
	public static final float PADDING_MEDIUM = 0.2F;
	public static final float PADDING_LARGE = 0.28F;

	public static final float SCROLL_TINY = 0.03F;
	public static final float SCROLL_MEDIUM = 0.20F;
	public static final float SCROLL_LARGE = 0.38F;

	public static final float SCROLL_MARGIN_TINY = 0.04F;

	public static final float BOOK_MEDIUM = 0.2F;
	public static final float BOOK_MEDIUM_ALT = 0.2F;

	public String layoutName;
	public String layoutThumb;

	public boolean showSysBar;
	public boolean showInfoBar;

	public float infoBarHeight;
	public float infoBarHeightFallback;

	public boolean realBookScroll;

	public float paddingLeft;
	public float paddingRight;
	public float paddingTop;
	public float paddingBottom;
	public float marginLeft;
	public float marginRight;
	public float marginTop;
	public float marginBottom;

	private SharedPreferences preferences;

	// Screen-size dependent defaults are refreshed on every instance
	private LayoutConfig() {
		// The static initial values match the default branch, so until the first load they hold
		// the small-screen values. Side padding becomes 0.15 on SEVEN, 0.2 on TEN and 0.1 on all
		// other sizes.
		switch (DeviceInfor.getScreenInch()) {
		case SEVEN:
			defaultPaddingLR = PADDING_SMALL;
			defaultPaddingTB = PADDING_SMALL;
			defaultHeaderSize = MARGIN_TINY;
			defaultBookPadding = PADDING_LARGE;
			defaultFooterSize = PADDING_TINY;
			defaultBookMargin = 0.2F;
			break;
		case TEN:
			defaultPaddingLR = 0.2F;
			defaultPaddingTB = 0.2F;
			defaultHeaderSize = ALT_TINY_A;
			defaultBookPadding = 0.38F;
			defaultFooterSize = PADDING_TINY;
			defaultBookMargin = 0.2F;
			break;
		case THREE:
		case FOUR:
		case FIVE:
		case SIX:
		default:
			defaultPaddingLR = ALT_SMALL_A;
			defaultPaddingTB = ALT_SMALL_A;
			defaultHeaderSize = ALT_TINY_B;
			defaultBookPadding = ALT_MEDIUM_A;
			defaultFooterSize = MARGIN_TINY;
			defaultBookMargin = MARGIN_SMALL;
		}
	}

	public static final float ALT_TINY_A = 0.04F;
	public static final float ALT_SMALL_A = 0.1F;
	public static final float ALT_MEDIUM_A = 0.2F;

	public static final float ALT_TINY_B = 0.04F;
	public static final float ALT_SMALL_B = 0.1F;

	public static final float ALT_SMALL_C = 0.15F;

	/**
	 * Among the shown code, only load's MODE_ONE branch reads these, as the fallback for its
	 * padding keys.
	 */
	private static float defaultPaddingLR = 0.1F;
	private static float defaultPaddingTB = 0.1F;

	/**
	 * These are public and mutable, so other code sees whatever the most recent construction
	 * wrote.
	 */
	public static float defaultHeaderSize = 0.04F;
	public static float defaultBookPadding = 0.2F;
	public static float defaultFooterSize = 0.04F;
	public static float defaultBookMargin = 0.15F;

	/** The most padding the custom spacing sliders offer, in inches. */
	public static final float MAX_PADDING_LR = 0.5F;
	public static final float MAX_PADDING_TB = 0.5F;

	/**
	 * These are the page modes load accepts. The value 2 has no constant and no case.
	 */
	public static final int MODE_ONE = 0;
	public static final int MODE_TWO = 1;
	public static final int MODE_SCROLL = 3;

	public int mode;

	public static LayoutConfig load(String key, int layoutMode) {
		// Construction must come before the reads below, because MODE_ONE falls back on the
		// defaults it sets.
		LayoutConfig config = new LayoutConfig();
		SharedPreferences shared = APP.getAppContext().getSharedPreferences(key, APP.getPreferenceMode());
		config.setPreferences(shared);

		String tmpName = shared.getString("LayoutName", "@string/custom");
		config.layoutName = APP.getString(tmpName, tmpName);
		config.layoutThumb = shared.getString("LayoutThumb", null);

		config.showSysBar = shared.getBoolean("ShowSysBar", false);
		config.showInfoBar = shared.getBoolean("ShowInfoBar", true);

		// Both fields read the same key, so once it is stored they are equal. While it is unset
		// they get 0.314 and 0.15.
		config.infoBarHeight = shared.getFloat("InfoBarHEIGHT", 0.314F);
		config.infoBarHeightFallback = shared.getFloat("InfoBarHEIGHT", 0.15F);

		// A layoutMode other than 0, 1 or 3 matches no case, which leaves realBookScroll false and
		// every padding and margin at 0. Only MODE_ONE padding depends on screen size: on a SEVEN
		// device with no stored PaddingLOne, paddingLeft is 0.15. Scroll and two-page modes
		// default to 0.1 on any screen, and top and bottom margins default to 0 in all modes.
		switch (layoutMode) {
		case MODE_SCROLL:
			// Here the flag defaults to false, while both paged modes default theirs to true.
			config.realBookScroll = shared.getBoolean("RealBookScroll", false);
			config.paddingLeft = shared.getFloat("PaddingLScroll", ALT_SMALL_A);
			config.paddingRight = shared.getFloat("PaddingRScroll", ALT_SMALL_A);
			config.paddingTop = shared.getFloat("PaddingTScroll", ALT_SMALL_A);
			config.paddingBottom = shared.getFloat("PaddingBScroll", ALT_SMALL_A);
			config.marginLeft = shared.getFloat("MarginLScroll", ALT_SMALL_A);
			config.marginRight = shared.getFloat("MarginRScroll", ALT_SMALL_A);
			config.marginTop = shared.getFloat("MarginTScroll", 0F);
			config.marginBottom = shared.getFloat("MarginBScroll", 0F);
			break;
		case MODE_TWO:
			config.realBookScroll = shared.getBoolean("RealBookTwo", true);
			config.paddingLeft = shared.getFloat("PaddingLTwo", ALT_SMALL_A);
			config.paddingRight = shared.getFloat("PaddingRTwo", ALT_SMALL_A);
			config.paddingTop = shared.getFloat("PaddingTTwo", ALT_SMALL_A);
			config.paddingBottom = shared.getFloat("PaddingBTwo", ALT_SMALL_A);
			config.marginLeft = shared.getFloat("MarginLTwo", ALT_SMALL_A);
			config.marginRight = shared.getFloat("MarginRTwo", ALT_SMALL_A);
			config.marginTop = shared.getFloat("MarginTTwo", 0F);
			config.marginBottom = shared.getFloat("MarginBTwo", 0F);
			break;
		case MODE_ONE:
			config.realBookScroll = shared.getBoolean("RealBookOne", true);
			config.paddingLeft = shared.getFloat("PaddingLOne", defaultPaddingLR);
			config.paddingRight = shared.getFloat("PaddingROne", defaultPaddingLR);
			config.paddingTop = shared.getFloat("PaddingTOne", defaultPaddingTB);
			config.paddingBottom = shared.getFloat("PaddingBOne", defaultPaddingTB);
			config.marginLeft = shared.getFloat("MarginLOne", ALT_SMALL_A);
			config.marginRight = shared.getFloat("MarginROne", ALT_SMALL_A);
			config.marginTop = shared.getFloat("MarginTOne", 0F);
			config.marginBottom = shared.getFloat("MarginBOne", 0F);
			break;
		}

		return config;
	}

	/**
	 * load is the only shown creator of instances and calls this before returning, so instances it
	 * returns have a preferences handle for the setters.
	 */
	private void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * Writes the value under the One, Two and Scroll keys alike, so a later load in any mode
	 * returns it. For example, 0.3 set here also makes MODE_SCROLL paddingLeft 0.3.
	 */
	public void setPaddingLeftRight(float value) {
		paddingLeft = value;
		paddingRight = value;
		Util.setSetting(preferences, "PaddingLOne", value);
		Util.setSetting(preferences, "PaddingROne", value);
		Util.setSetting(preferences, "PaddingLTwo", value);
		Util.setSetting(preferences, "PaddingRTwo", value);
		Util.setSetting(preferences, "PaddingLScroll", value);
		Util.setSetting(preferences, "PaddingRScroll", value);
	}

	/**
	 * Works like setPaddingLeftRight for top and bottom. No method in this class writes the margin
	 * keys.
	 */
	public void setPaddingTopBottom(float value) {
		paddingTop = value;
		paddingBottom = value;
		Util.setSetting(preferences, "PaddingTOne", value);
		Util.setSetting(preferences, "PaddingBOne", value);
		Util.setSetting(preferences, "PaddingTTwo", value);
		Util.setSetting(preferences, "PaddingBTwo", value);
		Util.setSetting(preferences, "PaddingTScroll", value);
		Util.setSetting(preferences, "PaddingBScroll", value);
	}

}
