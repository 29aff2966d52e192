package app.network;

import com.google.gson.i_2;
import com.google.gson.o_2;

import app.async.ResultFuture;

/**
 * Gives the response as a future of either of two Gson types.
 */
public interface JsonResponseSource {
    ResultFuture<i_2> getJsonObjectFuture();
    ResultFuture<o_2> getJsonArrayFuture();
}
