/*
 * Ant task that runs either the pre phase or the post phase of Update against the system and
 * tenant databases, as chosen by the boolean init attribute. After Ant sets the attributes,
 * execute logs them with the passwords masked and compares the system and tenant URL and user.
 * Matching values use one connection and the combined preUpdate or postUpdate. Different values
 * use two connections with separate system and tenant calls, then commit system first and tenant
 * second. On failure, only connections not yet committed are rolled back, and the error leaves as
 * a BuildException.
 */
package jp.co.eldeto.ant.task;

import java.sql.Connection;
import java.sql.DriverManager;

import jp.co.eldeto.ant.AntLogger;
import jp.co.eldeto.update.Update;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * プロダクト更新用のデータを更新するタスク
 */
public class UpdateTask extends Task {

	/**
	 * Selects the phase: true runs the pre (initialize) calls and false runs the post (finalize)
	 * calls. Left unset, it stays false, so the post phase is the default. Ant turns attribute
	 * values such as true, yes or on into true.
	 */
	private boolean init;

	/**
	 * Driver class names are loaded with Class.forName, so a driver that registers itself on load
	 * is known to DriverManager before connecting.
	 */
	private String systemDatabaseClass;
	private String systemDatabaseUrl;
	private String systemDatabaseUser;
	private String systemDatabasePassword;
	private String tenantDatabaseClass;
	private String tenantDatabaseUrl;
	private String tenantDatabaseUser;
	private String tenantDatabasePassword;

	public boolean isInit() {
		return init;
	}

	public void setInit(boolean init) {
		this.init = init;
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
		log("UpdateTask begin", Project.MSG_INFO);
		log("system.database.class=" + systemDatabaseClass, Project.MSG_INFO);
		log("system.database.url=" + systemDatabaseUrl, Project.MSG_INFO);
		log("system.database.user=" + systemDatabaseUser, Project.MSG_INFO);
		log("system.database.password=********", Project.MSG_INFO);
		log("tenant.database.class=" + tenantDatabaseClass, Project.MSG_INFO);
		log("tenant.database.url=" + tenantDatabaseUrl, Project.MSG_INFO);
		log("tenant.database.user=" + tenantDatabaseUser, Project.MSG_INFO);
		log("tenant.database.password=********", Project.MSG_INFO);

		try {
			// Only URL and user decide whether both roles share one database. On this path the
			// tenant class and tenant password are ignored, and the system credentials are used.
			if (isSystemDbEqualsToTenantDb(systemDatabaseUrl, systemDatabaseUser, tenantDatabaseUrl, tenantDatabaseUser)) {
				Class.forName(systemDatabaseClass);
				Connection con = DriverManager.getConnection(systemDatabaseUrl, systemDatabaseUser, systemDatabasePassword);

				try {
					// With auto-commit off, the chosen phase and the commit form one transaction
					// on the shared connection.
					con.setAutoCommit(false);

					if (init) {
						log("trying to initialize...", Project.MSG_INFO);
						Update.preUpdate(getProject().getBaseDir(), con, new AntLogger(getProject(), this));
						log("initialized", Project.MSG_INFO);
					} else {
						log("trying to finalize...", Project.MSG_INFO);
						Update.postUpdate(getProject().getBaseDir(), con, new AntLogger(getProject(), this));
						log("finalized", Project.MSG_INFO);
					}

					log("trying to commit...", Project.MSG_INFO);
					con.commit();
					log("commited", Project.MSG_INFO);
				} catch (Exception e) {
					log("trying to rollback...", Project.MSG_INFO);
					// A failure in either phase or in the commit rolls back everything on the
					// shared connection before it is rethrown; the finally closes the connection
					// afterwards.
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
					// Opened inside the try, so a failure to connect to the tenant database still
					// closes systemCon in the outer finally.
					Connection tenantCon = DriverManager.getConnection(tenantDatabaseUrl, tenantDatabaseUser, tenantDatabasePassword);

					// These flags record which commit has already gone through, so the catch rolls
					// back only the work still pending on each connection.
					boolean systemConCommited = false;
					boolean tenantConCommited = false;

					try {
						systemCon.setAutoCommit(false);
						tenantCon.setAutoCommit(false);

						// Initialization runs system then tenant, and finalization runs tenant
						// then system, so the post phase touches the databases in the reverse
						// order of the pre phase.
						if (init) {
							log("trying to initialize(system database)...", Project.MSG_INFO);
							Update.preSystemUpdate(getProject().getBaseDir(), systemCon, new AntLogger(getProject(), this));
							log("initialized(system database)", Project.MSG_INFO);

							log("trying to initialize(tenant database)...", Project.MSG_INFO);
							Update.preTenantUpdate(getProject().getBaseDir(), tenantCon, new AntLogger(getProject(), this));
							log("initialized(tenant database)", Project.MSG_INFO);
						} else {
							log("trying to finalize(tenant database)...", Project.MSG_INFO);
							Update.postTenantUpdate(getProject().getBaseDir(), tenantCon, new AntLogger(getProject(), this));
							log("finalized(tenant database)", Project.MSG_INFO);

							log("trying to finalize(system database)...", Project.MSG_INFO);
							Update.postSystemUpdate(getProject().getBaseDir(), systemCon, new AntLogger(getProject(), this));
							log("finalized(system database)", Project.MSG_INFO);
						}

						// The commit order is always system then tenant, whichever phase ran. If
						// the tenant commit throws after the system commit, the system work stays
						// committed and only tenantCon is rolled back.
						log("trying to commit(system database)...", Project.MSG_INFO);
						systemCon.commit();
						systemConCommited = true;
						log("commited(system database)", Project.MSG_INFO);

						log("trying to commit(tenant database)...", Project.MSG_INFO);
						tenantCon.commit();
						tenantConCommited = true;
						log("commited(tenant database)", Project.MSG_INFO);
					} catch (Exception e) {
						// The tenant rollback sits in the try and the system rollback in the
						// finally, so the system rollback is still attempted if the tenant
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

			log("UpdateTask end", Project.MSG_INFO);
		} catch (Exception e) {
			// Wraps driver loading and connection errors, and wraps the inner BuildException
			// again, so an Exception always leaves execute as a BuildException.
			throw new BuildException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Decides the single-connection path. A null system URL or user makes equals throw
	 * NullPointerException, which execute wraps into a BuildException.
	 */
	private boolean isSystemDbEqualsToTenantDb(String systemDatabaseUrl, String systemDatabaseUser, String tenantDatabaseUrl, String tenantDatabaseUser) {
		return (systemDatabaseUrl.equals(tenantDatabaseUrl) && systemDatabaseUser.equals(tenantDatabaseUser));
	}
}
