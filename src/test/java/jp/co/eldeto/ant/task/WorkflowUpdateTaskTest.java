/*
 * Runs the workflow-update target with storage.path and target.path. When the storage holds
 * public/storage/im_workflow/conf/param/param_system.xml, the target writes
 * im-workflow-designer-config.xml and im-workflow-system-config.xml under the target's
 * WEB-INF/conf. The first test checks that each param value ends up in its file as an element
 * named after the param. It also checks that values absent from the input, such as canvas height
 * 5000 and cache max size 10000, still appear. The second test checks that without the param file
 * the target creates nothing under the target directory.
 */
package jp.co.eldeto.ant.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import jp.co.eldeto.Fixtures;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ant/build.xml の workflow-update ターゲットのテスト
 */
public class WorkflowUpdateTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void runWorkflowUpdate(File storage, File target) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("storage.path", storage.getPath());
		properties.put("target.path", target.getPath());
		Fixtures.runTarget("workflow-update", properties);
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void writesBothConfigFilesFromParamSystem() throws IOException {
		File storage = folder.newFolder("storage");
		File paramDir = new File(storage, "public/storage/im_workflow/conf/param");
		paramDir.mkdirs();
		// The four params split between the two outputs: the canvas width and start icon go to the
		// designer file, and the other two go to the system file.
		Files.write(new File(paramDir, "param_system.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<param-config>\n"
				+ "  <param><param-name>imw-designer-canvas-width</param-name><param-value>2000</param-value></param>\n"
				+ "  <param><param-name>start-node-icon</param-name><param-value>start.png</param-value></param>\n"
				+ "  <param><param-name>arrive-process-async</param-name><param-value>true</param-value></param>\n"
				+ "  <param><param-name>xml-file-cache-store-second</param-name><param-value>30</param-value></param>\n"
				+ "</param-config>\n").getBytes(StandardCharsets.UTF_8));
		File target = folder.newFolder("target");

		runWorkflowUpdate(storage, target);

		String designer = read(new File(target, "WEB-INF/conf/im-workflow-designer-config.xml"));
		// contains checks tolerate any formatting and element order in the generated files.
		assertTrue(designer.contains("<imw-designer-canvas-width>2000</imw-designer-canvas-width>"));
		assertTrue(designer.contains("<imw-designer-canvas-height>5000</imw-designer-canvas-height>"));
		assertTrue(designer.contains("<start-node-icon>start.png</start-node-icon>"));
		String system = read(new File(target, "WEB-INF/conf/im-workflow-system-config.xml"));
		assertTrue(system.contains("<arrive-process-async>true</arrive-process-async>"));
		assertTrue(system.contains("<xml-file-cache-store-second>30</xml-file-cache-store-second>"));
		assertTrue(system.contains("<xml-file-cache-store-max-size>10000</xml-file-cache-store-max-size>"));
	}

	@Test
	public void writesNothingWithoutParamSystem() throws IOException {
		File target = folder.newFolder("target");

		runWorkflowUpdate(folder.newFolder("storage"), target);

		// The missing WEB-INF directory shows that the target writes nothing at all, not even
		// empty files.
		assertFalse(new File(target, "WEB-INF").exists());
	}
}
