/*
 * Writes an import-im_tenant-3.sql script that creates tenant_log and inserts two rows, runs
 * TenantUpdateTask against a reset system database, and then checks through a new connection that
 * both inserts were committed.
 */
package jp.co.eldeto.ant.task;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;

import jp.co.eldeto.Fixtures;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TenantUpdateTask のテスト
 */
public class TenantUpdateTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void runsAndCommitsTheTenantScript() throws Exception {
		Fixtures.reset("system_db").close();
		File sql = folder.newFolder("sql");
		Files.write(new File(sql, "import-im_tenant-3.sql").toPath(), ("CREATE TABLE tenant_log (x INTEGER);\n"
				+ "INSERT INTO tenant_log VALUES (1);\nINSERT INTO tenant_log VALUES (2);\n").getBytes(StandardCharsets.UTF_8));

		TenantUpdateTask task = new TenantUpdateTask();
		task.setProject(Fixtures.project(folder.getRoot()));
		task.setSystemDatabaseClass(Fixtures.DRIVER);
		task.setSystemDatabaseUrl(Fixtures.url("system_db"));
		task.setSystemDatabaseUser(Fixtures.USER);
		task.setSystemDatabasePassword("");
		task.execute();

		// A separate connection sees only committed data, so a count of 2 shows that the task
		// committed its work.
		Connection con = Fixtures.connect("system_db");
		try {
			assertEquals(2L, Fixtures.queryValue(con, "SELECT COUNT(*) FROM tenant_log"));
		} finally {
			con.close();
		}
	}
}
