/*
 * Tests the job-scheduler-update target, and the JobSchedulerUpdateTask behind it, against
 * PostgreSQL. prepareTenantDatabase creates the imjob tables from stubs/host-database and inserts
 * one old-format row per table, each Quartz row under scheduler name OLD and group OLDGROUP.
 * runJobSchedulerUpdate passes the tenant id and both database URLs to the target as user
 * properties. assertMoved then checks the system database, where groups must equal the tenant id
 * and every scheduler name must be one shared value other than OLD. The cases are: one database
 * converted in place, two databases with the rows moved, null binary columns, and rollback of both
 * connections when a script is missing.
 */
package jp.co.eldeto.ant.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.co.eldeto.Fixtures;
import jp.co.eldeto.system.database.DbTypes;
import jp.co.eldeto.system.database.SqlExecutor;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ant/build.xml の job-scheduler-update ターゲットを、同梱の ant/sql で実行するテスト
 */
public class JobSchedulerUpdateTaskTest {

	/**
	 * Gives each test an empty directory. The rollback test uses it as the Ant base directory, so
	 * the task finds none of its SQL scripts there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final Timestamp CREATED = Timestamp.valueOf("2020-01-02 03:04:05");
	/**
	 * Different seeds (1, 2, 3) and lengths (3000, 200, 70) keep the three payloads distinct, so a
	 * value copied into the wrong column fails assertArrayEquals.
	 */
	private static final byte[] JOB_DATA = bytes(1, 3000);
	private static final byte[] TRIGGER_DATA = bytes(2, 200);
	private static final byte[] CALENDAR = bytes(3, 70);

	private static byte[] bytes(long seed, int length) {
		byte[] bytes = new byte[length];
		// A Random built with the same seed yields the same bytes on every run.
		new Random(seed).nextBytes(bytes);
		return bytes;
	}

	private static void insert(Connection con, String table, Object... values) throws SQLException {
		// Writes one placeholder per value. For three values the loop, starting at 1 because the
		// first "?" is already written, gives "INSERT INTO t VALUES (?, ?, ?)". Values must follow
		// the table's column order, and the table name goes into the SQL as given.
		StringBuilder sql = new StringBuilder("INSERT INTO " + table + " VALUES (?");
		for (int i = 1; i < values.length; i++) {
			sql.append(", ?");
		}
		PreparedStatement statement = con.prepareStatement(sql.append(")").toString());
		try {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		} finally {
			statement.close();
		}
	}

	/** 更新前のテナントデータベースを、スタンドインと旧形式の行で作る */
	private static void prepareTenantDatabase(Connection con) throws Exception {
		// The tables must exist before the inserts below. SqlExecutor picks a PostgreSQL-specific
		// variant of the script when one is present, as SqlExecutorTest shows.
		SqlExecutor.executeMultipleSql(con, DbTypes.POSTGRESQL, "stubs/host-database", Fixtures.SILENT);
		insert(con, "imjob_job_category", "cat1", null, "1", CREATED, "admin", CREATED);
		insert(con, "imjob_monitor", "mon1", "monitor", "admin", "ja", 60, 300, "proc1", "group1", CREATED, "admin", CREATED);
		insert(con, "imjob_trigger", "trg1", "1", "trigger", "{}", CREATED, "admin", CREATED);
		insert(con, "imjob_qrtz_job_details", "OLD", "job1", "OLDGROUP", "desc", "example.Job", true, false, false, true, JOB_DATA);
		// This trigger points at job1/OLDGROUP, the job inserted above, and its CRON type matches
		// the cron trigger row inserted next.
		insert(con, "imjob_qrtz_triggers", "OLD", "trigger1", "OLDGROUP", "job1", "OLDGROUP", "desc",
				100L, 50L, 5, "WAITING", "CRON", 10L, 0L, null, (short) 1, TRIGGER_DATA);
		insert(con, "imjob_qrtz_cron_triggers", "OLD", "trigger1", "OLDGROUP", "0 0 * * * ?", "Asia/Tokyo");
		insert(con, "imjob_qrtz_calendars", "OLD", "cal1", CALENDAR);
		insert(con, "imjob_qrtz_paused_trigger_grps", "OLD", "OLDGROUP");
		insert(con, "imjob_qrtz_fired_triggers", "OLD", "entry1", "trigger1", "OLDGROUP", "inst1", 100L, 5, "EXECUTING", "job1", "OLDGROUP", false, true);
		insert(con, "imjob_qrtz_scheduler_state", "OLD", "inst1", 1000L, 7500L);
		insert(con, "imjob_qrtz_locks", "OLD", "TRIGGER_ACCESS");
	}

	/** 新しいテーブルにテナント ID、固定のスケジューラ名、グループを持つ行が移ったことを確かめる */
	private static void assertMoved(Connection con, String tenantId) throws SQLException {
		// create_date is part of the lookup, so this fails unless the moved row keeps its original
		// timestamp.
		assertEquals(tenantId, Fixtures.queryValue(con, "SELECT tenant_id FROM imjob_job_category WHERE job_category_id = ? AND create_date = ?", "cat1", CREATED));
		// BigDecimal.equals compares scale, so the column must come back as 60 with scale 0 for
		// this to pass.
		assertEquals(new BigDecimal(60), Fixtures.queryValue(con, "SELECT interval_second FROM imjob_monitor WHERE tenant_id = ?", tenantId));
		assertEquals("{}", Fixtures.queryValue(con, "SELECT exec_param FROM imjob_trigger WHERE tenant_id = ?", tenantId));

		// The group columns that held OLDGROUP must now hold the tenant id, and the binary data
		// must survive unchanged.
		assertArrayEquals(JOB_DATA, (byte[]) Fixtures.queryValue(con, "SELECT job_data FROM imjob_qrtz_job_details WHERE job_group = ?", tenantId));
		assertArrayEquals(TRIGGER_DATA, (byte[]) Fixtures.queryValue(con, "SELECT job_data FROM imjob_qrtz_triggers WHERE trigger_group = ? AND job_group = ?", tenantId, tenantId));
		// Calendars have no group column, so the row is found by its name.
		assertArrayEquals(CALENDAR, (byte[]) Fixtures.queryValue(con, "SELECT calendar FROM imjob_qrtz_calendars WHERE calendar_name = ?", "cal1"));
		assertEquals("0 0 * * * ?", Fixtures.queryValue(con, "SELECT cron_expression FROM imjob_qrtz_cron_triggers WHERE trigger_group = ?", tenantId));
		// The PostgreSQL driver returns COUNT(*) as a Long, which is why the expected values are
		// written as 1L.
		assertEquals(1L, Fixtures.queryValue(con, "SELECT COUNT(*) FROM imjob_qrtz_paused_trigger_grps WHERE trigger_group = ?", tenantId));
		assertEquals(1L, Fixtures.queryValue(con, "SELECT COUNT(*) FROM imjob_qrtz_fired_triggers WHERE trigger_group = ? AND job_group = ?", tenantId, tenantId));

		// Joins sched_name from all eight Quartz tables, each of which prepareTenantDatabase gives
		// exactly one row.
		String schedNames = "SELECT sched_name FROM imjob_qrtz_job_details UNION ALL SELECT sched_name FROM imjob_qrtz_triggers"
				+ " UNION ALL SELECT sched_name FROM imjob_qrtz_cron_triggers UNION ALL SELECT sched_name FROM imjob_qrtz_calendars"
				+ " UNION ALL SELECT sched_name FROM imjob_qrtz_paused_trigger_grps UNION ALL SELECT sched_name FROM imjob_qrtz_fired_triggers"
				+ " UNION ALL SELECT sched_name FROM imjob_qrtz_scheduler_state UNION ALL SELECT sched_name FROM imjob_qrtz_locks";
		// All 8 rows differing from OLD means every scheduler name was rewritten. With the
		// distinct count of 1 below, all of them now share one name.
		assertEquals(8L, Fixtures.queryValue(con, "SELECT COUNT(*) FROM (" + schedNames + ") s WHERE sched_name <> ?", "OLD"));
		assertEquals(1L, Fixtures.queryValue(con, "SELECT COUNT(DISTINCT sched_name) FROM (" + schedNames + ") s"));
	}

	private static long countTables(Connection con, String pattern) throws SQLException {
		// The cast relies on COUNT(*) coming back as Long. The pattern uses LIKE wildcards, with a
		// backslash escaping a literal underscore.
		return (Long) Fixtures.queryValue(con, "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'public' AND table_name LIKE ?", pattern);
	}

	/**
	 * These properties stand in for -D options on the ant command line. system_db is always the
	 * system database, and only the tenant database changes between tests.
	 */
	private static void runJobSchedulerUpdate(String tenantId, String tenantDatabase) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("tenant.id", tenantId);
		properties.put("system.database.url", Fixtures.url("system_db"));
		properties.put("system.database.user", Fixtures.USER);
		properties.put("system.database.password", "");
		properties.put("tenant.database.url", Fixtures.url(tenantDatabase));
		properties.put("tenant.database.user", Fixtures.USER);
		properties.put("tenant.database.password", "");
		Fixtures.runTarget("job-scheduler-update", properties);
	}

	@Test
	public void oneDatabaseConvertsTheTablesInPlace() throws Exception {
		Connection con = Fixtures.reset("system_db");
		try {
			prepareTenantDatabase(con);

			// Passing system_db as the tenant database makes both URLs the same, which puts the
			// target in its single-database mode.
			runJobSchedulerUpdate("tenant_a", "system_db");

			assertMoved(con, "tenant_a");
			// The Java literal "tmp\\_%" becomes the pattern tmp\_%, which matches only names that
			// start with a literal "tmp_". A count of 0 means the in-place conversion left no
			// working tables behind.
			assertEquals(0L, countTables(con, "tmp\\_%"));
		} finally {
			con.close();
		}
	}

	@Test
	public void twoDatabasesMoveTheTablesToTheSystemDatabase() throws Exception {
		Connection system = Fixtures.reset("system_db");
		Connection tenant = Fixtures.reset("tenant_db");
		try {
			// A minimal im_tenant_info holding tenant_b. The run below passes an empty tenant.id,
			// yet assertMoved expects tenant_b, so in this mode the id must come from this table.
			Fixtures.execute(system, "CREATE TABLE im_tenant_info (tenant_id VARCHAR(100))");
			insert(system, "im_tenant_info", "tenant_b");
			prepareTenantDatabase(tenant);

			runJobSchedulerUpdate("", "tenant_db");

			assertMoved(system, "tenant_b");
			// No imjob table may remain in the tenant database once its rows have moved.
			assertEquals(0L, countTables(tenant, "imjob%"));
		} finally {
			system.close();
			tenant.close();
		}
	}

	/** BLOB 列が NULL の行も、NULL のまま移す */
	@Test
	public void twoDatabasesKeepNullBinaryColumns() throws Exception {
		Connection system = Fixtures.reset("system_db");
		Connection tenant = Fixtures.reset("tenant_db");
		try {
			SqlExecutor.executeMultipleSql(tenant, DbTypes.POSTGRESQL, "stubs/host-database", Fixtures.SILENT);
			// The last value, job_data, is null, as are the binary columns in the next three rows.
			insert(tenant, "imjob_qrtz_job_details", "OLD", "job1", "OLDGROUP", "desc", "example.Job", true, false, false, true, null);
			insert(tenant, "imjob_qrtz_triggers", "OLD", "trigger1", "OLDGROUP", "job1", "OLDGROUP", "desc",
					100L, 50L, 5, "WAITING", "BLOB", 10L, 0L, null, (short) 1, null);
			insert(tenant, "imjob_qrtz_blob_triggers", "OLD", "trigger1", "OLDGROUP", null);
			insert(tenant, "imjob_qrtz_calendars", "OLD", "cal1", null);

			runJobSchedulerUpdate("tenant_c", "tenant_db");

			// Four null binary values went in, so 4 null rows across the four tables means each
			// one arrived as NULL, not as an empty array.
			assertEquals(4L, Fixtures.queryValue(system, "SELECT COUNT(*) FROM (SELECT job_data AS data FROM imjob_qrtz_job_details"
					+ " UNION ALL SELECT job_data FROM imjob_qrtz_triggers UNION ALL SELECT blob_data FROM imjob_qrtz_blob_triggers"
					+ " UNION ALL SELECT calendar FROM imjob_qrtz_calendars) d WHERE data IS NULL"));
		} finally {
			system.close();
			tenant.close();
		}
	}

	/** SQLException でないエラー(スクリプトがない)でも、両方の接続をロールバックしてから閉じる */
	@Test
	public void twoDatabasesRollBackBothOnAMissingScript() throws Exception {
		// Both databases are left with empty schemas and the connections are closed, so only the
		// task's own connections touch them.
		Fixtures.reset("system_db").close();
		Fixtures.reset("tenant_db").close();
		// The base directory is an empty temporary folder, so the scripts the task reads from it
		// are missing and execute fails partway through.
		Project project = Fixtures.project(folder.getRoot());
		StringBuilder log = Fixtures.recordLog(project);
		// The task is configured directly, not through build.xml, so that the test controls the
		// base directory and can record the project's log.
		JobSchedulerUpdateTask task = new JobSchedulerUpdateTask();
		task.setProject(project);
		task.setTenantId("tenant_a");
		task.setSystemDatabaseClass(Fixtures.DRIVER);
		task.setSystemDatabaseUrl(Fixtures.url("system_db"));
		task.setSystemDatabaseUser(Fixtures.USER);
		task.setSystemDatabasePassword("");
		task.setTenantDatabaseClass(Fixtures.DRIVER);
		task.setTenantDatabaseUrl(Fixtures.url("tenant_db"));
		task.setTenantDatabaseUser(Fixtures.USER);
		task.setTenantDatabasePassword("");
		try {
			task.execute();
			fail();
		} catch (BuildException expected) {
		}
		// Both rollback messages must appear, one per connection. The full log is the assertion
		// message, to help diagnosis.
		assertTrue(log.toString(), log.toString().contains("rollbacked(tenant database)"));
		assertTrue(log.toString(), log.toString().contains("rollbacked(system database)"));
	}
}
