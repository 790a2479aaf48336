/*
 * Script function computing the tangent, in radians, of its first argument.
 */
package ValdeRo;

public class TanFunction extends NumericFunction implements ScriptFunction
{
	@Override
	public String evaluate(String args[]) throws CredentialException 
	{
		if(args.length < 1)
			throw FunctionErrors.create("TAN", "You must set one parameter.", new Object[0]);
		double dd[] = new double[1];
		// Extra arguments are ignored; the result is Double's string form, so "0" yields "0.0".
		if(!NumberParser.tryParse(args[0], dd))
			NumberParser.raiseInvalid("TAN", args[0]);
		return (new StringBuilder()).append(Math.tan(dd[0])).toString();
	}


}
