/*
 * Performs CCM-style authenticated encryption in place on length bytes of data from offset.
 * computeMac builds a chained MAC over a header block of flags, nonce and length, then the
 * length-prefixed associated data padded to a full block, then the message. processCcm checks its
 * inputs and runs the cipher processor from a counter block built from the nonce. When encrypting,
 * the MAC of the plaintext goes through the processor first and its leading tagLength bytes become
 * params.tag; when decrypting, the tag goes through first and is compared with the MAC of the
 * recovered data.
 */
package ValdeRo;

public class CcmCipher extends CipherBase
{

    public CcmCipher()
        throws CryptoException
    {
    }

    static void processCcm(Parameters params, byte data[], int offset, int length, boolean encrypt)
        throws CryptoException
    {
        // The nonce must be 7 to 13 bytes, leaving 2 to 8 bytes for the length field, and the tag
        // array must already hold exactly tagLength bytes because the tag is written into or read
        // from it.
        if (params.nonce == null || params.nonce.length < 7 || params.nonce.length > 13)
            throw new CryptoException("Invalid nonce.");
        if (params.tag == null || params.tag.length != params.tagLength)
            throw new CryptoException("Invalid parameter: tag.");
        // bytes left in the 16-byte counter block for the message length
        int lengthFieldSize = 15 - params.nonce.length;
        // With a 13-byte nonce the field is 2 bytes and the data must be under 65536 bytes; from 4
        // bytes on every int length fits, so the check applies only below 4.
        if (lengthFieldSize < 4 && length >= 1 << 8 * lengthFieldSize)
            throw new CryptoException("The data is too large.");
        byte counterBlock[] = new byte[16];
        // The flags byte holds the length-field size minus one, the nonce follows, and the
        // remaining bytes stay zero, so the counter starts at zero.
        counterBlock[0] = (byte)(lengthFieldSize - 1 & 7);
        System.arraycopy(((Object) (params.nonce)), 0, ((Object) (counterBlock)), 1, params.nonce.length);
        BlockCipherConfig config = new BlockCipherConfig();
        config.setKey(params.key);
        config.setIv(counterBlock);
        config.setMode(6);
        config.setPadding(1);
        MacCalculator mac = new MacCalculator(new BlockCipherConfig(), params.key);
        mac.reset();
        int position = offset;
        int blockSize = config.getBlockBits() / 8;
        CipherProcessor processor;
        byte block[];
        byte output[];
        if (encrypt)
        {
            processor = config.createEncryptor();
            block = computeMac(params, mac, data, offset, length);
            try
            {
                processor.update(block, 0, block.length, block, 0);
            }
            catch(Exception exception) {
                throw new CryptoException(exception.toString());
            }
            System.arraycopy(((Object) (block)), 0, params.tag, 0, params.tagLength);
            // Only blocks that leave more than one block behind are updated here, so the last
            // block, even a full one, goes to doFinal: with 32 bytes and 16-byte blocks, one block
            // is updated and 16 remain.
            for(; position < (offset + length) - blockSize; position += blockSize)
                try
                {
                    processor.update(data, position, block.length, data, position);
                }
                catch(Exception exception) {
                    throw new CryptoException(exception.toString());
                }
            int end = offset + length;
            if ((end - position) > 0)
            {
                // A partial tail is copied into a zero-filled block-sized buffer, and only end -
                // position bytes of the output are written back.
                block = new byte[blockSize];
                System.arraycopy(((Object) (data)), position, ((Object) (block)), 0, end - position);
            } else
            {
                block = new byte[0];
            }
            try
            {
                output = processor.doFinal(block, 0, block.length);
            }
            catch(Exception exception) {
                throw new CryptoException(exception.toString());
            }
            System.arraycopy(output, 0, data, position, end - position);
        } 
        else
        {
            processor = config.createDecryptor();
            block = new byte[blockSize];
            try
            {
                System.arraycopy(((Object) (params.tag)), 0, ((Object) (block)), 0, params.tagLength);
                processor.update(block, 0, block.length, block, 0);
                // update reports how many bytes it wrote; what it left is run through doFinal in a
                // block-sized buffer and copied back at that offset.
                int tailOffset = (position + processor.update(data, offset, length, data, offset));
                int remaining = offset + length - tailOffset;
                output = new byte[blockSize];
                System.arraycopy(((Object) (data)), tailOffset, ((Object) (output)), 0, remaining);
                byte tail[] = processor.doFinal(output, 0, blockSize);
                System.arraycopy(((Object) (tail)), 0, ((Object) (data)), tailOffset, remaining);
            }
            catch(Exception exception) {
                throw new CryptoException(exception.toString());
            }
            // The MAC of the decrypted data is compared with the first tagLength bytes produced
            // from the tag; the loop checks every byte before deciding.
            output = computeMac(params, mac, data, offset, length);
            boolean valid = true;
            for(int index = 0; index < params.tagLength; index++)
                if (output[index] != block[index])
                    valid = false;

            if (!valid)
                throw new CryptoException("Failed to decrypt. Invalid Mac.");
        }
    }

    static byte[] computeMac(Parameters params, MacCalculator mac, byte data[], int offset, int length)
        throws CryptoException
    {
        // Example flags byte: with associated data, a 16-byte tag and a 12-byte nonce it is 0x40 |
        // 7 << 3 | 2, which is 0x7A.
        byte header[] = new byte[16];
        boolean hasAssociatedData = false;
        if (params.associatedData != null && params.associatedData.length > 0)
            hasAssociatedData = true;
        if (hasAssociatedData)
            header[0] = (byte)(header[0] | 0x40);
        header[0] = (byte)(header[0] | (byte)((params.tagLength - 2) / 2 & 7) << 3);
        header[0] = (byte)(header[0] | (byte)((15 - params.nonce.length) - 1 & 7));
        System.arraycopy(((Object) (params.nonce)), 0, ((Object) (header)), 1, params.nonce.length);
        // message length, big-endian, at the end of the header block
        int remaining = length;
        int position = 1;
        // Bytes are written from the last one backward, so a length of 300 ends the header with
        // 0x01 0x2C.
        for(; remaining > 0; position++)
        {
            header[header.length - position] = (byte)(remaining & 0xff);
            remaining >>>= 8;
        }

        mac.process(header, 0, header.length, null, 0);
        if (hasAssociatedData)
        {
            int prefixLength = 2;
            // Associated data under 65280 bytes gets a 2-byte big-endian length; longer data gets
            // 0xFF 0xFE followed by a 4-byte length.
            if (params.associatedData.length < 65280)
            {
                mac.updateByte((byte)(params.associatedData.length >> 8));
                mac.updateByte((byte)params.associatedData.length);
            } else
            {
                prefixLength = 6;
                mac.updateByte((byte)-1);
                mac.updateByte((byte)-2);
                mac.updateByte((byte)(params.associatedData.length >> 24));
                mac.updateByte((byte)(params.associatedData.length >> 16));
                mac.updateByte((byte)(params.associatedData.length >> 8));
                mac.updateByte((byte)params.associatedData.length);
            }
            mac.process(params.associatedData, 0, params.associatedData.length, null, 0);
            // pad the associated data to a full block
            int used = (prefixLength + params.associatedData.length) % 16;
            if (used != 0)
            {
                for(int index = used; index != 16; index++)
                    mac.updateByte((byte)0);

            }
        }
        mac.update(data, offset, length);
        byte result[] = mac.doFinal();
        return result;
    }
}
