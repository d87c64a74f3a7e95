package com.torbedor.app.view.block

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.Observable

/**
 * A part of a screen. Its manager gives it the context and the DataBus the blocks of one screen
 * share: putData publishes, getData and getObservable read. onCreateView builds the block's view;
 * onViewCreated runs once it stands in its parent. The lifecycle calls come from the manager.
 */
abstract class Block {

    var manager: BlockManager? = null
        internal set

    var view: View? = null
        private set

    val context: Context? get() = manager?.context

    open fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View? = null

    open fun onViewCreated() {
    }

    internal open fun performCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        view = onCreateView(inflater, parent)
        return view
    }

    internal open fun performViewCreated() {
        onViewCreated()
    }

    fun putData(key: String, value: Any?) {
        manager?.dataBus?.putValue(key, value)
    }

    /** Publishes [value] under its class. */
    fun <T> putData(value: T) {
        manager?.dataBus?.postByClass(value)
    }

    fun <T> getData(clazz: Class<T>): T? = manager?.dataBus?.findByClass(clazz)

    /** The values later put under [key]; a removal is not passed on. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getObservable(key: String, clazz: Class<T>): Observable<T> {
        val bus = manager?.dataBus ?: return Observable.empty()
        return bus.observeKey<Any>(key).filter { it !== DataBus.NO_VALUE }.map { it as T }
    }

    open fun onActivityCreated(savedInstanceState: Bundle?) {
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun onStart() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onStop() {
    }

    open fun onDestroyView() {
    }

    open fun onDestroy() {
    }
}
