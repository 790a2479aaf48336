/*
 * Declares a subclass of BaseFunction that adds no members of its own.
 */
package ValdeRo;

class PlainFunction extends BaseFunction {}
