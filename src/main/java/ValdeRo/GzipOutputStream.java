/*
 * Produces a gzip stream. writeHeader emits the magic bytes, the deflate method, flags, the
 * modification time and an optional name and comment. write compresses data while updating a
 * checksum and byte count, and writeTrailer appends both. Name and comment are encoded with the
 * configured encoding, each ending in a zero byte.
 */
package ValdeRo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * This is used to write GZip files.
 */

class GzipOutputStream extends DeflateOutputBase {
	
	private static byte[] GZIP_HEADER = { (byte)0x1f, (byte)0x8b };

    long modificationTime = 0;
    long uncompressedSize;
    private	String	comment="";
    private	String	fileName="";
	private String encoding="";

    void setModificationTime(long modificationTime) {
		this.modificationTime = modificationTime / 1000; // java time is ms, gzip expects seconds
	}

	private Checksum crc = new Checksum();
    
    public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
    GzipOutputStream(OutputStream out, String encoding, CompressionOptions options) {
		output = new CompressingOutput(out, options);
		compressor = new Compressor2(output);
		closed = false;
		uncompressedSize = 0;
		this.encoding = encoding;
	}
    
    public GzipOutputStream(OutputStream out) {
		this(out, "", null);
	}
    
    @Override
    protected void writeHeader() throws IOException {
		output.write(GZIP_HEADER,0,2);
		output.write(8); // deflate compression method
		int flags = 0;
		if(comment.length()>0) flags = flags | 0x10; // comment present
		if(fileName.length()>0) flags = flags | 8; // file name present
		output.write(flags);
		// Zero means unset, so the header falls back to the current time in seconds.
		if(modificationTime==0) setModificationTime(new Date().getTime());
		writeInt((int)(modificationTime & 0xffffffffL));
		// Extra flags 0, then OS byte 255, which gzip defines as unknown.
		output.write(0);
		output.write(255);
		if(fileName.length()>0) {
			byte[] fileNameBytes = StringCodec.isUtf8(encoding) ? StringCodec.toUtf8Bytes(fileName) : StringCodec.toBytes(fileName, encoding);
			output.write(fileNameBytes,0,fileNameBytes.length);
			output.write(0);
		}
		if(comment.length()>0) {
			byte[] commentBytes = StringCodec.isUtf8(encoding) ? StringCodec.toUtf8Bytes(comment) : StringCodec.toBytes(comment, encoding);
		    output.write(commentBytes,0,commentBytes.length);
			output.write(0);
		}
	}
    
    @Override
    public void write(byte[] input, int pos, int length) throws IOException {
		super.write(input, pos, length);
		// The checksum and size track uncompressed input, as the gzip trailer requires.
		crc.update(input,pos,length);
		uncompressedSize += length;
	}

    @Override
    protected void writeTrailer() throws IOException {
		writeInt((int)(crc.getValue() & 0xffffffffL));
		// Size is stored modulo 2^32, so a 5368709120-byte input is recorded as 1073741824.
		writeInt((int)(uncompressedSize & 0xffffffffL));
	}

}
