package ValdeRo;

/**
 * Receives the messages of a MySQL client's logon, by the client's host (level 0: error,
 * 1: information, 2: detail).
 */
interface HandshakeLogger extends ErrorLogger
{
}
