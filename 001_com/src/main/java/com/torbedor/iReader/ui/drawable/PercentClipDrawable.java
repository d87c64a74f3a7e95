/*
 * Clips its wrapped drawable to a centred band. Each incoming level from 0 to 10000 is squeezed
 * into a range that is percent parts in 10000 wide and centred on 5000. That rescaled level is
 * passed to Util.setField under the name mLevel.
 */
package com.torbedor.iReader.ui.drawable;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.tools.Util;

public class PercentClipDrawable extends ClipDrawable {
    private int percent;    // 占比，取值范围 (0, 10000)
    private int currentLevel = 0;

    public PercentClipDrawable(Drawable drawable, int gravity, int orientation) {
        super(drawable, gravity, orientation);
    }

    public void updateLevel() {
        if (percent <= 0 || percent >= 10000) {
            return;
        }
        // With percent 5000, level 0 gives 2500 and level 10000 gives 7500. The +0.5 rounds to the
        // nearest integer. A percent outside the open range, including the initial 0, leaves the
        // level untouched.
        int currentValue = (int) (currentLevel * 1.0f / 10000 * percent + (10000 - percent) * 0.5f + 0.5f);
        Util.setField(this, "mLevel", currentValue);
    }

    public void setPercent(int percent) {
        if (percent <= 0 || percent >= 10000) {
            return;
        }
        this.percent = percent;
        updateLevel();
    }

    @Override
    protected boolean onLevelChange(int level) {
        currentLevel = level;
        updateLevel();
        // 自己修改level进行填充值，wrapDrawable的level通过计算重新赋值
        return super.onLevelChange(getLevel());
    }
}
