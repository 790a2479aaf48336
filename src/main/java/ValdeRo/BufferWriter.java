package ValdeRo;

interface BufferWriter {
    public boolean tryAppend(StringBuffer buffer,
                             String token);

    public void writeBytes(String value,
                            byte[] data);
}
