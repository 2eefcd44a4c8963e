/*
 * Request methods; execute passes the constant's name to setRequestMethod.
 */
package app.http.core;

public enum HttpMethod {
    GET, POST
}
