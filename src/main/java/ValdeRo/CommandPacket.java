/*
 * Parses a client command packet from raw bytes into one object: the inherited frame part is read
 * first, then a one-byte command type picks which arguments follow. Text arguments are decoded
 * with the given charset, statement ids come from length-encoded fields, and any failure while
 * reading surfaces as a single ProtocolException2. The type code also drives getCommandName and
 * toString, which need no further input.
 */
package ValdeRo;

import java.nio.charset.Charset;

/**
 * A client command packet: the command type followed by its command-specific arguments.
 */
public class CommandPacket extends PacketFrame
{
    private CommandPacket()
    {
    }

    /**
     * Command types not listed in the switch are accepted with only commandType set, so callers
     * must not assume the other fields were filled.
     */
    public static CommandPacket parse(byte[] data,Charset charset) throws ProtocolException2
    {
        PacketReader pr=new PacketReader(data);
        try {
            CommandPacket c=new CommandPacket();
            // The frame fields must be consumed before the command byte, since both come from the
            // same reader position.
            c.readFrom(pr);

            c.commandType=pr.readUnsignedByte();

            switch(c.commandType)
            {
                case 0x02:      // COM_INIT_DB
                case 0x03:      // COM_QUERY
                case 0x05:      // COM_CREATE_DB
                case 0x06:      // COM_DROP_DB
                case 0x16:      // COM_STMT_PREPARE
                    c.text=PacketUtil.readString(pr,charset);
                    break;
                case 0x04:      // COM_FIELD_LIST
                    // The length of an empty string as written by PacketUtil.writeString is passed
                    // as the third argument when reading the table name.
                    PacketBuffer buf = new PacketBuffer();
                    PacketUtil.writeString(buf, "",charset);
                    c.text=PacketUtil.readString(pr,charset, buf.getLength());

                    // An optional second string may follow the table name.
                    if (pr.hasRemaining()) {
                        c.extraText = PacketUtil.readString(pr,charset);
                    }
                    break;
                case 0x07:      // COM_REFRESH
                case 0x08:      // COM_SHUTDOWN
                    // The unsigned value is narrowed to a signed byte, so 0x80 is stored as -128.
                    c.flags=(byte)pr.readUnsignedByte();
                    break;
                case 0x19:      // COM_STMT_CLOSE
                case 0x1A:      // COM_STMT_RESET
                case 0x0C:      // COM_PROCESS_KILL
                    c.statementId = PacketUtil.readLengthEncoded(pr);
                    break;
                case 0x1B:      // COM_SET_OPTION
                    // Only the low 16 bits of the read int survive the cast, so 0x00010001 becomes
                    // 1.
                    c.option=(short)pr.readInt();
                    break;
                case 0x17:      // COM_STMT_EXECUTE
                    c.statementId = PacketUtil.readLengthEncoded(pr);
                    // The execute payload's size comes from readLength, and exactly that many
                    // bytes are taken.
                    c.payload = pr.readBytes(pr.readLength());
                    break;
                case 0x18:      // COM_STMT_SEND_LONG_DATA
                    c.statementId = PacketUtil.readLengthEncoded(pr);
                    c.extraLong = pr.readInt();
                    c.payload = pr.readBytes(pr.readLength());
                    break;
                case 0x1C:      // COM_STMT_FETCH
                    c.statementId = PacketUtil.readLengthEncoded(pr);
                    c.extraLong = pr.readLong();
                    break;
            }
            return c;
        } catch(Exception e) {
            throw new ProtocolException2(1, "Cannot read the command packet.", e);
        }
    }

    /**
     * Starts at -1, which no case in nameOf matches; parse always replaces it.
     */
    private int commandType=-1;
    public int getCommandType() { return commandType; }

    public String getCommandName() { return nameOf(commandType); }
    /**
     * Maps a command code to its name and returns an empty string for any code outside 0x00 to
     * 0x1c.
     */
    public static String nameOf(int i)
    {
        switch(i)
        {
            case 0x00: return "COM_SLEEP";
            case 0x01: return "COM_QUIT";
            case 0x02: return "COM_INIT_DB";
            case 0x03: return "COM_QUERY";
            case 0x04: return "COM_FIELD_LIST";
            case 0x05: return "COM_CREATE_DB";
            case 0x06: return "COM_DROP_DB";
            case 0x07: return "COM_REFRESH";
            case 0x08: return "COM_SHUTDOWN";
            case 0x09: return "COM_STATISTICS";
            case 0x0a: return "COM_PROCESS_INFO";
            case 0x0b: return "COM_CONNECT";
            case 0x0c: return "COM_PROCESS_KILL";
            case 0x0d: return "COM_DEBUG";
            case 0x0e: return "COM_PING";
            case 0x0f: return "COM_TIME";
            case 0x10: return "COM_DELAYED_INSERT";
            case 0x11: return "COM_CHANGE_USER";
            case 0x12: return "COM_BINLOG_DUMP";
            case 0x13: return "COM_TABLE_DUMP";
            case 0x14: return "COM_CONNECT_OUT";
            case 0x15: return "COM_REGISTER_SLAVE";
            case 0x16: return "COM_STMT_PREPARE";
            case 0x17: return "COM_STMT_EXECUTE";
            case 0x18: return "COM_STMT_SEND_LONG_DATA";
            case 0x19: return "COM_STMT_CLOSE";
            case 0x1a: return "COM_STMT_RESET";
            case 0x1b: return "COM_SET_OPTION";
            case 0x1c: return "COM_STMT_FETCH";
        }
        return "";
    }

    private String text=null; public String getText() { return text; }
    private String extraText=null;
    private byte flags=0;
    private short option=0;
    private long statementId=0;
    private long extraLong=0;
    private byte[] payload=null; public byte[] getPayload() { return payload; }
    public long getStatementId() { return statementId; }
    /** The parameter number of COM_STMT_SEND_LONG_DATA, the row count of COM_STMT_FETCH. */
    public long getExtraLong() { return extraLong; }

    /**
     * Text-bearing commands print their argument with a null shown as empty; every other type
     * prints its name, which is empty for unknown codes.
     */
    @Override public String toString()
    {
        switch(commandType)
        {
            case 0x03: // COM_QUERY
            case 0x16: // COM_STMT_PREPARE
                return "SQL: "+(text==null?"":text);
            case 0x02: // COM_INIT_DB
                return "Database: "+(text==null?"":text);
            case 0x04: // COM_FIELD_LIST
                return "Table: "+(text==null?"":text);
            case 0x05: // create DB
            case 0x06: // drop DB
                return "Database: "+(text==null?"":text);
        }
        return getCommandName();
    }
}
