/*
 * Contract for a request body Payload: it writes itself to an output stream and reports its
 * length, content type and content encoding.
 */
package app.http.core;

import app.http.core.payload.Payload;

import java.io.OutputStream;

public interface RequestBody extends Payload {


    void writeTo(OutputStream os);


    long getLength();


    String getContentType();


    String getContentEncoding();
}
