/*
 * Reads a version int, the payload state and the property table in that order inside one
 * beginRecord/endRecord pair, overwriting the public fields.
 */
package ValdeRo;

class ResponseHeader {

	public int version = 0;
	public PayloadState payload = new PayloadState();
	public PropertyTable properties = new PropertyTable(0x31);

	public void readFrom(ByteReader reader) {
		reader.beginRecord();
		
		version = reader.readInt();
		payload.readFrom(reader);
		properties.readFrom(reader);
		
		reader.endRecord();
	}

}
