package jp.co.eldeto.update;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import jp.co.eldeto.logger.Logger;
import jp.co.eldeto.system.database.DbTypes;
import jp.co.eldeto.system.database.SqlExecutor;

/**
 * スキーマアップデート/テナントアップデート処理を行う。
 */
public final class Update {

    /**
     * コンストラクタ
     */
    private Update() {
        // Throwing here means even reflective instantiation fails, because the class only groups
        // static update steps.
        throw new AssertionError();
    }

    /**
     * コンポーネントアップデートの最初(システム、テナントなどを問わず)の SQL を実行する。
     *
     * @param projectBaseDir プロジェクトのベースディレクトリ
     * @param connection データベース接続
     * @param logger ロガー
     * @throws SQLException 実行時エラー
     * @throws IOException IO エラー
     */
    public static void preUpdate(final File projectBaseDir, final Connection connection, final Logger logger) throws SQLException, IOException {
        // The type is read from each method's own connection, so system and tenant connections are
        // each treated as their own database type. These methods differ only in the script
        // directory under projectBaseDir.
        final DbTypes dbType = SqlExecutor.getDbTypes(connection);
        SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/pre-update").getPath(), logger);
    }

    /**
     * コンポーネントアップデートの最後(システム、テナントなどを問わず)の SQL を実行する。
     *
     * @param projectBaseDir プロジェクトのベースディレクトリ
     * @param connection データベース接続
     * @param logger ロガー
     * @throws SQLException 実行時エラー
     * @throws IOException IO エラー
     */
    public static void postUpdate(final File projectBaseDir, final Connection connection, final Logger logger) throws SQLException, IOException {
        final DbTypes dbType = SqlExecutor.getDbTypes(connection);
        SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/post-update").getPath(), logger);
    }

    /**
     * コンポーネントアップデートのシステムへ対する最初の SQL を実行する。
     *
     * @param projectBaseDir プロジェクトのベースディレクトリ
     * @param connection システムデータベースに対するデータベース接続
     * @param logger ロガー
     * @throws SQLException 実行時エラー
     * @throws IOException IO エラー
     */
    public static void preSystemUpdate(final File projectBaseDir, final Connection connection, final Logger logger) throws SQLException, IOException {
        // The connection must point at the system database, or the system scripts run against the
        // wrong schema.
        final DbTypes dbType = SqlExecutor.getDbTypes(connection);
        SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/pre-update-system").getPath(), logger);
    }

    /**
     * コンポーネントアップデートのシステムへ対する最後の SQL を実行する。
     *
     * @param projectBaseDir プロジェクトのベースディレクトリ
     * @param connection システムデータベースに対するデータベース接続
     * @param logger ロガー
     * @throws SQLException 実行時エラー
     * @throws IOException IO エラー
     */
    public static void postSystemUpdate(final File projectBaseDir, final Connection connection, final Logger logger) throws SQLException, IOException {
        final DbTypes dbType = SqlExecutor.getDbTypes(connection);
        SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/post-update-system").getPath(), logger);
    }

    /**
     * コンポーネントアップデートのテナントへ対する最初の SQL を実行する。
     *
     * @param projectBaseDir プロジェクトのベースディレクトリ
     * @param connection テナントデータベースに対するデータベース接続
     * @param logger ロガー
     * @throws SQLException 実行時エラー
     * @throws IOException IO エラー
     */
    public static void preTenantUpdate(final File projectBaseDir, final Connection connection, final Logger logger) throws SQLException, IOException {
        // The connection must point at the tenant database, or the tenant scripts run against the
        // system schema.
        final DbTypes dbType = SqlExecutor.getDbTypes(connection);
        SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/pre-update-tenant").getPath(), logger);
    }

    /**
     * コンポーネントアップデートのテナントへ対する最後の SQL を実行する。
     *
     * @param projectBaseDir プロジェクトのベースディレクトリ
     * @param connection テナントデータベースに対するデータベース接続
     * @param logger ロガー
     * @throws SQLException 実行時エラー
     * @throws IOException IO エラー
     */
    public static void postTenantUpdate(final File projectBaseDir, final Connection connection, final Logger logger) throws SQLException, IOException {
        final DbTypes dbType = SqlExecutor.getDbTypes(connection);
        SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/post-update-tenant").getPath(), logger);
    }

}
