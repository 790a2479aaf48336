package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * SysMetadataConnection lists the tables through the sys_tables script of its Location: the rows
 * the script stands for (the server's sys_tables), only those of the asked table types.
 */
class SysMetadataConnectionTest {

	@Test
	void tablesComeFromTheSysTablesScriptOfTheAskedTypes() throws Exception {
		Path folder = Files.createTempDirectory("sysmeta");
		Files.write(folder.resolve("sys_tables.rsd"), "<rsb:script><rsb:info title=\"sys_tables\" methods=\"GET\"></rsb:info></rsb:script>".getBytes());
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "Location='" + folder + "';");
		new PostgresStatementFactory().createStatement(settings, 1, "CREATE TABLE IF NOT EXISTS smc_parts (id int)").execute(new ColumnList());
		try {
			SysMetadataConnection metadata = new SysMetadataConnection(settings, null);
			TableInfo[] tables = metadata.getTables(null, null, "smc_parts", new String[] { "TABLE" });
			assertEquals(1, tables.length);
			assertEquals("smc_parts", tables[0].getName());
			assertEquals(settings.getCatalog(), tables[0].getCatalog());
			assertEquals(0, metadata.getTables(null, null, "smc_parts", new String[] { "VIEW" }).length);
		} finally {
			new PostgresStatementFactory().createStatement(settings, 1, "DROP TABLE smc_parts").execute(new ColumnList());
		}
	}
}
