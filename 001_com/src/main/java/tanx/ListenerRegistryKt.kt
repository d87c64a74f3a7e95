package tanx

/**
 * An extension on the companion, so it is called as ListenerHost.attachListener.
 */
internal infix fun ListenerHost.Companion.attachListener(listener: IListener) {
    // Does nothing with the listener.
}
