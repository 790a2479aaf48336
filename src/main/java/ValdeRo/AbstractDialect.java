package ValdeRo;

abstract class AbstractDialect extends BaseAsnEncoder {
    protected String[] names;
    private CsvFormat config;
    private String name;
    private String url;
    private boolean enabled;

    public AbstractDialect() {
        this.config = new CsvFormat();
        this.name = "";
        applyConfig(this.config);
        this.url = "http://www.provider.example";
        this.enabled = false;
    }

    public abstract int getTypeCode();

    public String[] getNames() {
        return this.names;
    }

    public abstract String getDialectName();

    public abstract void encodeValue(ValueInfo value);

    public abstract void decodeValue(ValueInfo value);

    public abstract void bindParameter(TypeRegistry params, String name, ValueInfo value);

    public abstract void validateValue(ValueInfo value);

    public abstract void releaseValue(ValueInfo value);

    public abstract TypeDefinition lookupType(String name);

    public abstract ValueInfo readValue(DataRow row, String column) throws AsnException;

    public abstract void applyConfig(CsvFormat config);

    public abstract String formatFourth(ValueInfo value);

    public abstract String formatFirst(ValueInfo value);

    public abstract String formatSecond(ValueInfo value);

    public abstract String formatThird(ValueInfo value);

    public void reset() {
        applyConfig(this.config);
        this.name = "";
        this.url = "http://www.provider.example";
        setEnabled(false);
    }

    public void restoreDefaults() {
        applyConfig(this.config);
        this.name = "";
        this.url = "http://www.provider.example";
        setEnabled(false);
    }

    public String getLabel(ValueInfo value) {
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

    public boolean isNullValue(ValueInfo value) {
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
        return NameComparer.areEqual(getFirstName(), str);
    }

    public boolean equalsSecondName(String str) {
        return NameComparer.areEqual(getSecondName(), str);
    }

    public boolean equalsThirdName(String str) {
        return NameComparer.areEqual(getThirdName(), str);
    }

    public boolean equalsFourthName(String str) {
        return NameComparer.areEqual(getFourthName(), str);
    }

    public boolean equalsFifthName(String str) {
        return NameComparer.areEqual(getFifthName(), str);
    }

    public boolean equalsSixthName(String str) {
        return NameComparer.areEqual(getSixthName(), str);
    }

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

    public void writeFirstParam(ValueInfo other, ValueInfo value, int typeUid) {
        value.setTypeDefinition(lookupType(names[5]));
        String temp2 = formatFirst(other);
        value.setInt(0, typeUid);
        if (supportsSize()) {
            value.setString(1, temp2);
        }
    }

    public void writeSecondParam(ValueInfo other, ValueInfo value, int typeUid) {
        value.setTypeDefinition(lookupType(names[4]));
        String temp2 = formatSecond(other);
        value.setInt(0, typeUid);
        if (supportsSize()) {
            value.setString(1, temp2);
        }
    }

    public void writeBoundParam(TypeRegistry params, ValueInfo other, ValueInfo value, int typeUid) {
        boolean typeFound = false;
        if (params != null) {
            TypeDefinition dt = params.findType(names[3]);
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
        return bind.getWidth() - str.length();
    }

    public static void appendRepeated(int count, char ch, StringBuilder sb) {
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

    public static void appendPadded(FieldDescriptor bind, String value, CsvFormat format, StringBuilder output) {
        if (bind == null) {
            format.appendEscaped(value, output);
            return;
        }
        switch (bind.getAlignment()) {
            case 1:
                output.append(value);
                appendRepeated(paddingWidth(bind, value), ' ', output);
                return;
            case 3:
                format.appendEscaped(value, output);
                appendRepeated(paddingWidth(bind, value), ' ', output);
                return;
            case 4:
                if (value.startsWith("-")) {
                    output.append('-');
                    String value2 = value.substring(1);
                    appendRepeated(paddingWidth(bind, value) + 1, '0', output);
                    output.append(value2);
                    return;
                }
                appendRepeated(paddingWidth(bind, value), '0', output);
                output.append(value);
                return;
            default:
                output.append(value);
                return;
        }
    }
}
