/*
 * Service client contract that adds a listener setter and an explicit connect call.
 */
package app.cookbook.client;

public interface ServiceInterface extends services.ServiceApi.Client
{
    void setListener(remote.RemoteListener listener);

    void connect();
}
