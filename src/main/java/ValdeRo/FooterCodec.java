package ValdeRo;

/**
 * The footer part of a {@link CompositeMessage}: an element that keeps its contents as bytes;
 * when written, a {@link FooterSource} may give them.
 */
class FooterCodec extends AbstractMessage {

	private final FooterSource source;

	public FooterCodec() {
		this(null);
	}

	public FooterCodec(FooterSource source) {
		this.source = source;
	}

	@Override
	public void writeTo(Output stream) throws Asn1Exception {
		if (source != null) {
			content = source.footer();
		}
		super.writeTo(stream);
	}
}
