/*
 * Client builder typed for PlaceholderOptions whose buildClient never returns a client. It reads
 * RemoteClient.MODE and then throws, so any request for this client ends in an exception instead
 * of a connection.
 */
package app.cookbook.client;

import android.content.Context;
import android.os.Looper;

import remote.RemoteClient;

final class PlaceholderClientFactory
        extends services.ServiceApi.ClientBuilder<PlaceholderOptions>
{
    @Override
    public final services.ServiceApi.Client buildClient(
            Context context,
            Looper looper,
            common.ClientSettings settings,
            PlaceholderOptions cachedSettings,
            services.ApiConnection.ConnectionCallbacks connectionCallbacks,
            services.ApiConnection.ConnectionFailedListener connectionFailedListener
    )
    {
        int mode = RemoteClient.MODE;

        // building this client is not supported: always fails with a NullPointerException
        throw null;
    }
}
