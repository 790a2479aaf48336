/*
 * Converts a list of column values to a bracketed, comma-separated array literal and parses such a
 * literal back into typed values. initialize must run before parseLiteral, because it creates the
 * reader that parseLiteral reuses. parseLiteral feeds the text to that reader, which calls back an
 * ElementCollector for each element. The collector gathers each element's characters into a string
 * and records any reported error. Each string is then converted by the custom converter when it
 * accepts the column's SQL type, otherwise by the type converter.
 */
package ValdeRo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

class ArrayParser extends AbstractArrayParser {
    private JsonReader parser;

    protected ArrayParser(ColumnSpec item, ParserContext context, TypeConverter typ, CustomConverter filter) {
        super(item, context, typ, filter);

        // These patterns shape how toLiteral renders temporal values through formatter.format:
        // timestamps carry a zone offset, and dates and times have no fractional part.
        formatter.setTimestampFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        formatter.setDateFormat("yyyy-MM-dd");
        formatter.setTimeFormat("HH:mm:ss");
    }

    @Override
    public void initialize() throws Exception {
        parser = new TextBuffer();

        parser.setFlag(false);

        parser.lookupNamespace("CacheContent=false");
        parser.lookupNamespace("FireEventsOnBrackets=false");
        parser.lookupNamespace("StringProcessingOptions=3");
    }

    @Override
    public String toLiteral(List<Object> data) throws Exception {
        StringBuilder sql = new StringBuilder();
        int type = getColumnSpec().getSqlType();

        sql.append("[");
        for (int i = 0; i < data.size(); i++) {
            Object v = data.get(i);

            // A comma goes before every element except the first, so no trailing separator is
            // written and an empty list yields "[]".
            if (i > 0)
                sql.append(",");

            if (v == null) {
                sql.append("null");
            } else if (type == Types.BOOLEAN) {
                sql.append(ConfigParser.convert(formatter.format(v), 16, "word"));
            } else if (type != Types.NUMERIC && type != Types.DECIMAL && type != Types.DOUBLE && type != Types.TINYINT
                    && type != Types.SMALLINT && type != Types.INTEGER && type != Types.BIGINT && type != Types.FLOAT) {
                // Every type outside the listed numeric ones is quoted, so an INTEGER column with
                // [1, null, 3] gives an unquoted form like [1,null,3], while a VARCHAR column
                // quotes each non-null value.
                StringUtils.appendValue(formatter.format(v), true, sql); // Values must be quoted!
            } else {
                StringUtils.appendValue(formatter.format(v), false, sql);
            }
        }
        sql.append("]");

        return sql.toString();
    }

    @Override
    public List<Object> parseLiteral(String literal) throws Exception {
        try {
            // A new collector per call keeps elements and errors from an earlier literal out of
            // this result.
            ElementCollector collector = new ElementCollector();

            parser.endObject();
            parser.setHandler(collector);
            parser.setName(literal);
            parser.readStart();

            Exception exc = collector.getError();

            // An error reported through the callback does not stop readStart by itself, so it is
            // checked afterwards and rethrown here.
            if (exc != null)
                throw exc;

            return toObjectList(collector.getElements());
        } catch (Exception exc) {
            // Any failure, including collector errors and element conversion failures, is wrapped
            // into one error for this operation.
            throw ErrorBuilder.create(ProtocolCategory.CORE, exc, "Build array elements failed");
        }
    }

    private List<Object> toObjectList(List<String> elements) throws Exception {
        List<Object> elementList = new ArrayList<Object>(elements.size());

        for (int i = 0; i < elements.size(); i++)
            elementList.add(toObject(elements.get(i)));

        return elementList;
    }

    private Object toObject(String literal) throws Exception {
        // The custom converter takes precedence only when it is present and accepts this column
        // with its SQL type.
        if ((customConverter != null) && customConverter.canConvert(column, column.getSqlType()))
            return customConverter.convert(literal, column, column.getSqlType());

        return converter.convert(literal, column.getSqlType(), column.getTypeName());
    }

    /**
     * Receives reader events and turns the text between each element's start and end into one
     * string, ignoring the enclosing "json" element.
     */
    class ElementCollector implements ReplicationAware {
        private final List<String> elements = new ArrayList<String>();
        private final StringBuilder buffer = new StringBuilder(100);

        private Exception error;

        public ElementCollector() {
        }

        public Exception getError() {
            return error;
        }

        public List<String> getElements() {
            return elements;
        }

        @Override
        public void startDocument() {
        }

        @Override
        public void endDocument() {
        }

        @Override
        public void startElement(String s) {
            // Starting an element clears the buffer, so text seen before it is not carried into
            // the element's value.
            if (!StringUtils.equalsIgnoreCase("json", s))
                buffer.setLength(0);
        }

        @Override
        public void endElement(String s) {
            if (!StringUtils.equalsIgnoreCase("json", s)) {
                // Each closing element, other than "json", emits the buffered text even when it is
                // empty.
                elements.add(buffer.toString());
                buffer.setLength(0);
            }
        }

        @Override
        public void characters(String value) {
            buffer.append(value);
        }

        @Override
        public void error(int errorType, String msg) {
            // Only the most recent error is kept; an earlier message is overwritten.
            error = new Exception(msg);
        }

        @Override
        public void ignorableWhitespace(String s) {
        }

        @Override
        public void rawText(String s) {
        }
    }
}
