/*
 * Generates a random string of digits and letters whose length comes from a single argument, or is
 * 8 otherwise.
 */
package ValdeRo;

public class RandomStringGenerator extends FunctionBase implements StringFunction
{
    @Override
    public String generate(String input, String[] args)
            throws CredentialException
    {
        int length = 8;
        // Only exactly one argument sets the length, and a parse failure keeps 8.
        if (args.length == 1)
            try
            {
                length = StringUtils.toInt(args[0], 8);
            }
            catch (Exception ignored)
            {
            }
        // For length 6, positions 0, 2 and 4 are digits, 3 is upper case, and 1 and 5 are lower
        // case. A length of zero or less gives an empty string.
        String result = "";
        // even positions get digits, odd multiples of 3 upper case, the rest lower case
        for (int j = 0; j < length; j++)
            if (j % 2 == 0)
                result = result + (char)(48 + StringUtils.nextRandom(10));
            else if (j % 3 == 0)
                result = result + (char)(65 + StringUtils.nextRandom(26));
            else
                result = result + (char)(97 + StringUtils.nextRandom(26));
        return result;
    }
}
