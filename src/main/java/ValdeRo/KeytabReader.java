package ValdeRo;

import java.io.FileInputStream;

/**
 * Locates the Kerberos keytab file that holds a given principal.
 */
class KeytabReader
{	
	/**
	 * Lookup the keytab for a particular realm and principal.
	 * 
	 * @param keytab
	 *            list of zero, one, or more keytab files, separated by *, to scan for the keytab we're looking for
	 * @param principal
	 *            must be provided
	 * @param realm
	 *            a realm to look for in the keytab file (maybe be null)
	 * @return the keytab path to use, or null
	 */
	public static String resolveKeytabPath(String keytab, String principal, String realm) throws Exception
	{	    
		String matched = null;		
		// Clean string in case of "DIR" tag
		if( StringUtils.startsWith(keytab, "DIR::", true)){
			keytab = keytab.substring(5);
		} else if( StringUtils.startsWith(keytab, "DIR:", true)){
			keytab = keytab.substring(4);
		}
		
		if (!StringUtils.isPathList(keytab) && StringUtils.isPlainPath(keytab)) {
			return keytab;
		}

		String[] options = StringUtils.split(keytab, "*");
		if (!StringUtils.isNullOrEmpty(realm)) {
			for (int i = 0; i < options.length; i++) {
				if (containsPrincipalRealm(principal, options[i], realm)) {
					matched = options[i];
					break;
				}
			}
		}

		if (matched == null) {
	
			for (int i = 0; i < options.length; i++) {
				if (containsPrincipal(principal, options[i])) {
					matched = options[i];
					break;
				}
			}
		}

		return matched;
	}

        /**
         * Check if the keytab can be used to lookup the keys for given
         * PrincipalName
         * 
         * @param keytabFile
         * @param princName
         * @return true if it can be used for seaching
         * @throws Exception
         */
	private static boolean containsPrincipal(String princName, String keytabFile) throws Exception {
		boolean found = false;
		PacketReader reader = new PacketReader(StringUtils.readFully(new FileInputStream(keytabFile)));
		int keytabMagic, magicCount;
		try {
			keytabMagic = reader.readShort();
			magicCount = reader.readShort();
		} catch (Exception ignored) {
			return false; // stream closed
		}

		if (keytabMagic != 0x504 || magicCount < 0) {
			return found;
		}

		while (magicCount > 0) {
			reader.readShort();
			int keytabBlockSize = reader.readShort();
			reader.readBytes(keytabBlockSize);
			magicCount -= 4 + keytabBlockSize;
		}
		KeytabPrincipal principal;
		KeytabPrincipal.read(reader);

		while (reader.hasMore()) {
			KeytabPrincipal.read(reader);
			principal = KeytabPrincipal.read(reader);
			if (StringUtils.areEqual(principal.name, princName)) {
			    return true;
			}
			skipEntryHeader(reader);
			skipBlock16(reader);
			skipByte(reader);
			skipInt32(reader);
			skipComponents(reader);
			skipCredentials(reader);
			skipCountedBytes(reader);
			skipCountedBytes(reader);
		}
		return found;
	}

    /**
     * Check if the keytab file holds the principal under the given realm.
     * 
     * @param realmName
     * @param keytabFile
     * @param princName
     * @return
     * @throws Exception
     */
    private static boolean containsPrincipalRealm(String princName,
                                           String keytabFile, String realmName)
                                                                                throws Exception {

        boolean found = false;
        PacketReader reader = new PacketReader(StringUtils
            .readFully(new FileInputStream(keytabFile)));
        if (!StringUtils.isNullOrEmpty(realmName) &&
            realmName.indexOf('@') > 0) {
            realmName = realmName.substring(0, realmName.indexOf('@'));
        }
        //
        // parse the keytab and retrieve the realm, principal name
        //
        int keytabMagic, magicCount;
        try {
            keytabMagic = reader.readShort();
            magicCount = reader.readShort();
        } catch (Exception ignored) {
            return false; // stream closed
        }

        if (keytabMagic != 0x504 || magicCount < 0) {
            return found;
        }

        while (magicCount > 0) {

            reader.readShort();
            int magicBlockSize = reader.readShort();
            reader.readBytes(magicBlockSize);
            magicCount -= 4 + magicBlockSize;
        }

        String realm = "";
        KeytabPrincipal.read(reader);

        while (reader.hasMore()) {

            KeytabPrincipal entry = KeytabPrincipal.read(reader);
            KeytabPrincipal.read(reader);

            if (!StringUtils.isNullOrEmpty(realmName)) {

                // rebuild realm, components one by one
                StringBuilder realmBuf = new StringBuilder();
                for (int i = 0; i < entry.components.length; i++) {
                    realmBuf.append(entry.components[i]);
                    if (i != entry.components.length - 1) {
                        realmBuf.append('/');
                    }
                }
                realm = realmBuf.toString();
                // compare realm and principal name
                if (StringUtils.areEqual(realm,realmName) &&
                    StringUtils.areEqual(entry.name,princName)) {
                    return true;
                }
            }

            skipEntryHeader(reader);
            skipBlock16(reader);
            skipByte(reader);
            skipInt32(reader);
            skipComponents(reader);
            skipCredentials(reader);
            skipCountedBytes(reader);
            skipCountedBytes(reader);
        }
        return found;
    }

	private static void skipEntryHeader(PacketReader reader) throws Exception {
		reader.skip(2);
		reader.skip(2);
		int dataLen = reader.readShort();
		reader.skip(dataLen);
	}

	private static void skipBlock16(PacketReader reader) throws Exception {
		reader.skip(16);
	}

	private static void skipByte(PacketReader reader) throws Exception {
		reader.skip(1);
	}

	private static void skipInt32(PacketReader reader) throws Exception {
		reader.skip(4);
	}

	private static void skipComponents(PacketReader reader) throws Exception {
		int comp = reader.readInt();
		for (int i = 0; i < comp; i++) {
			skipComponent(reader);
		}
	}

	private static void skipComponent(PacketReader reader) throws Exception {
		reader.readShort();
		skipCountedBytes(reader);
	}

	private static void skipCredentials(PacketReader reader) throws Exception {
		int nCred = reader.readInt();
		for (int i = 0; i < nCred; i++) {
			skipCredential(reader);
		}
	}

	private static void skipCredential(PacketReader reader) throws Exception {
		reader.readShort();
		skipCountedBytes(reader);
	}

	public static String readCountedString(PacketReader reader) throws Exception {
		int count = reader.readInt();
		byte[] data = reader.readBytes(count);
		return StringUtils.toText((data));
	}

	private static void skipCountedBytes(PacketReader reader) throws Exception {
		int count = reader.readInt();
		reader.skip(count);
	}
}
