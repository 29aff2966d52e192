/*
 * Combines an async socket with a data-emitter wrapper that exposes its underlying socket.
 */
package socket;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.wrapper.DataEmitterWrapper;

public interface SocketProvider extends AsyncSocket, DataEmitterWrapper {
    AsyncSocket getSocket();
}
