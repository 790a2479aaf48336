/*
 * Returns one of two strings depending on whether the input matches the pattern given as the first
 * argument. The optional second and third arguments replace the default "true" and "false"
 * outputs.
 */
package ValdeRo;

public class IfFunction
    extends BaseFunction
    implements ScriptFunction
{
    @Override
    public String evaluate(String value, String[] args)
        throws CredentialException
    {
        String  outTrue = "true", outFalse = "false";

        if (args.length < 1) {
            throw new CredentialException(StringUtils.getName(this),
                                          "You must set at least one parameter.");
        }
        if (args.length > 1) {
            outTrue = args[1];
        }
        if (args.length > 2) {
            outFalse = args[2];
        }
        return PatternUtils.matches(value, args[0]) ? outTrue : outFalse;
    }
}
