/*
 * Acts as a process-wide registry that maps a class to an implementation. set replaces any earlier
 * entry, and get returns null for a class that was never registered.
 */
package com.torbedor.iReader.app.api

import com.dj.api.api.IMgr

import java.util.HashMap

object ApiMgr : IMgr {
    /** The object itself, as Java callers name it. */
    @JvmField
    val instance: ApiMgr = this

    override fun getVersion(): Int {
        return 24046256
    }


    private val apis = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    override fun <Api> get(cls: Class<Api>): Api? {
        return apis[cls] as? Api
    }

    override fun <Api> set(cls: Class<Api>, api: Api) {
        apis[cls] = api as Any
    }

    /**
     * Registers itself under IMgr when the object is first initialised.
     */
    init {
        set(IMgr::class.java, this)
    }
}
