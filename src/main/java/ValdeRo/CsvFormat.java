/*
 * Holds the seven special characters of a delimited text format, with '\0' marking an unset slot,
 * and answers which characters are special. The predicates build on each other:
 * isSpecialOrDelimiter adds the comment character to isEscapeOrDelimiter, which adds the escape
 * character to isDelimiterLike. appendEscaped uses isSpecialChar to copy a value while prefixing
 * special characters, and copyFrom takes over the superclass state and all seven slots.
 */
package ValdeRo;

public class CsvFormat extends BaseAsnEncoder {
	/**
	 * '\0' means unset for this and every other slot; isUnset is true only when all seven are
	 * '\0'.
	 */
	private char quoteChar = '\0';
	private char delimiterChar = '\0';
	private char escapeChar = '\0';
	private char commentChar = '\0';
	private char newlineChar = '\0';
	private char nullChar = '\0';
	private char releaseChar = '\0';
	
	public CsvFormat() {
		this.reset();
	}
	
	public void reset() {
		this.quoteChar = '\0';
		this.delimiterChar = '\0';
		this.escapeChar = '\0';
		this.commentChar = '\0';
		this.newlineChar = '\0';
		this.nullChar = '\0';
		this.releaseChar = '\0';
	}
	
	public char getNullChar() {
		return this.nullChar;
	}
	
	public void setNullChar(char rhs) {
		this.nullChar = rhs;
	}

	public char getNewlineChar() {
		return this.newlineChar;
	}
	
	public void setNewlineChar(char rhs) {
		this.newlineChar = rhs;
	}
	
	public char getEscapeChar() {
		return this.escapeChar;
	}
	
	public void setEscapeChar(char rhs) {
		this.escapeChar = rhs;
	}
	
	public char getCommentChar() {
		return this.commentChar;
	}
	
	public void setCommentChar(char rhs) {
		this.commentChar = rhs;
	}
	
	public char getDelimiterChar() {
		return this.delimiterChar;
	}
	
	public void setDelimiterChar(char rhs) {
		this.delimiterChar = rhs;
	}
	
	public char getQuoteChar() {
		return this.quoteChar;
	}
	
	public void setQuoteChar(char rhs) {
		this.quoteChar = rhs;
	}
	
	public char getReleaseChar() {
		// An unset release character falls back to the delimiter: with delimiter ',' and no
		// release set, this returns ','.
		return this.releaseChar == '\0' ? this.getDelimiterChar() : this.releaseChar;
	}
	
	public void setReleaseChar(char rhs) {
		this.releaseChar = rhs;
	}
	
	/** Returns the character between the components of an element: the escape character slot (HL7's '^'). */
	public char getComponentSeparator() {
		return this.getEscapeChar();
	}

	public boolean isDelimiterLike(char chr) {
		// Because of the release fallback, the delimiter can match twice here; that does no harm
		// in an OR.
		return this.isQuoteChar(chr) || chr == this.getDelimiterChar() || chr == this.getNewlineChar() || chr == this.getReleaseChar();
	}
	
	public boolean isUnset() {
		return (this.quoteChar == '\0') && (this.delimiterChar == '\0') && (this.escapeChar == '\0') 
			&& (this.commentChar == '\0') && (this.newlineChar == '\0') && (this.nullChar == '\0')
			&& (this.releaseChar == '\0');
	}
	
	public boolean isEscapeOrDelimiter(char chr) {
		return this.isEscapeChar(chr) || this.isDelimiterLike(chr);
	}
	
	public boolean isSpecialOrDelimiter(char chr) {
		return this.isCommentChar(chr) || this.isEscapeOrDelimiter(chr);
	}
	
	public boolean isQuoteChar(char chr) {
		// With no quote character set, CR and LF count as quotes, and so does '\0', since it
		// equals the unset slot.
		return chr == this.getQuoteChar() || (this.getQuoteChar() == '\0' && (chr == '\r' || chr == '\n'));
	}	

	public boolean isNullChar(char chr) {
		return chr == this.getNullChar();
	}

	public boolean isEscapeChar(char chr) {
		return chr == this.getEscapeChar();
	}	
	
	public boolean isCommentChar(char chr) {
		return chr == this.getCommentChar();
	}
	
	/**
	 * Any unset slot holds '\0', so a '\0' in the input counts as special whenever at least one
	 * slot is unset.
	 */
	public boolean isSpecialChar(char chr) {
		return chr == this.getQuoteChar() || chr == this.getDelimiterChar() 
			|| chr == this.getNewlineChar() || chr == this.getNullChar()
			|| chr == this.getEscapeChar() || chr == this.getCommentChar() 
			|| chr == this.getReleaseChar();
	}

	public void appendEscaped(String val, StringBuilder buf) {
		// A null value appends nothing.
		if (val == null)
			return;
		char ch;
		int len = val.length();
		for (int n1 = 0; n1 < len; ++n1) {
			ch = val.charAt(n1);
			if (this.isSpecialChar(ch)) {
				// The null-character slot serves as the escape prefix here; if it is unset, the
				// Asn1Exception with code 1099 leaves in buf whatever was appended before the
				// failing character.
				if (this.getNullChar() == '\0')
					throw new Asn1Exception(1099, "A delimiter is present in the document (" + ch + "), but no release character has been set, or this standard does not support it. If the standard allows for a release character, define it, or remove the delimiter (" + ch + ") from the values to translate this document.");
				// Example: with delimiter ',' and the null-character slot set to '?', the value
				// a,b is written as a?,b.
				buf.append(this.getNullChar());
			}
			buf.append(ch);
		}
	}
	
	public void copyFrom(CsvFormat ft) {
		// The superclass state is copied first, then the seven character slots.
		super.copyFrom(ft);
		this.quoteChar = ft.quoteChar;
		this.delimiterChar = ft.delimiterChar;
		this.escapeChar = ft.escapeChar;
		this.commentChar = ft.commentChar;
		this.newlineChar = ft.newlineChar;
		this.nullChar = ft.nullChar;
		this.releaseChar = ft.releaseChar;
	}
}
