package com.torbedor.iReader.read.TtsNew.floatView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The floating player over the app's screens: a TTSFloatingView put on each activity that comes to
 * the front (but the filtered ones, and while a filtered page shows), showing the book
 * FloatWindowHelper was told of.
 */
class FloatingViewImp implements IFloatingCallBack, FloatLifecycle.Listener {
    private final FloatWindowHelper.Builder builder;
    private final List<String> filterFragments = new ArrayList<>();
    private TTSFloatingView floatingView;
    private Activity activity;
    private FloatBookInfo bookInfo;
    private String page;
    private boolean autoChange = true;

    FloatingViewImp(FloatWindowHelper.Builder builder) {
        this.builder = builder;
        if (builder.mFilterFragments != null) {
            filterFragments.addAll(Arrays.asList(builder.mFilterFragments));
        }
        builder.mFloatLifecycle.setListener(this);
        // The screen shown now gets the player too.
        Activity current = APP.getCurrActivity();
        if (current != null) {
            onActivityShown(current);
        }
    }

    private boolean isFiltered(Activity activity) {
        if (builder.mFilterActivities != null) {
            for (Class<? extends Activity> act : builder.mFilterActivities) {
                if (act.isInstance(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityShown(Activity shown) {
        if (isFiltered(shown)) {
            return;
        }
        activity = shown;
        floatingView = new TTSFloatingView(shown);
        floatingView.updateSupportDragStatus(builder.isSupportDrag);
        ((ViewGroup) shown.getWindow().getDecorView().findViewById(android.R.id.content)).addView(floatingView);
        floatingView.updateInfo(bookInfo);
        updateVisibility();
    }

    @Override
    public void onActivityHidden(Activity hidden) {
        if (hidden == activity && floatingView != null) {
            floatingView.onRelease();
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
            floatingView = null;
            activity = null;
        }
    }

    /** Shown while a book is told and no filtered page is in front. */
    private void updateVisibility() {
        if (floatingView != null && autoChange) {
            boolean show = floatingView.hasValidBook() && (page == null || !filterFragments.contains(page));
            floatingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            if (show) {
                floatingView.onShow();
            }
        }
    }

    @Override
    public void windowConfigChange(boolean isInTheActivity) {
        if (floatingView != null) {
            floatingView.updateLayoutParams();
        }
    }

    @Override
    public void onNightChange() {
        if (floatingView != null) {
            floatingView.onNightChange();
        }
    }

    @Override
    public void onProgressChange(float progress) {
        if (floatingView != null) {
            floatingView.onProgressChange(progress);
        }
    }

    @Override
    public void onResumeFromFragment(String classPath) {
        page = classPath;
        if (floatingView != null) {
            floatingView.updateEventParam(classPath);
        }
        updateVisibility();
    }

    @Override
    public void onStatusChange(FloatBookInfo info) {
        bookInfo = info;
        if (floatingView != null) {
            floatingView.updateInfo(info);
        }
        updateVisibility();
    }

    @Override
    public void autoChangeVisibility(boolean autoChange) {
        this.autoChange = autoChange;
        updateVisibility();
    }

    @Override
    public void switchToShowStyle() {
        if (floatingView != null) {
            floatingView.switchToShowStyle();
        }
    }

    @Override
    public void addFilterFragment(String name) {
        if (!filterFragments.contains(name)) {
            filterFragments.add(name);
        }
        updateVisibility();
    }

    @Override
    public void removeFilterFragment(String name) {
        filterFragments.remove(name);
        updateVisibility();
    }
}
