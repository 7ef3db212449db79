package jp.co.eldeto.ant;

import jp.co.eldeto.logger.Logger;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * {@link Logger}の{@link Task}による実装
 */
public class AntLogger implements Logger {

	/** プロジェクト */
	private final Project project;

	/** タスク */
	private final Task task;

	/**
	 * インスタンスを生成します。
	 * @param project プロジェクト
	 * @param task タスク
	 */
	public AntLogger(Project project, Task task) {
		this.project = project;
		this.task = task;
	}

	/* (非 Javadoc)
	 * @see jp.co.eldeto.logger.Logger#info(java.lang.String)
	 */
	@Override
	public void info(String msg) {
		// Passing the task lets Ant tag each message with this task's name. MSG_INFO shows by
		// default, while debug() output appears only when Ant runs with -debug.
		project.log(task, msg, Project.MSG_INFO);
	}

	/* (非 Javadoc)
	 * @see jp.co.eldeto.logger.Logger#debug(java.lang.String)
	 */
	@Override
	public void debug(String msg) {
		project.log(task, msg, Project.MSG_DEBUG);
	}
}
