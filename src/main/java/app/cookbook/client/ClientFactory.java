/*
 * Builds the service client for ClientOptions. buildClient does not read the cached options: it
 * constructs a RemoteClient from the context, looper, settings and connection listeners, and
 * derives the client's options from the settings through RemoteClient.optionsFrom.
 */
package app.cookbook.client;

import android.content.Context;
import android.os.Looper;

import remote.RemoteClient;

final class ClientFactory
    extends services.ServiceApi.ClientBuilder<ClientOptions>
{
    @Override
    public final services.ServiceApi.Client buildClient(
            Context context,
            Looper looper,
            common.ClientSettings settings,
            ClientOptions cachedSettings,
            services.ApiConnection.ConnectionCallbacks connectionCallbacks,
            services.ApiConnection.ConnectionFailedListener connectionFailedListener
    )
    {
        return new RemoteClient(
                context,
                looper,
                true,
                settings,
                RemoteClient.optionsFrom(settings),
                connectionCallbacks,
                connectionFailedListener
        );
    }
}
