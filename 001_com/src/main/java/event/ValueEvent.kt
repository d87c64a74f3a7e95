/*
 * CODE_VALUE event with optional text, which is cleared on recycle so reused instances start
 * empty.
 */
package event

class ValueEvent : PlayerEvent(CODE_VALUE) {
    var text: String? = null

    override fun recycle() {
        super.recycle()
        text = null
    }
}
