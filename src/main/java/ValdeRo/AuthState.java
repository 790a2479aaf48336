package ValdeRo;

/**
 * The steps of a MySQL client's logon (MysqlAuthHandler).
 */
enum AuthState
{
    /** The greeting with the scramble was sent; the handshake response is awaited. */
    SentScramble,
    /** The client was asked to switch to mysql_native_password; its answer is awaited. */
    AuthSwitch,
    /** The client logged on. */
    Authenticated
}
