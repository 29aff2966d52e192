/*
 * Sets request headers from a map of header names to value lists, returning U so calls can be
 * chained.
 */
package app.network;

import java.util.List;
import java.util.Map;

public interface HeaderSettable<U extends HeaderSettable> {
	public U setHeaders(Map<String, List<String>> headers);
}
