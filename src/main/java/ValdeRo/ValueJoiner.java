/*
 * Joins values into one delimited string. Each appendValue call turns a value into text and, on
 * every call after the first, puts a separator before it. The separator comes from the first
 * argument and falls back to a comma. The buffer stays null until the first append, so isEmpty and
 * getValue report nothing until then, and reset returns to that state.
 */
package ValdeRo;

import java.util.List;

class ValueJoiner extends BaseValue {
    private StringBuilder buffer; 

    public ValueJoiner() {
        super(null);
    }

    /**
     * Null values give null, and non-string kinds are turned into text by the context's formatter.
     */
    private String extractValue(Value value, FormatContext ctxt) {
        if (value.isNull()) {
            return null;
        } else if (value.getKind() != Types.Kind.STRING.getCode()) {
            return ctxt.getFormatter(true).format(value.getValue());
        } else {
            return (String)value.getValue();
        }
    }

    public void appendValue(Value value, List<Value> args, FormatContext ctxt) {
        String text = extractValue(value, ctxt);
        String sep = null;

        if (buffer == null) {
            buffer = new StringBuilder();
        } else {
            if (args != null && args.size() > 0) {
                sep = extractValue(args.get(0), ctxt);
                if (sep == null) {
                    sep = ",";
                }
            }
            // When args is null or empty, sep is still null here, so a comma is used; appending
            // "a" then "b" with separator "-" gives "a-b".
            buffer.append(sep == null ? "," : sep);
        }
        // StringBuilder appends a null text as the four letters "null".
        buffer.append(text);
    }

    @Override
    protected BaseValue copy() {
        ValueJoiner vj = new ValueJoiner();
        if (buffer != null) {
            // The copy gets its own builder, so later appends to one joiner leave the other
            // unchanged.
            vj.buffer = new StringBuilder();
            vj.buffer.append(buffer.toString());
        }
        return vj;
    }

    @Override
    protected void reset() {
        buffer = null;
    }

    @Override
    public boolean isEmpty() {
        return buffer == null;
    }

    @Override
    public void setValue(Object object) {
    }

    @Override
    public Object getValue() {
        return isEmpty() ? null : buffer.toString();
    }
}
