/*
 * Single-method callback that receives a finished HttpResult.
 */
package app.http.client;

public interface ResultHandler {

	public void onResult(HttpResult result);
}
