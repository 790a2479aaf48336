package ValdeRo;

/**
 * The part of the driver or the protocol that an {@link ErrorMessage} comes from.
 * <p>
 * It has the same constants as {@link ErrorCategory}, the name some files give it;
 * {@link #of(ErrorCategory)} converts between the two.
 */
public enum ProtocolCategory {
	HTTP,
	TCP,
	TLS,
	SQL,
	STMT,
	OAUTH,
	METADATA,
	CLUSTER,
	STORAGE,
	DATA_SOURCE,
	RSB,
	BULK,
	CORE;

	/**
	 * Gets the source that has the same name as the given error category.
	 *
	 * @param category the error category, or {@code null}
	 * @return the source, or {@code null} if {@code category} is {@code null}
	 */
	public static ProtocolCategory of(ErrorCategory category) {
		return category == null ? null : valueOf(category.name());
	}
}
