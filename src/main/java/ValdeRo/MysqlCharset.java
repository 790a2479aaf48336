package ValdeRo;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A character set a MySQL client names in its handshake, by the number of its default
 * collation: the MySQL character set (Codepage) and the Java one it is read with.
 */
final class MysqlCharset
{
    private static final Map<Integer, MysqlCharset> BY_INDEX = new HashMap<Integer, MysqlCharset>();

    static
    {
        add(1, Codepage.BIG5, "Big5");
        add(8, Codepage.LATIN1, "windows-1252");
        add(9, Codepage.LATIN2, "ISO-8859-2");
        add(11, Codepage.ASCII, "US-ASCII");
        add(13, Codepage.SJIS, "Shift_JIS");
        add(19, Codepage.EUCKR, "EUC-KR");
        add(24, Codepage.GB2312, "GB2312");
        add(28, Codepage.GBK, "GBK");
        add(33, Codepage.UTF8, "UTF-8");
        add(45, Codepage.UTF8MB4, "UTF-8");
        add(46, Codepage.UTF8MB4, "UTF-8");
        add(47, Codepage.LATIN1, "windows-1252");
        add(51, Codepage.CP1251, "windows-1251");
        add(63, Codepage.BINARY, "ISO-8859-1");
        add(83, Codepage.UTF8, "UTF-8");
        add(192, Codepage.UTF8, "UTF-8");
        add(224, Codepage.UTF8MB4, "UTF-8");
        add(248, Codepage.GB18030, "GB18030");
        add(255, Codepage.UTF8MB4, "UTF-8");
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

    private static void add(int index, Codepage codepage, String javaName)
    {
        BY_INDEX.put(index, new MysqlCharset(codepage, javaName));
    }

    /**
     * Returns the character set of a collation number, or null where it is not known.
     */
    public static MysqlCharset fromIndex(int index)
    {
        return BY_INDEX.get(index & 0xFF);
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
