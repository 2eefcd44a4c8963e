package app.http.core;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Keeps the cookies that replies set, in memory, and hands them to later requests.
 */
public class CookieStore extends CookieManager {

    public CookieStore() {
        super(null, CookiePolicy.ACCEPT_ALL);
    }
}
