package ValdeRo;

import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A character set a MySQL client names in its handshake, by the number of a collation: the MySQL
 * character set (Codepage) and the Java one it is read with. The default collations are those of
 * CharsetInfo; a few other collations clients name are known here.
 */
final class MysqlCharset
{
    /** Collations other than the defaults (utf8mb4_bin, latin1_bin, utf8_bin, utf8_unicode_ci, utf8mb4_unicode_ci, utf8mb4_0900_ai_ci). */
    private static final Map<Integer, Codepage> OTHER_COLLATIONS = new HashMap<Integer, Codepage>();

    /** The Java name of each character set of CharsetInfo. */
    private static final Map<Codepage, String> JAVA_NAMES = new EnumMap<Codepage, String>(Codepage.class);

    static
    {
        OTHER_COLLATIONS.put(46, Codepage.UTF8MB4);
        OTHER_COLLATIONS.put(47, Codepage.LATIN1);
        OTHER_COLLATIONS.put(83, Codepage.UTF8);
        OTHER_COLLATIONS.put(192, Codepage.UTF8);
        OTHER_COLLATIONS.put(224, Codepage.UTF8MB4);
        OTHER_COLLATIONS.put(255, Codepage.UTF8MB4);
        JAVA_NAMES.put(Codepage.BIG5, "Big5");
        JAVA_NAMES.put(Codepage.LATIN1, "windows-1252");
        JAVA_NAMES.put(Codepage.LATIN2, "ISO-8859-2");
        JAVA_NAMES.put(Codepage.ASCII, "US-ASCII");
        JAVA_NAMES.put(Codepage.SJIS, "Shift_JIS");
        JAVA_NAMES.put(Codepage.EUCKR, "EUC-KR");
        JAVA_NAMES.put(Codepage.GB2312, "GB2312");
        JAVA_NAMES.put(Codepage.GBK, "GBK");
        JAVA_NAMES.put(Codepage.UTF8, "UTF-8");
        JAVA_NAMES.put(Codepage.UTF8MB4, "UTF-8");
        JAVA_NAMES.put(Codepage.CP1251, "windows-1251");
        JAVA_NAMES.put(Codepage.BINARY, "ISO-8859-1");
        JAVA_NAMES.put(Codepage.GB18030, "GB18030");
    }

    /** utf8 (utf8_general_ci, 33): the character set the greeting announces. */
    public static final MysqlCharset DEFAULT = fromIndex(33);

    private final Codepage codepage;
    private final String javaName;

    private MysqlCharset(Codepage codepage, String javaName)
    {
        this.codepage = codepage;
        this.javaName = javaName;
    }

    /**
     * Returns the character set of a collation number, or null where it is not known.
     */
    public static MysqlCharset fromIndex(int index)
    {
        Codepage codepage = OTHER_COLLATIONS.get(index & 0xFF);
        for (int i = 0; codepage == null && i < CharsetInfo.all.length; i++)
        {
            if (CharsetInfo.all[i].getId() == (index & 0xFF))
            {
                codepage = Codepage.forName(CharsetInfo.all[i].getName());
            }
        }
        String javaName = codepage == null ? null : JAVA_NAMES.get(codepage);
        return javaName == null ? null : new MysqlCharset(codepage, javaName);
    }

    /** Returns the MySQL name (utf8mb4). */
    public String getMysqlName()
    {
        return codepage.name().toLowerCase(Locale.ROOT);
    }

    /** Returns the Java name (UTF-8). */
    public String getJavaName()
    {
        return javaName;
    }

    public Charset getCharset()
    {
        return Charset.forName(javaName);
    }
}
