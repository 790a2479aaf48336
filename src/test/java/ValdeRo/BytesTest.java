package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.EOFException;
import org.junit.jupiter.api.Test;

/**
 * Byte order and bounds of the packet buffers: the wire protocol is big-endian.
 */
class BytesTest {

	@Test
	void bufferWritesBigEndianAndReaderReadsItBack() throws Exception {
		PacketBuffer out = new PacketBuffer();
		out.writeByte('Q');
		out.writeInt(0x01020304);
		out.writeShort(-2);
		byte[] bytes = out.toByteArray();
		assertArrayEquals(new byte[] {'Q', 1, 2, 3, 4, (byte) 0xFF, (byte) 0xFE}, bytes);

		PacketReader in = new PacketReader(bytes);
		assertEquals('Q', in.readByte());
		assertEquals(0x01020304, in.readInt());
		assertEquals(-2, in.readShort());
		assertFalse(in.hasMore());
	}

	@Test
	void readerStopsAtTheEndOfItsData() throws Exception {
		PacketReader in = new PacketReader(new byte[] {0, 0, 1});
		assertThrows(EOFException.class, in::readInt);
		assertEquals(0xFF, new PacketReader(new byte[] {(byte) 0xFF}).readByte());
	}
}
