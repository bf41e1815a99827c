/*
 * Checks under Robolectric that parsing the provider_family font resource yields a provider-backed
 * family, whose request carries the authority, query and certificates and whose result carries the
 * timeout.
 */
package font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontXmlParserTest {
    @Test
    public void readsProviderFamilyWithItsCertificates() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getIdentifier gives 0 when no such font resource exists, and getXml(0) then throws
        // Resources.NotFoundException before parsing starts.
        int id = res.getIdentifier("provider_family", "font", RuntimeEnvironment.getApplication().getPackageName());
        // The cast fails with ClassCastException if parse returns any other result type.
        FontXmlParser.FontFamilyProviderResult result = (FontXmlParser.FontFamilyProviderResult)
                FontXmlParser.parse(res.getXml(id), res);
        assertEquals("com.example.fonts", result.getRequest().getProviderAuthority());
        assertEquals("name=Plain", result.getRequest().getQuery());
        assertEquals(700, result.getTimeoutMs());
        // Certificates are a list of sets, so this reads the first certificate of the first set.
        assertArrayEquals(new byte[] {1, 2, 3}, result.getRequest().getCertificates().get(0).get(0));
    }
}
