/*
 * Tests the Headers map through its public calls: a JSON round trip that must keep repeated values
 * and drop the copy's earlier entries, and cookie loading from a CookieHandler. It also checks
 * typed lookups that fall back to lower-case names and give 0 for missing, unparseable or
 * overflowing values.
 */
package app.http.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HeadersTest {

    @Test
    public void jsonRoundTripKeepsEveryValue() throws Exception {
        Headers headers = new Headers();
        headers.add("Set-Cookie", "a=1");
        headers.add("Set-Cookie", "b=2");
        headers.add("ETag", "x");
        Headers copy = new Headers();
        copy.add("Old", "gone");
        // The copy already holds Old, so the map equality below also shows that fromJson replaces
        // the contents instead of merging into them, and that toMap joins the two Set-Cookie
        // values with "; ".
        copy.fromJson(headers.toJson());
        assertEquals(headers.toMap(), copy.toMap());
        assertEquals("a=1; b=2", copy.toMap().get("Set-Cookie"));
    }

    @Test
    public void cookiesAreJoinedIntoOneHeader() {
        Headers headers = new Headers();
        headers.loadCookies(URI.create("https://docs.example/"), new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> request) {
                // Only the Cookie list reaches the headers, joined into one value; the Cookie2
                // entry is dropped, as the expected map string shows.
                return Map.of("Cookie", Arrays.asList("a=1", "b=2"), "Cookie2", Collections.singletonList("c=3"));
            }

            @Override
            public void put(URI uri, Map<String, List<String>> response) {
            }
        });
        assertEquals("{Cookie=a=1; b=2}", headers.toMap().toString());
    }

    @Test
    public void lookupsFallBackToLowerCaseAndBadValuesGiveZero() {
        Headers headers = new Headers();
        headers.add("content-length", "42");
        headers.add("content-type", "image/png");
        headers.add("Date", "Sun, 06 Nov 1994 08:49:37 GMT");
        headers.add("Expires", "tomorrow");
        assertTrue(headers.containsKey("Content-Length"));
        assertEquals(42, headers.getContentLength());
        assertEquals("image/png", headers.getContentType());
        // The header is stored as Date and read back as epoch milliseconds: that moment is
        // 784111777 seconds after 1970, times 1000.
        assertEquals(784111777000L, headers.getDate());
        assertEquals(0, headers.getExpires());
        assertEquals(0, headers.getLastModified());
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so getContentLength gives 0 instead
        // of a wrapped number.
        headers.set("content-length", Collections.singletonList("99999999999"));
        assertEquals(0, headers.getContentLength());
    }
}
