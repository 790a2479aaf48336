/*
 * Holds one choice of name out of nine kinds. decode fills the single field that matches the next
 * tag of a ByteReader. encode writes the first non-null field back with its tag. The static
 * helpers read or write a list of names inside one enclosing tag, which defaults to 48.
 */
package ValdeRo;

import java.util.Vector;

class GeneralName {
	
	public OtherName otherName = null;
	public String rfc822Name = null;
	public String dNSName = null;
	public RegisteredId registeredID = null;
	public String x400Address = null;
	public DirectoryName directoryName = null;
	public EdiPartyName ediPartyName = null;
	public String uniformResourceIdentifier = null;
	public String iPAddress = null;

	/**
	 * The tag is only peeked, so each branch's reader call or nested decode consumes the whole
	 * element itself. Only the field for that tag is set, and any other tag throws with code 446.
	 */
	public void decode(ByteReader reader) {
		int tag = reader.peekTag();
		switch(tag) {
			case 160:
				otherName = new OtherName();
				otherName.decode(reader, tag);
				break;
			case 163:
				registeredID = new RegisteredId();
				registeredID.decode(reader, tag);
				break;
			case 129:
				rfc822Name = reader.readString();
				break;
			case 130:
				dNSName = reader.readString();
				break;
			case 165:
				directoryName = new DirectoryName();
				directoryName.decode(reader, tag);
				break;
			case 134:
				uniformResourceIdentifier = reader.readString();
				break;
			case 135:
				iPAddress = reader.readAddress();
				break;
			case 136:
				x400Address = reader.readIdentifier();
				break;
			case 164:
				// This case enters the tag here and decodes the inner content itself, while the
				// other structured cases pass the tag on to their own decode.
				reader.enterTag(tag);
				ediPartyName = new EdiPartyName();
				ediPartyName.decode(reader);
				reader.exitTag();
				break;
			default:
				throw new AsnException(446, "Unsupported GeneralName tag " + tag);
			
		}
	}
	/**
	 * When several fields are set, only the first non-null one in this order is written, and this
	 * order differs from decode's switch. With no field set, code 445 is thrown.
	 */
	public void encode(AsnBuilder writer) {
		if(otherName != null) {
			otherName.encode(writer, 160);
		} else if(rfc822Name != null) {
			writer.writeBytes(129, ByteUtils.toBytes(rfc822Name));
		} else if(dNSName != null) {
			writer.writeBytes(130, ByteUtils.toBytes(dNSName));
		} else if(registeredID != null) {
			registeredID.encode(writer, 163);
		} else if(ediPartyName != null) {
			writer.beginTag(164);
			ediPartyName.encode(writer);
			writer.endTag();
		} else if(directoryName != null) {
			directoryName.encode(writer, 165);
		} else if(uniformResourceIdentifier != null) {
			writer.writeBytes(134, ByteUtils.toBytes(uniformResourceIdentifier));
		} else if(iPAddress != null) {
			writer.writeBytes(135, ByteUtils.toBytes(iPAddress));
		} else if(x400Address != null) {
			writer.writeString(136, x400Address);
		} else {
			throw new AsnException(445, "GeneralName must be specified.");
		}
	}

	public static void decodeGeneralNames(ByteReader reader, Vector<GeneralName> names) {
		decodeGeneralNamesTagged(reader, 48, names);
	}
	/**
	 * Names are appended, so entries already in the vector are kept, and an empty enclosing tag
	 * adds none.
	 */
	public static void decodeGeneralNamesTagged(ByteReader reader, int tag, Vector<GeneralName> names) {
		reader.enterTag(tag);
		while(reader.hasMore()) {
			GeneralName name = new GeneralName();
			name.decode(reader);
			names.add(name);
		}
		reader.exitTag();
	}

	public static void encodeGeneralNames(Vector<GeneralName> names, AsnBuilder writer) {
		encodeGeneralNamesTagged(names, 48, writer);
	}

	public static void encodeGeneralNamesTagged(Vector<GeneralName> names, int tag, AsnBuilder writer) {
		// Any element with no field set makes encode throw before endTag is reached.
		writer.beginTag(tag); 
		for(int i = 0; i <names.size(); i++) {
			names.get(i).encode(writer);
		}
		writer.endTag();
	}
}
