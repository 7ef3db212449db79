/*
 * Tests UpdateTask with and without the init flag, first with the system and tenant URLs the same
 * and then with them different. setUp writes six scripts, each creating a table named after the
 * script with dashes turned into underscores. tablesIn reports which of those tables a database
 * holds, so each assertion shows which scripts ran where. The last test deletes one script and
 * checks that neither database keeps any work and that both connections log a rollback.
 */
package jp.co.eldeto.ant.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import jp.co.eldeto.Fixtures;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * UpdateTask のテスト。各スクリプトは自分の名前のテーブルを作る。
 */
public class UpdateTaskTest {

	/**
	 * The list order fixes the word order of the tablesIn result, so the assertions can compare
	 * exact strings.
	 */
	private static final List<String> SCRIPTS = Arrays.asList(
			"pre-update", "post-update", "pre-update-system", "pre-update-tenant", "post-update-system", "post-update-tenant");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** 最後に実行したタスクのログ */
	private StringBuilder log;

	@Before
	public void setUp() throws Exception {
		Fixtures.reset("system_db").close();
		Fixtures.reset("tenant_db").close();
		File sql = folder.newFolder("sql");
		for (String script : SCRIPTS) {
			Files.write(new File(sql, script + ".sql").toPath(),
					("CREATE TABLE " + script.replace('-', '_') + " (x INTEGER);\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	private void runTask(boolean init, String tenantDatabase) {
		UpdateTask task = new UpdateTask();
		Project project = Fixtures.project(folder.getRoot());
		// A new log is recorded for each run, so after a failure it holds only the last run's
		// messages.
		log = Fixtures.recordLog(project);
		task.setProject(project);
		task.setInit(init);
		task.setSystemDatabaseClass(Fixtures.DRIVER);
		task.setSystemDatabaseUrl(Fixtures.url("system_db"));
		task.setSystemDatabaseUser(Fixtures.USER);
		task.setSystemDatabasePassword("");
		task.setTenantDatabaseClass(Fixtures.DRIVER);
		task.setTenantDatabaseUrl(Fixtures.url(tenantDatabase));
		task.setTenantDatabaseUser(Fixtures.USER);
		task.setTenantDatabasePassword("");
		task.execute();
	}

	/** スクリプトが作ったテーブルの名前を返す */
	private static String tablesIn(String database) throws Exception {
		Connection con = Fixtures.connect(database);
		try {
			StringBuilder tables = new StringBuilder();
			for (String script : SCRIPTS) {
				// The script name, not the table name, is appended, so the result reads as a list
				// of scripts.
				if (Fixtures.tableExists(con, script.replace('-', '_'))) {
					tables.append(script).append(' ');
				}
			}
			// trim drops the trailing space, and the result is "" when no table exists.
			return tables.toString().trim();
		} finally {
			con.close();
		}
	}

	@Test
	public void oneDatabaseRunsTheCommonScripts() throws Exception {
		runTask(true, "system_db");
		assertEquals("pre-update", tablesIn("system_db"));

		// The pre_update table from the first run remains, so the second run's post-update is
		// listed after it.
		runTask(false, "system_db");
		assertEquals("pre-update post-update", tablesIn("system_db"));
	}

	@Test
	public void twoDatabasesRunTheSystemAndTenantScriptsOnTheirOwnDatabase() throws Exception {
		runTask(true, "tenant_db");
		assertEquals("pre-update-system", tablesIn("system_db"));
		assertEquals("pre-update-tenant", tablesIn("tenant_db"));

		runTask(false, "tenant_db");
		assertEquals("pre-update-system post-update-system", tablesIn("system_db"));
		assertEquals("pre-update-tenant post-update-tenant", tablesIn("tenant_db"));
	}

	/** SQLException でないエラー(スクリプトがない)でも、両方の接続をロールバックしてから閉じる */
	@Test
	public void twoDatabasesRollBackBothOnAMissingScript() throws Exception {
		// delete returns true only if the file existed, which checks that setUp wrote it.
		assertTrue(new File(folder.getRoot(), "sql/pre-update-tenant.sql").delete());
		try {
			runTask(true, "tenant_db");
			fail();
		} catch (BuildException expected) {
		}
		// Nothing remains in the system database, so nothing done there during the failed run was
		// committed.
		assertEquals("", tablesIn("system_db"));
		assertTrue(log.toString(), log.toString().contains("rollbacked(tenant database)"));
		assertTrue(log.toString(), log.toString().contains("rollbacked(system database)"));
	}
}
