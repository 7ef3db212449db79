/*
 * Builds XML parsers that refuse external entities, configured from two resource bundles read once
 * when the class loads. newDocumentBuilder makes builders from one shared factory and attaches the
 * EntityResolver loaded by reflection. newFactory instead returns a fresh factory with each
 * feature from the features bundle applied, but with no resolver. Both methods depend on the
 * static block having succeeded.
 */
package jp.co.eldeto.common.aid.jdk.javax.xml;

import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XXE対策をした DocumentBuilder を生成します.
 */
public class XXEDisableDocumentBuilderUtil {
    /**
     * Rejects every external entity lookup by throwing, so a parse that reaches one fails instead
     * of reading the referenced resource.
     */
    static class _EntityResolver implements EntityResolver {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
            throw new SAXException("External entity can not be used.");
        }
    }

    /**
     * Shared by all newDocumentBuilder calls; it is created at class load and is not passed
     * through setFeatures.
     */
    private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    private static EntityResolver resolver = null;

    private static ResourceBundle features = null;

    static {
        // A missing bundle or key throws MissingResourceException, and any exception in this block
        // makes the class unusable through ExceptionInInitializerError.
        features = ResourceBundle.getBundle("jp/co/eldeto/common/aid/jdk/javax/xml/features");

        // EntityResolverを外部設定する
        String className = ResourceBundle.getBundle("jp/co/eldeto/common/aid/jdk/javax/xml/XXEDisableDocumentBuilder-config").getString("resolverClassName");
        try {
            // The configured class needs a public no-argument constructor and must implement
            // EntityResolver, or the cast throws ClassCastException.
            resolver = (EntityResolver) Class.forName(className).newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** 設定された EntityResolver を持つ DocumentBuilder を生成します.
     * @return XXE対策した DocumentBuilder オブジェクト
     * @throws ParserConfigurationException e
     */
    public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        // DocumentBuilder 生成処理
        DocumentBuilder builder = factory.newDocumentBuilder();

        // EntityResolver設定
        builder.setEntityResolver(resolver);

        return builder;
    }

    /** Factoryを取得します.
     * @return 新しい {@code DocumentBuilderFactory}
     */
    public static DocumentBuilderFactory newFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        setFeatures(factory);
        return factory;
    }

    private static void setFeatures(DocumentBuilderFactory factory) {
        Enumeration<String> enumeration = features.getKeys();

        while (enumeration.hasMoreElements()) {
            String key = enumeration.nextElement();
            // Boolean.parseBoolean gives true only for a case-insensitive "true", so any other
            // text sets the feature to false.
            boolean value = Boolean.parseBoolean(features.getString(key));
            try {
                factory.setFeature(key, value);
            } catch (ParserConfigurationException e) {
                throw new RuntimeException("key=" + key + " value=" + value, e);
            }
        }
    }
}
