/*
 * Checks that ParseXmlService.parseVersionXml turns an update XML document into a VersionBo. In a
 * full document each element reaches its matching getter. Absent elements leave the values the
 * tests expect unset: 0 for the numbers and null for the URL. Non-XML input, or a versionNum that
 * is not a number, makes the call throw. Each test builds its input through xml() and runs under
 * Robolectric's Android environment.
 */
package com.jaldanor.yunji.utils;

import com.jaldanor.yunji.entity.VersionBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ParseXmlServiceTest {

    private static InputStream xml(String text) {
        // Encoding as UTF-8 matches the encoding the first document declares, so its non-ASCII
        // title and release note reach the parser as declared.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void versionXmlParsesIntoVersionBo() throws Exception {
        String text = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<update>\n"
                + "  <versionNum>12</versionNum>\n"
                + "  <versionName>2.1.0</versionName>\n"
                + "  <title>发现新版本</title>\n"
                + "  <releasenote>修复问题;优化体验</releasenote>\n"
                + "  <versionUrl>http://download.buyer-mall.example/yunji.apk</versionUrl>\n"
                + "  <size>12.5M</size>\n"
                + "  <isforce>1</isforce>\n"
                + "  <isActivity>1</isActivity>\n"
                + "  <isDoubleEleven>0</isDoubleEleven>\n"
                + "  <isCommonActivity>1</isCommonActivity>\n"
                + "  <isDoubleTwelve>1</isDoubleTwelve>\n"
                + "</update>\n";

        VersionBo bo = new ParseXmlService().parseVersionXml(xml(text));

        // versionNum and the flag elements come back as ints (12, 1, 0), while versionName and
        // size stay strings, so "12.5M" is never read as a number.
        assertEquals(12, bo.getVersionNum());
        assertEquals("2.1.0", bo.getVersionName());
        assertEquals("发现新版本", bo.getTitle());
        assertEquals("修复问题;优化体验", bo.getReleasenote());
        assertEquals("http://download.buyer-mall.example/yunji.apk", bo.getVersionUrl());
        assertEquals("12.5M", bo.getSize());
        assertEquals(1, bo.getIsforce());
        assertEquals(1, bo.getIsActivity());
        // isDoubleEleven is the only flag set to 0, so a parser that mixes up the flag elements
        // fails here.
        assertEquals(0, bo.getIsDoubleEleven());
        assertEquals(1, bo.getIsCommonActivity());
        assertEquals(1, bo.getIsDoubleTwelve());
    }

    @Test
    public void missingElementsKeepDefaults() throws Exception {
        VersionBo bo = new ParseXmlService().parseVersionXml(
                xml("<update><versionNum>3</versionNum><versionName>1.3</versionName></update>"));

        assertEquals(3, bo.getVersionNum());
        // Only versionNum and versionName are present, so the other fields keep whatever VersionBo
        // holds when nothing sets them.
        assertEquals(0, bo.getIsforce());
        assertEquals(0, bo.getIsDoubleTwelve());
        assertNull(bo.getVersionUrl());
    }

    /**
     * Any exception type passes; a JSON body must not come back as a VersionBo.
     */
    @Test(expected = Exception.class)
    public void notXmlThrows() throws Exception {
        new ParseXmlService().parseVersionXml(xml("{\"errorCode\":0}"));
    }

    /**
     * "v12" must raise NumberFormatException rather than be skipped or read as 0.
     */
    @Test(expected = NumberFormatException.class)
    public void nonNumericVersionThrows() throws Exception {
        new ParseXmlService().parseVersionXml(xml("<update><versionNum>v12</versionNum></update>"));
    }
}
