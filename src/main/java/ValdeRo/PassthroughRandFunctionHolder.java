/*
 * FunctionHolder subclass that declares no members of its own.
 */
package ValdeRo;

public class PassthroughRandFunctionHolder extends FunctionHolder { }
