package jp.co.eldeto.common.aid.jdk.javax.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * 子要素を名前で取り出す Node のラッパー.
 *
 */
public class XmlNode {

	/** ノード */
	private final Node node;

	/** インスタンスを生成します.
	 * @param node 対象のノード
	 */
	public XmlNode(Node node) {
		this.node = node;
	}

	/** 指定した名前の子要素を文書順に取得します.
	 * @param name 要素名
	 * @return 取得した XmlNode の配列。該当がなければ空の配列。
	 */
	public XmlNode[] select(String name) {
		List<XmlNode> result = new ArrayList<XmlNode>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
				result.add(new XmlNode(child));
			}
		}
		return result.toArray(new XmlNode[result.size()]);
	}

	/** 指定した名前の最初の子要素の文字列を取得します.
	 * @param name 要素名
	 * @return 取得した文字列。該当がなければ null。
	 */
	public String getString(String name) {
		XmlNode[] nodes = select(name);
		return nodes.length == 0 ? null : nodes[0].node.getTextContent();
	}
}
