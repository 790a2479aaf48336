package ValdeRo;

class LzmaSettings
{
    String codecName = "LZMA";
    int lc = 1;
    int lp = 1;
    long dictSize = 196865;
    byte[] props = ByteConstants.LZMA_PROPERTIES;
    /** The coder's 7z method id (the value create() keeps in dictSize). */
    long methodId = 196865;

    // Create Lzma Props
    static public LzmaSettings create(long dictSize)
    {
        LzmaSettings props = new LzmaSettings();
        props.dictSize = dictSize;
        props.methodId = dictSize;

        props.codecName = LzmaCodecs.codecName(dictSize);

        return props;
    }
}
