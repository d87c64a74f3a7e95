/*
 * Fixed set of three tracking action kinds held as shared instances, with lookups by list position
 * or by name that fall back to EXPOSE for anything unmatched.
 */
package tracking

import java.util.Locale

class ActionType private constructor(val name: String) {
    companion object {
        private val CLICK = ActionType("CLICK")
        private val EXPOSE = ActionType("EXPOSE")
        private val INTERACT = ActionType("INTERACT")

        private val VALUES: List<ActionType> = listOf(CLICK, EXPOSE, INTERACT)

        fun getExpose(): ActionType = EXPOSE

        fun getClick(): ActionType = CLICK

        fun getInteract(): ActionType = INTERACT

        val values: List<ActionType>
            get() = VALUES

        @JvmStatic
        fun fromIndex(index: Int): ActionType = values.getOrElse(index) { getExpose() }

        @JvmStatic
        fun fromName(name: String): ActionType = when (name.uppercase(Locale.ROOT)) {
            CLICK.name -> getClick()
            EXPOSE.name -> getExpose()
            INTERACT.name -> getInteract()
            else -> getExpose()
        }
    }
}
