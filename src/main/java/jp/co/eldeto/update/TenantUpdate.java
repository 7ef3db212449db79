package jp.co.eldeto.update;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import jp.co.eldeto.logger.Logger;
import jp.co.eldeto.system.database.DbTypes;
import jp.co.eldeto.system.database.SqlExecutor;

/**
 * テナントアップデート処理を行う。
 */
public class TenantUpdate {
    
    /**
     * テナントアップデートの SQL を実行する。
     *
     * @param projectBaseDir プロジェクトのベースディレクトリ
     * @param systemConnection データベース接続
     * @param logger ロガー
     * @throws SQLException 実行時エラー
     * @throws IOException IO エラー
     */
    public static void update(final File projectBaseDir, final Connection systemConnection, final Logger logger) throws SQLException, IOException {
        // The type comes from the connection itself, so it always matches the database the script
        // is run against.
        final DbTypes systemDbType = SqlExecutor.getDbTypes(systemConnection);
        // Unlike SchemaUpdate, this passes no parameter callback, and the path is resolved under
        // projectBaseDir.
        SqlExecutor.executeMultipleSql(systemConnection, systemDbType, new File(projectBaseDir, "sql/import-im_tenant-3").getPath(), logger);
    }
    
}
