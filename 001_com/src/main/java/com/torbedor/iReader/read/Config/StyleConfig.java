/*
 * Loads and saves text style settings (line spacing, paragraph spacing and indent) from one
 * SharedPreferences file. The private constructor copies one of three constant sets into the
 * static defaults according to screen size. load then uses those defaults for any key not yet
 * stored. Each setter updates a field and persists it under the same key load reads, so the next
 * load sees the new value.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

public class StyleConfig {

	private static final float SET_1_FIRST = 0.1F;
	private static final float SET_1_SECOND = 0.22F;
	private static final float SET_1_THIRD = 1.0F;
	private static final float SET_1_FOURTH = 0.3F;
	private static final float SET_1_FIFTH = 0.5F;
	private static final float SET_1_SIXTH = 1.2F;

	private static final float SET_2_FIRST = 0.1F;
	private static final float SET_2_SECOND = 0.22F;
	private static final float SET_2_THIRD = 0.8F;
	private static final float SET_2_FOURTH = 0.3F;
	private static final float SET_2_FIFTH = 0.5F;
	private static final float SET_2_SIXTH = 1.2F;

	private static final float SET_3_FIRST = 0.1F;
	private static final float SET_3_SECOND = 0.4F;
	private static final float SET_3_THIRD = 1.0F;
	private static final float SET_3_FOURTH = 0.3F;
	private static final float SET_3_FIFTH = 1.0F;
	private static final float SET_3_SIXTH = 1.2F;

	/**
	 * The statics start at set 1, the values used for sizes other than SEVEN and TEN, and keep
	 * them until the first load.
	 */
	private static float defaultLineSpace = SET_1_SECOND;
	private static float defaultSectSpace = SET_1_FIFTH;

	public static float defaultTextMargin = SET_1_FIRST;
	public static float defaultLetterSpacing = SET_1_THIRD;
	public static float defaultSpacingSmall = SET_1_FOURTH;
	public static float defaultSpacingLarge = SET_1_SIXTH;

	/** The most line and paragraph spacing the custom spacing sliders offer. */
	public static final float MAX_LINE_SPACE = 1.0F;
	public static final float MAX_SECT_SPACE = 2.0F;

	public String styleName;
	public String styleThumb;

	public float indentChar;
	public float lineSpace;
	public float sectSpace;

	private SharedPreferences preferences;

	// Screen-size dependent defaults are refreshed on every instance
	private StyleConfig() {
		// Of these defaults, only line and paragraph spacing are read in this class. TEN gives 0.4
		// and 1.0; SEVEN and all other sizes give 0.22 and 0.5.
		switch (DeviceInfor.getScreenInch()) {
		case SEVEN:
			defaultLineSpace = SET_2_SECOND;
			defaultSectSpace = SET_2_FIFTH;

			defaultTextMargin = SET_2_FIRST;
			defaultLetterSpacing = SET_2_THIRD;
			defaultSpacingSmall = SET_2_FOURTH;
			defaultSpacingLarge = SET_2_SIXTH;
			break;
		case TEN:
			defaultLineSpace = SET_3_SECOND;
			defaultSectSpace = SET_3_FIFTH;

			defaultTextMargin = SET_3_FIRST;
			defaultLetterSpacing = SET_3_THIRD;
			defaultSpacingSmall = SET_3_FOURTH;
			defaultSpacingLarge = SET_3_SIXTH;
			break;
		case THREE:
		case FOUR:
		case FIVE:
		case SIX:
		default:
			defaultLineSpace = SET_1_SECOND;
			defaultSectSpace = SET_1_FIFTH;

			defaultTextMargin = SET_1_FIRST;
			defaultLetterSpacing = SET_1_THIRD;
			defaultSpacingSmall = SET_1_FOURTH;
			defaultSpacingLarge = SET_1_SIXTH;
			break;
		}
	}

	public static StyleConfig load(String key) {
		// The instance must be constructed before the reads, since LineSpace and SectSpace fall
		// back on the defaults the constructor has just set.
		StyleConfig config = new StyleConfig();
		SharedPreferences shared = APP.getAppContext().getSharedPreferences(key, APP.getPreferenceMode());
		config.setPreferences(shared);
		String tmpName = shared.getString("StyleName", "@string/custom");
		config.styleName = APP.getString(tmpName, tmpName);
		config.styleThumb = shared.getString("StyleThumb", null);

		config.lineSpace = shared.getFloat("LineSpace", defaultLineSpace);
		config.sectSpace = shared.getFloat("SectSpace", defaultSectSpace);
		// The indent defaults to 2 on every screen size.
		config.indentChar = shared.getFloat("IndentChar", 2F);
		return config;
	}

	private void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * Unlike layout padding, each style value lives under a single key with no per-mode copies.
	 */
	public void setIndentChar(float indentChar) {
		this.indentChar = indentChar;
		Util.setSetting(preferences, "IndentChar", indentChar);
	}
	
	public void setLineSpace(float lineSpace) {
		this.lineSpace = lineSpace;
		Util.setSetting(preferences, "LineSpace", lineSpace);
	}
	
	public void setSectSpace(float sectSpace) {
		this.sectSpace = sectSpace;
		Util.setSetting(preferences, "SectSpace", sectSpace);
	}
}
