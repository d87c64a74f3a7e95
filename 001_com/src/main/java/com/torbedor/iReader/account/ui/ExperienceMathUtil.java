/*
 * Two small float helpers used by the reading chart, next to a table of named constants.
 * parseFloatSafe turns a count string into a float, giving 0 for anything unparsable, and divide
 * performs the share calculation. Neither method reads the constants.
 */
package com.torbedor.iReader.account.ui;

/**
 * @ClassName:ExperienceMathUtil
 * @description:体验等级工具类
 */

public class ExperienceMathUtil {
    /**
     * Named float and int constants; nothing in this class reads them, and no unit is given for
     * any of them.
     */
    public static final float THRESHOLD_UPPER_A=9478440F;
    public static final float THRESHOLD_UPPER_B=202800420F;
    public static final float THRESHOLD_UPPER_C=2099009900F;
    public static final int LEVEL_UPPER_D=1;
    public static final float THRESHOLD_UPPER_E=3600F;
    public static final float THRESHOLD_UPPER_F=0.3F;
    public static final float THRESHOLD_UPPER_G=0.6F;
    public static final float THRESHOLD_UPPER_H=0.75F;
    public static final float THRESHOLD_UPPER_I=0.9F;
    public static final float THRESHOLD_UPPER_J=0.95F;
    public static final float THRESHOLD_UPPER_K=1.0F;
    public static final float THRESHOLD_UPPER_L=16.0F;
    public static final float THRESHOLD_UPPER_M=10.0F;
    public static final float THRESHOLD_UPPER_N=32.0F;
    public static final float THRESHOLD_UPPER_O=25.0F;
    public static final float THRESHOLD_UPPER_P=17.0F;
    public static final float THRESHOLD_UPPER_Q=13.0F;
    public static final float THRESHOLD_UPPER_R=20.0F;
    public static final float THRESHOLD_UPPER_S=10.0F;
    public static final float THRESHOLD_UPPER_T=36.0F;
    public static final float THRESHOLD_UPPER_U=0.0F;
    public static final float THRESHOLD_UPPER_V=2.0F;
    public static final float THRESHOLD_UPPER_W=7.0F;
    public static final float THRESHOLD_UPPER_X=13.0F;
    public static final float THRESHOLD_UPPER_Y=19.0F;
    public static final float THRESHOLD_UPPER_Z=22.0F;
    public static final int LEVEL_LOWER_A=7;
    public static final int LEVEL_LOWER_A0=2;
    public static final float LEVEL_LOWER_B=35.0F;
    public static final int LEVEL_LOWER_B0=2;
    public static final float LEVEL_LOWER_C=45.0F;
    public static final int LEVEL_LOWER_C0=6;
    public static final float LEVEL_LOWER_D=25.0F;
    public static final int LEVEL_LOWER_D0=6;
    public static final float LEVEL_LOWER_E=60.0F;
    public static final int LEVEL_LOWER_E0=6;
    public static final float LEVEL_LOWER_F=30.0F;
    public static final float LEVEL_LOWER_F0=1.5F;
    public static final float LEVEL_LOWER_G=15.0F;
    public static final float LEVEL_LOWER_G0=1.2F;
    public static final float LEVEL_LOWER_H=30.0F;
    public static final float LEVEL_LOWER_H0=1.5F;
    public static final float LEVEL_LOWER_I=30.0F;
    public static final float LEVEL_LOWER_I0=1.2F;
    public static final float LEVEL_LOWER_J=10.0F;
    public static final int LEVEL_LOWER_J0=5;
    public static final float LEVEL_LOWER_K=20.0F;
    public static final float LEVEL_LOWER_K0=3.0F;
    public static final float LEVEL_LOWER_L=27.0F;
    public static final float LEVEL_LOWER_L0=4.0F;
    public static final float LEVEL_LOWER_M=79.0F;
    public static final int LEVEL_LOWER_M0=6;
    public static final float LEVEL_LOWER_N=227.0F;
    public static final float LEVEL_LOWER_N0=1.0F;
    public static final float LEVEL_LOWER_O=508.0F;
    public static final float LEVEL_LOWER_O0=16.0F;
    public static final float LEVEL_LOWER_P=959.0F;
    public static final float LEVEL_LOWER_P0=40.0F;
    public static final float LEVEL_LOWER_Q=100000.0F;
    public static final float LEVEL_LOWER_Q0=50.0F;
    public static final float LEVEL_LOWER_R=83.0F;
    public static final float LEVEL_LOWER_R0=85.0F;
    public static final float LEVEL_LOWER_S=166.0F;
    public static final float LEVEL_LOWER_S0=40.0F;
    public static final float LEVEL_LOWER_T=287.0F;
    public static final float LEVEL_LOWER_T0=4.0F;
    public static final float LEVEL_LOWER_U=398.0F;
    public static final float LEVEL_LOWER_U0=7.0F;
    public static final float LEVEL_LOWER_V=460.0F;
    public static final float LEVEL_LOWER_W=5000.0F;
    public static final float LEVEL_LOWER_X=499140.0F;
    public static final float LEVEL_LOWER_Y=1488060.0F;
    public static final float LEVEL_LOWER_Z=4161960.0F;

    /**
     * Float.parseFloat trims surrounding whitespace and throws NullPointerException for null and
     * NumberFormatException for bad text. Both are caught here, the stack trace is printed and 0
     * is returned, so " 12.5 " gives 12.5 while null, "" or "abc" give 0. Text such as "NaN" or
     * "Infinity" parses and comes back as that value.
     */
    public static float parseFloatSafe(String s){
        float r;
        try{
            r=Float.parseFloat(s);
        }catch (Exception e){
            e.printStackTrace();
            // Returning 0 makes a bad entry add nothing to the chart total and plot as an empty
            // slot.
            r=0F;
        }
        return  r;
    }

    /**
     * Plain float division that never throws: 3/4 gives 0.75, a nonzero value over 0 gives
     * Infinity and 0/0 gives NaN, which is why computeCurvePoints tests the total for zero before
     * calling it.
     */
    public static float divide(float a, float b){
        return a/b;
    }

}
