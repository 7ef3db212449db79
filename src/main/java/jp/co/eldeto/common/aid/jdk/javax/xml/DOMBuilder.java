package jp.co.eldeto.common.aid.jdk.javax.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Document から {@link DOMInfo} を生成するクラス.
 *
 */
public class DOMBuilder implements DOMInfo {

	/** ドキュメント */
	private final Document document;

	private DOMBuilder(Document document) {
		this.document = document;
	}

	/** インスタンスを生成します.
	 * @param document ドキュメント
	 * @return 生成した DOMBuilder オブジェクト。
	 */
	public static DOMBuilder newInstance(Document document) {
		return new DOMBuilder(document);
	}

	@Override
	public Document getDocumet() {
		return document;
	}

	@Override
	public Node getRootNode() {
		return document.getDocumentElement();
	}
}
