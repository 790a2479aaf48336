package ValdeRo;

import java.util.Collection;

/**
 * A growable list of the parts of a statement (as the arguments of a function call a dialect
 * builds); a ColumnDefinitions, so it goes wherever the tree takes a list of parts.
 */
public class VectorType<E> extends ColumnDefinitions<E> {

	/** Creates an empty list. */
	public VectorType() {
	}

	/** Creates a list holding the given parts. */
	public VectorType(Collection<? extends E> parts) {
		super(parts);
	}
}
