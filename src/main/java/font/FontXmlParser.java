/*
 * Parses a font-family XML resource into one of two results. A family tag with authority, package
 * and query attributes yields a provider request; otherwise its font children yield an array of
 * font file descriptions. parse moves to the first start tag and hands off to readFontFamily,
 * which calls readFamily. readFamily reads the family attributes, then either skips the body and
 * loads certificates for a FontRequest, or walks child tags through readFont. skip is shared by
 * all readers to pass over unused tags, leaving the parser on the matching end tag.
 */
package font;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.provider.FontRequest;
import androidx.core.R;

public class FontXmlParser {

    /**
     * Lets loadCertificateArrays tell whether the first entry is a resource reference or an inline
     * value.
     */
    private static int getAttributeType(TypedArray sArray, int indexToGet) {
        return sArray.getType(indexToGet);
    }

    /**
     * Common type of both results, so parse can return either; a caller must check the concrete
     * class to read anything from it.
     */
    public interface FontFamilyResult {
    }

    /**
     * Attributes of one font element as read by readFont; fileName is the string form of the font
     * resource attribute and resourceId its id, 0 when unset.
     */
    public static final class FontFileInfo {
        private final String fileName;
        private int weight;
        private boolean italic;
        private String variationSettings;
        private int ttcIndex;
        private int resourceId;

        public FontFileInfo(String fileName, int weight, boolean isItalic, String variationSettings,
                            int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = isItalic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getFileName() {
            return fileName;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }

        public int getResourceId() {
            return resourceId;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public String getVariationSettings() {
            return variationSettings;
        }
    }

    /**
     * Result for a family that lists its font files; the array keeps the XML order of the font
     * elements and is never empty when built by readFamily.
     */
    public static final class FontFamilyFontsResult implements FontFamilyResult {
        private final FontFileInfo[] fonts;

        public FontFamilyFontsResult(FontFileInfo[] fonts) {
            this.fonts = fonts;
        }

        public FontFileInfo[] getFonts() {
            return fonts;
        }
    }

    /**
     * Result for a family that names a font provider; fetchStrategy and timeoutMs come straight
     * from the family attributes, defaulting to 1 and 500 in readFamily.
     */
    public static final class FontFamilyProviderResult implements FontFamilyResult {
        private final int fetchStrategy;
        private final int timeoutMs;
        private final FontRequest request;
        private final String systemFontFamilyName;

        public FontFamilyProviderResult(FontRequest request, int fetchStrategy,
                                        int timeoutMs, String systemFontFamilyName) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.timeoutMs = timeoutMs;
            this.systemFontFamilyName = systemFontFamilyName;
        }

        public int getFetchStrategy() {
            return fetchStrategy;
        }

        public FontRequest getRequest() {
            return request;
        }

        public String getSystemFontFamilyName() {
            return systemFontFamilyName;
        }

        public int getTimeoutMs() {
            return timeoutMs;
        }
    }

    public static FontFamilyResult parse(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        // Skips leading events such as comments or whitespace; a document with no element reaches
        // END_DOCUMENT and is rejected below.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return readFontFamily(parser, resources);
    }

    /**
     * Loads the certificate arrays for a font provider from the given array resource.
     */
    public static List<List<byte[]>> loadCertificateArrays(Resources resources, int resId) {
        // An unset certificate resource gives an empty list instead of a failure from
        // obtainTypedArray.
        if (resId == Resources.ID_NULL) {
            return Collections.emptyList();
        }

        TypedArray array = resources.obtainTypedArray(resId);
        try {
            if (array.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<>();
            // The type of entry 0 decides how every entry is read: as references to separate
            // arrays, or as one inline string array.
            if (getAttributeType(array, 0) == TypedValue.TYPE_REFERENCE) {
                // Each entry references a string array of certificates.
                for (int i = 0; i < array.length(); i++) {
                    int certId = array.getResourceId(i, 0);
                    // Entries that are not references read as 0 and are dropped, so the outer list
                    // can be shorter than the array.
                    if (certId != 0) {
                        String[] certStrings = resources.getStringArray(certId);
                        result.add(decodeCertificates(certStrings));
                    }
                }
            } else {
                // The resource itself is a single string array of certificates.
                result.add(decodeCertificates(resources.getStringArray(resId)));
            }
            return result;
        } finally {
            // Recycled in finally so the TypedArray is released even when decoding throws.
            array.recycle();
        }
    }

    private static FontFamilyResult readFontFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // require throws unless the parser is on a start tag named font-family, so any other root
        // element fails with XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        String tag = parser.getName();
        if (tag.equals("font-family")) {
            return readFamily(parser, resources);
        } else {
            skip(parser);
            return null;
        }
    }

    private static FontFamilyResult readFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        TypedArray array = resources.obtainAttributes(attrs, R.styleable.FontFamily);
        String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        // A missing certificate attribute yields 0, which equals Resources.ID_NULL and makes
        // loadCertificateArrays return an empty list.
        int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        int timeoutMs = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout,
                500);
        String systemFontFamilyName = array.getString(R.styleable.FontFamily_fontProviderSystemFontFamily);

        // Recycled before the body is read, since every needed value is already copied into
        // locals.
        array.recycle();

        // All three attributes must be present; a family with only some of them falls through and
        // is read as a list of files.
        if (authority != null && providerPackage != null && query != null) {
            // The provider family's body is consumed and ignored so the parser ends on the
            // family's end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                skip(parser);
            }
            List<List<byte[]>> certs = loadCertificateArrays(resources, certsId);
            return new FontFamilyProviderResult(
                    new FontRequest(authority, providerPackage, query, certs),
                    strategy, timeoutMs, systemFontFamilyName);
        }
        // No provider attributes, so it has to contain the list of font files.
        List<FontFileInfo> fonts = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            // Only start tags matter; text and other events between font elements are passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("font")) {
                fonts.add(readFont(parser, resources));
            } else {
                skip(parser);
            }
        }
        if (fonts.isEmpty()) {
            // If the font family doesn't contain any fonts just return null and ignore this
            // family
            return null;
        }
        return new FontFamilyFontsResult(
                fonts.toArray(new FontFileInfo[fonts.size()]));
    }

    private static FontFileInfo readFont(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        TypedArray array = resources.obtainAttributes(attrs, R.styleable.FontFamilyFont);
        // Each attribute is looked up first in the app namespace and falls back to the android
        // one, so a font setting both keeps the app value.
        int weightAttr = R.styleable.FontFamilyFont_fontWeight;
        if (!array.hasValue(weightAttr)) {
            weightAttr = R.styleable.FontFamilyFont_android_fontWeight;
        }
        // Weight defaults to 400 when neither weight attribute is set.
        int weight = array.getInt(weightAttr, 400);
        int italicAttr = R.styleable.FontFamilyFont_fontStyle;
        if (!array.hasValue(italicAttr)) {
            italicAttr = R.styleable.FontFamilyFont_android_fontStyle;
        }
        // Only a style value of 1 counts as italic; any other or missing value is upright.
        boolean isItalic = array.getInt(italicAttr, 0) == 1;
        int ttcIndexAttr = R.styleable.FontFamilyFont_ttcIndex;
        if (!array.hasValue(ttcIndexAttr)) {
            ttcIndexAttr = R.styleable.FontFamilyFont_android_ttcIndex;
        }
        int variationSettingsAttr = R.styleable.FontFamilyFont_fontVariationSettings;
        if (!array.hasValue(variationSettingsAttr)) {
            variationSettingsAttr = R.styleable.FontFamilyFont_android_fontVariationSettings;
        }
        String variationSettings = array.getString(variationSettingsAttr);
        int ttcIndex = array.getInt(ttcIndexAttr, 0);
        int resourceAttr = R.styleable.FontFamilyFont_font;
        if (!array.hasValue(resourceAttr)) {
            resourceAttr = R.styleable.FontFamilyFont_android_font;
        }
        // The id and the filename come from the same attribute: the id of the referenced font and
        // that attribute's string value.
        int resourceId = array.getResourceId(resourceAttr, 0);
        String filename = array.getString(resourceAttr);
        array.recycle();
        // Any children of the font element are skipped so the caller's loop resumes after this
        // font's end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            skip(parser);
        }
        return new FontFileInfo(filename, weight, isItalic, variationSettings, ttcIndex,
                resourceId);
    }

    /**
     * Consumes events until the end tag closing the element the parser is on, counting nesting
     * depth. For <a><b/></a> from <a>: start b gives 2, end b gives 1, end a gives 0, and the
     * parser stops on </a>.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    private static List<byte[]> decodeCertificates(String[] certStrings) {
        List<byte[]> result = new ArrayList<>();
        for (String c : certStrings) {
            // One byte array per input string, in order; Base64.decode throws
            // IllegalArgumentException on malformed input.
            result.add(Base64.decode(c, Base64.DEFAULT));
        }
        return result;
    }
}
