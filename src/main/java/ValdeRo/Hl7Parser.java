/*
 * Parses and describes HL7-style segments, holding one definition each for the FHS, BHS, MSH, TXE,
 * BTS and FTS segment types, all built once in the constructor. readValue reads the delimiter and
 * encoding characters from a header line, configures the shared segment builder with them and
 * returns the parsed header segment. The first header name seen is kept in headerType, which
 * decides batch support until reset clears it. Other overrides read fixed field positions of a
 * parsed segment or attach one of the stored definitions to a segment.
 */
package ValdeRo;

class Hl7Parser extends AbstractDialect
{
    /**
     * Shared by every readValue call; readValue runs start, parse and finish on it in that order
     * before taking the result.
     */
    private SegmentBuilder segmentBuilder;
    private SegmentDefinition fhsDefinition;
    private SegmentDefinition bhsDefinition;
    private SegmentDefinition mshDefinition;
    private SegmentDefinition txeDefinition;
    private SegmentDefinition btsDefinition;
    private SegmentDefinition ftsDefinition;
    /**
     * Empty until the first readValue call, which records that header's three-letter name; only
     * reset clears it again.
     */
    private String headerType;

    /**
     * Segment names are set before the definitions are built, and each definition object is
     * created before initDefinitions fills it.
     */
    public Hl7Parser() {
        segmentBuilder = new SegmentBuilder();
        fhsDefinition = new SegmentDefinition();
        bhsDefinition = new SegmentDefinition();
        mshDefinition = new SegmentDefinition();
        txeDefinition = new SegmentDefinition();
        btsDefinition = new SegmentDefinition();
        ftsDefinition = new SegmentDefinition();
        headerType = "";

        initSegmentNames();
        initDefinitions();
    }

    @Override
    public void resetState() {
        super.resetState();
        // Detaches any listener so parse events from a later segment are not delivered to a
        // listener set for an earlier run.
        segmentBuilder.setListener((ParseListener) null);
    }

    @Override
    public int getTypeCode() {
        return 5;
    }

    @Override
    public void applyConfig(CsvFormat config) {
        // These defaults match the standard header "MSH|^~\&|"; readValue replaces them with the
        // characters actually found in each header.
        config.setQuoteChar('\r');
        config.setDelimiterChar('|');
        config.setEscapeChar('^');
        config.setNewlineChar('~');
        config.setNullChar('\\');
        config.setCommentChar('&');
    }

    @Override
    public void reset() {
        super.reset();
        segmentBuilder.reset();
        headerType = "";
    }

    @Override
    public String formatFirst(Hl7Segment expr) {
        // Index 10 is only read when more than 10 fields exist, so a short segment gives an empty
        // string instead of a lookup past the end.
        if(expr.getFieldCount() > 10)
            return expr.getFieldValue(10);
        return "";        
    }

    @Override
    public String formatSecond(Hl7Segment expr) {
        if(expr.getFieldCount() > 10)
            return expr.getFieldValue(10);

        return "";        
    }

    @Override
    public String formatThird(Hl7Segment expr) {
        return expr.getFieldValue(9);        
    }

    @Override
    public String getLabel(Hl7Segment blob) {
        return "";
    }

    @Override
    public String formatFourth(Hl7Segment expr) {
        // Joins the first two components with an underscore: components "ADT" and "A01" give
        // "ADT_A01", a single component "ADT" gives "ADT", and no components give "".
        Hl7Field field = expr.getField(8);
        String out = "";

        if(field.getComponentCount() > 0) {
            out = field.getComponent(0);

            if(field.getComponentCount() > 1)
                out += "_" + field.getComponent(1);
        }

        return out;
    }

    @Override
    public void releaseValue(Hl7Segment expr) {
        // Only MSH segments set the name; other segment types pass through unchanged.
        if("MSH".equals(expr.getName())) {
            // Index 11 is the twelfth field, so fewer than 12 fields leaves nothing to read and is
            // rejected.
            if(expr.getFieldCount() < 12)
                throw new Asn1Exception(1102, "Invalid segment: Missing elements in MSH or MSH too short.");

            Hl7Field field = expr.getField(11);

            // Uses the first component when the field is split into components, otherwise the raw
            // field value.
            if(field.getComponentCount() > 0)            
                setName(field.getComponent(0));
            else                
                setName(field.getValue());
        }
    }

    @Override
    public boolean supportsBinary() {
        return true;
    }

    @Override
    public boolean supportsBatch() {
        // True only when the first header read since the last reset began with FHS.
        return "FHS".equals(headerType);
    }

    @Override
    public boolean supportsNamed() {        
        return false;
    }

    @Override
    public boolean isNullValue(Hl7Segment blob) {
        return blob.getFieldCount() > 0;
    }

    @Override
    public boolean supportsSize() {
        return false;
    }

    @Override
    protected void mergeConfig(CsvFormat config) {
        super.mergeConfig(config);
    }

    @Override
    public Hl7Segment readValue(InputContext ds, String header) throws Asn1Exception {
        // The line must open with a header segment; any other start means the input is not a
        // message this dialect can read.
        if(!header.startsWith("FHS") && !header.startsWith("BHS") && !header.startsWith("MSH"))
            throw new Asn1Exception(1003, "Did not find MSH segment.");

        // Characters 3 to 7 are read as separators below, so the line needs at least that many
        // characters; 10 is the minimum accepted.
        if(header.length() < 10)
           throw new Asn1Exception(1102, "Invalid segment: Missing elements in MSH or MSH too short.");

        // A copy keeps the per-message separators from changing the base configuration until
        // mergeConfig is called after parsing.
        CsvFormat config = new CsvFormat();
        
        config.copyFrom(getConfig());        
        config.setQuoteChar('\r');
        // For "MSH|^~\&|APP|..." this gives delimiter '|', escape '^', newline '~', null '\' and
        // comment '&'.
        config.setDelimiterChar(header.charAt(3));
        config.setEscapeChar(header.charAt(4));
        config.setNewlineChar(header.charAt(5));
        config.setNullChar(header.charAt(6));
        config.setCommentChar(header.charAt(7));

        String segName = header.substring(0, 3);

        // Only the first header since reset is recorded, so an MSH inside an FHS-headed file keeps
        // headerType as "FHS".
        if(headerType.length() <= 0)
            headerType = segName;

        segmentBuilder.start();
        segmentBuilder.setFormat(config);

        // Never null here, since the prefix check above admits only FHS, BHS or MSH.
        SegmentDefinition def = lookupType(segName);

        segmentBuilder.setDefinition(def);
        
        // Builds "MSH||" plus everything after the encoding characters, so "MSH|^~\&|APP|..."
        // becomes "MSH||APP|...", leaving fields 0 and 1 empty for the separator and encoding
        // characters filled in below.
        String line = segName + config.getDelimiterChar();

        line += config.getDelimiterChar();

        line += header.substring(8);

        segmentBuilder.parse(ds, line);
        segmentBuilder.finish();

        // Merged only after a successful parse, so a header that fails to parse leaves the
        // configuration as it was.
        mergeConfig(config);
                
        Hl7Segment out = segmentBuilder.getSegment();

        // Field 0 gets the single delimiter and field 1 the four encoding characters, matching the
        // length 1 and length 4 limits of the first two fields in each header definition.
        out.getField(0).setValue("" + config.getDelimiterChar());
        out.getField(1).setValue("" + config.getEscapeChar() + config.getNewlineChar() + config.getNullChar() + config.getCommentChar());
                
        return out;
    }

    @Override
    public SegmentDefinition lookupType(String name) {
        if("FHS".equals(name)) {           
            return fhsDefinition;
        }
        else if("BHS".equals(name)) {
            return bhsDefinition;
        }
        else if("MSH".equals(name)) {
            return mshDefinition;
        }
        else if("TXE".equals(name)) {
            return txeDefinition;
        }
        else if("BTS".equals(name)) {
            return btsDefinition;
        }
        else if("FTS".equals(name)) {
            return ftsDefinition;
        }

        return null;
    }

    @Override
    public String getDialectName() { 
        return "";
    }

    @Override
    public void encodeValue(Hl7Segment expr) {
        expr.setDefinition(fhsDefinition);
    }

    @Override
    public void decodeValue(Hl7Segment expr) {
        expr.setDefinition(bhsDefinition);
    }

    /**
     * The declaration is stored on the shared MSH definition, so it is seen by every segment that
     * uses that definition.
     */
    @Override
    public void bindParameter(Declaration decl, String name, Hl7Segment out) {
        out.setDefinition(mshDefinition);
        mshDefinition.setDeclaration(decl);
    }

    @Override
    public void writeBoundParam(Declaration decl, Hl7Segment expr, Hl7Segment out, int outDepth) {
        out.setDefinition(txeDefinition);
    }

    @Override
    public void writeSecondParam(Hl7Segment expr, Hl7Segment out, int outDepth) {
        // Adds the definition rather than replacing it, unlike the setDefinition calls above.
        out.addDefinition(btsDefinition);
    }

    @Override
    public void writeFirstParam(Hl7Segment expr, Hl7Segment out, int outDepth) {
        out.addDefinition(ftsDefinition);
    }

    @Override
    public void validateValue(Hl7Segment expr) {}

    /**
     * Appends the element, then traces the element just appended, which is the last one, at trace
     * level 0.
     */
    private void addField(SegmentDefinition type, String name, int valueType, int minLen, int maxLen, boolean optional, String label) {
        type.addElement(name, valueType, minLen, maxLen, optional, label);

        if(isTracing())
            FieldTracer.trace(0, (FieldDescriptor) type.getElement(type.getElementCount() - 1), label);
    }

    /**
     * Same as addField but for a component inside a composite, traced at level 1.
     */
    private void addComponent(CompositeElement type, int valueType, int minLen, int maxLen, boolean optional, String label) {
        type.addColumn(valueType, minLen, maxLen, optional, label);

        if(isTracing())
            FieldTracer.trace(1, (FieldDescriptor) type.getChild(type.getChildCount() - 1), label);
    }    

    /*** Define subcomponents of composite types ***/
    private void addComposite(SegmentDefinition type, String name, boolean optional, String label, String vidName) {
        // The composite is keyed by its data type name; the element just added is fetched back by
        // the last index to fill in its components.
        type.addCompositeElement(vidName, optional, label);

        CompositeElement ce = type.getCompositeElement((type.getElementCount() - 1));
        
        // The data type name chooses the component list; a name not matched below leaves the
        // composite with no components.
        if(TextUtil.isEqual(vidName, "HD")) {
            addComponent(ce, 3, 1, 20, false, "Namespace ID");
            addComponent(ce, 3, 1, 199, true, "Universal ID");
            addComponent(ce, 3, 1, 6, true, "Universal ID Type");
        }
        else if(TextUtil.isEqual(vidName, "TS")) {
            addComponent(ce, 6, 1, 24, false, "Time");
            addComponent(ce, 1, 1, 1, true, "Degree Of Precision");
        }
        else if(TextUtil.isEqual(vidName, "MSG")) {
            addComponent(ce, 1, 1, 3, false, "Message Code");
            addComponent(ce, 1, 0, 3, false, "Trigger Event");
            addComponent(ce, 1, 1, 7, true, "Message Structure");
        }
        else if(TextUtil.isEqual(vidName, "PT")) {
            addComponent(ce, 1, 1, 3, false, "Processing Id");
            addComponent(ce, 1, 1, 3, true, "Processing Mode");            
        }
        else if(TextUtil.isEqual(vidName, "VID")) {
            addComponent(ce, 1, 1, 8, false, "Version ID");            
        }
        else if(TextUtil.isEqual(vidName, "CWE")) {
            addComponent(ce, 1, 1, 20, false, "Identifier");
            addComponent(ce, 1, 1, 199, true, "Text");
            addComponent(ce, 1, 1, 20, true, "Name Of Coding System");
            addComponent(ce, 1, 1, 20, true, "Alternate Identifier");
            addComponent(ce, 1, 1, 199, true, "Alternate Text");
            addComponent(ce, 1, 1, 20, true, "Name Of Alternate Coding System\n");
        }
        else if(TextUtil.isEqual(vidName, "EI")) {
            addComponent(ce, 1, 1, 199, true, "Entity Identifier");
            addComponent(ce, 1, 1, 20, true, "Namespace ID");
            addComponent(ce, 1, 1, 199, true, "Universal ID");
            addComponent(ce, 1, 1, 6, true, "Universal ID Type");            
        }
        else if(TextUtil.isEqual(vidName, "XON")) {
            addComponent(ce, 1, 1, 50, true, "Organization Name");
        }  
        
        // The field name such as "MSH.9" is set only after the components are added.
        ce.setName(name);
    }  
        
    private void initSegmentNames() {
        // Same order as the definitions built in initDefinitions.
        names = new String[]{"FHS", "BHS", "MSH", "TXE", "BTS", "FTS"};
    }

    private void initDefinitions() {
        // Clearing first means a repeated call rebuilds each definition instead of adding
        // duplicate elements.
        fhsDefinition.clear();
        bhsDefinition.clear();
        mshDefinition.clear();
        txeDefinition.clear();
        btsDefinition.clear();
        ftsDefinition.clear();  
        
        defineSegment("FHS", fhsDefinition);
        defineSegment("BHS", bhsDefinition);
        defineSegment("MSH", mshDefinition);
        defineSegment("TXE", txeDefinition);
        defineSegment("BTS", btsDefinition);
        defineSegment("FTS", ftsDefinition);
    }

    private void defineSegment(String segName, SegmentDefinition type) {

        ((NamedElement) type).setKey(segName);
        type.setSegmentName(segName);

        if(TextUtil.isEqual(segName, "FHS")) {
            // The file, batch and message headers share the same first two fields: a one-character
            // separator and exactly four encoding characters, the values readValue writes into
            // fields 0 and 1.
            addField(type, "FHS.1", 3, 1, 1, false, "File Field Separator");
			addField(type, "FHS.2", 1, 4, 4, false, "File Encoding Characters");
			addComposite(type, "FHS.3", true, "File Sending Application", "HD");		
			addComposite(type, "FHS.4", true, "File Sending Facility", "HD");	
			addComposite(type, "FHS.5", true, "File Receiving Application", "HD");	
			addComposite(type, "FHS.6", true, "File Receiving Facility", "HD");	
			addField(type, "FHS.7", 6, 1, 24, true, "File Creation Date/Time");
			addField(type, "FHS.8", 1, 0, 40, true, "File Security");
			addField(type, "FHS.9", 1, 0, 20, true, "File Name/ID");
			addField(type, "FHS.10", 1, 0, 80, true, "File Header Comment");
			addField(type, "FHS.11", 1, 0, 20, true, "File Control ID");
			addField(type, "FHS.12", 1, 0, 20, true, "Reference File Control ID");
			addComposite(type, "FHS.13", true, "File Sending Network Address", "HD");	
			addComposite(type, "FHS.14", true, "File Receiving Network Address", "HD");	
      	}
      	else if (TextUtil.isEqual(segName, "BHS")) {
       		addField(type, "BHS.1", 3, 1, 1, false, "Batch Field Separator");
			addField(type, "BHS.2", 1, 4, 4, false, "Batch Encoding Characters");
			addComposite(type, "BHS.3", true, "Batch Sending Application", "HD");		
			addComposite(type, "BHS.4", true, "Batch Sending Facility", "HD");	
			addComposite(type, "BHS.5", true, "Batch Receiving Application", "HD");	
			addComposite(type, "BHS.6", true, "Batch Receiving Facility", "HD");	
			addField(type, "BHS.7", 6, 1, 24, true, "Batch Creation Date/Time");
			addField(type, "BHS.8", 1, 0, 40, true, "Batch Security");
			addField(type, "BHS.9", 1, 0, 20, true, "Batch Name/ID");
			addField(type, "BHS.10", 1, 0, 80, true, "Batch Header Comment");
			addField(type, "BHS.11", 1, 0, 20, true, "Batch Control ID");
			addField(type, "BHS.12", 1, 0, 20, true, "Reference Batch Control ID");
			addComposite(type, "BHS.13", true, "Batch Sending Network Address", "HD");	
			addComposite(type, "BHS.14", true, "Batch Receiving Network Address", "HD");	
		}
		else if(TextUtil.isEqual(segName, "MSH")) {
			// Field order here fixes the indexes read elsewhere: Message Type is index 8 for
			// formatFourth, index 9 for formatThird, and Version ID is index 11 for releaseValue.
			addField(type, "MSH.1", 3, 1, 1, false, "Field Separator");
			addField(type, "MSH.2", 1, 4, 4, false, "Encoding Characters");
			addComposite(type, "MSH.3", true, "Sending Application", "HD");
			addComposite(type, "MSH.4", true, "Sending Facility", "HD");
			addComposite(type, "MSH.5", true, "Receiving Application", "HD");
			addComposite(type, "MSH.6", true, "Receiving Facility", "HD");
			addComposite(type, "MSH.7", true, "Date/Time Of Message", "TS");
			addField(type, "MSH.8", 3, 0, 40, true, "Security");
			// Message Type, Message Control ID, Processing ID and Version ID are the only MSH
			// fields added as required.
			addComposite(type, "MSH.9", false, "Message Type", "MSG");
			addField(type, "MSH.10", 3, 0, 20, false, "Message Control ID");	
			addComposite(type, "MSH.11", false, "Processing ID", "PT");
			addComposite(type, "MSH.12", false, "Version ID", "VID");	
			addField(type, "MSH.13", 4, 0, 15, true, "Sequence Number");
			addField(type, "MSH.14", 1, 0, 180, true, "Continuation Pointer");
			addField(type, "MSH.15", 1, 0, 2, true, "Accept Acknowledgment Type");
			addField(type, "MSH.16", 1, 0, 2, true, "Application Acknowledgment Type");
			addField(type, "MSH.17", 1, 0, 2, true, "Country Code");
			addField(type, "MSH.18", 1, 0, 6, true, "Character Set");
			addComposite(type, "MSH.19", true, "Principal Language Of Message", "CWE");
			addField(type, "MSH.20", 1, 3, 13, true, "Alternate Character Set Handling Scheme");
			addComposite(type, "MSH.21", true, "Message Profile Identifier", "EI");
			addComposite(type, "MSH.22", true, "Sending Responsible Organization", "XON");
			addComposite(type, "MSH.23", true, "Receiving Responsible Organization", "XON");	
			addComposite(type, "MSH.24", true, "Sending Network Address", "HD");	
			addComposite(type, "MSH.25", true, "Receiving Network Address", "HD");	
			addComposite(type, "MSH.26", true, "Security Classification Tag", "CWE");	
			addComposite(type, "MSH.27", true, "Security Handling Instructions", "CWE");
			addField(type, "MSH.28", 3, 1, 1, true, "Special Access Restriction Instructions");				
		}
		else if(TextUtil.isEqual(segName, "TXE")) {
			// Both trailer fields are added with an empty name, unlike the numbered names of the
			// other segments.
			addField(type, "", 4, 1, 10, false, "Number of Included Segments");
			addField(type, "", 4, 1, 5, false, "Number of Included Functional Groups"); 
		}
		else if (TextUtil.isEqual(segName, "BTS")) {
			// Every BTS and FTS field is required, each with a minimum length of 1.
			addField(type, "BTS.1", 4, 1, 10, false, "Batch Message Count");
			addField(type, "BTS.2", 1, 1, 80, false, "Batch Comment");
			addField(type, "BTS.3", 4, 1, 100, false, "Batch Totals");
		}
		else if(TextUtil.isEqual(segName, "FTS")) {
			addField(type, "FTS.1", 4, 1, 10, false, "File Batch Count");
			addField(type, "FTS.2", 1, 1, 80, false, "File Trailer Comment"); 
		}
    }
}
