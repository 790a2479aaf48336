package ValdeRo;

public class CipherDataReader extends MetadataConnection
{
    /*
     *  Constructor
     *
     */
    public CipherDataReader(NormalizationOptions typeOpts)
    {
        super(typeOpts);
    }

    /*
     * Wraps the cursor opened on the given connection in a decrypting query
     * and returns its result context.
     *
     * @param  phyCon	Physical connection.
     * @return ConnectionContext2	Result set context.
     */
    public ConnectionContext2 readDecrypted(DatabaseConnection2 phyCon) throws Exception
    {
        ConnectionContext2 dc = createCursor(phyCon);
        DecryptingQuery cetc = new DecryptingQuery(dc);
        return cetc.execute(phyCon);
    }
}
