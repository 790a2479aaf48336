/*
 * Base for dialects that turn Hl7Segment values into text and type-tagged parameters. Subclasses
 * supply the names array, type lookup, the four formatters and the config hook. This class keeps
 * the shared state (config, name, url, enabled, tracing) and restores it through reset or
 * restoreDefaults. The write*Param methods take a type from a fixed slot of names, put the
 * caller's type id in field 0 and, when supportsSize allows, the formatted text in field 1. The
 * static helpers pad a string to a FieldDescriptor's width according to its alignment code.
 */
package ValdeRo;

abstract class AbstractDialect extends BaseAsnEncoder {
    /**
     * Set by subclasses; the getters and write methods read slots 0 to 5, so it must hold at least
     * six entries before they are called.
     */
    protected String[] names;
    private CsvFormat config;
    private String name;
    private String url;
    private boolean enabled;
    private boolean tracing;

    public AbstractDialect() {
        this.config = new CsvFormat();
        this.name = "";
        // applyConfig is abstract and runs here before the subclass constructor body, so subclass
        // fields it reads still hold their default values.
        applyConfig(this.config);
        this.url = "http://www.provider.example";
        this.enabled = false;
    }

    public abstract int getTypeCode();

    public String[] getNames() {
        return this.names;
    }

    public abstract String getDialectName();

    public abstract void encodeValue(Hl7Segment value);

    public abstract void decodeValue(Hl7Segment value);

    public abstract void bindParameter(Declaration params, String name, Hl7Segment value);

    public abstract void validateValue(Hl7Segment value);

    public abstract void releaseValue(Hl7Segment value);

    public abstract SegmentDefinition lookupType(String name);

    public abstract Hl7Segment readValue(InputContext row, String column) throws AsnException;

    public abstract void applyConfig(CsvFormat config);

    public abstract String formatFourth(Hl7Segment value);

    public abstract String formatFirst(Hl7Segment value);

    public abstract String formatSecond(Hl7Segment value);

    public abstract String formatThird(Hl7Segment value);

    public void reset() {
        applyConfig(this.config);
        this.name = "";
        this.url = "http://www.provider.example";
        setEnabled(false);
    }

    /**
     * Returns the dialect to its defaults before a new document is read.
     */
    public void resetState() {
        restoreDefaults();
    }

    /**
     * Whether the definitions the dialect builds are traced.
     */
    public boolean isTracing() {
        return this.tracing;
    }

    public void setTracing(boolean tracing) {
        this.tracing = tracing;
    }

    public void restoreDefaults() {
        applyConfig(this.config);
        this.name = "";
        this.url = "http://www.provider.example";
        setEnabled(false);
    }

    public String getLabel(Hl7Segment value) {
        return value.getString(1);
    }

    public boolean supportsBinary() {
        return true;
    }

    public boolean supportsArrays() {
        return true;
    }

    public boolean supportsBatch() {
        return true;
    }

    public boolean supportsCopy() {
        return true;
    }

    public boolean supportsNamed() {
        return true;
    }

    public boolean isNullValue(Hl7Segment value) {
        return false;
    }

    public boolean supportsSize() {
        return true;
    }

    public int getMaxLength() {
        return -1;
    }

    public AbstractDialect getParent() {
        return null;
    }

    public String getName() {
        return this.name;
    }

    protected void setName(String name2) {
        this.name = name2;
    }

    public CsvFormat getConfig() {
        return this.config;
    }

    /**
     * Hands config2 to copyFrom on the existing object; the field is never reassigned, so
     * getConfig keeps returning the same instance.
     */
    protected void mergeConfig(CsvFormat config2) {
        this.config.copyFrom(config2);
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url2) {
        this.url = url2;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled2) {
        this.enabled = enabled2;
    }

    public boolean equalsFirstName(String str) {
        return TextUtil.isEqual(getFirstName(), str);
    }

    public boolean equalsSecondName(String str) {
        return TextUtil.isEqual(getSecondName(), str);
    }

    public boolean equalsThirdName(String str) {
        return TextUtil.isEqual(getThirdName(), str);
    }

    public boolean equalsFourthName(String str) {
        return TextUtil.isEqual(getFourthName(), str);
    }

    public boolean equalsFifthName(String str) {
        return TextUtil.isEqual(getFifthName(), str);
    }

    public boolean equalsSixthName(String str) {
        return TextUtil.isEqual(getSixthName(), str);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if names has no slot 0, or NullPointerException if a
     * subclass never set names; the five getters below behave the same way.
     */
    public String getFirstName() {
        return names[0];
    }

    public String getSecondName() {
        return names[1];
    }

    public String getThirdName() {
        return names[2];
    }

    public String getFourthName() {
        return names[3];
    }

    public String getFifthName() {
        return names[4];
    }

    public String getSixthName() {
        return names[5];
    }

    public void writeFirstParam(Hl7Segment other, Hl7Segment value, int typeUid) {
        // The type comes from the sixth name, while writeSecondParam uses the fifth and
        // writeBoundParam the fourth.
        value.setTypeDefinition(lookupType(names[5]));
        // The text is formatted before the size check, so formatFirst runs even when supportsSize
        // is false and the text is then discarded.
        String temp2 = formatFirst(other);
        value.setInt(0, typeUid);
        if (supportsSize()) {
            value.setString(1, temp2);
        }
    }

    public void writeSecondParam(Hl7Segment other, Hl7Segment value, int typeUid) {
        value.setTypeDefinition(lookupType(names[4]));
        String temp2 = formatSecond(other);
        value.setInt(0, typeUid);
        if (supportsSize()) {
            value.setString(1, temp2);
        }
    }

    public void writeBoundParam(Declaration params, Hl7Segment other, Hl7Segment value, int typeUid) {
        boolean typeFound = false;
        // A type declared in params under names[3] takes priority; with params null or no such
        // type, the value gets only the bare type name.
        if (params != null) {
            SegmentDefinition dt = params.findType(names[3]);
            if (dt != null) {
                value.setTypeDefinition(dt);
                typeFound = true;
            }
        }
        if (!typeFound) {
            value.setTypeName(names[3]);
        }
        String temp = formatThird(other);
        value.setInt(0, typeUid);
        if (supportsSize()) {
            value.setString(1, temp);
        }
    }

    public static int paddingWidth(FieldDescriptor bind, String str) {
        // The result is negative when the string is longer than the field; appendRepeated then
        // adds nothing, so over-long values are written unpadded rather than cut.
        return bind.getWidth() - str.length();
    }

    public static void appendRepeated(int count, char ch, StringBuilder sb) {
        // The old count is tested before the decrement takes effect, so exactly count characters
        // are appended: 3 gives three, and zero or a negative count gives none.
        while (true) {
            int count2 = count;
            count = count2 - 1;
            if (count2 > 0) {
                sb.append(ch);
            } else {
                return;
            }
        }
    }

    /**
     * Appends a simple value as its field writes it: escaped and padded to the field's width.
     */
    public static void appendValue(FieldDescriptor bind, String value, CsvFormat format, StringBuilder output) {
        appendPadded(bind, value, format, output);
    }

    public static void appendPadded(FieldDescriptor bind, String value, CsvFormat format, StringBuilder output) {
        // Without a descriptor the value is escaped but not padded.
        if (bind == null) {
            format.appendEscaped(value, output);
            return;
        }
        switch (bind.getAlignment()) {
            // Code 1 writes the raw text and then spaces up to the width; width 5 and "ab" give
            // "ab   ".
            case 1:
                output.append(value);
                appendRepeated(paddingWidth(bind, value), ' ', output);
                return;
            // Code 3 escapes first, but the padding counts the unescaped length, so escaping that
            // adds characters makes the output wider than the field.
            case 3:
                format.appendEscaped(value, output);
                appendRepeated(paddingWidth(bind, value), ' ', output);
                return;
            // Code 4 zero-fills on the left, after any minus sign. The sign counts toward the
            // width: width 5 and "-42" give two zeros, "-0042", and "42" gives "00042".
            case 4:
                if (value.startsWith("-")) {
                    output.append('-');
                    String value2 = value.substring(1);
                    appendRepeated(paddingWidth(bind, value), '0', output);
                    output.append(value2);
                    return;
                }
                appendRepeated(paddingWidth(bind, value), '0', output);
                output.append(value);
                return;
            // Any other code writes the raw text with no escaping or padding.
            default:
                output.append(value);
                return;
        }
    }
}
