/*
 * Shared helpers for the PostgreSQL-backed and Ant-backed tests. The connection helpers build each
 * JDBC URL by appending a database name to the test.database.url system property. reset then drops
 * and recreates the public schema, so a test starts from an empty database. The query helpers each
 * prepare one statement and close it in a finally block. The Ant helpers build projects that print
 * info-level messages to the console: project gives a bare project with a base directory for
 * driving a task object directly, and runTarget loads ant/build.xml and runs one target with user
 * properties.
 */
package jp.co.eldeto;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import jp.co.eldeto.logger.Logger;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Assume;

/**
 * テスト用のデータベースと Ant プロジェクトを用意する。
 * データベースは ./test.sh が渡す test.database.url と test.database.user で決まる。
 */
public final class Fixtures {

	/** PostgreSQL のドライバクラス */
	public static final String DRIVER = "org.postgresql.Driver";
	/** データベース名を除いた JDBC URL */
	private static final String URL = System.getProperty("test.database.url");
	/** 接続ユーザ */
	public static final String USER = System.getProperty("test.database.user", "postgres");

	/** 何も出力しないロガー */
	public static final Logger SILENT = new Logger() {
		// Both methods ignore their message, so tests can pass this where a Logger is required and
		// get no output.
		@Override public void info(String message) {}
		@Override public void debug(String message) {}
	};

	/**
	 * Throwing here keeps this holder of static helpers from being instantiated, even through
	 * reflection.
	 */
	private Fixtures() {
		throw new AssertionError();
	}

	/** データベースの JDBC URL を返す。設定がなければテストを飛ばす。 */
	public static String url(String database) {
		// Assume marks the test as skipped rather than failed when the property is missing. The
		// name is appended with no separator, so the property must already end where the database
		// name begins.
		Assume.assumeNotNull(URL);
		return URL + database;
	}

	/** データベースへ接続する。 */
	public static Connection connect(String database) throws SQLException {
		// The password is always empty, so the server must accept USER without one.
		return DriverManager.getConnection(url(database), USER, "");
	}

	/** データベースを空にして接続を返す。 */
	public static Connection reset(String database) throws SQLException {
		Connection con = connect(database);
		// CASCADE also removes everything that depends on the public schema's objects. Recreating
		// the schema leaves an empty database on the same connection that is returned.
		execute(con, "DROP SCHEMA public CASCADE");
		execute(con, "CREATE SCHEMA public");
		return con;
	}

	/** SQL を 1 文実行する。 */
	public static void execute(Connection con, String sql) throws SQLException {
		Statement statement = con.createStatement();
		try {
			statement.execute(sql);
		} finally {
			// Closing in finally releases the statement even when execute throws.
			statement.close();
		}
	}

	/** 問い合わせ結果の最初の行の最初の列を返す。行がなければ null。 */
	public static Object queryValue(Connection con, String sql, Object... parameters) throws SQLException {
		PreparedStatement statement = con.prepareStatement(sql);
		try {
			// JDBC parameters are 1-based, so array element 0 binds to the first placeholder.
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			ResultSet resultSet = statement.executeQuery();
			// Only the first row is read. A SQL NULL in that cell also returns null, which cannot
			// be told apart from an empty result.
			return resultSet.next() ? resultSet.getObject(1) : null;
		} finally {
			statement.close();
		}
	}

	/** テーブルがあるかを返す。 */
	public static boolean tableExists(Connection con, String table) throws SQLException {
		// The search is limited to the public schema, the one reset recreates. Any matching row
		// counts as existing.
		return queryValue(con, "SELECT table_name FROM information_schema.tables WHERE table_schema = 'public' AND table_name = ?", table) != null;
	}

	/** ベースディレクトリを持つ Ant プロジェクトを生成する。 */
	public static Project project(File baseDir) {
		Project project = newProject();
		project.setBaseDir(baseDir);
		return project;
	}

	/** プロジェクトに出されたメッセージを 1 行ずつ集める。 */
	public static StringBuilder recordLog(Project project) {
		final StringBuilder log = new StringBuilder();
		// Overriding messageLogged replaces DefaultLogger's own printing and its priority filter,
		// so every message is appended with a newline. The returned builder keeps filling while
		// the project runs.
		project.addBuildListener(new DefaultLogger() {
			@Override public void messageLogged(BuildEvent event) {
				log.append(event.getMessage()).append('\n');
			}
		});
		return log;
	}

	/** ant/build.xml のターゲットを、-D と同じくユーザプロパティを与えて実行する。 */
	public static void runTarget(String target, Map<String, String> properties) {
		Project project = newProject();
		File buildFile = new File("ant/build.xml").getAbsoluteFile();
		// surefire が渡す basedir システムプロパティに代えて、ant コマンドと同じく build.xml のディレクトリにする
		project.setUserProperty("basedir", buildFile.getParent());
		// These are set as user properties before configureProject, and Ant does not let property
		// definitions in build.xml override user properties.
		for (Map.Entry<String, String> property : properties.entrySet()) {
			project.setUserProperty(property.getKey(), property.getValue());
		}
		// configureProject parses build.xml into the project. executeTarget then runs the target
		// and its dependencies, and any failure is thrown as BuildException.
		ProjectHelper.configureProject(project, buildFile);
		project.executeTarget(target);
	}

	private static Project newProject() {
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(System.out);
		logger.setErrorPrintStream(System.err);
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);
		// init loads Ant's default task and type definitions, so it has to run before a build file
		// is configured or a task executes.
		project.init();
		return project;
	}
}
