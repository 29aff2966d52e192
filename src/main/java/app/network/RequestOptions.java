/*
 * Adds timeout and single-header setters, both returning R, on top of map-based header setting.
 */
package app.network;

public interface RequestOptions<F, R extends RequestOptions, M, U extends HeaderSettable> extends HeaderSettable<U> {

    public R setTimeout(int timeoutMs);

    public R setHeader(String headerName, String toSet);

}
