package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the visitors that walk the table terms of a query in the context of a script
 * visitor: each has the visitor it stands under and the list that collects the errors it goes
 * on after.
 */
abstract class ElementVisitorBase {

	/** The visitor this one stands under, or null. */
	protected final ElementVisitorBase parent;

	/** The errors met and gone on after. */
	protected final List<Exception> errors;

	/**
	 * Creates a visitor.
	 *
	 * @param parent the visitor this one stands under, or null
	 * @param errors the list that collects the errors, or null for the parent's (or a new one)
	 */
	protected ElementVisitorBase(ElementVisitorBase parent, List<Exception> errors) {
		this.parent = parent;
		this.errors = errors != null ? errors : parent != null ? parent.errors : new ArrayList<Exception>();
	}

	/**
	 * Returns the visitor this one stands under, or null.
	 */
	public ElementVisitorBase getParent() {
		return parent;
	}

	/**
	 * Returns the errors met and gone on after.
	 */
	public List<Exception> getErrors() {
		return errors;
	}

	/**
	 * Visits a term of a query.
	 *
	 * @param term the term
	 * @param context the context of the visit
	 * @param visitor the script visitor
	 * @throws Exception if the visit fails
	 */
	public abstract void visit(QueryNode term, Context context, Visitor visitor) throws Exception;
}
