package ValdeRo;

import java.util.Vector;

public abstract class JsonElement<T> {
	public static int typeObject = JsonTypes.OBJECT;
	public static int typeArray = JsonTypes.ARRAY;
	public static int typeInteger = JsonTypes.INTEGER;
	public static int typeDecimal = JsonTypes.DECIMAL;
	public static int typeFloat = JsonTypes.FLOAT;
	public static int typeString = JsonTypes.STRING;
	public static int typeRaw = JsonTypes.RAW;
	public static int typeLast = JsonTypes.LAST;

	public static int typeBoolean = JsonTypes.BOOLEAN;
	public static int typeNull = JsonTypes.NULL;
	public static int typeExcluded = JsonTypes.EXCLUDED;

	private int nodeType;
	private String name;
	private String value;
	private int valueType;

	private Vector<T> children;
	private T parent;
	protected char quoteChar = '"';

	public JsonElement(int nodeType, String name, String value, int valueType, Vector<T> children) throws DataSourceException {
		setNodeType(nodeType);
		setName(name);
		setValue(value);
		setValueType(valueType);

		if (children != null) {
			this.children = new Vector<T>(children.size());
			for (int i = 0; i < children.size(); i++) {
				T child = copy(children.get(i));
				this.children.add(child);
			}
		} else {
			this.children = new Vector<T>();
		}
	}

	public abstract T copy(T child) throws DataSourceException;

	public Vector<T> getChildren() {
		return children;
	}

	public T getChild(int i) {
		return children.get(i);
	}

	public void addChild(T child) throws DataSourceException {
		getChildren().add(child);
	}

	public void clearChildren() throws DataSourceException {
		getChildren().clear();
	}

	public void setParent(T parent) throws DataSourceException {
		this.parent = parent;
	}

	public T getParent() {
		return parent;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int value) throws DataSourceException {
		if ((value >= 0 && value <= typeLast && value != typeExcluded)
				|| (value >= typeObject && value < typeDecimal)) {
			nodeType = value;
		} else {
			throw ErrorFactory.create(new ErrorBuilder(ProtocolCategory.DATA_SOURCE, 327685, "Invalid JsonElement node type."));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String value) throws DataSourceException {
		if (StringUtils.isEmpty(value)) {
			name = "";
		} else {
			name = value;
		}
	}

	public String getValue() {
		return value;
	}

	// Printing value based on data type.
	// String value: wrapped with Quotation.
	// If string value is "": print "".
	// Null value: null without Quotation.
	// Numeric value: printed unchanged; boolean value: printed in lower case.
	public void appendValue(StringBuilder expr) {

		if (valueType == typeNull || value == null) {
			expr.append("null");
		} else if (valueType == typeString && !StringUtils.isEmpty(value)) {
			expr.append(quoteChar);
			StringUtils.appendEscaped(value, false, expr);
			expr.append(quoteChar);
		} else if ((valueType == typeString || nodeType == typeObject) && "".equals(value)) {
			expr.append(quoteChar).append(quoteChar);
		} else if (valueType == typeBoolean) {
			expr.append(value.toLowerCase());
		} else {
			expr.append(value);
		}
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int value) throws DataSourceException {
		if ((value >= 0 && value <= typeLast && value != typeExcluded)
				|| (value >= typeObject && value < typeDecimal)) {
			valueType = value;
		} else {
			throw ErrorFactory.create(new ErrorBuilder(ProtocolCategory.DATA_SOURCE, 327685, "Invalid JsonElement value type."));
		}
	}

	public void setQuoteChar(char quoteChar) {
		this.quoteChar = quoteChar;
	}
}
