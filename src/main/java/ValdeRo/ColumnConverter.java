/*
 * Pairs one formatter with a main parser and an alternate parser for a column, passing the
 * column's precision and scale to every parse. The round-trip methods parse text and format the
 * result, so values come back in the formatter's form.
 */
package ValdeRo;

class ColumnConverter {
    private final TypeConverter formatter;
    private final TypeConverter alternateParser;
    private final TypeConverter parser;
    private final int precision;
    private final int scale;

    public ColumnConverter(TypeConverter formatter, TypeConverter alternateParser, TypeConverter parser, int p, int s) {
        this.formatter = formatter;
        this.alternateParser = alternateParser;
        this.parser = parser;
        this.precision = p;
        this.scale = s;
    }

    public String format(Object val) {
        return formatter.format(val);
    }

    public Object parse(String val) throws SqlException {
        return parser.parse((Object) val, precision, scale);
    }

    /**
     * A parse failure propagates as SqlException before format runs.
     */
    public String roundTrip(String val) throws SqlException {
        return format(parse(val));
    }

    public Object parseAlternate(String val) throws SqlException {
        return alternateParser.parse((Object) val, precision, scale);
    }

    public String roundTripAlternate(String val) throws SqlException {
        return format(parseAlternate(val));
    }
}
