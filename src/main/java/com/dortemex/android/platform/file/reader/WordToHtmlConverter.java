/*
 * Reads word/document.xml straight from the zip and streams it once through a pull parser, mapping
 * WordprocessingML tags to HTML as they start and end. Run formatting lives in three flags: each
 * run resets them and its own properties set them, so text takes only its own run's style.
 * Paragraph, table, row and cell tags open and close their HTML counterpart on start and end
 * events. All other elements are skipped, and text outside w:t is dropped.
 */
package com.dortemex.android.platform.file.reader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Turns a Word document (.docx: a zip whose word/document.xml holds the text) into a small HTML
 * page: paragraphs, line breaks, bold/italic/underlined runs and tables. A file that is no .docx
 * (e.g. an old binary .doc) throws, and the reader falls back to the online preview.
 */
public class WordToHtmlConverter {

    public static String convertWordToHtml(Context context, String filePath) throws Exception {
        // A null or empty path fails early with an IOException instead of a ZipFile error.
        if (TextUtils.isEmpty(filePath)) {
            throw new IOException("no file");
        }
        // A file that is not a zip makes ZipFile throw; try-with-resources closes the zip and the
        // entry stream even when parsing throws.
        try (ZipFile zip = new ZipFile(filePath)) {
            ZipEntry entry = zip.getEntry("word/document.xml");
            if (entry == null) {
                throw new IOException("not a .docx file: " + filePath);
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return toHtml(in);
            }
        }
    }

    private static String toHtml(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing is off, so names keep their prefix, e.g. "w:p", which the switches
        // below match as full text.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, "UTF-8");
        // The header sets UTF-8 and a device-width viewport and gives every cell a border, since
        // no table borders are read from the document.
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>table{border-collapse:collapse}td{border:1px solid #999;padding:4px}</style>"
                + "</head><body>");
        // Style flags of the current run. inRunProps makes w:b, w:i or w:u seen outside a w:rPr
        // element set the flag to false instead of honouring it.
        boolean bold = false, italic = false, underline = false, inRunProps = false;
        // nextText in the w:t case also advances the parser, leaving it on that element's end tag,
        // so the loop's next() moves past it.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // getName is null for text events; the switches only run for start and end tags, where
            // it is set.
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                switch (name) {
                    case "w:p":
                        html.append("<p>");
                        break;
                    case "w:r":
                        // Each run starts unstyled, so one run's formatting never carries into the
                        // next.
                        bold = italic = underline = false;
                        break;
                    case "w:rPr":
                        inRunProps = true;
                        break;
                    case "w:b":
                        // With namespaces off the attribute is looked up by its prefixed name. A
                        // bare <w:b/> means on, while <w:b w:val="0"/> or "false" leaves the run
                        // plain.
                        bold = inRunProps && !isOff(parser);
                        break;
                    case "w:i":
                        italic = inRunProps && !isOff(parser);
                        break;
                    case "w:u":
                        // Any value but "none" counts as underlined, including a missing w:val,
                        // where getAttributeValue gives null.
                        underline = inRunProps && !"none".equals(parser.getAttributeValue(null, "w:val"));
                        break;
                    case "w:t":
                        // Text is escaped before the tags wrap it, so characters like < show as
                        // text. The order is fixed, with bold innermost: a bold, underlined "a"
                        // becomes <u><b>a</b></u>.
                        String text = escape(parser.nextText());
                        if (bold) text = "<b>" + text + "</b>";
                        if (italic) text = "<i>" + text + "</i>";
                        if (underline) text = "<u>" + text + "</u>";
                        html.append(text);
                        break;
                    case "w:tab":
                        // A tab becomes one em space; tab stops and alignment are lost.
                        html.append("&emsp;");
                        break;
                    case "w:br":
                        html.append("<br/>");
                        break;
                    case "w:tbl":
                        html.append("<table>");
                        break;
                    case "w:tr":
                        html.append("<tr>");
                        break;
                    case "w:tc":
                        html.append("<td>");
                        break;
                    default:
                        break;
                }
            } else if (event == XmlPullParser.END_TAG) {
                // Only block elements close here; runs emit no wrapping tag, so their end needs
                // nothing.
                switch (name) {
                    case "w:p":
                        html.append("</p>");
                        break;
                    case "w:rPr":
                        // After the properties end, w:b, w:i and w:u tags can no longer turn
                        // styling on until the next w:rPr.
                        inRunProps = false;
                        break;
                    case "w:tbl":
                        html.append("</table>");
                        break;
                    case "w:tr":
                        html.append("</tr>");
                        break;
                    case "w:tc":
                        html.append("</td>");
                        break;
                    default:
                        break;
                }
            }
        }
        return html.append("</body></html>").toString();
    }

    /**
     * Only an explicit "0" or "false" is off; a missing value or "1", "true" or "on" counts as on.
     */
    private static boolean isOff(XmlPullParser parser) {
        String val = parser.getAttributeValue(null, "w:val");
        return "0".equals(val) || "false".equals(val);
    }

    /**
     * & is replaced first, otherwise the & of the later &lt; and &gt; would be escaped again.
     * Quotes are kept, since the text never lands inside an attribute.
     */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
