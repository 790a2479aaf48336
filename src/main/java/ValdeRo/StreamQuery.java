/*
 * Statement whose result reads from a supplied InputStream. createResult ignores the message type
 * and builds a StreamResult from that stream, both flags, the value of refreshCancelFlag(), the
 * timeout and this statement.
 */
package ValdeRo;

import java.io.InputStream;

class StreamQuery extends AbstractStatement2
{
	private InputStream source;

	protected StreamQuery(String paramString, InputStream paramInputStream, PgConnection2 paramAseConnection, Element paramSqlStatement)
	{
		super(paramString, paramAseConnection, paramSqlStatement);
		this.source = paramInputStream;
	}

	@Override
	protected AbstractResult createResult(MessageType paramNumeric, boolean paramBoolean1, boolean paramBoolean2)
		throws Exception
	{
		return new StreamResult(this.source, paramBoolean1, paramBoolean2, refreshCancelFlag(), getTimeout(), this);
	}
}
