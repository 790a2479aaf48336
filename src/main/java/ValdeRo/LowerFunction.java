/*
 * Script function that returns its input lower-cased by StringUtils.toLower; the extra arguments
 * are ignored.
 */
package ValdeRo;

public class LowerFunction extends BaseStringFunction
    implements ScriptFunction
{

    public LowerFunction()
    {
    }

    @Override
    public String evaluate(String s, String args[])
        throws CredentialException
    {
        return StringUtils.toLower(s);
    }
}
