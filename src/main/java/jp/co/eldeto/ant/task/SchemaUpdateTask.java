/*
 * Ant task that runs SchemaUpdate.update against the system database on one connection that the
 * task commits itself. Ant fills the four connection attributes through the setters. execute then
 * logs them with the password masked, loads the driver, connects, updates and commits, and it
 * rolls back and closes the connection on failure.
 */
package jp.co.eldeto.ant.task;

import java.sql.Connection;
import java.sql.DriverManager;

import jp.co.eldeto.ant.AntLogger;
import jp.co.eldeto.update.SchemaUpdate;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * スキーマ用のデータを更新するタスク
 */
public class SchemaUpdateTask extends Task {

	private String systemDatabaseClass;
	private String systemDatabaseUrl;
	private String systemDatabaseUser;
	private String systemDatabasePassword;

	public String getSystemDatabaseClass() {
		return systemDatabaseClass;
	}

	public void setSystemDatabaseClass(String systemDatabaseClass) {
		this.systemDatabaseClass = systemDatabaseClass;
	}

	public String getSystemDatabaseUrl() {
		return systemDatabaseUrl;
	}

	public void setSystemDatabaseUrl(String systemDatabaseUrl) {
		this.systemDatabaseUrl = systemDatabaseUrl;
	}

	public String getSystemDatabaseUser() {
		return systemDatabaseUser;
	}

	public void setSystemDatabaseUser(String systemDatabaseUser) {
		this.systemDatabaseUser = systemDatabaseUser;
	}

	public String getSystemDatabasePassword() {
		return systemDatabasePassword;
	}

	public void setSystemDatabasePassword(String systemDatabasePassword) {
		this.systemDatabasePassword = systemDatabasePassword;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() throws BuildException {
		log("SchemaUpdateTask begin", Project.MSG_INFO);
		log("system.database.class=" + systemDatabaseClass, Project.MSG_INFO);
		log("system.database.url=" + systemDatabaseUrl, Project.MSG_INFO);
		log("system.database.user=" + systemDatabaseUser, Project.MSG_INFO);
		log("system.database.password=********", Project.MSG_INFO);

		try {
			// Loading the driver class lets a JDBC driver that registers itself be found by
			// DriverManager.getConnection.
			Class.forName(systemDatabaseClass);
			Connection con = DriverManager.getConnection(systemDatabaseUrl, systemDatabaseUser, systemDatabasePassword);

			try {
				// With auto-commit off, the update becomes one transaction. It is committed only
				// after SchemaUpdate.update returns and is rolled back in the catch otherwise.
				con.setAutoCommit(false);

				log("trying to update...", Project.MSG_INFO);
				SchemaUpdate.update(getProject().getBaseDir(), con, new AntLogger(getProject(), this));
				log("updated", Project.MSG_INFO);

				log("trying to commit...", Project.MSG_INFO);
				con.commit();
				log("commited", Project.MSG_INFO);

				log("SchemaUpdateTask end", Project.MSG_INFO);
			} catch (Exception e) {
				log("trying to rollback...", Project.MSG_INFO);
				con.rollback();
				log("rollbacked...", Project.MSG_INFO);

				throw new BuildException(e.getLocalizedMessage(), e);
			} finally {
				// Runs after both commit and rollback. The end message above is logged only when
				// the commit succeeds.
				con.close();
			}
		} catch (Exception e) {
			// Wraps driver and connection errors, and wraps the BuildException from the inner
			// catch again, so the original cause stays reachable.
			throw new BuildException(e.getLocalizedMessage(), e);
		}
	}
}
