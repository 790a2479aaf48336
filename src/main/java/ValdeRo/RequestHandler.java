package ValdeRo;

/**
 * Answers the requests a component receives; each kind of handler adds how.
 */
class RequestHandler {
}
