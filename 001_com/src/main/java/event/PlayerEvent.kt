/*
 * Base player event that defines the action and value codes its subclasses use.
 */
package event

import com.bytedance.playerkit.utils.event.Event

open class PlayerEvent(code: Int) : Event(code) {
    companion object {
        const val CODE_ACTION = 100001
        const val CODE_VALUE = 100002
    }
}
