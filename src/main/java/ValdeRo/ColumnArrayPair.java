/*
 * Holds a position together with two arrays of field descriptors, columns and parameters, and
 * gives index-checked access to both. The arrays are kept as passed, and each count is the length
 * of its array.
 */
package ValdeRo;

class ColumnArrayPair extends AbstractMarker {

	private FieldDescriptor[] columns;

	private FieldDescriptor[] parameters;

	private int position;

	public ColumnArrayPair(int position, FieldDescriptor[] columns, FieldDescriptor[] parameters) {
		super();
		this.columns = columns;
		this.parameters = parameters;
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public int getParameterCount() {
		return parameters.length;
	}

	public int getColumnCount() {
		return columns.length;
	}

	/**
	 * Valid indices run from 0 to count − 1; any other index raises ProtocolException2 with code 3
	 * and the index in its message, and getColumn applies the same rule.
	 */
	public FieldDescriptor getParameter(int index) throws ProtocolException2 {
		if (index > -1 && index < getParameterCount()) {
			return parameters[index];
		}
		throw new ProtocolException2(
				3,
				MessageFormatter.format("The index '{0}' is out of range.", index));
	}

	public FieldDescriptor getColumn(int index) throws ProtocolException2 {
		if (index > -1 && index < getColumnCount()) {
			return columns[index];
		}
		throw new ProtocolException2(
				3,
				MessageFormatter.format("The index '{0}' is out of range.", index));
	}

}
