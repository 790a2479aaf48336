/*
 * Pairs two arguments as an ArgTuple, passing the constant 3 as its third argument.
 */
package ValdeRo;

public class ArgPair extends ArgTuple {

    public ArgPair(Object arg1, Object arg2) {
        super(arg1, arg2, 3);
    }
}
