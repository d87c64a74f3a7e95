/*
 * Picks device-dependent default sizes for the reader. getDefaultFontSize turns a fixed 23 dp into
 * pixels, trims one or two pixels on dense screens and converts the result with Util.pixelToIn.
 * The spacing getters return that value whenever ShelfModeManager.useDeviceFontSize() is true;
 * otherwise they return a constant chosen by the vertical dpi band.
 */
package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.manager.ShelfModeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class DefaultValues {

	private static final float DEFAULT_RATIO_STANDARD = 0.1776F;
	private static final float DEFAULT_RATIO_LARGE = 0.185F;
	private static final float DEFAULT_RATIO_WIDE = 0.2076F;
	private static final float DEFAULT_RATIO_XWIDE = 0.2436F;

	private static final float DEFAULT_RATIO_510_520 = 0.1829F;
	private static final float DEFAULT_RATIO_435_445 = 0.1601F;
	private static final float DEFAULT_RATIO_475_485 = 0.1456F;

	private static final float DEFAULT_FONT_SIZE_FALLBACK = 0.1506F;

	private static final float DEFAULT_FONT_SIZE_DP = 23.0F;

	public static float getDefaultFontSize() {
		int sp2px = Util.dipToPixel2(DEFAULT_FONT_SIZE_DP);
		LOG.I("getDefaultFontSize", "sp2px: " + sp2px);

		float ydpi = DeviceInfor.getDensityDpiY();
		LOG.I("getDefaultFontSize", "ydpi: " + ydpi);
		LOG.I("getDefaultFontSize", "getDensity: " + DeviceInfor.getDensity());
		LOG.I("getDefaultFontSize", "getScaledDensity: " + DeviceInfor.getScaledDensity());

		// Slightly smaller text on very dense screens
		if (ydpi >= 500) {
			// The int pixel count drops by 2 at 500 dpi and up, and by 1 from 400 to just under
			// 500. The else-if keeps the two cuts from stacking, so 480 dpi trims exactly 1 pixel.
			sp2px = (int) (sp2px - 2F);
		} else if (ydpi >= 400) {
			sp2px = (int) (sp2px - 1F);
		}

		float defaultA = Util.pixelToIn(APP.getAppContext(), sp2px);

		// Uses 0.1506 when the conversion gives zero or less.
		if (defaultA <= 0) {
			defaultA = DEFAULT_FONT_SIZE_FALLBACK;
		}

		return defaultA;
	}

	public static float getDefaultSpacingForDensity() {
		if (ShelfModeManager.useDeviceFontSize()) {
			return getDefaultFontSize();
		}

		float ydpi = DeviceInfor.getDensityDpiY();
		// Both bands are inclusive and compared as floats: 440 gives 0.1601 and 480 gives 0.1456,
		// while 460 or 445.5 fall through to 0.1776.
		if (435 <= ydpi && ydpi <= 445) {
			return DEFAULT_RATIO_435_445;
		} else if (475 <= ydpi && ydpi <= 485) {
			return DEFAULT_RATIO_475_485;
		}

		return DEFAULT_RATIO_STANDARD;
	}

	public static float getDefaultSpacingForHighDensity() {
		if (ShelfModeManager.useDeviceFontSize()) {
			return getDefaultFontSize();
		}

		float ydpi = DeviceInfor.getDensityDpiY();
		// Only 510 to 520 inclusive gets 0.1829; every other dpi, low ones included, gets 0.185.
		if (510 <= ydpi && ydpi <= 520) {
			return DEFAULT_RATIO_510_520;
		}
		return DEFAULT_RATIO_LARGE;
	}

	public static float getDefaultSpacingFallback() {
		if (ShelfModeManager.useDeviceFontSize()) {
			return getDefaultFontSize();
		}
		return DEFAULT_FONT_SIZE_FALLBACK;
	}

	/**
	 * The wide ratios ignore the device-font-size setting and always return the same constants.
	 */
	public static float getWideRatio() {
		return DEFAULT_RATIO_WIDE;
	}

	public static float getXWideRatio() {
		return DEFAULT_RATIO_XWIDE;
	}

}
