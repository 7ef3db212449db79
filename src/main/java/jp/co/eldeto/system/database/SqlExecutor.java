package jp.co.eldeto.system.database;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import jp.co.eldeto.common.aid.jdk.java.io.IOUtil;
import jp.co.eldeto.logger.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * SQL実行用クラス.<br>
 */
public final class SqlExecutor {

	/**
	 * セミコロン区切りでSQL文の分割.
	 * 
	 * @param multipleSqls
	 *            複数のSQL
	 * @return 配列
	 */
	private static String[] splitSql(String multipleSqls) {
		if (multipleSqls == null) {
			return new String[0];
		}

		// The semicolon and the whitespace after it are dropped. For example, "create table t(x
		// int);\ninsert into t values(1);\n" gives "create table t(x int)" and "insert into t
		// values(1)". Trailing empty parts are dropped by split, and blank parts are skipped in
		// executeSql.
		return multipleSqls.split(";\\s*\n?");
	}

	/**
	 * コネクションからDBの種別を取得します.
	 * 
	 * @param con コネクション
	 * @return DBの種別
	 */
	public static DbTypes getDbTypes(Connection con) {
		try {
			DatabaseMetaData metaData = con.getMetaData();
			String productName = metaData.getDatabaseProductName();
			// The name is lowercased because every DbTypes pattern is lowercase. A failure reading
			// the metadata is reported as OTHER rather than thrown.
			return DbTypes.matchDbType(productName.toLowerCase());
		} catch (SQLException e) {
			return DbTypes.OTHER;
		}
	}

	/**
	 * SQL実行.
	 * 
	 * @param connection
	 *            コネクション
	 * @param sql
	 *            SQL文
	 * @param logger
	 *            ロガー
	 * @return true:ResultSetオジェクトで、falseは、更新カウントまたは結果が無い場合
	 * @throws SQLException
	 *             e
	 */
	public static boolean executeSql(Connection connection, String sql, Logger logger) throws SQLException {
		return executeSql(connection, sql, logger, null);
	}

	/**
	 * SQL実行.
	 * 
	 * @param connection コネクション
	 * @param sql SQL文
	 * @param logger ロガー
	 * @param callback 引数の設定コールバック(設定対象の引数が存在しない場合はnull)
	 * @return true:ResultSetオジェクトで、falseは、更新カウントまたは結果が無い場合
	 * @throws SQLException e
	 */
	public static boolean executeSql(Connection connection, String sql, Logger logger, PreparedStatementCallback callback) throws SQLException {
		// Blank input returns false without preparing a statement or logging.
		if (StringUtils.isBlank(sql)) {
			return false;
		}

		// SQL実行
		logger.debug("trying to execute sql: " + sql);
		// The statement is closed in the finally block even when the callback or the execution
		// throws. No commit or rollback happens here; transaction control stays with the caller.
		PreparedStatement statement = connection.prepareStatement(sql);
		try {
			if (callback != null) {
				callback.setParameter(statement);
			}
			boolean result = statement.execute();
			logger.debug("executed sql: " + sql);
			return result;
		} finally {
			statement.close();
		}
	}

	/**
	 * 複数のSQL実行.<br>
	 * セミコロン区切りで複数のSQLを実行します。
	 * 
	 * @param connection
	 *            コネクション
	 * @param multipleSqls
	 *            複数のSQL文文字列。
	 * @param logger ロガー
	 * @throws SQLException e
	 */
	public static void executeMultipleSql(Connection connection, String multipleSqls, Logger logger) throws SQLException {
		executeMultipleSql(connection, multipleSqls, logger, null);
	}

	/**
	 * 複数のSQL実行.<br>
	 * セミコロン区切りで複数のSQLを実行します。
	 * 
	 * @param connection コネクション
	 * @param multipleSqls 複数のSQL文文字列。
	 * @param logger ログオブジェクト
	 * @param callback 引数の設定コールバック
	 * @throws SQLException e
	 */
	public static void executeMultipleSql(Connection connection, String multipleSqls, Logger logger, PreparedStatementCallback callback) throws SQLException {
		// The same callback is applied to every statement. The first failure stops the loop, and
		// statements already executed are not undone here.
		for (String sql : splitSql(multipleSqls)) {
			executeSql(connection, sql, logger, callback);
		}
	}

	/**
	 * dbタイプに適したSQLを実行.
	 * 
	 * @param connection
	 *            コネクション
	 * @param type
	 *            dbタイプ
	 * @param multipleSqlsPath
	 *            SQLファイルパス
	 * @param logger ロガー
	 * @throws SQLException e
	 * @throws IOException e
	 */
	public static void executeMultipleSql(Connection connection, DbTypes type, String multipleSqlsPath, Logger logger) throws SQLException, IOException {
		executeMultipleSql(connection, type, multipleSqlsPath, logger, null);
	}

	/**
	 * dbタイプに適したSQLを実行.
	 * 
	 * @param connection
	 *            コネクション
	 * @param type
	 *            dbタイプ
	 * @param multipleSqlsPath
	 *            SQLファイルパス
	 * @param logger ロガー
	 * @param callback 引数の設定コールバック
	 * @throws SQLException e
	 * @throws IOException e
	 */
	public static void executeMultipleSql(Connection connection, DbTypes type, String multipleSqlsPath, Logger logger, PreparedStatementCallback callback) throws SQLException, IOException {
		logger.info("trying to execute sql file: " + multipleSqlsPath);
		File file = null;
		// MYSQL and OTHER have no specific file and go straight to the common one. For "conf/init"
		// on PostgreSQL this tries "conf/init_postgre.sql" and falls back to "conf/init.sql".
		switch (type) {
		case DB2:// db2用のファイルがあるか
			file = new File(multipleSqlsPath + "_db2.sql");
			break;
		case ORACLE:// oracle用のファイルがあるか
			file = new File(multipleSqlsPath + "_oracle.sql");
			break;
		case POSTGRESQL:// postgres用のファイルがあるか
			file = new File(multipleSqlsPath + "_postgre.sql");
			break;
		case SQLSERVER:// sqlserver用のファイルがあるか
			file = new File(multipleSqlsPath + "_sqlserver.sql");
			break;
		default:
			break;
		}
		// 個別ファイルがない場合は共通のsqlを読み込む。
		if (file == null || !file.exists()) {
			file = new File(multipleSqlsPath + ".sql");
		}

		logger.info("trying to execute sql file: " + file.getPath());
		// FileReader decodes with the platform default charset. A missing common file raises
		// FileNotFoundException here. The whole file is read into memory before any statement
		// runs.
		Reader reader = new BufferedReader(new FileReader(file));
		try {
			executeMultipleSql(connection, IOUtil.readFully(reader), logger, callback);
			logger.info("executed sql file: " + file.getPath());
		} finally {
			IOUtil.closeCloseableQuietly(reader);
		}
	}

	/**
	 * PreparedStatementの引数設定を行うコールバック
	 */
	public interface PreparedStatementCallback {
		/**
		 * 引数の設定.
		 * @param statement PreparedStatement
		 * @throws SQLException e
		 */
		public void setParameter(PreparedStatement statement) throws SQLException;
	}
}
