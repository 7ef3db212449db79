/*
 * Rebuilds the imjob job-scheduler tables in one of two modes, after both first resolve the tenant
 * id through getTenantId. The single-connection update runs a fixed sequence of SQL script files
 * from the project base directory. Some of those scripts get the tenant id or a fixed
 * scheduler-name literal bound as their first parameter. The two-connection update creates the
 * tables on the system database and copies twenty-five tables row by row from the tenant database,
 * each through an anonymous copy_imjob_template subclass. It then runs the drop script on the
 * tenant database. BlobFile spools binary columns to temporary files so their bytes can still be
 * read when each table's insert batch is finally sent.
 */
package jp.co.eldeto.update;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import jp.co.eldeto.common.aid.jdk.java.io.IOUtil;
import jp.co.eldeto.logger.Logger;
import jp.co.eldeto.system.database.DbTypes;
import jp.co.eldeto.system.database.SqlExecutor;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static members. The two public update overloads are the entry points. getTenantId
 * serves both of them, and every other member serves only the two-connection path.
 */
public class JobSchedulerUpdate {

	/**
	 * Owns one temporary file and one read stream over it, and must be closed, normally from
	 * onResultSetClose. A spooled copy is needed because insert rows are sent only at
	 * executeBatch, after the result set has moved past the row whose binary stream was read. By
	 * then that live stream can no longer be relied upon.
	 */
	private static final class BlobFile implements Closeable {

		/** ファイナライザーガーディアン */
		private final transient Object finalizeGuardian = new Object() {
			// Runs when the guardian becomes unreachable together with its BlobFile, because only
			// that instance refers to it. An instance nobody closed therefore still closes its
			// stream and deletes its file at garbage collection, reaching the outer object through
			// BlobFile.this.
			@Override protected void finalize() throws Throwable {
				BlobFile.this.close();
			}
		};

		/** 一時ファイルサイズ */
		private final long tmpFileSize;
		/** 一時ファイル */
		private File tmpFile;
		/** 一時ファイルの入力ストリーム */
		private final InputStream tmpFileInputStream;

		/**
		 * Takes ownership of istr and always closes it, whether the copy succeeds or fails. After
		 * construction, the returned stream reads the whole spooled content from the start. A null
		 * istr, the value of a SQL NULL column, leaves the file empty and the stream null.
		 */
		public BlobFile(InputStream istr) throws IOException {
			// The outer try exists so that the finally below closes istr even when creating,
			// writing or reopening the temporary file fails. In that case the constructor throws,
			// and no instance exists to close the file. A file left behind this way is removed at
			// JVM exit once deleteOnExit has been registered.
			try {
				// A new file that did not exist before is created for every row, so rows never
				// share a spool file.
				this.tmpFile = File.createTempFile("im806to807", "JobSchedulerUpdate");
				// Backs up close(): if neither close nor the finalizer removes the file, the JVM
				// deletes it at normal exit.
				this.tmpFile.deleteOnExit();
				// Writing goes through a stream separate from the read stream opened later on the
				// same file. Buffered bytes reach the file only when this writer is closed.
				OutputStream ostr = new BufferedOutputStream(new FileOutputStream(this.tmpFile));
				try {
					// A null source writes nothing, so the file stays at zero bytes.
					if (istr != null) { IOUtil.transfer(istr, ostr); }
				} finally {
					// Must complete before length() is read below, otherwise bytes still held in
					// the buffer would be missing from the size.
					IOUtil.closeCloseableQuietly(ostr);
				}
				// For example, a 3000-byte column gives 3000 and a NULL column gives 0; the value
				// is fixed here and never re-read.
				this.tmpFileSize = this.tmpFile.length();
				// Opened only after the writer is closed, so it starts at byte 0 and setTo hands
				// the driver the full content. A null here marks the SQL NULL case that setTo
				// checks.
				this.tmpFileInputStream = (istr == null) ? null : new BufferedInputStream(new FileInputStream(this.tmpFile));
			} finally {
				// Closing the source here ends the caller's use of istr; callers must not read it
				// again after construction.
				IOUtil.closeCloseableQuietly(istr);
			}
		}

		/**
		 * The byte count passed to setBinaryStream, so it must match what the stream will yield.
		 */
		public long getSize() { return this.tmpFileSize; }
		/**
		 * The same stream object is returned on each call and can be consumed only once, so each
		 * instance serves exactly one insert parameter.
		 */
		public InputStream getInputStream() { return this.tmpFileInputStream; }

		/**
		 * Binds the spooled bytes to the parameter at index, or SQL NULL when the source column
		 * was NULL.
		 */
		public void setTo(PreparedStatement statement, int index) throws SQLException {
			// A null stream means the source column was NULL. An empty but non-null column still
			// takes the stream branch, with length 0.
			if (this.getInputStream() == null) {
				// The same VARBINARY type hint is used for the NULL of every binary column copied
				// through this class.
				statement.setNull(index, Types.VARBINARY);
			} else {
				// The long-length overload gives the driver the exact byte count up front. The
				// stream is read when the batch executes, so it must stay open until then.
				statement.setBinaryStream(index, this.getInputStream(), this.getSize());
			}
		}

		@Override
		public void close() throws IOException {
			// The try/finally makes sure the file deletion is attempted even if closing the stream
			// throws.
			try {
				IOUtil.closeCloseableQuietly(this.tmpFileInputStream);
			} finally {
				// The delete result is ignored. A second close, such as an explicit one followed
				// by the finalizer, just attempts another delete.
				this.tmpFile.delete();
			}
		}
	}

	/**
	 * Fixes the per-table copy sequence in copy() and leaves three steps to each anonymous
	 * subclass: building the tenant-side SELECT, building the system-side INSERT, and binding one
	 * result row to the insert parameters. Subclasses capture tenantId and the database types from
	 * the enclosing method, which is why those parameters are final there.
	 */
	private static abstract class copy_imjob_template {

		/**
		 * Receives the tenant connection; copy() closes the returned statement.
		 */
		public abstract PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException;
		/**
		 * Receives the system connection; its placeholder count must equal the number of
		 * parameters doCopy binds.
		 */
		public abstract PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException;
		/**
		 * Must bind every insert parameter for the current row. It must not move the cursor,
		 * because copy() owns the loop and calls addBatch right after.
		 */
		public abstract void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException;
		/**
		 * Runs after the insert statement is closed and before the result set is closed, also
		 * while an exception is propagating. Only the copiers that spool binary columns override
		 * it, to release their files.
		 */
		public void onResultSetClose() throws SQLException, IOException {}

		/**
		 * Opens the select, runs it, opens the insert, then binds and batches each row and sends
		 * the whole batch once. After that it closes the insert, runs the hook, closes the result
		 * set and closes the select, each in a finally so a failure at any step still closes what
		 * was opened. All rows of a table travel in one batch, so a 10,000-row table queues 10,000
		 * parameter sets before executeBatch. The method is final, so subclasses cannot reorder
		 * these steps.
		 */
		public final void copy(
				String tenantId,
				Connection tenantConnection,
				DbTypes tenantDbType,
				Connection systemConnection,
				DbTypes systemDbType
		) throws SQLException, IOException {
			// If preparing the select throws, nothing else has been opened yet.
			PreparedStatement selectStatement = this.makeSelectStatement(tenantConnection);
			try {
				// If the query fails, only the select statement is open, and the outermost finally
				// closes it.
				ResultSet resultSet = selectStatement.executeQuery();
				try {
					// Created after the query runs, so a failure here still passes through the
					// finally that runs the hook and closes the result set.
					PreparedStatement insertStatement = this.makeInsertStatement(systemConnection);
					try {
						// Rows are read strictly forward, and doCopy sees the cursor on one row at
						// a time.
						while (resultSet.next()) {
							this.doCopy(resultSet, insertStatement);
							// Adds the currently bound parameter set to the batch, so the next
							// row's bindings start a new set. BlobFile streams bound here are not
							// read until executeBatch.
							insertStatement.addBatch();
						}
						// Sends every queued row at once, and an empty source table leaves the
						// batch empty. This is where the spooled BlobFile streams are read, which
						// is why they must outlive the loop.
						insertStatement.executeBatch();
					} finally {
						// Closing the insert statement before onResultSetClose means the hook
						// closes the spool files only after the statement that read them is gone.
						insertStatement.close();
					}
				} finally {
					try {
						// The nested try makes sure the result set is closed even if the hook
						// throws.
						this.onResultSetClose();
					} finally {
						resultSet.close();
					}
				}
			} finally {
				// Closed last, after the result set it produced.
				selectStatement.close();
			}
		}
	}

	/**
	 * テナントIDを取得します。
	 * @param tenantId 指定されたテナントID
	 * @param systemConnection システムDBのコネクション
	 * @return テナントID
	 * @throws SQLException SQLの実行時エラーが発生した場合
	 */
	private static String getTenantId(String tenantId, Connection systemConnection) throws SQLException {
		// Any non-blank argument is returned without touching the database. StringUtils.isBlank
		// treats null, empty and whitespace-only strings as blank, so "  " triggers the lookup.
		if (!StringUtils.isBlank(tenantId)) { return tenantId; }
		// The query has no WHERE or ORDER BY, so with several rows the one the database returns
		// first is used.
		PreparedStatement statement = systemConnection.prepareStatement("SELECT tenant_id FROM im_tenant_info");
		try {
			ResultSet resultSet = statement.executeQuery();
			try {
				if (resultSet.next()) {
					// getString returns null when the stored value is SQL NULL, so null can come
					// back from this branch.
					return resultSet.getString(1);
				}
			} finally {
				resultSet.close();
			}
		} finally {
			statement.close();
		}
		// Reached only when im_tenant_info has no rows; both finally blocks have already closed
		// the statement and result set.
		return "default";
	}

	/**
	 * Rewrites the job-scheduler tables on a single connection by running script files from
	 * projectBaseDir/sql in a fixed order. The tmp scripts come first, then the drop and create
	 * scripts for the imjob tables, then the insert script, and finally the tmp-drop script. The
	 * order must be kept: the tmp scripts run while the existing tables are still present, and
	 * tmp-drop runs only after the insert script. Any exception stops the sequence at that script.
	 */
	public static void update(
			File projectBaseDir,
			String tenantIdSpecified,
			Connection connection,
			Logger logger
	) throws SQLException, IOException {
		// The detected type is passed to every script run; SqlExecutor decides what to do with it.
		final DbTypes dbType = SqlExecutor.getDbTypes(connection);

		// テナントID
		final String tenantId = JobSchedulerUpdate.getTenantId(tenantIdSpecified, connection);

		// new File(projectBaseDir, ...).getPath() resolves each script relative to the base
		// directory. File turns the forward slash into the platform separator.
		SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/import-im_job_scheduler-tmp-1").getPath(), logger);

		// Runs with no parameter callback, unlike the four scripts that follow.
		SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/import-im_job_scheduler-tmp-insert-1").getPath(), logger);

		// The anonymous callback captures tenantId, which is why that local is final, and binds
		// only parameter 1.
		SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/import-im_job_scheduler-tmp-set-1").getPath(), logger, new SqlExecutor.PreparedStatementCallback() {
			@Override
			public void setParameter(PreparedStatement statement) throws SQLException {
				statement.setString(1, tenantId);
			}
		});

		// Binds the fixed scheduler-name literal, the same one each qrtz copier writes to
		// SCHED_NAME in the two-connection update.
		SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/import-im_job_scheduler-tmp-update-sched_name-1").getPath(), logger, new SqlExecutor.PreparedStatementCallback() {
			@Override
			public void setParameter(PreparedStatement statement) throws SQLException {
				statement.setString(1, "intra-mart");
			}
		});

		// This script and the trigger_group one both bind the resolved tenantId. This matches how
		// the two-connection copiers overwrite JOB_GROUP and TRIGGER_GROUP with it.
		SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/import-im_job_scheduler-tmp-update-job_group-1").getPath(), logger, new SqlExecutor.PreparedStatementCallback() {
			@Override
			public void setParameter(PreparedStatement statement) throws SQLException {
				statement.setString(1, tenantId);
			}
		});

		SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/import-im_job_scheduler-tmp-update-trigger_group-1").getPath(), logger, new SqlExecutor.PreparedStatementCallback() {
			@Override
			public void setParameter(PreparedStatement statement) throws SQLException {
				statement.setString(1, tenantId);
			}
		});

		// ジョブスケジューラDDL（imjobテーブル削除処理）
		SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/import-im_job_scheduler-drop-1").getPath(), logger);

		// ジョブスケジューラDDL（imjobテーブル作成処理）
		SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/import-im_job_scheduler-1").getPath(), logger);

		// Runs after the create script, so the freshly created tables are its target.
		SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/import-im_job_scheduler-insert-1").getPath(), logger);

		// Last step; an exception from any earlier script ends the method before this runs.
		SqlExecutor.executeMultipleSql(connection, dbType, new File(projectBaseDir, "sql/import-im_job_scheduler-tmp-drop-1").getPath(), logger);
	}

	/**
	 * Copies across databases. The create script runs on the system connection, then each table is
	 * copied from the tenant connection. The drop script runs on the tenant connection only after
	 * all twenty-five copies return; any exception ends the method first and leaves the tenant
	 * tables in place. The tenant id is resolved on the system connection. Each copier opens and
	 * closes its own statements, and neither connection is closed here.
	 */
	public static void update(
			File projectBaseDir,
			String tenantIdSpecified,
			Connection tenantConnection,
			Connection systemConnection,
			Logger logger
	) throws SQLException, IOException {
		// Both types are detected because the qrtz copiers pick bracketed upper-case table names
		// for each side on its own. A DbTypes.SQLSERVER tenant copying into a system of another
		// type therefore uses brackets only in the SELECT.
		final DbTypes tenantDbType = SqlExecutor.getDbTypes(tenantConnection);
		final DbTypes systemDbType = SqlExecutor.getDbTypes(systemConnection);

		// テナントID
		final String tenantId = JobSchedulerUpdate.getTenantId(tenantIdSpecified, systemConnection);

		// ジョブスケジューラDDL（imjobテーブル作成処理）
		SqlExecutor.executeMultipleSql(systemConnection, systemDbType, new File(projectBaseDir, "sql/import-im_job_scheduler-1").getPath(), logger);

		// imjob_job_category
		JobSchedulerUpdate.copy_imjob_job_category(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_job_category_localize
		JobSchedulerUpdate.copy_imjob_job_category_localize(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_job_detail
		JobSchedulerUpdate.copy_imjob_job_detail(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_job_localize
		JobSchedulerUpdate.copy_imjob_job_localize(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_job_parameter
		JobSchedulerUpdate.copy_imjob_job_parameter(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_jobnet_category
		JobSchedulerUpdate.copy_imjob_jobnet_category(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_jobnet_category_localize
		JobSchedulerUpdate.copy_imjob_jobnet_category_localize(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_jobnet
		JobSchedulerUpdate.copy_imjob_jobnet(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_jobnet_localize
		JobSchedulerUpdate.copy_imjob_jobnet_localize(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_jobnet_use_job
		JobSchedulerUpdate.copy_imjob_jobnet_use_job(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_monitor
		JobSchedulerUpdate.copy_imjob_monitor(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_monitor_parameter
		JobSchedulerUpdate.copy_imjob_monitor_parameter(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_monitor_task
		JobSchedulerUpdate.copy_imjob_monitor_task(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_trigger
		JobSchedulerUpdate.copy_imjob_trigger(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_qrtz_job_details
		JobSchedulerUpdate.copy_imjob_qrtz_job_details(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_qrtz_triggers
		JobSchedulerUpdate.copy_imjob_qrtz_triggers(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_qrtz_simple_triggers
		JobSchedulerUpdate.copy_imjob_qrtz_simple_triggers(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_qrtz_cron_triggers
		JobSchedulerUpdate.copy_imjob_qrtz_cron_triggers(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_qrtz_simprop_triggers
		JobSchedulerUpdate.copy_imjob_qrtz_simprop_triggers(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_qrtz_blob_triggers
		JobSchedulerUpdate.copy_imjob_qrtz_blob_triggers(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_qrtz_calendars
		JobSchedulerUpdate.copy_imjob_qrtz_calendars(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_qrtz_paused_trigger_grps
		JobSchedulerUpdate.copy_imjob_qrtz_paused_trigger_grps(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_qrtz_fired_triggers
		JobSchedulerUpdate.copy_imjob_qrtz_fired_triggers(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_qrtz_scheduler_state
		JobSchedulerUpdate.copy_imjob_qrtz_scheduler_state(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
		// imjob_qrtz_locks
		JobSchedulerUpdate.copy_imjob_qrtz_locks(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);

		// テナントの imjob系テーブル削除
		SqlExecutor.executeMultipleSql(tenantConnection, tenantDbType, new File(projectBaseDir, "sql/import-im_job_scheduler-drop-1").getPath(), logger);
	}

	/** コピー処理：imjob_job_category */
	private static void copy_imjob_job_category(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// The source rows have no tenant column. SELECT * yields six columns while the insert
		// takes seven, so parameter 1 is tenantId and source column n goes to parameter n+1. For
		// example, column 3 (sort_no) goes to parameter 4.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				// Columns are read by position, so the mapping depends on the source table's
				// physical column order matching the comments in doCopy.
				return tenantConnection.prepareStatement("SELECT * FROM imjob_job_category");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_job_category VALUES(?, ?, ?, ?, ?, ?, ?)");
			}
			// Every non-date column, sort_no included, moves with getString/setString, leaving any
			// type conversion to the driver. Dates go through Timestamp, so they are not turned
			// into text on the way.
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// job_category_id
				insertStatement.setString(2, resultSet.getString(1));
				// parent_job_category_id
				insertStatement.setString(3, resultSet.getString(2));
				// sort_no
				insertStatement.setString(4, resultSet.getString(3));
				// create_date
				insertStatement.setTimestamp(5, resultSet.getTimestamp(4));
				// update_user_cd
				insertStatement.setString(6, resultSet.getString(5));
				// update_date
				insertStatement.setTimestamp(7, resultSet.getTimestamp(6));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_job_category_localize */
	private static void copy_imjob_job_category_localize(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Uses the same shift as the category copy: seven source columns and eight parameters, so
		// column 7 (update_date) lands in parameter 8.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_job_category_localize");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_job_category_localize VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
			}
			// getTimestamp returns null for a SQL NULL date, and that null is what gets bound.
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// job_category_localize_id
				insertStatement.setString(2, resultSet.getString(1));
				// language_code
				insertStatement.setString(3, resultSet.getString(2));
				// job_category_id
				insertStatement.setString(4, resultSet.getString(3));
				// name
				insertStatement.setString(5, resultSet.getString(4));
				// create_date
				insertStatement.setTimestamp(6, resultSet.getTimestamp(5));
				// update_user_cd
				insertStatement.setString(7, resultSet.getString(6));
				// update_date
				insertStatement.setTimestamp(8, resultSet.getTimestamp(7));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_job_detail */
	private static void copy_imjob_job_detail(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Eight source columns go to nine parameters, so job_class_name in source column 5 becomes
		// parameter 6.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_job_detail");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_job_detail VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
			}
			// Binds all nine placeholders: tenantId first, then the eight source columns in their
			// original order.
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// job_detail_id
				insertStatement.setString(2, resultSet.getString(1));
				// name
				insertStatement.setString(3, resultSet.getString(2));
				// description
				insertStatement.setString(4, resultSet.getString(3));
				// job_category_id
				insertStatement.setString(5, resultSet.getString(4));
				// job_class_name
				insertStatement.setString(6, resultSet.getString(5));
				// create_date
				insertStatement.setTimestamp(7, resultSet.getTimestamp(6));
				// update_user_cd
				insertStatement.setString(8, resultSet.getString(7));
				// update_date
				insertStatement.setTimestamp(9, resultSet.getTimestamp(8));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_job_localize */
	private static void copy_imjob_job_localize(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Same column count as the job_detail copy, eight in and nine out, with language_code and
		// job_detail_id at source columns 2 and 3.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_job_localize");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_job_localize VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// job_localize_id
				insertStatement.setString(2, resultSet.getString(1));
				// language_code
				insertStatement.setString(3, resultSet.getString(2));
				// job_detail_id
				insertStatement.setString(4, resultSet.getString(3));
				// name
				insertStatement.setString(5, resultSet.getString(4));
				// description
				insertStatement.setString(6, resultSet.getString(5));
				// create_date
				insertStatement.setTimestamp(7, resultSet.getTimestamp(6));
				// update_user_cd
				insertStatement.setString(8, resultSet.getString(7));
				// update_date
				insertStatement.setTimestamp(9, resultSet.getTimestamp(8));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_job_parameter */
	private static void copy_imjob_job_parameter(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Seven in, eight out: parameter_key and parameter_value move as strings from columns 3
		// and 4 to parameters 4 and 5.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_job_parameter");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_job_parameter VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// job_parameter_id
				insertStatement.setString(2, resultSet.getString(1));
				// job_detail_id
				insertStatement.setString(3, resultSet.getString(2));
				// parameter_key
				insertStatement.setString(4, resultSet.getString(3));
				// parameter_value
				insertStatement.setString(5, resultSet.getString(4));
				// create_date
				insertStatement.setTimestamp(6, resultSet.getTimestamp(5));
				// update_user_cd
				insertStatement.setString(7, resultSet.getString(6));
				// update_date
				insertStatement.setTimestamp(8, resultSet.getTimestamp(7));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_jobnet_category */
	private static void copy_imjob_jobnet_category(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Mirrors the job category copy column for column, six in and seven out.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_jobnet_category");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_jobnet_category VALUES(?, ?, ?, ?, ?, ?, ?)");
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// jobnet_category_id
				insertStatement.setString(2, resultSet.getString(1));
				// parent_jobnet_category_id
				insertStatement.setString(3, resultSet.getString(2));
				// sort_no
				insertStatement.setString(4, resultSet.getString(3));
				// create_date
				insertStatement.setTimestamp(5, resultSet.getTimestamp(4));
				// update_user_cd
				insertStatement.setString(6, resultSet.getString(5));
				// update_date
				insertStatement.setTimestamp(7, resultSet.getTimestamp(6));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_jobnet_category_localize */
	private static void copy_imjob_jobnet_category_localize(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Mirrors the job category localize copy, seven in and eight out.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_jobnet_category_localize");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_jobnet_category_localize VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// jobnet_category_localize_id
				insertStatement.setString(2, resultSet.getString(1));
				// language_code
				insertStatement.setString(3, resultSet.getString(2));
				// jobnet_category_id
				insertStatement.setString(4, resultSet.getString(3));
				// name
				insertStatement.setString(5, resultSet.getString(4));
				// create_date
				insertStatement.setTimestamp(6, resultSet.getTimestamp(5));
				// update_user_cd
				insertStatement.setString(7, resultSet.getString(6));
				// update_date
				insertStatement.setTimestamp(8, resultSet.getTimestamp(7));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_jobnet */
	private static void copy_imjob_jobnet(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Six in, seven out: jobnet_category_id from column 3 goes to parameter 4.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_jobnet");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_jobnet VALUES(?, ?, ?, ?, ?, ?, ?)");
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// jobnet_id
				insertStatement.setString(2, resultSet.getString(1));
				// name
				insertStatement.setString(3, resultSet.getString(2));
				// jobnet_category_id
				insertStatement.setString(4, resultSet.getString(3));
				// create_date
				insertStatement.setTimestamp(5, resultSet.getTimestamp(4));
				// update_user_cd
				insertStatement.setString(6, resultSet.getString(5));
				// update_date
				insertStatement.setTimestamp(7, resultSet.getTimestamp(6));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_jobnet_localize */
	private static void copy_imjob_jobnet_localize(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Eight in, nine out, with the same positions as the job_localize copy.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_jobnet_localize");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_jobnet_localize VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// jobnet_localize_id
				insertStatement.setString(2, resultSet.getString(1));
				// language_code
				insertStatement.setString(3, resultSet.getString(2));
				// jobnet_id
				insertStatement.setString(4, resultSet.getString(3));
				// name
				insertStatement.setString(5, resultSet.getString(4));
				// description
				insertStatement.setString(6, resultSet.getString(5));
				// create_date
				insertStatement.setTimestamp(7, resultSet.getTimestamp(6));
				// update_user_cd
				insertStatement.setString(8, resultSet.getString(7));
				// update_date
				insertStatement.setTimestamp(9, resultSet.getTimestamp(8));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_jobnet_use_job */
	private static void copy_imjob_jobnet_use_job(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Six in, seven out: the two ids in columns 2 and 3 go to parameters 3 and 4.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_jobnet_use_job");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_jobnet_use_job VALUES(?, ?, ?, ?, ?, ?, ?)");
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// jobnet_use_job_id
				insertStatement.setString(2, resultSet.getString(1));
				// jobnet_id
				insertStatement.setString(3, resultSet.getString(2));
				// job_detail_id
				insertStatement.setString(4, resultSet.getString(3));
				// create_date
				insertStatement.setTimestamp(5, resultSet.getTimestamp(4));
				// update_user_cd
				insertStatement.setString(6, resultSet.getString(5));
				// update_date
				insertStatement.setTimestamp(7, resultSet.getTimestamp(6));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_monitor */
	private static void copy_imjob_monitor(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Eleven source columns go to twelve parameters, with the same tenant_id prefix as the
		// other imjob copies.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_monitor");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_monitor VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			}
			// interval_second and time_out_second go through BigDecimal. getBigDecimal returns
			// null for SQL NULL, unlike the primitive getters used in the qrtz copies, which
			// return 0.
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// monitor_id
				insertStatement.setString(2, resultSet.getString(1));
				// name
				insertStatement.setString(3, resultSet.getString(2));
				// account
				insertStatement.setString(4, resultSet.getString(3));
				// language_code
				insertStatement.setString(5, resultSet.getString(4));
				// interval_second
				insertStatement.setBigDecimal(6, resultSet.getBigDecimal(5));
				// time_out_second
				insertStatement.setBigDecimal(7, resultSet.getBigDecimal(6));
				// process_id
				insertStatement.setString(8, resultSet.getString(7));
				// job_group
				insertStatement.setString(9, resultSet.getString(8));
				// create_date
				insertStatement.setTimestamp(10, resultSet.getTimestamp(9));
				// update_user_cd
				insertStatement.setString(11, resultSet.getString(10));
				// update_date
				insertStatement.setTimestamp(12, resultSet.getTimestamp(11));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_monitor_parameter */
	private static void copy_imjob_monitor_parameter(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Seven in, eight out, in the same shape as the job_parameter copy but with monitor_id in
		// place of job_detail_id.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_monitor_parameter");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_monitor_parameter VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// monitor_parameter_id
				insertStatement.setString(2, resultSet.getString(1));
				// monitor_id
				insertStatement.setString(3, resultSet.getString(2));
				// parameter_key
				insertStatement.setString(4, resultSet.getString(3));
				// parameter_value
				insertStatement.setString(5, resultSet.getString(4));
				// create_date
				insertStatement.setTimestamp(6, resultSet.getTimestamp(5));
				// update_user_cd
				insertStatement.setString(7, resultSet.getString(6));
				// update_date
				insertStatement.setTimestamp(8, resultSet.getTimestamp(7));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_monitor_task */
	private static void copy_imjob_monitor_task(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Eleven in, twelve out; start_mode and end_mode use BigDecimal like the monitor
		// intervals.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_monitor_task");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_monitor_task VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// monitor_task_id
				insertStatement.setString(2, resultSet.getString(1));
				// job_detail_id
				insertStatement.setString(3, resultSet.getString(2));
				// jobnet_id
				insertStatement.setString(4, resultSet.getString(3));
				// monitor_id
				insertStatement.setString(5, resultSet.getString(4));
				// start_mode
				insertStatement.setBigDecimal(6, resultSet.getBigDecimal(5));
				// end_mode
				insertStatement.setBigDecimal(7, resultSet.getBigDecimal(6));
				// enable
				insertStatement.setString(8, resultSet.getString(7));
				// message
				insertStatement.setString(9, resultSet.getString(8));
				// create_date
				insertStatement.setTimestamp(10, resultSet.getTimestamp(9));
				// update_user_cd
				insertStatement.setString(11, resultSet.getString(10));
				// update_date
				insertStatement.setTimestamp(12, resultSet.getTimestamp(11));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_trigger */
	private static void copy_imjob_trigger(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Seven in, eight out: exec_param from column 4 moves as a string to parameter 5.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				return tenantConnection.prepareStatement("SELECT * FROM imjob_trigger");
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				return systemConnection.prepareStatement("INSERT INTO imjob_trigger VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// tenant_id
				insertStatement.setString(1, tenantId);
				// trigger_id
				insertStatement.setString(2, resultSet.getString(1));
				// enable
				insertStatement.setString(3, resultSet.getString(2));
				// trigger_name
				insertStatement.setString(4, resultSet.getString(3));
				// exec_param
				insertStatement.setString(5, resultSet.getString(4));
				// create_date
				insertStatement.setTimestamp(6, resultSet.getTimestamp(5));
				// update_user_cd
				insertStatement.setString(7, resultSet.getString(6));
				// update_date
				insertStatement.setTimestamp(8, resultSet.getTimestamp(7));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_qrtz_job_details */
	private static void copy_imjob_qrtz_job_details(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Unlike the imjob copies, qrtz rows keep their column positions, so source column n goes
		// to parameter n. Column 1 is replaced by the fixed scheduler-name literal and column 3 by
		// tenantId, so the source values in those columns are selected but never used. Column 10
		// is binary and goes through a BlobFile.
		new copy_imjob_template() {

			// Holds one BlobFile per copied row, in row order, until onResultSetClose. The files
			// must stay open until executeBatch has read their streams.
			private final List<BlobFile> blobFiles = new ArrayList<BlobFile>();

			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				// The bracketed upper-case name is chosen from the tenant side's type, independent
				// of the system side.
				if (DbTypes.SQLSERVER.equals(tenantDbType)) {
					return tenantConnection.prepareStatement("SELECT * FROM [IMJOB_QRTZ_JOB_DETAILS]");
				} else {
					return tenantConnection.prepareStatement("SELECT * FROM imjob_qrtz_job_details");
				}
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				// Chosen from the system side's type, so the SELECT and the INSERT may use
				// different name styles.
				if (DbTypes.SQLSERVER.equals(systemDbType)) {
					return systemConnection.prepareStatement("INSERT INTO [IMJOB_QRTZ_JOB_DETAILS] VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				} else {
					return systemConnection.prepareStatement("INSERT INTO imjob_qrtz_job_details VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				}
			}
			// The binary column is spooled before any other column is read, because a stream from
			// getBinaryStream may be invalidated once another column of the row is accessed. For
			// example, a 1200-byte JOB_DATA value gets a 1200-byte file, bound at parameter 10
			// with length 1200. The four flags use getBoolean, which returns false for SQL NULL.
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// JOB_DATA
				BlobFile blobFile = new BlobFile(resultSet.getBinaryStream(10));
				// Registered at once, so if a later getter or setter throws, onResultSetClose
				// still closes the file.
				this.blobFiles.add(blobFile);
				// SCHED_NAME
				insertStatement.setString(1, "intra-mart");
				// JOB_NAME
				insertStatement.setString(2, resultSet.getString(2));
				// JOB_GROUP
				insertStatement.setString(3, tenantId);
				// DESCRIPTION
				insertStatement.setString(4, resultSet.getString(4));
				// JOB_CLASS_NAME
				insertStatement.setString(5, resultSet.getString(5));
				// IS_DURABLE
				insertStatement.setBoolean(6, resultSet.getBoolean(6));
				// IS_NONCONCURRENT
				insertStatement.setBoolean(7, resultSet.getBoolean(7));
				// IS_UPDATE_DATA
				insertStatement.setBoolean(8, resultSet.getBoolean(8));
				// REQUESTS_RECOVERY
				insertStatement.setBoolean(9, resultSet.getBoolean(9));
				// JOB_DATA
				blobFile.setTo(insertStatement, 10);
			}
			// Walks a ListIterator backward from the end of the list, so files are closed newest
			// first. With three rows, files 3, 2 and 1 are closed in that order. The list is not
			// cleared afterwards.
			@Override
			public void onResultSetClose() throws SQLException, IOException {
				// 作成した一時BLOBファイルを破棄
				ListIterator<BlobFile> iter = this.blobFiles.listIterator(this.blobFiles.size());
				while (iter.hasPrevious()) {
					IOUtil.closeCloseableQuietly(iter.previous());
				}
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_qrtz_triggers */
	private static void copy_imjob_qrtz_triggers(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Sixteen columns in and out by position. Parameter 1 takes the scheduler-name literal,
		// and parameters 3 and 5 take tenantId, replacing both TRIGGER_GROUP and JOB_GROUP.
		// NEXT_FIRE_TIME, PREV_FIRE_TIME, START_TIME and END_TIME use getLong, which returns 0 for
		// SQL NULL, so a NULL there is written as 0.
		new copy_imjob_template() {

			private final List<BlobFile> blobFiles = new ArrayList<BlobFile>();

			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(tenantDbType)) {
					return tenantConnection.prepareStatement("SELECT * FROM [IMJOB_QRTZ_TRIGGERS]");
				} else {
					return tenantConnection.prepareStatement("SELECT * FROM imjob_qrtz_triggers");
				}
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(systemDbType)) {
					return systemConnection.prepareStatement("INSERT INTO [IMJOB_QRTZ_TRIGGERS] VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				} else {
					return systemConnection.prepareStatement("INSERT INTO imjob_qrtz_triggers VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				}
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// JOB_DATA
				BlobFile blobFile = new BlobFile(resultSet.getBinaryStream(16));
				// Added before the remaining fourteen getters run, so a failure in any of them
				// still leaves the file in the list for cleanup.
				this.blobFiles.add(blobFile);
				// SCHED_NAME
				insertStatement.setString(1, "intra-mart");
				// TRIGGER_NAME
				insertStatement.setString(2, resultSet.getString(2));
				// TRIGGER_GROUP
				insertStatement.setString(3, tenantId);
				// JOB_NAME
				insertStatement.setString(4, resultSet.getString(4));
				// JOB_GROUP
				insertStatement.setString(5, tenantId);
				// DESCRIPTION
				insertStatement.setString(6, resultSet.getString(6));
				// NEXT_FIRE_TIME
				insertStatement.setLong(7, resultSet.getLong(7));
				// PREV_FIRE_TIME
				insertStatement.setLong(8, resultSet.getLong(8));
				// PRIORITY
				insertStatement.setInt(9, resultSet.getInt(9));
				// TRIGGER_STATE
				insertStatement.setString(10, resultSet.getString(10));
				// TRIGGER_TYPE
				insertStatement.setString(11, resultSet.getString(11));
				// START_TIME
				insertStatement.setLong(12, resultSet.getLong(12));
				// END_TIME
				insertStatement.setLong(13, resultSet.getLong(13));
				// CALENDAR_NAME
				insertStatement.setString(14, resultSet.getString(14));
				// MISFIRE_INSTR
				insertStatement.setShort(15, resultSet.getShort(15));
				// JOB_DATA
				blobFile.setTo(insertStatement, 16);
			}
			// Performs the same newest-first cleanup as the job details copier. copy() calls it
			// from a finally, so it also runs when executeBatch throws.
			@Override
			public void onResultSetClose() throws SQLException, IOException {
				// 作成した一時BLOBファイルを破棄
				ListIterator<BlobFile> iter = this.blobFiles.listIterator(this.blobFiles.size());
				while (iter.hasPrevious()) {
					IOUtil.closeCloseableQuietly(iter.previous());
				}
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_qrtz_simple_triggers */
	private static void copy_imjob_qrtz_simple_triggers(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Six columns by position and no binary data, so the default empty onResultSetClose is
		// kept.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(tenantDbType)) {
					return tenantConnection.prepareStatement("SELECT * FROM [IMJOB_QRTZ_SIMPLE_TRIGGERS]");
				} else {
					return tenantConnection.prepareStatement("SELECT * FROM imjob_qrtz_simple_triggers");
				}
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(systemDbType)) {
					return systemConnection.prepareStatement("INSERT INTO [IMJOB_QRTZ_SIMPLE_TRIGGERS] VALUES(?, ?, ?, ?, ?, ?)");
				} else {
					return systemConnection.prepareStatement("INSERT INTO imjob_qrtz_simple_triggers VALUES(?, ?, ?, ?, ?, ?)");
				}
			}
			// REPEAT_COUNT, REPEAT_INTERVAL and TIMES_TRIGGERED go through getLong/setLong, so a
			// SQL NULL in any of them is read as 0.
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// SCHED_NAME
				insertStatement.setString(1, "intra-mart");
				// TRIGGER_NAME
				insertStatement.setString(2, resultSet.getString(2));
				// TRIGGER_GROUP
				insertStatement.setString(3, tenantId);
				// REPEAT_COUNT
				insertStatement.setLong(4, resultSet.getLong(4));
				// REPEAT_INTERVAL
				insertStatement.setLong(5, resultSet.getLong(5));
				// TIMES_TRIGGERED
				insertStatement.setLong(6, resultSet.getLong(6));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_qrtz_cron_triggers */
	private static void copy_imjob_qrtz_cron_triggers(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Five columns by position; CRON_EXPRESSION and TIME_ZONE_ID in columns 4 and 5 are copied
		// unchanged as strings.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(tenantDbType)) {
					return tenantConnection.prepareStatement("SELECT * FROM [IMJOB_QRTZ_CRON_TRIGGERS]");
				} else {
					return tenantConnection.prepareStatement("SELECT * FROM imjob_qrtz_cron_triggers");
				}
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(systemDbType)) {
					return systemConnection.prepareStatement("INSERT INTO [IMJOB_QRTZ_CRON_TRIGGERS] VALUES(?, ?, ?, ?, ?)");
				} else {
					return systemConnection.prepareStatement("INSERT INTO imjob_qrtz_cron_triggers VALUES(?, ?, ?, ?, ?)");
				}
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// SCHED_NAME
				insertStatement.setString(1, "intra-mart");
				// TRIGGER_NAME
				insertStatement.setString(2, resultSet.getString(2));
				// TRIGGER_GROUP
				insertStatement.setString(3, tenantId);
				// CRON_EXPRESSION
				insertStatement.setString(4, resultSet.getString(4));
				// TIME_ZONE_ID
				insertStatement.setString(5, resultSet.getString(5));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_qrtz_simprop_triggers */
	private static void copy_imjob_qrtz_simprop_triggers(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Fourteen columns by position. After the three key columns come three string, two int,
		// two long, two decimal and two boolean properties.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(tenantDbType)) {
					return tenantConnection.prepareStatement("SELECT * FROM [IMJOB_QRTZ_SIMPROP_TRIGGERS]");
				} else {
					return tenantConnection.prepareStatement("SELECT * FROM imjob_qrtz_simprop_triggers");
				}
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(systemDbType)) {
					return systemConnection.prepareStatement("INSERT INTO [IMJOB_QRTZ_SIMPROP_TRIGGERS] VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				} else {
					return systemConnection.prepareStatement("INSERT INTO imjob_qrtz_simprop_triggers VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				}
			}
			// The typed getters differ on NULL. getString and getBigDecimal return null, while
			// getInt, getLong and getBoolean return 0 or false, so a NULL INT_PROP_1 is written as
			// 0.
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// SCHED_NAME
				insertStatement.setString(1, "intra-mart");
				// TRIGGER_NAME
				insertStatement.setString(2, resultSet.getString(2));
				// TRIGGER_GROUP
				insertStatement.setString(3, tenantId);
				// STR_PROP_1
				insertStatement.setString(4, resultSet.getString(4));
				// STR_PROP_2
				insertStatement.setString(5, resultSet.getString(5));
				// STR_PROP_3
				insertStatement.setString(6, resultSet.getString(6));
				// INT_PROP_1
				insertStatement.setInt(7, resultSet.getInt(7));
				// INT_PROP_2
				insertStatement.setInt(8, resultSet.getInt(8));
				// LONG_PROP_1
				insertStatement.setLong(9, resultSet.getLong(9));
				// LONG_PROP_2
				insertStatement.setLong(10, resultSet.getLong(10));
				// DEC_PROP_1
				insertStatement.setBigDecimal(11, resultSet.getBigDecimal(11));
				// DEC_PROP_2
				insertStatement.setBigDecimal(12, resultSet.getBigDecimal(12));
				// BOOL_PROP_1
				insertStatement.setBoolean(13, resultSet.getBoolean(13));
				// BOOL_PROP_2
				insertStatement.setBoolean(14, resultSet.getBoolean(14));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_qrtz_blob_triggers */
	private static void copy_imjob_qrtz_blob_triggers(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Four columns by position. Besides TRIGGER_NAME, only BLOB_DATA in column 4 carries row
		// data, and it is spooled through a BlobFile.
		new copy_imjob_template() {

			// Same per-row file list as the other binary copiers; with n source rows it holds n
			// open files until cleanup.
			private final List<BlobFile> blobFiles = new ArrayList<BlobFile>();

			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(tenantDbType)) {
					return tenantConnection.prepareStatement("SELECT * FROM [IMJOB_QRTZ_BLOB_TRIGGERS]");
				} else {
					return tenantConnection.prepareStatement("SELECT * FROM imjob_qrtz_blob_triggers");
				}
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(systemDbType)) {
					return systemConnection.prepareStatement("INSERT INTO [IMJOB_QRTZ_BLOB_TRIGGERS] VALUES(?, ?, ?, ?)");
				} else {
					return systemConnection.prepareStatement("INSERT INTO imjob_qrtz_blob_triggers VALUES(?, ?, ?, ?)");
				}
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// BLOB_DATA
				BlobFile blobFile = new BlobFile(resultSet.getBinaryStream(4));
				// The spooled copy was made before TRIGGER_NAME is read below, which keeps the
				// binary stream read ahead of every other column.
				this.blobFiles.add(blobFile);
				// SCHED_NAME
				insertStatement.setString(1, "intra-mart");
				// TRIGGER_NAME
				insertStatement.setString(2, resultSet.getString(2));
				// TRIGGER_GROUP
				insertStatement.setString(3, tenantId);
				// BLOB_DATA
				blobFile.setTo(insertStatement, 4);
			}
			// Mirrors the other binary copiers, closing the newest file first.
			@Override
			public void onResultSetClose() throws SQLException, IOException {
				// 作成した一時BLOBファイルを破棄
				ListIterator<BlobFile> iter = this.blobFiles.listIterator(this.blobFiles.size());
				while (iter.hasPrevious()) {
					IOUtil.closeCloseableQuietly(iter.previous());
				}
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_qrtz_calendars */
	private static void copy_imjob_qrtz_calendars(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Three columns by position: SCHED_NAME is replaced and the CALENDAR binary in column 3 is
		// spooled. There is no group column, so tenantId is never written to this table.
		new copy_imjob_template() {

			private final List<BlobFile> blobFiles = new ArrayList<BlobFile>();

			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(tenantDbType)) {
					return tenantConnection.prepareStatement("SELECT * FROM [IMJOB_QRTZ_CALENDARS]");
				} else {
					return tenantConnection.prepareStatement("SELECT * FROM imjob_qrtz_calendars");
				}
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(systemDbType)) {
					return systemConnection.prepareStatement("INSERT INTO [IMJOB_QRTZ_CALENDARS] VALUES(?, ?, ?)");
				} else {
					return systemConnection.prepareStatement("INSERT INTO imjob_qrtz_calendars VALUES(?, ?, ?)");
				}
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// CALENDAR
				BlobFile blobFile = new BlobFile(resultSet.getBinaryStream(3));
				// Registered before CALENDAR_NAME is read, so the file is tracked even if that
				// read fails.
				this.blobFiles.add(blobFile);
				// SCHED_NAME
				insertStatement.setString(1, "intra-mart");
				// CALENDAR_NAME
				insertStatement.setString(2, resultSet.getString(2));
				// CALENDAR
				blobFile.setTo(insertStatement, 3);
			}
			// Runs after the insert statement is closed. Closing the files any earlier would cut
			// off streams that executeBatch still has to read.
			@Override
			public void onResultSetClose() throws SQLException, IOException {
				// 作成した一時BLOBファイルを破棄
				ListIterator<BlobFile> iter = this.blobFiles.listIterator(this.blobFiles.size());
				while (iter.hasPrevious()) {
					IOUtil.closeCloseableQuietly(iter.previous());
				}
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_qrtz_paused_trigger_grps */
	private static void copy_imjob_qrtz_paused_trigger_grps(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Two columns, and neither source value is read. Every copied row therefore becomes the
		// scheduler-name literal plus tenantId; three source rows give three identical parameter
		// sets in the batch.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(tenantDbType)) {
					return tenantConnection.prepareStatement("SELECT * FROM [IMJOB_QRTZ_PAUSED_TRIGGER_GRPS]");
				} else {
					return tenantConnection.prepareStatement("SELECT * FROM imjob_qrtz_paused_trigger_grps");
				}
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(systemDbType)) {
					return systemConnection.prepareStatement("INSERT INTO [IMJOB_QRTZ_PAUSED_TRIGGER_GRPS] VALUES(?, ?)");
				} else {
					return systemConnection.prepareStatement("INSERT INTO imjob_qrtz_paused_trigger_grps VALUES(?, ?)");
				}
			}
			// The result set only sets how many rows are queued here; no column of it is read.
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// SCHED_NAME
				insertStatement.setString(1, "intra-mart");
				// TRIGGER_GROUP
				insertStatement.setString(2, tenantId);
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_qrtz_fired_triggers */
	private static void copy_imjob_qrtz_fired_triggers(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Twelve columns by position. SCHED_NAME at 1 takes the literal, and TRIGGER_GROUP at 4
		// and JOB_GROUP at 10 take tenantId. ENTRY_ID and the remaining columns are kept.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(tenantDbType)) {
					return tenantConnection.prepareStatement("SELECT * FROM [IMJOB_QRTZ_FIRED_TRIGGERS]");
				} else {
					return tenantConnection.prepareStatement("SELECT * FROM imjob_qrtz_fired_triggers");
				}
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(systemDbType)) {
					return systemConnection.prepareStatement("INSERT INTO [IMJOB_QRTZ_FIRED_TRIGGERS] VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				} else {
					return systemConnection.prepareStatement("INSERT INTO imjob_qrtz_fired_triggers VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				}
			}
			// FIRED_TIME and PRIORITY use primitive getters, so a NULL in either becomes 0, and
			// the two flags become false when NULL.
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// SCHED_NAME
				insertStatement.setString(1, "intra-mart");
				// ENTRY_ID
				insertStatement.setString(2, resultSet.getString(2));
				// TRIGGER_NAME
				insertStatement.setString(3, resultSet.getString(3));
				// TRIGGER_GROUP
				insertStatement.setString(4, tenantId);
				// INSTANCE_NAME
				insertStatement.setString(5, resultSet.getString(5));
				// FIRED_TIME
				insertStatement.setLong(6, resultSet.getLong(6));
				// PRIORITY
				insertStatement.setInt(7, resultSet.getInt(7));
				// STATE
				insertStatement.setString(8, resultSet.getString(8));
				// JOB_NAME
				insertStatement.setString(9, resultSet.getString(9));
				// JOB_GROUP
				insertStatement.setString(10, tenantId);
				// REQUESTS_RECOVERY
				insertStatement.setBoolean(11, resultSet.getBoolean(11));
				// IS_NONCONCURRENT
				insertStatement.setBoolean(12, resultSet.getBoolean(12));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_qrtz_scheduler_state */
	private static void copy_imjob_qrtz_scheduler_state(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Four columns by position. Only SCHED_NAME is rewritten because this table has no group
		// column, and tenantId is not used.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(tenantDbType)) {
					return tenantConnection.prepareStatement("SELECT * FROM [IMJOB_QRTZ_SCHEDULER_STATE]");
				} else {
					return tenantConnection.prepareStatement("SELECT * FROM imjob_qrtz_scheduler_state");
				}
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(systemDbType)) {
					return systemConnection.prepareStatement("INSERT INTO [IMJOB_QRTZ_SCHEDULER_STATE] VALUES(?, ?, ?, ?)");
				} else {
					return systemConnection.prepareStatement("INSERT INTO imjob_qrtz_scheduler_state VALUES(?, ?, ?, ?)");
				}
			}
			// INSTANCE_NAME at column 2 is copied unchanged, and LAST_CHECKIN_TIME and
			// CHECKIN_INTERVAL keep their long values.
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// SCHED_NAME
				insertStatement.setString(1, "intra-mart");
				// INSTANCE_NAME
				insertStatement.setString(2, resultSet.getString(2));
				// LAST_CHECKIN_TIME
				insertStatement.setLong(3, resultSet.getLong(3));
				// CHECKIN_INTERVAL
				insertStatement.setLong(4, resultSet.getLong(4));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}

	/** コピー処理：imjob_qrtz_locks */
	private static void copy_imjob_qrtz_locks(
			final String tenantId,
			Connection tenantConnection,
			final DbTypes tenantDbType,
			Connection systemConnection,
			final DbTypes systemDbType
	) throws SQLException, IOException {
		// Two columns: LOCK_NAME is copied and SCHED_NAME is replaced by the literal. This is the
		// last copier that update calls before the tenant drop script runs.
		new copy_imjob_template() {
			@Override
			public PreparedStatement makeSelectStatement(Connection tenantConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(tenantDbType)) {
					return tenantConnection.prepareStatement("SELECT * FROM [IMJOB_QRTZ_LOCKS]");
				} else {
					return tenantConnection.prepareStatement("SELECT * FROM imjob_qrtz_locks");
				}
			}
			@Override
			public PreparedStatement makeInsertStatement(Connection systemConnection) throws SQLException, IOException {
				if (DbTypes.SQLSERVER.equals(systemDbType)) {
					return systemConnection.prepareStatement("INSERT INTO [IMJOB_QRTZ_LOCKS] VALUES(?, ?)");
				} else {
					return systemConnection.prepareStatement("INSERT INTO imjob_qrtz_locks VALUES(?, ?)");
				}
			}
			@Override
			public void doCopy(ResultSet resultSet, PreparedStatement insertStatement) throws SQLException, IOException {
				// SCHED_NAME
				insertStatement.setString(1, "intra-mart");
				// LOCK_NAME
				insertStatement.setString(2, resultSet.getString(2));
			}
		}.copy(tenantId, tenantConnection, tenantDbType, systemConnection, systemDbType);
	}
}
