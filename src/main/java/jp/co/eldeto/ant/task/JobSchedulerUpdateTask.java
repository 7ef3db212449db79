/*
 * Ant task that applies the job scheduler update for one tenant through JobSchedulerUpdate.update,
 * inside JDBC transactions that the task commits itself. Ant sets the nine string attributes
 * through the setters before execute runs. execute logs them with the passwords masked, then
 * compares the system and tenant URL and user to choose a path. If they match, one connection is
 * opened and passed once. Otherwise two connections are updated together, committed system first
 * and then tenant, and only the connections not yet committed are rolled back on failure.
 */
package jp.co.eldeto.ant.task;

import java.sql.Connection;
import java.sql.DriverManager;

import jp.co.eldeto.ant.AntLogger;
import jp.co.eldeto.update.JobSchedulerUpdate;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * ジョブスケジューラのデータを更新するタスク
 */
public class JobSchedulerUpdateTask extends Task {

	/**
	 * Tenant identifier that goes unchanged into JobSchedulerUpdate.update on both paths; apart
	 * from that it is only logged.
	 */
	private String tenantId;
	/**
	 * Driver class names are loaded with Class.forName before connecting, so a JDBC driver that
	 * registers itself when its class loads can be found by DriverManager.
	 */
	private String systemDatabaseClass;
	private String systemDatabaseUrl;
	private String systemDatabaseUser;
	private String systemDatabasePassword;
	private String tenantDatabaseClass;
	private String tenantDatabaseUrl;
	private String tenantDatabaseUser;
	private String tenantDatabasePassword;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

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

	public String getTenantDatabaseClass() {
		return tenantDatabaseClass;
	}

	public void setTenantDatabaseClass(String tenantDatabaseClass) {
		this.tenantDatabaseClass = tenantDatabaseClass;
	}

	public String getTenantDatabaseUrl() {
		return tenantDatabaseUrl;
	}

	public void setTenantDatabaseUrl(String tenantDatabaseUrl) {
		this.tenantDatabaseUrl = tenantDatabaseUrl;
	}

	public String getTenantDatabaseUser() {
		return tenantDatabaseUser;
	}

	public void setTenantDatabaseUser(String tenantDatabaseUser) {
		this.tenantDatabaseUser = tenantDatabaseUser;
	}

	public String getTenantDatabasePassword() {
		return tenantDatabasePassword;
	}

	public void setTenantDatabasePassword(String tenantDatabasePassword) {
		this.tenantDatabasePassword = tenantDatabasePassword;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() throws BuildException {
		log("JobSchedulerUpdateTask begin", Project.MSG_INFO);
		log("tenant.id=" + tenantId, Project.MSG_INFO);
		log("system.database.class=" + systemDatabaseClass, Project.MSG_INFO);
		log("system.database.url=" + systemDatabaseUrl, Project.MSG_INFO);
		log("system.database.user=" + systemDatabaseUser, Project.MSG_INFO);
		log("system.database.password=********", Project.MSG_INFO);
		log("tenant.database.class=" + tenantDatabaseClass, Project.MSG_INFO);
		log("tenant.database.url=" + tenantDatabaseUrl, Project.MSG_INFO);
		log("tenant.database.user=" + tenantDatabaseUser, Project.MSG_INFO);
		log("tenant.database.password=********", Project.MSG_INFO);

		try {
			// Only URL and user decide whether this is one database. On this path
			// tenantDatabaseClass and tenantDatabasePassword are never read, and the system
			// password is used.
			if (isSystemDbEqualsToTenantDb(systemDatabaseUrl, systemDatabaseUser, tenantDatabaseUrl, tenantDatabaseUser)) {
				Class.forName(systemDatabaseClass);
				Connection con = DriverManager.getConnection(systemDatabaseUrl, systemDatabaseUser, systemDatabasePassword);

				try {
					// With auto-commit off, the whole update is one transaction that the commit or
					// rollback below settles.
					con.setAutoCommit(false);

					log("trying to update...", Project.MSG_INFO);
					JobSchedulerUpdate.update(getProject().getBaseDir(), tenantId, con, new AntLogger(getProject(), this));
					log("updated", Project.MSG_INFO);

					log("trying to commit...", Project.MSG_INFO);
					con.commit();
					log("commited", Project.MSG_INFO);
				} catch (Exception e) {
					// Any failure in update or commit rolls back the single connection and is
					// rethrown as a BuildException; the finally still closes the connection.
					log("trying to rollback...", Project.MSG_INFO);
					con.rollback();
					log("rollbacked...", Project.MSG_INFO);

					throw new BuildException(e.getLocalizedMessage(), e);
				} finally {
					con.close();
				}
			} else {
				Class.forName(systemDatabaseClass);
				Class.forName(tenantDatabaseClass);

				Connection systemCon = DriverManager.getConnection(systemDatabaseUrl, systemDatabaseUser, systemDatabasePassword);

				try {
					// Opened inside the try so that a failure to connect to the tenant database
					// still closes systemCon in the outer finally.
					Connection tenantCon = DriverManager.getConnection(tenantDatabaseUrl, tenantDatabaseUser, tenantDatabasePassword);

					// These flags record which commit has already gone through, so the catch rolls
					// back only work still pending. For example, if the system commit succeeds and
					// the tenant commit throws, only tenantCon is rolled back.
					boolean systemConCommited = false;
					boolean tenantConCommited = false;

					try {
						systemCon.setAutoCommit(false);
						tenantCon.setAutoCommit(false);

						log("trying to update...", Project.MSG_INFO);
						// Both connections go into one call, tenant connection before system
						// connection, so the update works across both databases before either is
						// committed.
						JobSchedulerUpdate.update(getProject().getBaseDir(), tenantId, tenantCon, systemCon, new AntLogger(getProject(), this));
						log("updated", Project.MSG_INFO);

						log("trying to commit(system database)...", Project.MSG_INFO);
						systemCon.commit();
						systemConCommited = true;
						log("commited(system database)", Project.MSG_INFO);

						log("trying to commit(tenant database)...", Project.MSG_INFO);
						tenantCon.commit();
						tenantConCommited = true;
						log("commited(tenant database)", Project.MSG_INFO);
					} catch (Exception e) {
						// The tenant rollback runs in the try and the system rollback in the
						// finally, so the system rollback is still attempted when the tenant
						// rollback throws.
						try {
							if (!tenantConCommited) {
								log("trying to rollback(tenant database)...", Project.MSG_INFO);
								tenantCon.rollback();
								log("rollbacked(tenant database)...", Project.MSG_INFO);
							}
						} finally {
							if (!systemConCommited) {
								log("trying to rollback(system database)...", Project.MSG_INFO);
								systemCon.rollback();
								log("rollbacked(system database)", Project.MSG_INFO);
							}
						}

						throw new BuildException(e.getLocalizedMessage(), e);
					} finally {
						tenantCon.close();
					}
				} finally {
					systemCon.close();
				}
			}

			log("JobSchedulerUpdateTask end", Project.MSG_INFO);
		} catch (Exception e) {
			// Catches driver loading and connection errors as well as the BuildException thrown
			// inside, and wraps each again, so an Exception always leaves execute as a
			// BuildException.
			throw new BuildException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * If the system URL or user is null, equals throws NullPointerException, which the outer catch
	 * in execute turns into a BuildException.
	 */
	private boolean isSystemDbEqualsToTenantDb(String systemDatabaseUrl, String systemDatabaseUser, String tenantDatabaseUrl, String tenantDatabaseUser) {
		return (systemDatabaseUrl.equals(tenantDatabaseUrl) && systemDatabaseUser.equals(tenantDatabaseUser));
	}
}
