/*
 * Splits a byte array into successive tokens, each read by readValue from the current position. A
 * token is a brace-prefixed literal with a byte count, a quoted string with backslash escapes, a
 * parenthesised list returned whole, or a space-delimited atom. pos and limit bound every scan,
 * and the strip option first drops one outer parenthesis at each end. readQuotedString instead
 * returns the last quoted string in the range. The static readQuoted and quote helpers undo and
 * apply the quoting.
 */
package ValdeRo;

class ValueScanner
{
    private byte[]  data;
    private int     pos;
    private int     limit;
    
    ValueScanner(byte[] data) {
        this(data, false);
    }

    /**
     * Each end is checked on its own, so "(a b" loses only its opening parenthesis.
     */
    ValueScanner(byte[] data, boolean strip) {
        this.pos = 0;
        this.data = data;
        this.limit = data.length;
        if (strip && limit > 0) {
            if (this.data[0] == '(') {
                pos++;
            }
            if (this.data[limit - 1] == ')') {
                limit--;
            }
        }
    }
    
    byte[] readValue() {
        return readValue(true);
    }

    byte[] readValue(boolean moveSpace) {
        if (!hasMore()) {
            return ByteConstants.EMPTY_BYTES;
        }

        // Any overrun of the array is caught, moves pos to the limit and yields an empty array, so
        // a truncated token ends the scan.
        try {
            byte[]  tmpData;
            int     startPos = pos;
            byte    c = data[pos++];

            // Leading spaces are skipped before the token's kind is chosen from its first byte.
            while (c == ' ') {
                c = data[pos++];
            }
            if (c == '{') {
                // literal: {count} followed by CRLF and count bytes
                int     endPos = indexOf((byte)'}', pos);
                // For "{3}\r\nabc", the count text lies between the braces and gives 3. pos then
                // jumps past the brace and the CRLF, and the next three bytes "abc" are returned.
                int     count = Numbers.parseInt(ByteUtils.asString(data,
                                                                      startPos + 1,
                                                                      endPos - startPos - 1));
    
                pos = endPos + 1 + "\r\n".length();
                pos += count;
                endPos = pos;
                if (pos < limit && data[pos] == ' ') {
                    pos++;
                }
                tmpData = substring(endPos - count, endPos);
            } else if (c == '\"') {
                ByteBuffer2 tmpBuf = new ByteBuffer2();
    
                // readQuoted stops on the closing quote. The two increments step over that quote
                // and the separator after it.
                pos = ValueScanner.readQuoted(data, pos, tmpBuf);
                pos++;
                tmpData = tmpBuf.toByteArray();
                pos++;
            } else if (c == '(') {
                // The depth counts parentheses, while literals and quoted strings inside are
                // skipped so their brackets do not count. The returned bytes keep the outer
                // parentheses.
                int     open = 1;
    
                while (pos < limit) {
                    switch ((char)data[pos++]) {
                        case('{'):
                            int     endPos = indexOf((byte)'}', pos);
                            int     count = Numbers.parseInt(ByteUtils.asString(data,
                                                                                  pos,
                                                                                  endPos - pos));
    
                            pos = endPos + 1 + "\r\n".length();
                            pos += count;
                            break;
                        case('('):
                            open++;
                            break;
                        case(')'):
                            open--;
                            break;
                        case('\"'):
                            pos = indexOf((byte)'\"', pos);
                            // skip quotes escaped by an odd number of backslashes
                            while (data[pos - 1] == '\\') {
                                if (data[pos - 1] == '\\') {
                                    int     prevCount = 1;
    
                                    while (data[pos - 1 - prevCount] == '\\') {
                                        prevCount++;
                                    }
                                    // An even run, such as two backslashes, escapes only itself,
                                    // so this quote closes the string.
                                    if ((prevCount % 2) == 0) {
                                        break;
                                    }
                                    pos = indexOf((byte)'\"', pos + 1);
                                }
                            }
                            pos++;
                            break;
                    }
                    if (open == 0) {
                        break;
                    }
                }
                int endPos = pos;
                if (pos < limit && data[pos] == ' ') {
                    pos++;
                }
                return substring(startPos, endPos);
            } else {
                // An atom runs to the next space. With no space left, indexOf gives -1 and pos
                // becomes limit + 1, so the token ends at limit and hasMore turns false.
                pos = indexOf((byte)' ', pos) + 1;
                if (pos == 0) {
                    pos = limit + 1;
                }
                tmpData = substring(startPos, pos - 1);
            }
            
            return tmpData;
        } catch (IndexOutOfBoundsException e) {
            pos = limit;
        }
        return ByteConstants.EMPTY_BYTES;
    }

    /**
     * The final quote closes the string, and the search goes back to the previous quote not
     * preceded by a backslash. For example, a "x\"y" gives x\"y with its escape kept. A missing
     * quote leads to an out-of-range index, which is caught and yields an empty array.
     */
    byte[] readQuotedString() {
        if (!hasMore()) {
            return ByteConstants.EMPTY_BYTES;
        }

        try {
            int startPos = lastIndexOf((byte)'\"');
            int endPos = lastIndexOfFrom((byte)'\"', startPos - 1);
            
            while (data[endPos - 1] == '\\') {
                endPos = lastIndexOfFrom((byte)'\"', endPos - 1);
            }
            return substring(endPos + 1, startPos);
        } catch (IndexOutOfBoundsException e) {
        }
        return ByteConstants.EMPTY_BYTES;    
    }

    /**
     * Copies bytes up to an unescaped quote and returns that quote's index, or data.length if
     * there is none. A backslash before a quote or another backslash keeps only the escaped byte;
     * before any other byte both are kept, so \n stays two bytes.
     */
    static int readQuoted(byte[] data, int pos, ByteBuffer2 tmpBuf) {
        for ( ; pos < data.length ; pos++) {
            byte    tmp = data[pos];
            
            if (tmp == '\"') {
                break;
            } else if ((tmp == '\\') && (pos < data.length - 1)) {
                pos++;
                byte    nextByte = data[pos];
                
                if ((nextByte != '\"') && (nextByte != '\\')) {
                    tmpBuf.append(tmp);
                }
                tmp = nextByte;
            }
            tmpBuf.append(tmp);
        }
        return pos;
    }

    /**
     * Escapes every backslash and quote and wraps the result in quotes. With dropMissing, such a
     * character in the first or last position is dropped instead, so the three characters "a"
     * become "a" rather than "\"a\"".
     */
    static String quote(String value, boolean dropMissing)
    {
        StringBuffer    quoted = new StringBuffer();
        
        for (int i = 0 ; i < value.length() ; i++) {
            char    c = value.charAt(i);
    
            if ((c == '\\') || (c == '\"')) {
                if (dropMissing && ((i == 0) || (i + 1 == value.length())))
                {
                    continue;
                } else {
                    quoted.append('\\');
                }
            }
            quoted.append(c);
        }
        return '\"' + quoted.toString() + '\"';
    }
    
    boolean hasMore() {
        return pos < limit;
    }
    
    /**
     * Searches only below limit, so bytes cut off by stripping are never found. Returns -1 when
     * the byte is absent.
     */
    private int indexOf(byte c, int startPos) {
        for (int i = startPos ; i < limit ; i++) {
            if (data[i] == c) {
                return i;
            }
        }
        return -1;
    }
    
    private int lastIndexOf(byte c) {
        return lastIndexOfFrom(c, limit - 1);
    }
    
    private int lastIndexOfFrom(byte c, int startPos) {
        for (int i = startPos ; i >= 0 ; i--) {
            if (data[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the half-open range from startPos up to, but not including, endPos.
     */
    private byte[] substring(int startPos, int endPos) {
        byte[]  newData = new byte[endPos - startPos];
        
        System.arraycopy(data, startPos, newData, 0, endPos - startPos);
        return newData;
    }
}
