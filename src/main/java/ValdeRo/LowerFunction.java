package ValdeRo;

public class LowerFunction extends StringFunction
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
