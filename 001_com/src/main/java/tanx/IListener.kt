package tanx

/**
 * A listener ListenerRegistry keeps; it has no callbacks of its own.
 */
internal interface IListener
