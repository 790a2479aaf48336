/*
 * Parses one "name=value" text line into a name, an optional value and an optional bracketed
 * index, and reads the value as typed data on request. The constructor does all the splitting.
 * Text without "=" becomes a valueless entry. A value that starts with a quote loses its quotes
 * and, if asked, its backslash escapes. A "[...]" part is cut out of the name into indexText.
 * getIndex parses that text lazily, and getBoolean, getInt and getLong convert the value when
 * called, throwing AsnException 202 when it does not fit.
 */
package ValdeRo;

public class ConfigEntry
{


    /**
     * These defaults stay as they are for null or empty text: empty name and value, not valueless,
     * index -1.
     */
    private String name = "";
    private String value = "";
    private boolean valueless = false;
    private int index = -1;
    private String indexText = "";


    public ConfigEntry(String p_text)
    {

        this(p_text, false);
    }


    public ConfigEntry(String p_text, boolean p_unescape)
    {
        super();

        if (p_text == null || p_text.length() == 0)
            return;

        String line = p_text;
        // The split is at the first "=", so "a=b=c" gives name "a" and value "b=c".
        int at = line.indexOf("=");

        if (at == -1)
        {
            valueless = true;
            name = line.trim();
        }
        else
        {
            name = line.substring(0, at).trim();
            // "key=" keeps an empty value and is not valueless.
            if (at < line.length() - 1)
                value = line.substring(at + 1).trim();

            if (value.startsWith("\""))
            {
                int max = value.length();

                // The closing quote is optional: both "\"abc\"" and "\"abc" give abc.
                if (value.charAt(max - 1) == '\"')
                    max--;

                value = value.substring(1, max);

                if (p_unescape)
                {
                    StringBuffer normal = new StringBuffer();

                    for (int charAt = 0; charAt < value.length(); charAt++)
                    {
                        // A backslash that is the last character is kept. \r, \n and \t become
                        // control characters, and any other escaped character is kept as is, so \"
                        // gives a quote and \\ a single backslash.
                        if (value.charAt(charAt) == '\\' && charAt + 1 < value.length())
                        {

                            charAt++;

                            if (value.charAt(charAt) == 'r')
                                normal.append('\r');
                            else if (value.charAt(charAt) == 'n')
                                normal.append('\n');
                            else if (value.charAt(charAt) == 't')
                                normal.append('\t');
                            else
                                normal.append(value.charAt(charAt));
                        }
                        else
                            normal.append(value.charAt(charAt));
                    }

                    value = normal.toString();
                }
            }
        }


        // a name such as "key[3]" carries an index between the brackets
        at = name.indexOf("[");

        if (at != -1)
        {
            // Without a closing "]", the rest of the name becomes the index text.
            int finish = name.indexOf("]", at);
            if (finish < 0)
                finish = name.length();
            if (finish != at)
                indexText = name.substring(at + 1, finish).trim();

            // Text after "]" is joined back on, so "key[3]x" gives name "keyx" and index text "3".
            name = name.substring(0, at) + (finish == name.length() ? "" : name.substring(finish + 1));
        }


    }


    public int getIndex()
    {
        // A failed parse leaves index at -1, so each call tries again and returns -1.
        if (index < 0)
        {
            try
            {
                index = Integer.parseInt(indexText);

            }
            catch (Exception e)
            {
            }
        }
        return index;
    }


    public String getIndexText()
    {
        return indexText;
    }


    public boolean isValueless()
    {
        return valueless;
    }

    public boolean nameEquals(String p_string)
    {
        return StringCodec.sameText(name, p_string);
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }


    /**
     * This returns the same unquoted, possibly unescaped value as getValue, not the text as
     * written.
     */
    public String getRawValue()
    {
        return value;
    }


    public boolean getBoolean() throws AsnException
    {
        // Case and surrounding spaces are ignored, so " Yes " reads as true.
        String p_string = value.toLowerCase().trim();

        if (p_string.equals("1") || p_string.equals("yes") || p_string.equals("true"))
            return true;
        else if (p_string.equals("0") || p_string.equals("no") || p_string.equals("false"))
            return false;

        throw new AsnException(202, "Error parsing boolean value \"" + name + "\": [" + value + "]");

    }


    public int getInt() throws AsnException
    {

        String p_string = value.toLowerCase().trim();

        // The boolean words are checked first, so "yes" gives 1 and "false" gives 0.
        if (p_string.equals("1") || p_string.equals("yes") || p_string.equals("true"))
            return 1;
        else if (p_string.equals("0") || p_string.equals("no") || p_string.equals("false"))
            return 0;

        try
        {
            // The value is already lower-cased, so "0X1F" is also read as hex. Any parse failure
            // becomes AsnException 202.
            if (p_string.startsWith("0x"))
                return (int) StringCodec.parseHex(p_string.substring(2));
            else
                return Integer.parseInt(p_string);
        }
        catch (Exception e)
        {
            throw new AsnException(202, "Error parsing integer value \"" + name + "\": [" + value + "]");
        }
    }


    public long getLong() throws AsnException
    {
        // Unlike getInt, the boolean words are not accepted here; "true" throws.
        String p_string = value.toLowerCase().trim();

        try
        {
            if (p_string.startsWith("0x"))
                return StringCodec.parseHexLong(p_string.substring(2));
            else
                return Long.parseLong(p_string);
        }
        catch (Exception e)
        {
            throw new AsnException(202, "Error parsing long value \"" + name + "\": [" + value + "]");
        }

    }

    /**
     * Tells whether the entry names the setting (ignoring case): the same as nameEquals.
     */
    public boolean a(String p_string)
    {
        return nameEquals(p_string);
    }

    /**
     * Tells whether the entry reads the setting (has no value): the same as isValueless.
     */
    public boolean c()
    {
        return isValueless();
    }

    /**
     * Returns the index written between brackets, or -1: the same as getIndex.
     */
    public int a()
    {
        return getIndex();
    }

    /**
     * Returns the value of the entry: the same as getValue.
     */
    public String e()
    {
        return getValue();
    }

    /** Whether the entry reads the setting (it has no value), the same as {@link #isValueless()}. */
    public boolean isGet()
    {
        return isValueless();
    }

    /** The value to set, the same as {@link #getValue()}. */
    public String getString()
    {
        return getValue();
    }
}
