package ValdeRo;

/**
 * A principal as a Kerberos credential cache (MIT format 4) stores it: name type, component
 * count, realm and components, each string counted by a 32-bit length.
 */
final class KeytabPrincipal
{
	/** The name type (1 principal, 2 service...). */
	final int nameType;
	/** The realm. */
	final String realm;
	/** The name's components. */
	final String[] components;
	/** The full name: the components joined by '/', '@' and the realm. */
	final String name;

	private KeytabPrincipal(int nameType, String realm, String[] components)
	{
		this.nameType = nameType;
		this.realm = realm;
		this.components = components;
		this.name = String.join("/", components) + "@" + realm;
	}

	/**
	 * Reads a principal.
	 */
	static KeytabPrincipal read(PacketReader reader) throws Exception
	{
		int nameType = reader.readInt();
		int count = reader.readInt();
		if (count < 0 || count > 64)
			throw new AsnException("Bad principal in the credential cache: " + count + " components.");
		String realm = KeytabReader.readCountedString(reader);
		String[] components = new String[count];
		for (int i = 0; i < count; i++)
			components[i] = KeytabReader.readCountedString(reader);
		return new KeytabPrincipal(nameType, realm, components);
	}
}
