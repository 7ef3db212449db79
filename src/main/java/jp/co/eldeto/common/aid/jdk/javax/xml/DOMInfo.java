package jp.co.eldeto.common.aid.jdk.javax.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Document, RootNode 情報を持つクラス.
 *
 */
public interface DOMInfo {
	/** 取得
	 * @return ドキュメントを返す。
	 */
	Document getDocumet();

	/** ルート要素を返す。
	 * @return 取得した Node オブジェクト。
	 */
	Node getRootNode();
}
