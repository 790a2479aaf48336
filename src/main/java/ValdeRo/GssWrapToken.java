/*
 * Builds or parses the 16-byte header of a wrap token and shares the parsed values through the
 * given EncryptedToken. The first constructor fills the header for sending: token id in bytes 0
 * and 1, flag byte 2, filler 0xFF in byte 3, and key version at offset 12. The second constructor
 * reads and checks a received header. writeTo sends the stored header unchanged.
 */
package ValdeRo;

class GssWrapToken {     
    
    public int tokenId;     
    public byte[] header; 
    
    public GssWrapToken(int tokenId, boolean isAcceptor, EncryptedToken encryptedToken) throws Exception{
    	this.tokenId = tokenId;
        
        // Java zero-fills the new array, so bytes 8 to 11 stay zero, and so do bytes 4 to 7 for
        // any token id other than 0x0504 and 0x0404.
        header = new byte[16];
        PacketBuffer.putShort(header, 0, this.tokenId);
        
        
        int flags = isAcceptor ? 0x02 : 0x00;
    	header[2] = (byte) flags;
        header[3] = (byte) 0xFF;
        
        if (this.tokenId == 0x0504) {
            header[4] = (byte) 0x00;
            header[5] = (byte) 0x00;
            header[6] = (byte) 0x00;
            header[7] = (byte) 0x00;
        } else if (this.tokenId == 0x0404) {
            for(int i = 4; i < 8; i++) {
            	header[i] = (byte) 0xFF;
            }
        }

        PacketBuffer.putInt(header, 12, encryptedToken.keyVersion);
    }
    
    
    public GssWrapToken(PacketReader in, EncryptedToken encryptedToken) throws Exception{
        
        
        header = in.readBytes(16);
        
        this.tokenId = PacketReader.getShort(header, 0);

        // A received header must have bit 0x01 of byte 2 set; otherwise an error is raised before
        // encryptedToken is changed.
        if ((header[2] & 0x01) != 0x01) {
            throw ErrorFactory.createError(new ErrorBuilder("GSS Wrap Token Acceptor Flag Error!"));
        }

        // Every parse rewrites the acceptor-subkey setting; it is true only when bit 0x04 is set
        // and the id is 0x0504.
        if (((header[2] & 0x04) == 0x04) &&
            this.tokenId == 0x0504 ) {
            encryptedToken.key.setAcceptorSubkey(true);
        } else {
            encryptedToken.key.setAcceptorSubkey(false);
        }
        
        if ( tokenId == 0x0504 ) {
            // 0xFF
            if ((header[3] & 0xFF) != 0xFF) {
                throw ErrorFactory.createError(new ErrorBuilder("GSS Wrap Token Defective Token Filler!"));
            }

            // Checksum size and rotation are read only for id 0x0504; for other ids encryptedToken
            // keeps its earlier values.
            encryptedToken.checksumSize = PacketReader.getShort(header, 4);
            encryptedToken.rotation = PacketReader.getShort(header, 6);
        }
        
		encryptedToken.key.setKeyUsage(0);
        encryptedToken.keyVersion = PacketReader.getInt(header, 12);
    }
    
    public void writeTo(PacketBuffer out) throws Exception {
    	out.write(header);
    }
}
