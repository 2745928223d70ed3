/*
 * Reads an update XML stream into a new VersionBo in one pass over the pull parser's events. Each
 * element below the root whose name matches a field has its text read; string values are trimmed,
 * number values are parsed, and empty text becomes 0. Unknown elements are skipped, and a repeated
 * element overwrites the earlier value.
 */
package com.jaldanor.yunji.utils;

import android.util.Xml;

import com.jaldanor.yunji.entity.VersionBo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析服务器的版本文件，例如：
 * <pre>
 * &lt;update&gt;
 *     &lt;versionNum&gt;12&lt;/versionNum&gt;
 *     &lt;versionName&gt;2.1.0&lt;/versionName&gt;
 *     &lt;title&gt;发现新版本&lt;/title&gt;
 *     &lt;releasenote&gt;修复问题;优化体验&lt;/releasenote&gt;
 *     &lt;versionUrl&gt;http://.../yunji.apk&lt;/versionUrl&gt;
 *     &lt;size&gt;12.5M&lt;/size&gt;
 *     &lt;isforce&gt;0&lt;/isforce&gt;
 *     &lt;isActivity&gt;0&lt;/isActivity&gt;
 *     &lt;isDoubleEleven&gt;0&lt;/isDoubleEleven&gt;
 *     &lt;isCommonActivity&gt;0&lt;/isCommonActivity&gt;
 *     &lt;isDoubleTwelve&gt;1&lt;/isDoubleTwelve&gt;
 * &lt;/update&gt;
 * </pre>
 * The root element's name is not checked; elements the file lacks keep VersionBo's defaults.
 */
public class ParseXmlService {

    /**
     * Throws when the stream is not well-formed XML or a number element holds no number.
     */
    public VersionBo parseVersionXml(InputStream inStream) throws Exception {
        VersionBo bo = new VersionBo();
        XmlPullParser parser = Xml.newPullParser();
        // The stream is not closed here; the caller keeps ownership of it.
        parser.setInput(inStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Depth 1 is the root element, so a root whose name matches a field is not read as
            // one; below the root, elements are matched by name alone at any depth.
            if (eventType == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                String name = parser.getName();
                if ("versionNum".equals(name)) {
                    // nextText moves the parser to the matching end tag, so the following next()
                    // resumes after this element; an element with child tags makes nextText throw.
                    bo.setVersionNum(toInt(parser.nextText()));
                } else if ("versionName".equals(name)) {
                    bo.setVersionName(parser.nextText().trim());
                } else if ("title".equals(name)) {
                    bo.setTitle(parser.nextText().trim());
                } else if ("releasenote".equals(name)) {
                    bo.setReleasenote(parser.nextText().trim());
                } else if ("versionUrl".equals(name)) {
                    bo.setVersionUrl(parser.nextText().trim());
                } else if ("size".equals(name)) {
                    bo.setSize(parser.nextText().trim());
                } else if ("isforce".equals(name)) {
                    bo.setIsforce(toInt(parser.nextText()));
                } else if ("isActivity".equals(name)) {
                    bo.setIsActivity(toLong(parser.nextText()));
                } else if ("isDoubleEleven".equals(name)) {
                    bo.setIsDoubleEleven(toLong(parser.nextText()));
                } else if ("isCommonActivity".equals(name)) {
                    bo.setIsCommonActivity(toLong(parser.nextText()));
                } else if ("isDoubleTwelve".equals(name)) {
                    bo.setIsDoubleTwelve(toLong(parser.nextText()));
                }
            }
            eventType = parser.next();
        }
        return bo;
    }

    /**
     * Example: " 12 " gives 12 and "" gives 0, while "12.5" throws NumberFormatException out of
     * parseVersionXml.
     */
    private static int toInt(String text) {
        String value = text.trim();
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    private static long toLong(String text) {
        String value = text.trim();
        return value.length() == 0 ? 0 : Long.parseLong(value);
    }
}
