/*
 * Built-in XML_ESCAPE of one argument. A null argument returns null, a String goes through
 * StringUtils.escapeXml, and any other type raises an error.
 */
package ValdeRo;

public class XmlEscapeFunction extends BuiltinFunction {
	public XmlEscapeFunction() {
		super("XML_ESCAPE", 12, 1, 1);
	}

	@Override
	public Object evaluate(RowSource2 proc, Object[] args) throws Exception {
		checkArguments(args);

		if (isNull(args[0])) {
			return null;
		}

		if ((args[0] instanceof String)) {
			return StringUtils.escapeXml((String) args[0]);
		}

		throw Errors.create("Function", Errors.text("The parameter is not a valid value."), new Object[0]);
	}
}
