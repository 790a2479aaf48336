package ValdeRo;

import java.util.Locale;

/**
 * A MySQL character set with its default collation, as SHOW CHARACTER SET and SHOW COLLATION
 * list them: the collation's number and name, the character set (Codepage, whose width is the
 * longest character) and its description.
 */
final class CharsetInfo
{
    /** The character sets the front end knows, each with its default collation. */
    public static final CharsetInfo[] all = {
        new CharsetInfo(1, Codepage.BIG5, "big5_chinese_ci", "Big5 Traditional Chinese"),
        new CharsetInfo(8, Codepage.LATIN1, "latin1_swedish_ci", "cp1252 West European"),
        new CharsetInfo(9, Codepage.LATIN2, "latin2_general_ci", "ISO 8859-2 Central European"),
        new CharsetInfo(11, Codepage.ASCII, "ascii_general_ci", "US ASCII"),
        new CharsetInfo(13, Codepage.SJIS, "sjis_japanese_ci", "Shift-JIS Japanese"),
        new CharsetInfo(19, Codepage.EUCKR, "euckr_korean_ci", "EUC-KR Korean"),
        new CharsetInfo(24, Codepage.GB2312, "gb2312_chinese_ci", "GB2312 Simplified Chinese"),
        new CharsetInfo(28, Codepage.GBK, "gbk_chinese_ci", "GBK Simplified Chinese"),
        new CharsetInfo(33, Codepage.UTF8, "utf8_general_ci", "UTF-8 Unicode"),
        new CharsetInfo(45, Codepage.UTF8MB4, "utf8mb4_general_ci", "UTF-8 Unicode"),
        new CharsetInfo(51, Codepage.CP1251, "cp1251_general_ci", "Windows Cyrillic"),
        new CharsetInfo(63, Codepage.BINARY, "binary", "Binary pseudo charset"),
        new CharsetInfo(248, Codepage.GB18030, "gb18030_chinese_ci", "China National Standard GB18030"),
    };

    private final int id;
    private final Codepage codepage;
    private final String collation;
    private final String description;

    private CharsetInfo(int id, Codepage codepage, String collation, String description)
    {
        this.id = id;
        this.codepage = codepage;
        this.collation = collation;
        this.description = description;
    }

    /** Returns the character set of this name (any case), or null. */
    public static CharsetInfo forName(String name)
    {
        for (CharsetInfo cs : all)
        {
            if (cs.getName().equalsIgnoreCase(name))
            {
                return cs;
            }
        }
        return null;
    }

    /** Returns the character set of this collation (any case), or null. */
    public static CharsetInfo forCollation(String collation)
    {
        for (CharsetInfo cs : all)
        {
            if (cs.collation.equalsIgnoreCase(collation))
            {
                return cs;
            }
        }
        return null;
    }

    /** Returns the character set's name (utf8mb4). */
    public String getName()
    {
        return codepage.name().toLowerCase(Locale.ROOT);
    }

    public String getCollation()
    {
        return collation;
    }

    public String getDescription()
    {
        return description;
    }

    /** Returns the collation's number. */
    public int getId()
    {
        return id;
    }

    /** Returns the most bytes one character takes. */
    public int getMaxLength()
    {
        return codepage.getCharWidth();
    }

    /** Returns the collation's sort length (1: one weight per character). */
    public int getSortLength()
    {
        return 1;
    }

    /** Tells whether the collation is the character set's default (each listed one is). */
    public boolean isDefault()
    {
        return true;
    }

    /** Tells whether the collation is built in (each listed one is). */
    public boolean isCompiled()
    {
        return true;
    }
}
