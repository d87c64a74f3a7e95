/*
 * Holds the reader's page appearance and layout settings: colours, background images, fonts, line
 * and paragraph spacing, indentation, the top and bottom info bars, padding, margins, theme name
 * and real-book mode. Almost every member is a plain getter or setter over its field. Three
 * members compute something: getIndentChar, which gates the indent by its switch; setPaddingTop,
 * which may raise the value to a floor; and isUseBgImgPath(), which combines its own flag with the
 * shared ConfigMgr read config and the APP orientation flag. Two overloads named like queries,
 * IsRealBookMode(boolean) and isUseBgImgPath(boolean), are the setters for their flags.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.NoteHolderCallback;

public class RenderConfig {

	/**
	 * Colours are packed ints with the top byte set, so the defaults here and for fontColor are
	 * fully opaque white and black in Android's ARGB layout.
	 */
	private int bgColor = 0xFFFFFFFF;
	private String bgImgPath;
	/**
	 * Kept apart from bgImgPath and stored as given; nothing in this class chooses between the two
	 * paths.
	 */
	private String horiBgImgPath;// 横屏和竖屏背景切换
	/**
	 * Explicit switch set through isUseBgImgPath(boolean); it is only one of the conditions
	 * isUseBgImgPath() checks.
	 */
	private boolean useBgImgPath2 = false;

	private String fontFamily;
	private String fontFamilyShowName;
	private String fontEnFamily;

	private int defFontSize;
	/**
	 * Starts at 24 regardless of defFontSize, which stays 0 until setDefFontSize is called.
	 */
	private int fontSize = 24;
	private int fontColor = 0xFF000000;

	private float lineSpace = 0.2f; // 行间距
	private float sectSpace = 0.5f; // 段间距的倍数
	private float indentWidth = 2.0f; // 缩进的字数
	private boolean enableIndent = true; // 是否使用缩进

	private boolean showTopInfoBar; // 是否显示上部信息栏
	private boolean showBottomInfoBar; // 是否显示下部信息栏
	private int topInfoBarHeight = 24; // 上部信息栏的高度
	private int bottomInfoBarHeight = 24; // 下部信息栏的高度

	private float infobarFontSize = 20.0f; // 上、下部信息栏的字号

	private int paddingLeft; // 左边距
	private int paddingRight; // 右边距
	private int paddingTop; // 上边距
	private int paddingBottom; // 下边距

	private boolean showBlankLine = false;
	private boolean showInfoBar = true;
	private boolean showLastLine;// 是否显示底部栏目


	private int marginLeft; // 左右页的偏移量
	private int marginRight; //右边距
	private int marginTop;
	private int marginBottom;

	private String themeName;

	private boolean realBookMode = true; // 是否使用真书模式

	/**
	 * 真书模式
	 */
	public boolean IsRealBookMode() {
		return realBookMode;
	}

	public boolean IsShowTopInfobar() { // 是否显示infobar或阅读提示
		return showTopInfoBar;
	}

	public int getBgColor() {
		return bgColor;
	}

	public String getBgImgPath() {
		return bgImgPath;
	}

	public int getBottomInfoBarHeight() {
		return bottomInfoBarHeight;
	}

	public int getDefFontSize() {
		return defFontSize;
	}

	public int getFontColor() {
		return fontColor;
	}

	public String getFontEnFamily() {
		return fontEnFamily;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public String getFontFamilyShowName() {
		return fontFamilyShowName;
	}

	public int getFontSize() {
		return fontSize;
	}
	
	
	public String getHoriBgImgPath() {
		return horiBgImgPath;
	}

	
	/**
	 * Returns indentWidth only while indentation is enabled, so turning it off keeps the width for
	 * later; with indentWidth 2.0 and enableIndent false the result is 0.
	 */
	public float getIndentChar() {
		if (enableIndent)
			return indentWidth;
		return 0;
	}

	public float getInfobarFontSize() {
		return infobarFontSize;
	}

	public boolean getIsShowBlankLine() {
		return showBlankLine;
	}

	public boolean getIsShowInfoBar() {
		return showInfoBar;
	}

	// 显示最底部栏目
	public boolean getIsShowLastLine() {
		return showLastLine;
	}

	public float getLineSpace() {
		return lineSpace;
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public int getMarginLeft() {
		return marginLeft;
	}
	
	public int getMarginRight() {
		return marginRight;
	}
	
	public int getMarginTop() {
		return marginTop;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public float getSectSpace() {
		return sectSpace;
	}

	public String getThemeName() {
		return themeName;
	}

	public int getTopInfoBarHeight() {
		return topInfoBarHeight;
	}

	public boolean isShowBottomInfobar() {
		return showBottomInfoBar;
	}

	/**
	 * Answers true when the explicit flag is set, when real-book mode is enabled in the read
	 * config, in landscape with two-page mode, or when the book effect mode is 1. The config is
	 * read from the ConfigMgr singleton on every call, so the answer follows config changes. The
	 * final return is reached only when the flag is false, so it yields false; for example
	 * portrait with two-page on, effect mode 0 and no real book gives false.
	 */
	public boolean isUseBgImgPath() {
		// && binds tighter than ||, so the landscape test pairs only with mEnableTwoPage.
		if (useBgImgPath2||
				ConfigMgr.getInstance().getReadConfig().mEnableRealBook||
				APP.isScreenPortrait == false && ConfigMgr.getInstance().getReadConfig().mEnableTwoPage)
		{
			return true;
		} else {
		
		// 翻页效果模式为1时同样使用背景图
		if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 1)
			return true;
		}
		return useBgImgPath2;
	}

	public boolean isUseBgImgPath2() {
		return useBgImgPath2;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setBgImgPath(String bgImgPath) {
		this.bgImgPath = bgImgPath;
	}

	public void setBottomInfoBarHeight(int bottomInfoBarHeight) {
		this.bottomInfoBarHeight = bottomInfoBarHeight;
	}

	public void setDefFontSize(int defFontSize) {
		this.defFontSize = defFontSize;
	}

	public void setEnableIndent(boolean enableIndent) {
		this.enableIndent = enableIndent;
	}

	/**
	 * Read back through isShowBottomInfobar; the top-bar setter below pairs with IsShowTopInfobar.
	 */
	public void setEnableShowBottomInfoBar(boolean show) {
		showBottomInfoBar = show;
	}

	public void setEnableShowTopInfoBar(boolean show) {
		showTopInfoBar = show;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public void setFontEnFamily(String fontEnFamily) {
		this.fontEnFamily = fontEnFamily;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setFontFamilyShowName(String fontFamilyShowName) {
		this.fontFamilyShowName = fontFamilyShowName;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setHoriBgImgPath(String horiBgImgPath) {
		this.horiBgImgPath = horiBgImgPath;
	}

	public void setIndentWidth(float indentWidth) {
		this.indentWidth = indentWidth;
	}

	public void setInfobarFontSize(float infobarFontSize) {
		this.infobarFontSize = infobarFontSize;
	}

	public void setIsShowBlankLine(boolean isShowBlankLine) {
		this.showBlankLine = isShowBlankLine;
	}

	public void setIsShowInfoBar(boolean isShowInfoBar) {
		this.showInfoBar = isShowInfoBar;
	}

	// 显示最底部栏目
	public void setIsShowLastLine(boolean showLastLine) {
		this.showLastLine = showLastLine;
	}

	public void setLineSpace(float lineSpace) {
		this.lineSpace = lineSpace;
	}

	public void setMarginBottom(int margin_bottom) {
		this.marginBottom = margin_bottom;
	}

	public void setMarginLeft(int margin_left) {
		this.marginLeft = margin_left;
	}

	public void setMarginRight(int margin_right) {
		this.marginRight = margin_right;
	}

	public void setMarginTop(int margin_top) {
		this.marginTop = margin_top;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	/**
	 * When NoteHolderCallback.limitTopPadding is set, the stored value is at least
	 * NoteHolderCallback.minTopPadding: with a floor of 30, passing 10 stores 30, while with the
	 * switch off 10 is stored unchanged.
	 */
	public void setPaddingTop(int paddingTop) {
		this.paddingTop = NoteHolderCallback.limitTopPadding ? Math.max(NoteHolderCallback.minTopPadding, paddingTop) : paddingTop;
	}

	public void setSectSapce(float sectSapce) {
		this.sectSpace = sectSapce;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public void setTopInfoBarHeight(int topInfoBarHeight) {
		this.topInfoBarHeight = topInfoBarHeight;
	}

	/**
	 * Despite its query-like name, this overload writes realBookMode; the no-argument version
	 * reads it.
	 */
	public void IsRealBookMode(boolean realBookMode) {
		this.realBookMode = realBookMode;
	}

	/**
	 * Writes only the explicit flag; the no-argument version can still return true from the read
	 * config even when this is false.
	 */
	public void isUseBgImgPath(boolean flag) {
		this.useBgImgPath2 = flag;
	}

}
