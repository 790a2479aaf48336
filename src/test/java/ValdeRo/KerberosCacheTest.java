package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * KeytabReader picks, among '*'-separated Kerberos credential caches (MIT format 4, as kinit
 * writes them), the one that holds a principal.
 */
class KerberosCacheTest {

	private static void principal(DataOutputStream out, String realm, String... components) throws Exception {
		out.writeInt(1);
		out.writeInt(components.length);
		counted(out, realm.getBytes(StandardCharsets.UTF_8));
		for (String c : components)
			counted(out, c.getBytes(StandardCharsets.UTF_8));
	}

	private static void counted(DataOutputStream out, byte[] data) throws Exception {
		out.writeInt(data.length);
		out.write(data);
	}

	/** A credential cache of user@REALM with one ticket for the service. */
	private static Path cache(String user, String realm, String service) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0x0504);
		out.writeShort(12);
		out.writeShort(1);
		out.writeShort(8);
		out.writeLong(0);
		principal(out, realm, user);
		principal(out, realm, user);
		principal(out, realm, service.split("/"));
		out.writeShort(18);
		counted(out, new byte[32]);
		out.write(new byte[16]);
		out.writeByte(0);
		out.writeInt(0x50e10000);
		out.writeInt(0);
		out.writeInt(0);
		counted(out, new byte[40]);
		counted(out, new byte[0]);
		Path file = Files.createTempFile("krb5cc", "");
		Files.write(file, bytes.toByteArray());
		return file;
	}

	@Test
	void theCacheHoldingThePrincipalIsChosen() throws Exception {
		Path alice = cache("alice", "EXAMPLE.ORG", "postgres/db.example.org");
		Path bob = cache("bob", "EXAMPLE.ORG", "krbtgt/EXAMPLE.ORG");
		String list = alice + "*" + bob;
		assertEquals(bob.toString(), KeytabReader.resolveKeytabPath(list, "krbtgt/EXAMPLE.ORG@EXAMPLE.ORG", null));
		assertEquals(alice.toString(), KeytabReader.resolveKeytabPath(list, "alice@EXAMPLE.ORG", "alice@EXAMPLE.ORG"));
		assertNull(KeytabReader.resolveKeytabPath(list, "carol@EXAMPLE.ORG", null));
	}

	@Test
	void aSingleFileAndADirectoryTagAreTakenAsTheyAre() throws Exception {
		Path alice = cache("alice", "EXAMPLE.ORG", "krbtgt/EXAMPLE.ORG");
		assertEquals(alice.toString(), KeytabReader.resolveKeytabPath("DIR:" + alice, "anyone@EXAMPLE.ORG", null));
	}

	/** A keytab (format 0x0502) that MIT's ktutil writes is no credential cache: passed over, even for its own principal. */
	@Test
	void aKeytabIsPassedOver() throws Exception {
		Path keytab = Files.createTempDirectory("kt").resolve("alice.keytab");
		Process ktutil = new ProcessBuilder("ktutil").redirectErrorStream(true).start();
		ktutil.getOutputStream().write(("add_entry -password -p alice@EXAMPLE.ORG -k 1 -e aes256-cts-hmac-sha1-96\nsecret\nwkt "
				+ keytab + "\nquit\n").getBytes(StandardCharsets.UTF_8));
		ktutil.getOutputStream().close();
		ktutil.getInputStream().readAllBytes();
		assertEquals(0, ktutil.waitFor());
		assertEquals(0x0502, new java.io.DataInputStream(Files.newInputStream(keytab)).readShort());
		Path bob = cache("bob", "EXAMPLE.ORG", "krbtgt/EXAMPLE.ORG");
		assertNull(KeytabReader.resolveKeytabPath(keytab + "*" + bob, "alice@EXAMPLE.ORG", null));
		assertEquals(bob.toString(), KeytabReader.resolveKeytabPath(keytab + "*" + bob, "krbtgt/EXAMPLE.ORG@EXAMPLE.ORG", null));
	}
}
