/*
 * Parses the XML file at a given path into a JDOM Document, with the SAX parser set not to pull in
 * external general or parameter entities, and closes the file stream once parsing ends.
 */
package jp.co.eldeto.system.workflow.engine.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * ワークフローのファイル管理を行うクラス
 */
public class WorkflowFileManager {
    /**
     * 指定されたファイルパスのXMLファイルをJDOMドキュメントとして読み込みます。
     *
     * @param filePath　XMLファイルのパス
     *
     * @return JDOMドキュメント
     *
     * @throws IOException ファイルが読み込めなかった場合
     * @throws JDOMException XMLファイルがJDOMドキュメントに変換できなかった場合
     */
    public Document readXmlFile(String filePath) throws IOException, JDOMException {
        SAXBuilder builder = new SAXBuilder();
        // 外部エンティティは解決しない
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // Parameter entities, which are used inside DTDs, have their own feature flag separate
        // from general entities, so both flags are set.
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        File file = new File(filePath);
        // If the file cannot be opened, FileInputStream throws before the try, so nothing is left
        // to close; once opened, the finally block closes the stream whether build succeeds or
        // throws.
        InputStream in = new FileInputStream(file);
        try {
            return builder.build(in);
        } finally {
            in.close();
        }
    }
}
