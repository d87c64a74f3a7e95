/*
 * Records one touch in three independent groups: scaled x/y/z floats that getters report as
 * hundredths, down and up points that can be shifted by a Point offset, and timed x/y/z with a
 * timestamp. Static factories set the state flags (invalid, marked, moved, slide, started)
 * together with -999 as the marker for an unknown coordinate. isUnset treats any -999 or an
 * all-zero pair of points as unset, and copy duplicates every field.
 */
package com.galtedor.adsdk.bean;

import android.graphics.Point;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.AdLog;

public class TouchData {
    public static final String LOG_TAG = GaltedorSDK.TAG + "clk";

    private float scaledX;
    private float scaledY;
    private float scaledZ;

    public int startX, startY, endX, endY;
    private boolean invalid = false;
    private boolean marked = false;
    private boolean slide = false;
    private boolean started = false;
    private boolean moved = false;
    public float timedX, timedY, timedZ;
    public long timestamp;

    /**
     * Leaves every number at 0 and every flag false. ofTimed and copy fill in what they need.
     */
    private TouchData() {
    }

    public TouchData(float x, float y, float z) {
        this.scaledX = x;
        this.scaledY = y;
        this.scaledZ = z;
    }

    public TouchData(int sx, int sy, int ux, int uy) {
        this.startX = sx;
        this.startY = sy;
        this.endX = ux;
        this.endY = uy;
    }

    public static TouchData ofTimed(float x, float y, float z, long timestamp) {
        TouchData res = new TouchData();
        res.timedX = x;
        res.timedY = y;
        res.timedZ = z;
        res.timestamp = timestamp;
        res.started = true;
        return res;
    }

    /**
     * When ctp is given, its offset is added to both points. For example, sx=10 with ctp.x=100
     * gives startX=110. A null ctp keeps the raw values.
     */
    public static TouchData fromClick(int sx, int sy, int ux, int uy, Point ctp) {
        TouchData res;
        if (null != ctp) {
            res = new TouchData(
                    sx + ctp.x,
                    sy + ctp.y,
                    ux + ctp.x,
                    uy + ctp.y
            );
            AdLog.info(LOG_TAG, "click ctp x=" + ctp.x + " y=" + ctp.y + "  dx=" + res.startX + " dy=" + res.startY + " ux="+res.endX+" uy="+res.endY);
        } else {
            res = new TouchData(sx, sy, ux, uy);
            AdLog.info(LOG_TAG, "click dx=" + res.startX + " dy=" + res.startY + " ux="+res.endX+" uy="+res.endY);
        }
        return res;
    }

    /**
     * Sets both invalid and marked, with -999 in every coordinate so isUnset is also true.
     */
    public static TouchData createInvalid() {
        TouchData res = new TouchData(-999, -999, -999,-999);
        res.invalid = true;
        res.marked = true;
        return res;
    }

    /**
     * Same offset handling as fromClick, and also sets slide to true.
     */
    public static TouchData fromSlide(int sx, int sy, int ux, int uy, Point ctp) {
        TouchData res;
        if (null != ctp) {
            res = new TouchData(
                    sx + ctp.x,
                    sy + ctp.y,
                    ux + ctp.x,
                    uy + ctp.y
            );
            AdLog.info(LOG_TAG, "slide ctp x=" + ctp.x + " y=" + ctp.y + "  dx=" + res.startX + " dy=" + res.startY + " ux="+res.endX+" uy="+res.endY);
        } else {
            res = new TouchData(sx, sy, ux, uy);
            AdLog.info(LOG_TAG, "slide dx=" + res.startX + " dy=" + res.startY + " ux="+res.endX+" uy="+res.endY);
        }
        res.slide = true;
        return res;
    }

    /**
     * Like createInvalid, but only marked is set.
     */
    public static TouchData createUnset() {
        TouchData res = new TouchData(-999, -999, -999,-999);
        res.marked = true;
        return res;
    }
    /**
     * Sets moved but not marked, so isMarked is false even though isUnset is true.
     */
    public static TouchData createMoved() {
        TouchData res = new TouchData(-999, -999, -999,-999);
        res.moved = true;
        return res;
    }

    /**
     * All coordinates are 0, so isUnset is true while isMarked and isMoved stay false.
     */
    public static TouchData createZero() {
        return new TouchData(0, 0, 0,0);
    }

    public TouchData copy() {
        TouchData res = new TouchData();
        res.scaledX = scaledX;
        res.scaledY = scaledY;
        res.scaledZ = scaledZ;
        res.startX = startX;
        res.startY = startY;
        res.endX = endX;
        res.endY = endY;
        res.invalid = invalid;
        res.marked = marked;
        res.slide = slide;
        res.started = started;
        res.moved = moved;

        res.timedX = timedX;
        res.timedY = timedY;
        res.timedZ = timedZ;
        res.timestamp = timestamp;

        return res;
    }

    public int getScaledX() {
        // The cast truncates toward zero. For example, 0.456f becomes 45 and -0.456f becomes -45.
        return (int) (scaledX * 100);
    }

    public int getScaledY() {
        return (int) (scaledY * 100);
    }

    public int getScaledZ() {
        return (int) (scaledZ * 100);
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isMoved() {
        return moved;
    }

    public boolean isUnset(){
        // A single -999 is enough. For example, (10,20,-999,40) gives true, while (0,0,0,5) gives
        // false because only an all-zero set counts.
        return (startX == -999 || startY == -999 || endX == -999 || endY == -999)
                ||
                (startX == 0 && startY == 0&& endX == 0 && endY == 0) ;
    }

    public boolean hasOffset(){
        // Checks only the scaled values, so a touch made by ofTimed with nonzero timed values
        // still returns false.
        return scaledX != 0 || scaledY != 0 || scaledZ != 0;
    }

    public boolean isSlide() {
        return slide;
    }

    public boolean isStarted() {
        return started;
    }


}
