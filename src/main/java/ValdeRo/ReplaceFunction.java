package ValdeRo;

/**
 * REPLACE(str, from_str, to_str): Replace occurrences of the string from_str with the string to_str within the string str.
 */
public class ReplaceFunction extends SqlFunction {
    /**
     * Constructor.
     */
    public ReplaceFunction() {
        super("REPLACE", 12, 3, 3);
    }

    @Override
    public Object evaluate(RowSource2 tup, Object[] cmds) throws Exception {
        checkArguments(cmds);
        if (isNull(cmds[0]) || isNull(cmds[1]) || isNull(cmds[2])) {
            return null;
        }
        String from = ValueConverter.asString(cmds[0], (String) null);
        if (StringUtils.isEmpty(from)) {
            return null;
        }
        String toStrip = ValueConverter.asString(cmds[1], (String) null);
        if (StringUtils.isEmpty(toStrip)) {
            return from;
        }
        return StringUtils.replace(from, toStrip, ValueConverter.asString(cmds[2], (String) null));
    }
}
