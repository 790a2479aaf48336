/*
 * Empty package-private class declaring no fields or methods.
 */
package ValdeRo;

class Marker2 {}
