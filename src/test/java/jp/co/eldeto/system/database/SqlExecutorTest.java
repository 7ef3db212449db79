/*
 * Shows that SqlExecutor.getDbTypes reports POSTGRESQL for the test connection, and that
 * executeMultipleSql, given a path without an extension, runs path_postgre.sql when it exists.
 * When that file is missing, executeMultipleSql runs path.sql instead.
 */
package jp.co.eldeto.system.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;

import jp.co.eldeto.Fixtures;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SqlExecutor が DB 種別に合う SQL ファイルを選ぶことのテスト
 */
public class SqlExecutorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void prefersPostgreFileAndFallsBackToCommonFile() throws Exception {
		File common = folder.newFile("choice.sql");
		Files.write(common.toPath(), "CREATE TABLE from_common (x INTEGER);\n".getBytes(StandardCharsets.UTF_8));
		File postgre = folder.newFile("choice_postgre.sql");
		Files.write(postgre.toPath(), "CREATE TABLE from_postgre (x INTEGER);\n".getBytes(StandardCharsets.UTF_8));
		// The path has neither the ".sql" extension nor the "_postgre" suffix, and the executor
		// adds them when it looks for the files.
		String path = new File(folder.getRoot(), "choice").getPath();

		Connection con = Fixtures.reset("system_db");
		try {
			DbTypes type = SqlExecutor.getDbTypes(con);
			assertEquals(DbTypes.POSTGRESQL, type);

			SqlExecutor.executeMultipleSql(con, type, path, Fixtures.SILENT);
			assertTrue(Fixtures.tableExists(con, "from_postgre"));
			// The common file is not run while the PostgreSQL-specific one exists.
			assertFalse(Fixtures.tableExists(con, "from_common"));

			// With the specific file deleted, the same call falls back to choice.sql.
			postgre.delete();
			SqlExecutor.executeMultipleSql(con, type, path, Fixtures.SILENT);
			assertTrue(Fixtures.tableExists(con, "from_common"));
		} finally {
			con.close();
		}
	}
}
