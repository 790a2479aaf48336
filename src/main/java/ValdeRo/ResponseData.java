/*
 * Holds fields decoded from one tagged sequence read through a ByteReader: an optional version, a
 * responder given by name or by key hash, a produced-at time, a list of single responses and
 * optional extensions.
 */
package ValdeRo;

import java.util.Vector;

class ResponseData
{
	public int version = 0;
	public EdiPartyName responderId = null;
	public byte[] responderKeyHash = null;
	public String producedAt = "";
	public Vector<SingleResponse> responses = new Vector<SingleResponse>();
	public Vector<ResponseExtension> extensions = null;


	public void decode(ByteReader  br)
	{
		br.beginSequence();
		int tag = br.peekTag();

		// Tag 0xa0 carries an explicit version. Without it, version is 0 and the peeked tag is
		// reused for the responder choice.
		if(tag == 0xa0)
		{
			br.enterTag(tag);
			version = br.readInt();
			br.exitTag();
			tag = br.peekTag();

		} else
		{
			version = 0;
		}

		// respId
		if(tag == 0xa1)
		{
			br.enterTag(tag);
			responderId = new EdiPartyName();
			responderId.decode(br);
			br.exitTag();

		} else if(tag == 0xa2)
		{
			br.enterTag(tag);
			responderKeyHash = br.readOctets();
			br.exitTag();

		} else
		{
			throw new AsnException(446, "Unsupported ResponderID type: " + tag);
		}

		// prod date
		producedAt = br.readTime();

		br.beginSequence();
		while(br.hasMore())
		{
			SingleResponse response = new SingleResponse();
			response.decode(br);
			responses.add(response);
		}
		br.endSequence();

		// extensions stays null unless a trailing 0xa1 element is present.
		if(br.hasMore())
		{
			tag = br.peekTag();
			if(tag == 0xa1)
			{
				extensions = new Vector<ResponseExtension>();
				br.enterTag(tag);
				ResponseExtension.decodeAll(br, extensions);
				br.exitTag();
			}
		}

		br.endSequence();

	}

}
