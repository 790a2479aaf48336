package ValdeRo;

/**
 * Gives the contents of the footer of a {@link CompositeMessage} when it is written (such as a
 * signature computed over the message).
 */
interface FooterSource {

	/** The contents of the footer element. */
	byte[] footer();
}
