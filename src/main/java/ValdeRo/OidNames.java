package ValdeRo;

import java.util.Hashtable;

/**
 * The object identifiers of the attributes of an X.500 name, by OID: the short name that a
 * distinguished name gives each (RFC 4514 and the names in common use).
 */
class OidNames {

	/** Short attribute names by OID. */
	public static final Hashtable<String, String> aliases = new Hashtable<String, String>();

	static {
		aliases.put("2.5.4.3", "CN");
		aliases.put("2.5.4.4", "SN");
		aliases.put("2.5.4.5", "SERIALNUMBER");
		aliases.put("2.5.4.6", "C");
		aliases.put("2.5.4.7", "L");
		aliases.put("2.5.4.8", "S");
		aliases.put("2.5.4.9", "STREET");
		aliases.put("2.5.4.10", "O");
		aliases.put("2.5.4.11", "OU");
		aliases.put("2.5.4.12", "T");
		aliases.put("2.5.4.42", "G");
		aliases.put("2.5.4.43", "I");
		aliases.put("2.5.4.46", "DNQUALIFIER");
		aliases.put("1.2.840.113549.1.9.1", "E");
		aliases.put("0.9.2342.19200300.100.1.25", "DC");
		aliases.put("0.9.2342.19200300.100.1.1", "UID");
	}

	/**
	 * The short name of {@code oid}, or the OID itself where it has none.
	 */
	public static String nameOf(String oid) {
		String name = aliases.get(oid);
		return name == null ? oid : name;
	}
}
