/*
 * Encodes and decodes one attribute type-and-value pair as an ASN.1 sequence. readFrom reads an
 * OID and a string value, keeps the raw value bytes in encoded and stores a display form that
 * quoteIfNeeded may wrap in quotes. writeTo reverses this through unquote and writes the pair to
 * an AsnBuilder, using the OID's alias from findAlias. It reuses the tag that was read, or for a
 * fresh object one chosen by tagForType.
 */
package ValdeRo;

class AttributeTypeAndValue {

    /**
     * Tag of the value as last read; 0 means nothing was read, so writeTo chooses a tag with
     * tagForType.
     */
    private int tag = 0;
    public String type = "";
    public String value = "";
    public byte[] encoded = null;

    public void readFrom(ByteReader reader) {
        reader.beginSequence();

        type = reader.readOid();
        // The mark is set before the tag is read so that getValueBytes, called after the string is
        // consumed, can give the value's raw bytes for encoded.
        reader.markValue();
        tag = reader.readTag();
        // Tags follow the ASN.1 universal numbering used by the matching readers and writers (12
        // UTF8String, 30 BMPString, 19 PrintableString, 20 T61String, 4 OCTET STRING, 22
        // IA5String); any other tag is read as a plain string, but writeTo throws for it.
        switch (tag) {
            case 12:
                value = reader.readUtf8String();
                break;
            case 30:
                value = reader.readBmpString();
                break;
            case 19:
                value = reader.readString();
                break;
            case 20:
                value = reader.readT61String();
                break;
            case 4:
                value = reader.readString();
                break;
            case 22:
                value = reader.readIa5String();
                break;
            default:
                value = reader.readString();
                break;
        }
        encoded = reader.getValueBytes();
        // Quoting comes after encoded is captured, so encoded keeps the original bytes while value
        // holds the display form, e.g. a,b becomes "a,b".
        value = quoteIfNeeded(value);
        reader.endSequence();
    }

    public void writeTo(AsnBuilder builder) {

        // Keeping a tag that was read means the value is written back with its original string
        // type.
        if (tag == 0) {
            tag = tagForType(findAlias(type), value);
        }
        String s = unquote(value);

        builder.beginSequence();
        builder.writeOid(findAlias(type));

        if (tag == 12) {
            builder.writeUtf8String(s);
        } else if (tag == 19) {
            builder.writePrintableString(s);
        } else if (tag == 4) {
            builder.writeOctetString(s);
        } else if (tag == 22) {
            builder.writeIa5String(s);
        } else if (tag == 20) {
            builder.writeT61String(s);
        } else if (tag == 30) {
            builder.writeBmpString(s);
        } else {
            throw new AsnException(445, "CAsnAttributeTypeAndValue: unsupported tag value '" + tag
                    + "'");
        }
        builder.endSequence();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AttributeTypeAndValue) ) {
            return false ;
        }
        if (this == obj) {
          return true ;
        }
        // The encoded bytes are not compared, and value is compared in its quoted form.
        AttributeTypeAndValue tv = (AttributeTypeAndValue)obj ;
        if (( tag == tv.tag )
            && ( type.equals( tv.type ) )
            && ( value.equals( tv.value ) )) {
          return true ;
        }
        return false ;
    }

    public static int tagForType(String type, String value) {
        // these attributes are encoded as IA5String
        if (type.equals("1.2.840.113549.1.9.1")
                || type.equals("0.9.2342.19200300.100.1.25")
                || type.equals("0.9.2342.19200300.100.1.3")
                || type.equals("1.2.840.113549.1.9.2")) {
            // The listed OIDs always get tag 22; other types get 19 when AsnBuilder.isPrintable
            // accepts the value, otherwise 12.
            return 22;
        }
        if (AsnBuilder.isPrintable(value)) {
            return 19;
        }
        return 12;
    }

    /**
     * Escape and quote value if contains , + = #>< " or begins or ends with a space
     */
    public static String quoteIfNeeded(String value) {
        String ret = value;
        if (ret.contains(",") || ret.contains("+") || ret.contains("=")
                || ret.contains("#") || ret.contains("<") || ret.contains(">")
                || ret.contains("\"") || ret.startsWith(" ") || ret.endsWith(" ")) {
            // Embedded quotes are backslash-escaped before wrapping, e.g. say "hi" becomes "say
            // \"hi\"".
            if (ret.contains("\"")) {
                ret = ret.replace("\"", "\\\"");
            }
            return "\"" + ret + "\"";
        }
        return ret;
    }

    /**
     * Unquote and unescape "string" if value is quoted
     */
    public static String unquote(String value) {
        String ret = value;
        // Only a value that both starts and ends with a quote is stripped; escaped quotes inside
        // are then restored.
        if (ret.startsWith("\"") && ret.endsWith("\"")) {
            ret = ByteUtils.substring(ret,1,ret.length()-1);
            if (ret.contains("\\\"")) {
                ret = ret.replace("\\\"", "\"");
            }
        }
        return ret;
    }

    public static String findAlias(String oid) {
        // Linear scan of the alias table: the first key whose mapped text matches the OID is
        // returned, and the OID itself is returned when no key matches.
        for (Cursor iter = TableUtils.keys( OidNames.aliases ) ; iter.hasMore() ;) {
            String alias = (String)iter.next() ;
            String str = (String)TableUtils.get(OidNames.aliases, alias ) ;
            if ( ByteUtils.equalsText( oid, str ) )
              return alias ;
        }
        return oid ;
    }

}
