package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/** The engine's readers of a statement: the evaluation a cipher data reader gives. */
class EngineFetchTest {

	@Test
	void cipherDataReaderGivesTheEvaluationWithTheStatementsOptions() throws Exception {
		ConnectionProperties settings = ConnectionProperties.parse("QueryPassthrough=false", null);
		Hashtable<String, Object> options = new Hashtable<String, Object>();
		options.put("Timeout", "5");
		ConnectionContext context = new ConnectionContext(QueryText.parse("SELECT * FROM sys_tables"), null,
				new Hashtable<String, Object>(), options);
		ConnectionContext2 read = new CipherDataReader(settings).readDecrypted(new DbConnection(settings, context));
		assertEquals(CompletionStatus.Complete, read.getStatus());
		assertEquals("5", read.getProperties().get("Timeout"));
	}
}
