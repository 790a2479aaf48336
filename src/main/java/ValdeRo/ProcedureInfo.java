/*
 * Holds one procedure's oid and name, its type, values, and its input and output parameter arrays,
 * which start empty rather than null.
 */
package ValdeRo;

final class ProcedureInfo {
	public final String name;
	public final long oid;
	public TypeInfo type;
	public ParameterInfo[] inputs = new ParameterInfo[0];
	public ParameterInfo[] outputs = new ParameterInfo[0];
	public Object[] values;

	public ProcedureInfo(long oid, String name) {
		this.oid = oid;
		this.name = name;
	}
}
