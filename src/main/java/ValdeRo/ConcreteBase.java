/*
 * Public class adding nothing to DecrementFunction, so all behaviour is inherited.
 */
package ValdeRo;

public class ConcreteBase
  extends DecrementFunction {}
