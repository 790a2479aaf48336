package ValdeRo;

/**
 * An element of a segment's schema as a document's data components see it: a simple field
 * ({@link FieldDescriptor}) or a composite of components ({@link CompositeElement}).
 */
interface SchemaElement {

	/** Returns the element's name (MSH.9, ...). */
	String getName();

	/** Returns the label the schema gives the element (Message Type, ...). */
	String getDescription();

	/** Returns whether the element is made of components. */
	boolean isComposite();

	/** Returns whether a document may leave the element out. */
	boolean isOptional();
}
