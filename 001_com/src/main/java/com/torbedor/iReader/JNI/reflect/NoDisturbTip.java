package com.torbedor.iReader.JNI.reflect;

/**
 * What the reading page's info bar shows for the "watch a video, read without ads" entry
 * (BottomBarCenterNoDisturbInfo.enableShowNoDisturbInfo): Normal (the offer), Limit (the ad-free time is running
 * out), Force (the task is done and no ad-free time is left), Wait (the task is still loading), Offline (the task
 * is gone), ForbidWithTimer (ad-free time runs) or ForbidWithoutTimer (VIP, or an idea text takes the bar).
 */
public abstract class NoDisturbTip {

    public static final class Normal extends NoDisturbTip {
    }

    public static final class Limit extends NoDisturbTip {
    }

    public static final class Force extends NoDisturbTip {
    }

    public static final class Wait extends NoDisturbTip {
    }

    public static final class Offline extends NoDisturbTip {
    }

    public static final class ForbidWithTimer extends NoDisturbTip {
    }

    public static final class ForbidWithoutTimer extends NoDisturbTip {
    }
}
