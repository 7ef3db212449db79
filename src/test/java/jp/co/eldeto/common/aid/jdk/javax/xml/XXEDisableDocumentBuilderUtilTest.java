/*
 * Checks that the builder from newDocumentBuilder parses ordinary XML, and that it rejects a
 * document whose DTD declares an external entity pointing at a local file. The rejection must be a
 * SAXException with the exact message "External entity can not be used."
 */
package jp.co.eldeto.common.aid.jdk.javax.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XXEDisableDocumentBuilderUtil のテスト
 */
public class XXEDisableDocumentBuilderUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void parsesPlainDocumentAndRefusesExternalEntity() throws Exception {
		Document document = XXEDisableDocumentBuilderUtil.newDocumentBuilder().parse(
				new ByteArrayInputStream("<root><child>text</child></root>".getBytes(StandardCharsets.UTF_8)));
		assertEquals("text", document.getDocumentElement().getTextContent());

		File secret = folder.newFile("secret.txt");
		Files.write(secret.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
		String xml = "<!DOCTYPE root [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]><root>&x;</root>";
		try {
			XXEDisableDocumentBuilderUtil.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			fail("external entity was resolved");
		} catch (SAXException e) {
			// Comparing the exact message confirms the refusal itself caused the failure, not some
			// other parse error.
			assertEquals("External entity can not be used.", e.getMessage());
		}
	}
}
