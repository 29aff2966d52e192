/*
 * Adds key-value query parameters or bare flags, returning B so calls chain.
 */
package app.network;

public interface QueryParamBuilder<B> {
	public B addParam(String key, String value);

	public B addFlag(String flag);
}
