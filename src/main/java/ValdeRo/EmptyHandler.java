/*
 * Handler subclass that declares nothing and only inherits Handler's behavior.
 */
package ValdeRo;

class EmptyHandler extends Handler {}
