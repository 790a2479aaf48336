package ValdeRo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements REGEXP_REPLACE over a string: it takes a source and a pattern, plus an optional
 * replacement, start position, occurrence and match-type flags. evaluate reads the arguments,
 * converts the replacement into java.util.regex replacement syntax through escapeReplacement, and
 * turns the match-type letters into Pattern flags through parseFlags. It then copies the text
 * before the start position unchanged and runs the pattern over the rest.
 */
public class RegexpReplaceFunction extends BaseFunction
{
    public RegexpReplaceFunction()
    {
        super("REGEXP_REPLACE", 12, 2, 6);
    }

    @Override
    public Object evaluate(RowSource2 sources, Object[] args) throws Exception
    {
        validateArguments(args);

        String source = ValueConverter.asString(args[0], (String) null);
        // A null source becomes empty and so, like an empty pattern, yields a null result.
        source = StringUtils.nullToEmpty(source);

        String pattern = ValueConverter.asString(args[1], (String) null);
        if (StringUtils.isEmpty(source) || StringUtils.isEmpty(pattern))
        {
            return null;
        }

        String replacement = "";
        int start = 1;
        // Zero means every match is replaced; a positive value replaces only that match.
        int occurence = 0;
        int flags = 0;

        int length = args.length;
        if (length > 2 && !isNull(args[2]))
        {
            replacement = ValueConverter.asString(args[2], "");
            replacement = escapeReplacement(replacement);
        }

        if (length > 3 && !isNull(args[3]))
        {
            start = ValueConverter.asInt(args[3], 1);
        }

        if (length > 4 && !isNull(args[4]))
        {
            occurence = ValueConverter.asInt(args[4], 0);
        }

        if (length > 5 && !isNull(args[5]))
        {
            String matchType = ValueConverter.asString(args[5], "c");
            flags = parseFlags(matchType);
        }

        StringBuffer output = new StringBuffer();
        // The position is 1-based, and one past the end is allowed; for "abc", start 4 is accepted
        // and start 5 throws.
        if( start < 1 || start-1 > source.length())
        {
            throw MessageFormatter.exception("Function",
                    MessageFormatter.message("Position is out of range for the expression."));
        }

        // For "abcdef" with start 3, "ab" goes straight to the output and matching runs on "cdef",
        // so anchors such as ^ refer to the start of "cdef".
        if( start > 1 )
        {
            output.append(source, 0, start-1);
            source = source.substring(start-1);
        }

        // Now apply the regular expression.
        Pattern p = Pattern.compile(pattern, flags);
        Matcher m = p.matcher(source);

        int count = 0;
        while (m.find())
        {
            count++;

            if (occurence == 0 || count == occurence)
            {
                m.appendReplacement(output, replacement);

                if (occurence > 0)
                {
                    break;
                }
            }
            else
            {
                // Matches that are not replaced are copied back literally, so "aXbXc" with pattern
                // X, replacement "-" and occurrence 2 gives "aXb-c".
                m.appendReplacement(output, Matcher.quoteReplacement(m.group()));
            }
        }

        m.appendTail(output);
        return output.toString();
    }

    /**
     * Characters 0x01 to 0x09 become group references $1 to $9. A backslash before a digit also
     * becomes a group reference, for example "\1" gives "$1". "\r", "\n" and "\t" become the
     * actual control characters. Any other character after a backslash is kept with an escaped
     * backslash. A plain '$' is escaped so it stays literal.
     */
    private String escapeReplacement(String replacement)
    {
        if (StringUtils.isEmpty(replacement))
        {
            return replacement;
        }

        StringBuilder escapeResult = new StringBuilder();
        int length = replacement.length();

        for (int i = 0; i < length; i++)
        {
            char ch = replacement.charAt(i);
            if (ch >= 0x01 && ch <= 0x09)
            {
                escapeResult.append('$').append((char)('0' + ch));
            }
            else if (ch == '\\' && i + 1 < length)
            {
                char ch1 = replacement.charAt(i + 1);
                switch (ch1)
                {
                    case 'r':
                        escapeResult.append('\r');
                        break;

                    case 'n':
                        escapeResult.append('\n');
                        break;

                    case 't':
                        escapeResult.append('\t');
                        break;

                    case '\\':
                        escapeResult.append("\\\\");
                        break;

                    case '0', '1', '2', '3', '4', '5', '6', '7', '8', '9':
                        escapeResult.append('$').append(ch1);
                        break;

                    default:
                        escapeResult.append("\\\\").append(ch1);
                        break;
                }

                // Skips the character after the backslash, since it was consumed above.
                i++;
            }
            else if (ch == '$')
            {
                escapeResult.append("\\$");
            }
            else
            {
                escapeResult.append(ch);
            }
        }

        return escapeResult.toString();
    }

    private  int parseFlags(String flags) throws SqlException
    {
        if(flags == null)
        {
            return 0;
        }

        // Letters combine by OR, and 'c' adds nothing, so "ic" still matches case-insensitively.
        int options = 0;
        for(int i = 0; i < flags.length(); i++)
        {
            char c = flags.charAt(i);
            switch(c)
            {
                case 'c' -> { }
                case 'i' -> options |= Pattern.CASE_INSENSITIVE;
                case 'x' -> options |= Pattern.COMMENTS;
                // 'n' lets '.' match line terminators.
                case 'n' -> options |= Pattern.DOTALL;
                case 'm' -> options |= Pattern.MULTILINE;
                default ->
                {
                    String message = MessageFormatter.message(
                            "Invalid match type character: '{0}'. Valid characters are 'c', 'i', 'm', 'n', 'x'.", "" + c);
                    throw MessageFormatter.exception("Function", message);
                }
            }
        }

        return options;
    }
}
