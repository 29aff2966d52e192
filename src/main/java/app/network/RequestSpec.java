/*
 * A request whose setHeaders returns RequestSpec and which also yields JSON response futures.
 */
package app.network;

public interface RequestSpec extends HeaderSettable<RequestSpec>, JsonResponseSource {

}
