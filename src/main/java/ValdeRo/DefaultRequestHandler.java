/*
 * Declares a request handler that adds nothing to RequestHandler.
 */
package ValdeRo;

class DefaultRequestHandler extends RequestHandler {
}
