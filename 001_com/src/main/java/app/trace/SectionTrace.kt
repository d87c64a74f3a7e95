/*
 * Wraps android.os.Trace section markers behind an enable switch and an API 18 check; each begin
 * call must be matched by a later endSection on the same thread.
 */
package app.trace

import android.os.Build
import android.os.Trace

object SectionTrace {

    /**
     * 关闭上报
     * */
    private fun isEnabled() = false

    /**
     * 以对象的类名加 section 作为 trace 名称
     * */
    fun beginObjectSection(target: Any, section: String) {
        if (isEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The name joins the class's simple name and the section, so an object of class
                // Loader with section "init" yields "Loader_init".
                Trace.beginSection(target.javaClass.simpleName + "_" + section)
            }
        }
    }

    fun beginSection(name: String, section: String) {
        if (isEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Trace.beginSection(name + "_" + section)
            }
        }
    }

    fun endSection() {
        if (isEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Closes the most recently begun section on this thread.
                Trace.endSection()
            }
        }
    }
}
