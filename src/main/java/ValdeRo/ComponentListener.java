package ValdeRo;

/**
 * A listener of a component's events; each kind of listener adds its own events.
 */
interface ComponentListener {
}
