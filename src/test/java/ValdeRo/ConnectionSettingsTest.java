package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/**
 * A connection string becomes the settings that the engine reads, by the property table's rules.
 */
class ConnectionSettingsTest {

	private static final PropertyDefinitions TABLE = PropertyDefinitions.DRIVER;

	@Test
	void connectionStringWithQuotesSpacesAndRepeats() {
		Hashtable<String, String> s = TABLE.parse(
				"jdbc:postgresql:Server = 127.0.0.1 ;Port=5432;User=u;Password='p;w';Database=first;database=db");
		assertEquals("127.0.0.1", s.get("server"));
		assertEquals("p;w", s.get("password"));
		assertEquals("db", s.get("database"));
		assertEquals("30", s.get("timeout"));
		assertEquals("true", s.get("querypassthrough"));
	}

	@Test
	void urlWinsOverProperties() {
		Properties info = new Properties();
		info.setProperty("Database", "fromProperties");
		info.setProperty("User", "u");
		Hashtable<String, String> s = TABLE.parse("jdbc:postgresql:Database=fromUrl", info);
		assertEquals("fromUrl", s.get("database"));
		assertEquals("u", s.get("user"));
	}

	@Test
	void unknownPropertyAndWrongTypeAreRefused() {
		ErrorListException unknown = assertThrows(ErrorListException.class, () -> TABLE.parse("Server=h;Colour=blue"));
		assertTrue(unknown.getMessage().contains("Colour"));
		ErrorListException wrong = assertThrows(ErrorListException.class, () -> TABLE.parse("Server=h;Timeout=abc"));
		assertTrue(wrong.getMessage().contains("Timeout"));
		assertEquals("HY024", ErrorFactory.a(wrong.getError(), wrong).b);
	}
}
