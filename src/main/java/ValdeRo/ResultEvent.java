package ValdeRo;

/**
 * A result a component reports to its callbacks.
 */
class ResultEvent {
}
