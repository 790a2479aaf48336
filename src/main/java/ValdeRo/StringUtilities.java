package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text helpers of the authentication and metadata classes: comparing, trimming, reading a file
 * as text, and undoing the escapes of a JSON string.
 */
public final class StringUtilities
{
	private StringUtilities()
	{
	}

	/** Compares two texts ignoring case; two nulls are equal. */
	public static boolean isEqual(String a, String b)
	{
		return StringUtils.isEqual(a, b);
	}

	/** Tells whether the text is null or empty. */
	public static boolean isNullOrEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/** Removes the white space at both ends of the text; null stays null. */
	public static String trim(String s)
	{
		return s == null ? null : s.trim();
	}

	/**
	 * Reads a file as UTF-8 text.
	 *
	 * @return the text of the file, or null when it cannot be read
	 */
	public static String readFile(String path)
	{
		if (isNullOrEmpty(path))
		{
			return null;
		}
		InputStream in = null;
		try
		{
			in = new FileInputStream(path);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) > 0)
			{
				buf.write(chunk, 0, n);
			}
			return new String(buf.toByteArray(), "UTF-8");
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException ignored)
				{
					// the text is read
				}
			}
		}
	}

	/**
	 * Undoes the backslash escapes of a JSON string (\" \\ \/ \b \f \n \r \t \\uXXXX).
	 *
	 * @param s the text
	 * @param stripQuotes true to remove the double quotes around the text first, when it has them
	 * @return the text without escapes; null stays null
	 */
	public static String unescape(String s, boolean stripQuotes)
	{
		if (s == null)
		{
			return null;
		}
		if (stripQuotes && s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
		{
			s = s.substring(1, s.length() - 1);
		}
		if (s.indexOf('\\') < 0)
		{
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c != '\\' || i + 1 == s.length())
			{
				sb.append(c);
				continue;
			}
			char e = s.charAt(++i);
			switch (e)
			{
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'u':
				if (i + 4 < s.length())
				{
					try
					{
						sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
						i += 4;
						break;
					}
					catch (NumberFormatException ignored)
					{
						// not an escape: kept as it is
					}
				}
				sb.append('\\').append(e);
				break;
			default:
				sb.append(e);
			}
		}
		return sb.toString();
	}
}
