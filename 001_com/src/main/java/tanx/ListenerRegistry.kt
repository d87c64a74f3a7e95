package tanx

internal class ListenerRegistry {
    companion object {
        /**
         * A plain list with no synchronization; duplicates are allowed.
         */
        private val listeners: MutableList<IListener> = mutableListOf()

        init {
            // Attaches an empty listener through the host's no-op hook.
            ListenerHost.attachListener(object : IListener {})
        }

        fun addListener(listener: IListener) {
            listeners.add(listener)
        }
    }
}
