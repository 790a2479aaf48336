/*
 * Reads and writes a record as one sequence of an algorithm identifier followed by three octet
 * strings (header, body, signature); decode and encode visit the fields in the same order, so each
 * undoes the other.
 */
package ValdeRo;

class BinaryRecord
{
	public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
	public byte[] header = ByteConstants.EMPTY;
	public byte[] body = ByteConstants.EMPTY;
	public byte[] signature = ByteConstants.EMPTY;

	public void decode(ByteReader reader)
	{
		reader.beginSequence();
		this.algorithm.decode(reader);
		this.header = reader.readOctetString();
		this.body = reader.readOctetString();
		this.signature = reader.readOctetString();
		reader.endSequence();
	}

	public void encode(AsnBuilder formatter2)
	{
		formatter2.beginSequence();
		this.algorithm.encode(formatter2);
		formatter2.writeOctetString(this.header);
		formatter2.writeOctetString(this.body);
		formatter2.writeOctetString(this.signature);
		formatter2.endSequence();
	}
}
