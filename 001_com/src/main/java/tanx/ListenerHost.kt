package tanx

/**
 * Host of the attachListener hook (see ListenerRegistryKt).
 */
internal class ListenerHost {
    companion object
}
