/*
 * Declares logging calls: three level-and-text variants, a table-and-statement form, a timed
 * byte-dump form and a named byte form.
 */
package ValdeRo;

/*
    Logger3

        Logging interface
*/
public interface Logger3 extends ProtocolBase
{
	void a( int logLevel, String text );
	void b( int logLevel, String text );
	void c( int logLevel, String text );

	void a( String table, String statement );

	void a( int logLevel, long time, int dlen, byte[] data );
	void a( String logName, byte[] data );
}
