/*
 * Output channel for protocol messages, with one send method per payload shape: bare codes,
 * strings, flag arrays, long pairs, counts and byte ranges. Every method returns void.
 */
package ValdeRo;

public interface ProtocolSink {
    public void sendCode(int code);

    public void sendStringMessage(int code, String message);

    public void sendFlags(int code, int count, boolean[] flags);

    public void sendPair(String first, String second);

    public void sendTriple(int code, String first, String second);

    public void sendLongs(int code, long first, long second, int count);

    public void sendBinaryParams(byte[] data, String first, String second, String third, boolean[] flags);

    public void sendText(String text);

    public void sendCount(int count);

    public void sendBytes(int code, long offset, int length, byte[] data);
}
