/*
 * Binds RequestOptions so setTimeout and setHeader return RequestBuilder while setHeaders returns
 * RequestSpec.
 */
package app.network;

public interface RequestBuilder extends RequestOptions<Object, RequestBuilder, Object, RequestSpec>, JsonResponseSource {

}
