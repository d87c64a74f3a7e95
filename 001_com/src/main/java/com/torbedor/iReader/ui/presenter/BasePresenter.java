package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.view.View;

/**
 * A presenter bound to its view V (a fragment) and told of the view's life.
 */
public class BasePresenter<V> {
    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }
}
