/*
 * Runs SchemaUpdateTask against a freshly reset system database. Its scripts are written to sql/
 * under a temporary base directory and fill the placeholders of a schema_log table. The first test
 * checks that every "?" in the insert and update scripts gets the same timestamp for the run. The
 * second checks that a failing statement in the update script also undoes the insert script.
 */
package jp.co.eldeto.ant.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Timestamp;

import jp.co.eldeto.Fixtures;

import org.apache.tools.ant.BuildException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SchemaUpdateTask のテスト
 */
public class SchemaUpdateTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Connection con;

	@Before
	public void setUp() throws Exception {
		con = Fixtures.reset("system_db");
		// The scripts expect this table. It is created with a plain statement outside the task, so
		// the rollback test starts from an existing empty table.
		Fixtures.execute(con, "CREATE TABLE schema_log (step VARCHAR(20), created TIMESTAMP, updated TIMESTAMP)");
		folder.newFolder("sql");
	}

	@After
	public void tearDown() throws Exception {
		con.close();
	}

	private void writeScript(String name, String sql) throws IOException {
		// A name such as "import-im_schema_update-insert-1" becomes
		// sql/import-im_schema_update-insert-1.sql under the base directory, written in UTF-8.
		Files.write(new File(folder.getRoot(), "sql/" + name + ".sql").toPath(), sql.getBytes(StandardCharsets.UTF_8));
	}

	private void runTask() {
		SchemaUpdateTask task = new SchemaUpdateTask();
		task.setProject(Fixtures.project(folder.getRoot()));
		task.setSystemDatabaseClass(Fixtures.DRIVER);
		task.setSystemDatabaseUrl(Fixtures.url("system_db"));
		task.setSystemDatabaseUser(Fixtures.USER);
		task.setSystemDatabasePassword("");
		task.execute();
	}

	@Test
	public void insertAndUpdateScriptsGetTheRunsTimestamp() throws Exception {
		writeScript("import-im_schema_update-insert-1",
				"INSERT INTO schema_log VALUES ('first', ?, ?);\nINSERT INTO schema_log VALUES ('second', ?, ?);\n");
		writeScript("import-im_schema_update-update-1", "UPDATE schema_log SET updated = ?;\n");
		// The lower bound sits one second before the run, to allow for clock granularity.
		Timestamp before = new Timestamp(System.currentTimeMillis() - 1000);

		runTask();

		assertEquals(2L, Fixtures.queryValue(con, "SELECT COUNT(*) FROM schema_log"));
		// Both rows have created = updated, and both equal the smallest created, so all
		// placeholders in both scripts were bound to one instant.
		assertEquals(2L, Fixtures.queryValue(con, "SELECT COUNT(*) FROM schema_log WHERE created = updated AND created = (SELECT MIN(created) FROM schema_log)"));
		Timestamp created = (Timestamp) Fixtures.queryValue(con, "SELECT created FROM schema_log");
		// The shared timestamp must fall within the run, give or take one second.
		assertTrue(created.after(before) && created.before(new Timestamp(System.currentTimeMillis() + 1000)));
	}

	@Test
	public void failingStatementRollsBackTheWholeRun() throws Exception {
		writeScript("import-im_schema_update-insert-1", "INSERT INTO schema_log VALUES ('first', ?, ?);\n");
		// The second statement fails on a table that does not exist.
		writeScript("import-im_schema_update-update-1", "UPDATE schema_log SET updated = ?;\nUPDATE no_such_table SET updated = ?;\n");

		try {
			runTask();
			fail("the failing statement did not stop the task");
		} catch (BuildException e) {
			// A count of 0 means the insert from the first script was rolled back too, so both
			// scripts ran in one transaction.
			assertEquals(0L, Fixtures.queryValue(con, "SELECT COUNT(*) FROM schema_log"));
		}
	}
}
