package ValdeRo;

/**
* STRING_COMPARE(&lt;string1&gt;, &lt;string2&gt;)<br/>
* <br/>
* Compares two string and returns -1, 0, or 1 when the first string is less than, equal to, or greater than the second string.<br/>
* <br/>
* Type is <b><i>numeric</i></b><br/>
* <b>Parameter List</b><br/>
* <ul><li><i>string1</i> - A string to be compared.</li>
* <li><i>string2</i> - A string to be compared.</li></ul>
*
*/
public class StringCompareFunction extends FunctionDefinition {

	public StringCompareFunction() {
		super("STRING_COMPARE", 4, 2, 3);
	}

	@Override
	public Object evaluate(EvaluationContext handler, Object[] p) throws Exception {
		boolean caseSensitive = false;
		if (p.length > 2) {
			caseSensitive = StringUtils.toBoolean((String) p[2], false);
		}
		if (isNull(p[0]) && !isNull(p[1]))
			return 1;
		else if (!isNull(p[0]) && isNull(p[1]))
			return -1;
		else if (isNull(p[0]) && isNull(p[1]))
			return 0;
		else
			if (caseSensitive)
				return StringUtils.compare(ValueConverter.toText(p[0], ""), ValueConverter.toText(p[1], ""),true);
			else
				return StringUtils.compare(ValueConverter.toText(p[0], ""), ValueConverter.toText(p[1], ""),false);
	}
	
}
