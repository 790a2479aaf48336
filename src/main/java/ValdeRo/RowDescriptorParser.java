/*
 * Parses a row description message into column descriptors and per-column format codes. For each
 * field it reads the name, table OID and attribute number. When lookup is enabled, it fetches
 * catalog metadata once per table OID into a cache keyed by both numbers. Fields found in the
 * cache are derived from it; the rest get a descriptor built from the wire type OID, modifier and
 * size, resolved through the encoding's type mapper. The encoding's cleanup runs whenever parsing
 * ends, even on failure.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

class RowDescriptorParser extends BackendMessage
{
    private SchemaColumnInfo[] columns;
    private short[]            formatCodes;
    public RowDescriptorParser()
    {
    }
    @Override
    public Message getMessageType()
    {
        return MessageTypes.ROW_DESCRIPTION;
    }
    /**
     * Parses a RowDescription message from the backend.
     */
    @Override
    protected byte[] parse( byte[] msg, AbstractResult ResultSet)
        throws Exception
    {
        int baseOffset = 0;
        /*
         * Number of fields in a row (can be zero).
         */
        int rows = readInt16( msg, baseOffset);
        baseOffset += 2;
        /*
         * Result set's column descriptors
         */
        SchemaColumnInfo[] fields = new SchemaColumnInfo[rows];
        /*
         * Keep the format codes in the instance member (for further use)
         */
        formatCodes = new short[rows];
        /*
         * Decides whether table metadata is looked up for fields that carry a table OID.
         */
        boolean noOids = (ResultSet.getEncoding().isBinaryMode() ? false : (ResultSet instanceof ReturningQuery && !(ResultSet instanceof TableMetadataQuery)));
        if (!noOids) {
            noOids = ResultSet instanceof ReturningQuery && ((ReturningQuery)ResultSet).hasSpecificGeneratedKeys();
        }

        // Looked-up field info is cached here; each table OID is queried at most once.
        Hashtable fieldInfoCache = null;
        // Both stay null when lookup is off, which skips the catalog branch below.
        HashSet downloadedOidQueries = null;
        if ( noOids )
        {
              fieldInfoCache = new Hashtable();
              downloadedOidQueries = new HashSet();
        }
        int fieldposition = 0;

        try {
            for ( ; fieldposition < rows; fieldposition++ )
            {
                /*
                 * Field name.
                 */
                int stringEnd = findStringEnd( msg, baseOffset);
                // For a two-byte name at offset 2, the terminator sits at 4 and stringEnd is 5, so
                // the length is 5 - 2 - 1 = 2 and parsing resumes at 5.
                String columnLabel = readString( msg, baseOffset, stringEnd - baseOffset - 1 );
                baseOffset = stringEnd;
                /*
                 * Object ID of the table.
                 */
                long tableOID = readUInt32( msg, baseOffset);
                baseOffset += 4;
                String tOID = String.valueOf(tableOID);

                /*
                 * Attribute number of the column within the table.
                 */
                short tableAttrNumber = readInt16( msg, baseOffset);
                baseOffset += 2;
                String tAttrOID = String.valueOf(tableAttrNumber);

                String schemaName = "";
                String dbCatalog = "";
                String tableName = "";
                SchemaColumnInfo srcField = null;
                boolean needsObjectFieldQuery = false;

                // Lookup runs only for fields whose table OID and attribute number are both
                // nonzero; the rest go straight to a synthesized descriptor.
                if ( fieldInfoCache != null && (!TextUtil.isEmpty(tOID)) && (!tOID.equals("0")) && (!tAttrOID.equals("0")) )
                {
                    // Table 16384 with attribute 3 gives the key [16384][3].
                    String stableOIDString = TextUtil.format( "[{0}][{1}]", new String[] {tOID, tAttrOID} );
                    if ( fieldInfoCache.containsKey(stableOIDString) )
                    {
                        srcField = (SchemaColumnInfo)fieldInfoCache.get(stableOIDString);

                    }
                    else
                        if ( ! downloadedOidQueries.contains(tOID) )
                        {
                            // loadColumnInfo receives the cache and the key is looked up again
                            // afterwards; a key still missing marks the field for an object field
                            // query.
                            try {
                                ResultSet.getEncoding().loadColumnInfo(tOID, tAttrOID, fieldInfoCache);

                                // look in the cache again.
                                if ( fieldInfoCache.containsKey(stableOIDString) )
                                {
                                    srcField = (SchemaColumnInfo)fieldInfoCache.get(stableOIDString);
                                }
                                else
                                    needsObjectFieldQuery = true;
                            }
                            catch (Exception ex)
                            {
                                // On failure the error is logged and rethrown wrapped as a
                                // metadata error, so the table OID is not added to the queried
                                // set.
                                String s = "Unable to fetch result set metadata. ";
                                MessageHandlerFactory.log(2, ResultSet.getEncoding(), s + ex.getMessage());
                                throw ErrorFactory.wrap(ex,
                                    new ErrorMessage( ProtocolCategory.METADATA, 0, s) );
                            }
                            downloadedOidQueries.add(tOID);
                        }
                        else
                            needsObjectFieldQuery = true;
                }

                SchemaColumnInfo field;
                if (srcField == null)
                {
                    // Reads the type OID (4 bytes), modifier (2), size (4) and format code (2),
                    // twelve bytes after the attribute number.
                    long Oid = readUInt32( msg, baseOffset);
                    baseOffset += 4;
                    short engineModifier = readInt16( msg, baseOffset);
                    baseOffset += 2;
                    int perceivedSize = readInt32( msg, baseOffset);
                    baseOffset += 4;
                    formatCodes[fieldposition] = readInt16( msg, baseOffset);
                    baseOffset += 2;
                    String engineNativeType = ResultSet.getEncoding().getServerSetting(String.valueOf(Oid), noOids);
                    // A type name beginning with an underscore yields the rest of the name, e.g.
                    // _abc gives abc; other names, or null, give null.
                    String elementsNameDecode = (engineNativeType != null && engineNativeType.startsWith("_"))
                            ?  engineNativeType.substring(1) : null;

                    // The returned array holds current size, exposed size and modifier, in that
                    // order.
                    int[] decodeSize = ResultSet.getEncoding().getTypeMapper().resolveSizes(engineModifier, perceivedSize, engineNativeType, elementsNameDecode);

                    int currentSize = decodeSize[0];
                    int exposedSize = decodeSize[1];
                    int currentModifier = decodeSize[2];
                    int cpsType = ResultSet.getEncoding().getTypeMapper().getSqlType(engineNativeType);

                    ColumnTypeInfo type = ResultSet.getEncoding().createTypeInfo(engineNativeType,
                            elementsNameDecode, cpsType, currentSize, exposedSize, currentModifier );

                    // Keys and values alternate in this list.
                    List nameList = new ArrayList();
                    nameList.add("native type");
                    nameList.add(engineNativeType);

                    // The scale pair is added only for a negative modifier when the type mapper
                    // allows unlimited scale; the descriptor then uses precision, or size when
                    // precision is not positive, and a scale clamped at zero.
                    if (currentModifier < 0 && ResultSet.getEncoding().getTypeMapper().hasUnlimitedScale()) {
                        nameList.add("native scale");
                        nameList.add("unlimited");
                    }
                    // synthesize a descriptor.
                    field = new SchemaColumnInfo(fieldposition,
                        schemaName, dbCatalog, tableName, tableName, columnLabel, columnLabel,
                        cpsType, type.precision > 0 ? type.precision : type.size,
                        Math.max(type.scale, 0),
                        java.sql.ResultSetMetaData.columnNullableUnknown,
                        type.size,
                        false, false, false, false, needsObjectFieldQuery, false, false,
                        null, null, nameList);
                }
                else
                {
                    /*
                     * Field metadata made from catalog query; only the format code is still read.
                     */
                    // move offset
                    baseOffset += 10;
                    // The 10 skipped bytes are the type OID, modifier and size read in the other
                    // branch; only the format code is taken here, so both branches consume 12
                    // bytes per field.
                    formatCodes[fieldposition] = readInt16(msg, baseOffset);
                    baseOffset +=2;
                    // create the structure.
                    field = SchemaColumnInfo.derive(fieldposition, srcField.getSchema(), srcField.getLabel(),
                            srcField.getTable(), columnLabel, srcField );
                }
                // push the accessor.
                fields[fieldposition] = field;
            }
        } finally {
            // Runs on success and failure alike, including when a metadata fetch throws.
            ResultSet.getEncoding().cleanup();
        }
        this.columns = fields;
        return msg;
    }
    public SchemaColumnInfo[] getColumns()
    {
        return columns;
    }
    public short[] getFormatCodes()
    {
        return formatCodes;
    }
}
