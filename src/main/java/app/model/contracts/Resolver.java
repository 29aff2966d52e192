/*
 * Declares a resolver that tests whether given metadata and a source match, and that exposes its
 * Source.
 */
package app.model.contracts;

import model.Source;

public interface Resolver<R> {
    boolean matches(Object metadata, Object source);
    Source getSource();
}
