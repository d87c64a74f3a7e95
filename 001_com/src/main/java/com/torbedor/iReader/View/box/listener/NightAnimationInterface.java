package com.torbedor.iReader.View.box.listener;

/** A view that fades its night shade in or out. */
public interface NightAnimationInterface {
    void startNightAnim(boolean isNight);
}
