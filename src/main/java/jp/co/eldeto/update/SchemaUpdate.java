/*
 * Runs two groups of SQL statements against one connection, read from the sql directory under the
 * project base directory. Insert statements run first and update statements second, and both
 * groups bind the same timestamp, taken once at the start.
 */
package jp.co.eldeto.update;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import jp.co.eldeto.logger.Logger;
import jp.co.eldeto.system.database.DbTypes;
import jp.co.eldeto.system.database.SqlExecutor;

/**
 * スキーマアップデート処理を行う。
 */
public class SchemaUpdate {
    
    /**
     * スキーマアップデートの SQL を実行する。
     *
     * @param projectBaseDir プロジェクトのベースディレクトリ
     * @param systemConnection データベース接続
     * @param logger ロガー
     * @throws SQLException 実行時エラー
     * @throws IOException IO エラー
     */
    public static void update(final File projectBaseDir, final Connection systemConnection, final Logger logger) throws SQLException, IOException {
        // The database type is read from the connection, so SqlExecutor can pick statements or
        // handling that suit that database.
        final DbTypes systemDbType = SqlExecutor.getDbTypes(systemConnection);
        // A single timestamp is captured so every inserted and updated row gets the identical time
        // instead of times that drift across statements.
        final Timestamp now = new Timestamp(new Date().getTime());
        
        // The callback binds now to placeholders 1 and 2 of the statements taken from the insert
        // path.
        SqlExecutor.executeMultipleSql(systemConnection, systemDbType,
                                       new File(projectBaseDir, "sql/import-im_schema_update-insert-1").getPath(), logger,
                new SqlExecutor.PreparedStatementCallback() {
                    @Override
                    public void setParameter(PreparedStatement ps) throws SQLException {
                        ps.setTimestamp(1, now);
                        ps.setTimestamp(2, now);
                    }
                });
        
        // This runs only after the insert group has returned without error, since any SQLException
        // or IOException from that group ends the method first.
        SqlExecutor.executeMultipleSql(systemConnection, systemDbType,
                                       new File(projectBaseDir, "sql/import-im_schema_update-update-1").getPath(), logger,
                new SqlExecutor.PreparedStatementCallback() {
                    @Override
                    public void setParameter(PreparedStatement ps) throws SQLException {
                        // Only placeholder 1 is bound here, so statements in the update path are
                        // expected to take a single timestamp parameter.
                        ps.setTimestamp(1, now);
                    }
                });
    }
    
}
