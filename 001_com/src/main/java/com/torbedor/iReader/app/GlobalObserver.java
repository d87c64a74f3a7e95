package com.torbedor.iReader.app;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide changes pages follow: night mode on or off, and the font switch of epub books.
 */
public class GlobalObserver {
    public interface NightChangeObserver {
        void onNightChange();
    }

    public interface EpubFontSwitchObserver {
        void onEpubFontSwitchRefresh(boolean isUseSyFont);
    }

    private static final GlobalObserver sInstance = new GlobalObserver();

    private final CopyOnWriteArrayList<NightChangeObserver> mNightObservers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<EpubFontSwitchObserver> mFontObservers = new CopyOnWriteArrayList<>();

    public static GlobalObserver getInstance() {
        return sInstance;
    }

    public void registerNightChangeObserver(NightChangeObserver observer) {
        if (observer != null) mNightObservers.addIfAbsent(observer);
    }

    public void unRegisterNightChangeObserver(NightChangeObserver observer) {
        mNightObservers.remove(observer);
    }

    public void notifyNightChange() {
        for (NightChangeObserver observer : mNightObservers) observer.onNightChange();
    }

    public void registerEpubFontSwitchObserver(EpubFontSwitchObserver observer) {
        if (observer != null) mFontObservers.addIfAbsent(observer);
    }

    public void unRegisterEpubFontSwitchObserver(EpubFontSwitchObserver observer) {
        mFontObservers.remove(observer);
    }

    public void notifyEpubFontSwitchChange(boolean isUseSyFont) {
        for (EpubFontSwitchObserver observer : mFontObservers) observer.onEpubFontSwitchRefresh(isUseSyFont);
    }
}
