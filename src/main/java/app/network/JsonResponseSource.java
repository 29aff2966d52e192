/*
 * Exposes a response as asynchronous futures that yield either a Gson JSON object or a JSON array.
 */
package app.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.future.ResponseFuture;

public interface JsonResponseSource {
    ResponseFuture<JsonObject> getJsonObjectFuture();
    ResponseFuture<JsonArray> getJsonArrayFuture();
}
