/*
 * Ant task that turns a workflow parameter file under storagePath into two configuration files
 * under targetPath in WEB-INF/conf. It hands param_system.xml and an empty insertion-ordered map
 * to WorkflowParameterManagerUtil.setParamMap. It then passes that same map to the writers for the
 * designer config and the system config. When the parameter file does not exist, it only logs the
 * path and finishes normally without creating anything.
 */
package jp.co.eldeto.ant.task;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.eldeto.system.workflow.util.WorkflowParameterManagerUtil;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.jdom.JDOMException;

/**
 * ワークフローで使用する設定ファイルを更新するタスク
 */
public class WorkflowUpdateTask extends Task {

	private String storagePath;
	private String targetPath;

	public String getStoragePath() {
		return storagePath;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() throws BuildException {
		log("WorkflowUpdateTask begin", Project.MSG_INFO);
		log("storage.path=" + storagePath, Project.MSG_INFO);
		log("target.path=" + targetPath, Project.MSG_INFO);

		try {
			// java.io.File turns a child path that begins with a slash into a relative path, so
			// the file is looked up beneath storagePath.
			File paramSystem = new File(storagePath, "/public/storage/im_workflow/conf/param/param_system.xml");
			if (paramSystem.exists()) {
				// A LinkedHashMap keeps entries in the order they are put, and both writers later
				// receive this same instance.
				Map<String,String> map = new LinkedHashMap<String,String>();
				log("trying to read param_system.xml...", Project.MSG_INFO);
				WorkflowParameterManagerUtil.setParamMap(paramSystem.getPath(), map);
				log("read param_system.xml", Project.MSG_INFO);

				File designerConfig = new File(targetPath, "WEB-INF/conf/im-workflow-designer-config.xml");
				log("trying to make directories WEB-INF/conf...", Project.MSG_INFO);
				// Creates WEB-INF/conf once for both output files, so the system config needs no
				// directory step of its own. The boolean result of mkdirs is not checked.
				designerConfig.getParentFile().mkdirs();
				log("made directories WEB-INF/conf", Project.MSG_INFO);

				log("trying to create im-workflow-designer-config.xml...", Project.MSG_INFO);
				// createNewFile creates the file only if it is missing. An existing file is left
				// in place, and its false result is not checked.
				designerConfig.createNewFile();
				log("created im-workflow-designer-config.xml", Project.MSG_INFO);

				log("trying to write im-workflow-designer-config.xml...", Project.MSG_INFO);
				WorkflowParameterManagerUtil.writeDesignerConfigXml(designerConfig.getPath(), map);
				log("written im-workflow-designer-config.xml", Project.MSG_INFO);

				// Resolves into the same WEB-INF/conf directory created above, which is why no
				// mkdirs call comes before this file is created.
				File systemConfig = new File(targetPath, "WEB-INF/conf/im-workflow-system-config.xml");

				log("trying to create im-workflow-system-config.xml...", Project.MSG_INFO);
				systemConfig.createNewFile();
				log("created im-workflow-system-config.xml", Project.MSG_INFO);

				log("trying to write im-workflow-system-config.xml...", Project.MSG_INFO);
				WorkflowParameterManagerUtil.writeSystemConfigXml(systemConfig.getPath(), map);
				log("written im-workflow-system-config.xml", Project.MSG_INFO);
			} else {
				log("param_system.xml not found: " + paramSystem.getPath(), Project.MSG_INFO);
			}

			log("WorkflowUpdateTask end", Project.MSG_INFO);
		} catch (IOException | JDOMException e) {
			throw new BuildException(e.getLocalizedMessage(), e);
		}
	}
}
