package ValdeRo;

import java.util.List;

/**
 * Annotates a table term of a query: each column reference of the term that names no table
 * is given the term's table, so that the later steps know where the column comes from.
 */
final class NodeAnnotator {

	private final ElementVisitorBase owner;
	private final List<Exception> errors;
	private final Context context;
	private final Visitor visitor;

	/**
	 * Creates an annotator.
	 *
	 * @param owner the visitor that asks for the annotation
	 * @param errors the list that collects the errors
	 * @param context the context of the visit
	 * @param visitor the script visitor
	 */
	NodeAnnotator(ElementVisitorBase owner, List<Exception> errors, Context context, Visitor visitor) {
		this.owner = owner;
		this.errors = errors;
		this.context = context;
		this.visitor = visitor;
	}

	/**
	 * Annotates the column references of a term with the term's table.
	 *
	 * @param term the term
	 */
	public void annotate(QueryNode term) {
		TableName table = term.getTable();
		if (table == null || term.getColumns() == null) {
			return;
		}
		for (Node column : term.getColumns()) {
			if (column instanceof ReferenceNode && column.getTable() == null) {
				column.setTable(table);
			}
		}
	}
}
