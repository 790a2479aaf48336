package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * The packets of a MySQL client's logon (MysqlAuthHandler): the scramble, OK, error and
 * auth-switch packets, and the strings and numbers of the handshake response.
 */
final class PacketCodec
{
    /** The largest packet a client may send (max_allowed_packet) where the session sets none. */
    public static final int DEFAULT_PACKET_SIZE = 16 * 1024 * 1024;

    private static final SecureRandom RANDOM = new SecureRandom();

    private PacketCodec()
    {
    }

    /** Returns the first 8 bytes of a scramble. */
    public static byte[] generateSeedPart1()
    {
        return seed(8);
    }

    /** Returns the last 12 bytes of a scramble. */
    public static byte[] generateSeedPart2()
    {
        return seed(12);
    }

    /** Random printable bytes (a scramble holds no NUL, which would end it). */
    private static byte[] seed(int length)
    {
        byte[] seed = new byte[length];
        for (int i = 0; i < length; i++)
        {
            seed[i] = (byte) (33 + RANDOM.nextInt(94));
        }
        return seed;
    }

    /** Appends a string and a NUL. */
    public static void writeNullTerminated(PacketBuffer writer, String text, MysqlCharset charset)
    {
        writer.writeBytes(text.getBytes(charset.getCharset()));
        writer.writeByte(0);
    }

    /** Frames what the writer holds as a packet of the sequence number. */
    public static byte[] finishPacket(PacketBuffer writer, byte sequence)
    {
        return OkStatus.frame(writer.toByteArray(), sequence);
    }

    /** Encodes an error packet (PacketEncoder.encodeError) with the sequence number. */
    public static byte[] errorPacket(int sequence, SqlError error, MysqlCharset charset)
    {
        return PacketEncoder.encodeError(PacketSequence.startingAt(sequence), error, charset.getCharset());
    }

    /**
     * Encodes an OK packet (OkStatus); with {@code eofHeader} (CLIENT_DEPRECATE_EOF) it starts with
     * the EOF header 0xFE.
     */
    public static byte[] okPacket(int sequence, long affectedRows, long lastInsertId, int warnings, String message,
            boolean eofHeader, MysqlCharset charset)
    {
        byte[] payload = new OkStatus(affectedRows, lastInsertId, warnings, message).toPayload(charset.getCharset());
        if (eofHeader)
        {
            payload[0] = (byte) 0xFE;
        }
        return OkStatus.frame(payload, sequence);
    }

    /**
     * Encodes an auth-switch request: 0xFE, the plugin's name, the scramble and a NUL.
     */
    public static byte[] authSwitchRequest(int sequence, byte[] scramble, String plugin)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFE);
        byte[] name = plugin.getBytes(Charset.forName("US-ASCII"));
        out.write(name, 0, name.length);
        out.write(0);
        out.write(scramble, 0, scramble.length);
        out.write(0);
        return OkStatus.frame(out.toByteArray(), sequence);
    }

    /**
     * Tells whether the front end cannot check a plugin's answer: any named plugin other than
     * mysql_native_password and mysql_clear_password.
     */
    public static boolean isUnsupportedPlugin(String plugin)
    {
        return plugin != null && plugin.length() > 0 && !"mysql_native_password".equals(plugin)
                && !"mysql_clear_password".equals(plugin);
    }

    /**
     * Reads a NUL-terminated string (or the rest of the packet); null at the end of the packet.
     */
    public static String readString(PacketReader reader, String javaName, Charset charset) throws IOException
    {
        if (!reader.hasMore())
        {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (reader.hasMore())
        {
            int b = reader.readUnsignedByte();
            if (b == 0)
            {
                break;
            }
            out.write(b);
        }
        return new String(out.toByteArray(), charset != null ? charset : Charset.forName(javaName));
    }

    /**
     * Reads a length-encoded number: below 251 the byte itself; 0xFC, 0xFD, 0xFE: 2, 3 or 8 bytes
     * little-endian follow; 0xFB (NULL) reads as 0.
     */
    public static long readLengthEncodedInt(PacketReader reader) throws IOException
    {
        int first = reader.readUnsignedByte();
        int bytes = first == 0xFC ? 2 : first == 0xFD ? 3 : first == 0xFE ? 8 : 0;
        if (bytes == 0)
        {
            return first == 0xFB ? 0 : first;
        }
        long value = 0;
        for (int i = 0; i < bytes; i++)
        {
            value |= (long) reader.readUnsignedByte() << (8 * i);
        }
        return value;
    }
}
