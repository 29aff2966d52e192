package socket;

import transport.Connection;
import transport.Endpoint;

public interface SocketProvider extends Connection, Endpoint {
    Connection getSocket();
}
