/*
 * Splits a header value into entries separated by ',' or ';'. An entry may be a display name
 * followed by an address in angle brackets. nextToken moves forward one entry per call and leaves
 * its parts for getName and getValue. The static helpers use the parser to replace, and also join,
 * HeaderField entries that share an id.
 */
package ValdeRo;

import java.util.Vector;

class HeaderListParser
{
	private int state = 0;
	private int index = 0;
	private int length = 0;
	private char[] chars = null;
	private String value = "";
	private String name = "";

	/**
	 * Walks backwards so that removeElementAt does not shift indexes still to be visited. Each
	 * parsed entry is then appended with an empty third field.
	 */
	public static void replaceValues( Vector headers, String newValue, int headerId )
	{
		for( int i = headers.size() - 1; i >= 0; i-- )
		{
			HeaderField header = ( ( HeaderField )headers.get( i ) );

			if( header.getId() == headerId )
			{
				headers.removeElementAt( i );
			}
		}

		HeaderListParser parser = new HeaderListParser( newValue );
		while( parser.nextToken() )
		{
			headers.add(new HeaderField( parser.getName(), parser.getValue(), "", headerId ) );
		}
	}

	/**
	 * Joins the values of headers with the given id, in list order, separated by ", ".
	 */
	public static String joinValues( Vector headers, int headerId )
	{
		StringBuffer buffer = new StringBuffer();

		for( int i = 0; i < headers.size(); i++ )
		{
			HeaderField header = (HeaderField)headers.elementAt(i);

			if( header.getId() == headerId )
			{
				if( buffer.length() != 0 )
				{
					buffer.append( ", " );
				}
				buffer.append( header.getValue() );
			}
		}

		return buffer.toString();
	}

	HeaderListParser( String source )
	{
		chars = source.toCharArray();
		length = chars.length;
	}

	public boolean nextToken()
	{
		if( index == length )
		{
			return false;
		}

		value = "";
		name = "";

		char c = 0;
		int start = index;
		int end = index;
		boolean inQuote = false;

		while( index < length )
		{
			c = chars[index++];

			if( Character.isWhitespace( c ) )
			{
				continue;
			}

			// state 0: between entries, 1: in a name or value, 2: inside an <address>
			switch( state )
			{
				case 0:
					if( c != ',' && c != ';' )
					{
						start = index - 1;
						state = 1;
						break;
					}
					continue;

				case 2:
					if( !Character.isWhitespace( c ) && ( c == ',' || c == ';' ) )
					{
						if( chars[start] == '<' )
						{
							start++;
						}
						if( chars[end - 1] == '>' )
						{
							end--;
						}

						value = new String( chars, start, end - start );
						state = 0;

						return true;
					}
					end = index;
					continue;
			}

			// A '<' after some text ends the display name, with its surrounding quotes dropped. It
			// then moves to state 2 with start on the '<'.
			if( c == '<' && end > start && !inQuote )
			{
				if( chars[start] == '"' )
				{
					start++;
				}
				if( chars[end - 1] == '"' )
				{
					end--;
				}

				name = new String( chars, start, end - start );
				start = index - 1;
				state = 2;
			}
			else if( !Character.isWhitespace( c ) )
			{
				if( c == '"' )
				{
					inQuote = !inQuote;
				}

				// A ';' ends the entry even inside quotes, while a ',' ends it only outside them.
				if( ( inQuote == false && c == ',' ) || c == ';' )
				{
					if( chars[start] == '<' )
					{
						start++;
					}
					if( chars[end - 1] == '>' )
					{
						end--;
					}

					value = new String( chars, start, end - start );
					state = 0;

					return true;
				}
				else if( ( c == '\\' ) && ( inQuote == true ) )
				{
					// Inside quotes a backslash skips the next character, so an escaped quote does
					// not toggle inQuote.
					if( index < length )
					{
						index++;
					}
				}
			}

			end = index;
		}

		// Input that ends without a separator still yields its last entry.
		if( start != end )
		{
			if( chars[start] == '<' )
			{
				start++;
			}
			if( chars[end - 1] == '>' )
			{
				end--;
			}

			value = new String( chars, start, end - start );
		}

		return start != end;
	}

	public String getValue()
	{
		return value;
	}

	public String getName()
	{
		return name;
	}
}
