/*
 * Loads param name and value pairs from an XML file into a caller-supplied map, and writes two
 * fixed-layout XML config files, one for the designer and one for the system, from a map keyed by
 * element name. Reading goes through WorkflowFileManager, which yields a JDOM Document; that
 * Document is converted to W3C DOM so XmlNode can select the param elements. Before writing, each
 * writer first passes its map through escapeValues and then emits every line in a fixed order.
 * Keys that are absent or null fall back to a built-in default where one is coded, and otherwise
 * appear as the text null.
 */
package jp.co.eldeto.system.workflow.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import jp.co.eldeto.common.aid.jdk.javax.xml.DOMBuilder;
import jp.co.eldeto.common.aid.jdk.javax.xml.XmlNode;
import jp.co.eldeto.system.workflow.engine.file.WorkflowFileManager;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.output.DOMOutputter;
import org.jdom.output.XMLOutputter;

/**
 * ワークフローの設定内容を読み込み、保存します。
 */
public class WorkflowParameterManagerUtil {
    /**
     * xmlのノード、param
     */
    private static final String NODE_PARAM = "param";
    /**
     * xmlのノード、param-name
     */
    private static final String NODE_PARAM_NAME = "param-name";
    /**
     * xmlのノード、param-value
     */
    private static final String NODE_PARAM_VALUE = "param-value";
    
    /**
     * 指定されたファイルパスのXML設定ファイルを読み込み、param要素の名前と値をMapに格納します。
     * 
     * @param fileName ファイルパス
     * @param map 格納先のMap
     * 
     * @throws JDOMException JDOMの変換に失敗した場合
     * @throws IOException ファイルの読み込みに失敗した場合
     */
    public static void setParamMap(String fileName, Map<String, String> map) throws JDOMException, IOException {
        // configファイルの読み込み
        WorkflowFileManager loader = new WorkflowFileManager();
        // Any parse or IO failure propagates from here, before any put, so on failure the caller's
        // map is left exactly as it was passed in.
        Document doc = loader.readXmlFile(fileName);
        
        // param要素のリストを取得
        DOMOutputter domOut = new DOMOutputter();
        // The JDOM Document is turned into a W3C DOM document and wrapped in the XmlNode helper,
        // because the selection and text lookups below are XmlNode calls.
        XmlNode rootNode = new XmlNode(DOMBuilder.newInstance(domOut.output(doc)).getRootNode());
        // Each param element found becomes one map entry; if there are none, the map is left
        // unchanged.
        XmlNode[] nodes = rootNode.select(NODE_PARAM);
        
        for (XmlNode node : nodes) {
            // The map is never cleared, so existing entries survive and keys are overwritten on
            // collision; two params both named a, with values 1 and then 2, leave a mapped to 2.
            map.put(node.getString(NODE_PARAM_NAME), node.getString(NODE_PARAM_VALUE));
        }
    }
    
    /**
     * デザイナ設定XMLを書き出します。
     * 
     * @param filePath 出力先のファイルパス
     * @param map 設定値
     * 
     * @throws IOException ファイルの書き込みに失敗した場合
     */
    public static void writeDesignerConfigXml(String filePath, Map<String, String> map) throws IOException {
        // Escaping goes into a new map, so the caller's map is not modified; null values stay
        // null, so the == null default checks below still take effect.
        map = escapeValues(map);
        File file = new File(filePath);
        // Opening the FileOutputStream creates the file or truncates an existing one, and UTF-8 is
        // given explicitly so the bytes match the encoding declared in the prolog written next.
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            // Literals without format specifiers pass through String.format unchanged; map values
            // are passed as arguments rather than as format strings, so a % inside a value is
            // written literally, and every line ends with CRLF whatever the platform.
            writer.write(String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"));
            writer.write(String.format("<im-workflow-designer-config\r\n"));
            writer.write(String.format("    xmlns=\"http://www.intra-mart.jp/im-workflow/designer-config\"\r\n"));
            writer.write(String.format("    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n"));
            writer.write(String.format("    xsi:schemaLocation=\"http://www.intra-mart.jp/im-workflow/designer-config ../schema/im-workflow-designer-config.xsd \">\r\n"));
            writer.write(String.format("  <route-designer>\r\n"));
            // A missing key or a null value gives 10000; an empty string is not null, so it yields
            // an empty element instead of the default.
            writer.write(String.format("    <imw-designer-canvas-width>%s</imw-designer-canvas-width>\r\n", map.get("imw-designer-canvas-width") == null ? "10000" : map.get("imw-designer-canvas-width")));
            writer.write(String.format("    <imw-designer-canvas-height>%s</imw-designer-canvas-height>\r\n", map.get("imw-designer-canvas-height") == null ? "5000" : map.get("imw-designer-canvas-height")));
            writer.write(String.format("  </route-designer>\r\n"));
            writer.write(String.format("  <icon>\r\n"));
            // The icon directory is fixed text and is never read from the map.
            writer.write(String.format("    <node-icon-dir>products/im_workflow/icon/</node-icon-dir>\r\n"));
            // Icon entries have no default, so a missing key is formatted by %s as the literal
            // text null inside the element.
            writer.write(String.format("    <start-node-icon>%s</start-node-icon>\r\n", map.get("start-node-icon")));
            writer.write(String.format("    <end-node-icon>%s</end-node-icon>\r\n", map.get("end-node-icon")));
            writer.write(String.format("    <apply-node-icon>%s</apply-node-icon>\r\n", map.get("apply-node-icon")));
            writer.write(String.format("    <approval-node-icon>%s</approval-node-icon>\r\n", map.get("approval-node-icon")));
            writer.write(String.format("    <dynamic-node-icon>%s</dynamic-node-icon>\r\n", map.get("dynamic-node-icon")));
            writer.write(String.format("    <system-node-icon>%s</system-node-icon>\r\n", map.get("system-node-icon")));
            writer.write(String.format("    <confirm-node-icon>%s</confirm-node-icon>\r\n", map.get("confirm-node-icon")));
            writer.write(String.format("    <synchronous-start-node-icon>%s</synchronous-start-node-icon>\r\n", map.get("synchronous-start-node-icon")));
            writer.write(String.format("    <synchronous-end-node-icon>%s</synchronous-end-node-icon>\r\n", map.get("synchronous-end-node-icon")));
            writer.write(String.format("    <branch-start-node-icon>%s</branch-start-node-icon>\r\n", map.get("branch-start-node-icon")));
            writer.write(String.format("    <branch-end-node-icon>%s</branch-end-node-icon>\r\n", map.get("branch-end-node-icon")));
            writer.write(String.format("    <horizontal-node-icon>%s</horizontal-node-icon>\r\n", map.get("horizontal-node-icon")));
            writer.write(String.format("    <vertical-node-icon>%s</vertical-node-icon>\r\n", map.get("vertical-node-icon")));
            writer.write(String.format("    <template-start-node-icon>%s</template-start-node-icon>\r\n", map.get("template-start-node-icon")));
            writer.write(String.format("    <template-end-node-icon>%s</template-end-node-icon>\r\n", map.get("template-end-node-icon")));
            writer.write(String.format("    <template-substitution-node-icon>%s</template-substitution-node-icon>\r\n", map.get("template-substitution-node-icon")));
            writer.write(String.format("    <comment-icon>%s</comment-icon>\r\n", map.get("comment-icon")));
            writer.write(String.format("    <swimlane-icon>%s</swimlane-icon>\r\n", map.get("swimlane-icon")));
            writer.write(String.format("  </icon>\r\n"));
            // The root element is closed last; the order of the writes is the order of the
            // elements in the file.
            writer.write(String.format("</im-workflow-designer-config>\r\n"));
        } finally {
            // Closing flushes the BufferedWriter, so without it the buffered content would never
            // reach the file; on an exception the file is still closed but keeps only what was
            // already written.
            writer.close();
        }
    }
    
    /**
     * システム設定XMLを書き出します。
     * 
     * @param filePath 出力先のファイルパス
     * @param map 設定値
     * 
     * @throws IOException ファイルの書き込みに失敗した場合
     */
    public static void writeSystemConfigXml(String filePath, Map<String, String> map) throws IOException {
        // Works the same way as the designer writer: escaped copy, fixed element order, CRLF line
        // endings and UTF-8 output.
        map = escapeValues(map);
        File file = new File(filePath);
        // The file is truncated or created here, so a failure partway through leaves a partial
        // file rather than the previous contents.
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            writer.write(String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"));
            writer.write(String.format("<im-workflow-system-config\r\n"));
            writer.write(String.format("    xmlns=\"http://www.intra-mart.jp/im-workflow/system-config\"\r\n"));
            writer.write(String.format("    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n"));
            writer.write(String.format("    xsi:schemaLocation=\"http://www.intra-mart.jp/im-workflow/system-config ../schema/im-workflow-system-config.xsd \">\r\n"));
            writer.write(String.format("  <thread>\r\n"));
            // There is no default here, so an absent arrive-process-async key writes the text
            // null.
            writer.write(String.format("    <arrive-process-async>%s</arrive-process-async>\r\n", map.get("arrive-process-async")));
            writer.write(String.format("  </thread>\r\n"));
            writer.write(String.format("  <arrive-approve-at-sametime>\r\n"));
            // Neither the retry count nor the wait seconds has a default, and both are written as
            // given, without any numeric check.
            writer.write(String.format("    <arrive-approve-at-sametime-retry-count>%s</arrive-approve-at-sametime-retry-count>\r\n", map.get("arrive-approve-at-sametime-retry-count")));
            writer.write(String.format("    <arrive-approve-at-sametime-wait-second>%s</arrive-approve-at-sametime-wait-second>\r\n", map.get("arrive-approve-at-sametime-wait-second")));
            writer.write(String.format("  </arrive-approve-at-sametime>\r\n"));
            writer.write(String.format("  <xml-file-cache>\r\n"));
            // Only a missing key or a null value selects false; any other string, for example no,
            // is copied through unchanged.
            writer.write(String.format("    <not-use-xml-file-cache>%s</not-use-xml-file-cache>\r\n", map.get("not-use-xml-file-cache") == null ? "false" : map.get("not-use-xml-file-cache")));
            // The defaults in this group are 15 seconds and a maximum size of 10000, and each
            // applies independently of the others.
            writer.write(String.format("    <xml-file-cache-store-second>%s</xml-file-cache-store-second>\r\n", map.get("xml-file-cache-store-second") == null ? "15" : map.get("xml-file-cache-store-second")));
            writer.write(String.format("    <xml-file-cache-store-max-size>%s</xml-file-cache-store-max-size>\r\n", map.get("xml-file-cache-store-max-size") == null ? "10000" : map.get("xml-file-cache-store-max-size")));
            writer.write(String.format("  </xml-file-cache>\r\n"));
            writer.write(String.format("  <standard-plugin-result-cache>\r\n"));
            writer.write(String.format("    <not-use-standard-plugin-result-cache>%s</not-use-standard-plugin-result-cache>\r\n", map.get("not-use-standard-plugin-result-cache") == null ? "false" : map.get("not-use-standard-plugin-result-cache")));
            // The plugin result cache defaults to 3600 seconds, and its size to 10000, whenever
            // the key is absent.
            writer.write(String.format("    <standard-plugin-result-cache-store-second>%s</standard-plugin-result-cache-store-second>\r\n", map.get("standard-plugin-result-cache-store-second") == null ? "3600" : map.get("standard-plugin-result-cache-store-second")));
            writer.write(String.format("    <standard-plugin-result-cache-store-max-size>%s</standard-plugin-result-cache-store-max-size>\r\n", map.get("standard-plugin-result-cache-store-max-size") == null ? "10000" : map.get("standard-plugin-result-cache-store-max-size")));
            writer.write(String.format("  </standard-plugin-result-cache>\r\n"));
            writer.write(String.format("  <standard-plugin-user-info>\r\n"));
            // The select length falls back to 1000 when absent.
            writer.write(String.format("    <standard-plugin-user-info-max-select-length>%s</standard-plugin-user-info-max-select-length>\r\n", map.get("standard-plugin-user-info-max-select-length") == null ? "1000" : map.get("standard-plugin-user-info-max-select-length")));
            writer.write(String.format("  </standard-plugin-user-info>\r\n"));
            writer.write(String.format("</im-workflow-system-config>\r\n"));
        } finally {
            // Closing here flushes the buffer, as in the designer writer.
            writer.close();
        }
    }
    
    /**
     * 値を要素の内容として書けるようにエスケープしたMapを返します。
     * 値がnullの項目はnullのままとし、既定値が使われるようにします。
     * 
     * @param map 設定値
     * @return エスケープした設定値
     */
    private static Map<String, String> escapeValues(Map<String, String> map) {
        // escapeElementEntities rewrites characters that are special in element content, for
        // example a<b&c becomes a&lt;b&amp;c, so a value cannot open or break a tag.
        XMLOutputter outputter = new XMLOutputter();
        // Building a fresh map keeps the caller's map untouched; keys are copied without escaping
        // because they are only used for lookup, never written into the output.
        Map<String, String> escaped = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null value is kept as null instead of being escaped, since the writers test for
            // null to choose a default.
            escaped.put(entry.getKey(), entry.getValue() == null ? null : outputter.escapeElementEntities(entry.getValue()));
        }
        // Because the result is a HashMap, its iteration order is unrelated to the input map, but
        // the writers only look up keys, so order does not matter.
        return escaped;
    }
    
}
