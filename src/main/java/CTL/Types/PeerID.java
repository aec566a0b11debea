/*
 * Identifies a peer by IP address and port, printed as host:port. It serializes the port first and
 * then the address as a nested IPaddr, and read expects exactly that order.
 */
package CTL.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;

public class PeerID implements Writable {
    private IPaddr host;
    private int port;

    public PeerID(IPaddr host, int port) {
        this.host = host;
        this.port = port;
    }

    public PeerID(String host, int port) throws UnknownHostException {
        this(new IPaddr(host), port);
    }

    public String toString() {
        return host +":"+ port;
    }

    public IPaddr host() {
        return host;
    }
    public int port() {
        return port;
    }
    public void setHost(IPaddr host) {
        this.host = host;
    }
    public void setPort(int port) {
        this.port = port;
    }
    /**
     * read
     *
     * @param in SerialIn
     */
    public void read(SerialIn in) throws IOException, ClassNotFoundException,
    InstantiationException, IllegalAccessException,
    InvocationTargetException {
        port = in.readInt();
        host = in.serialRead(IPaddr.class);
    }
    public void write(SerialOut out) throws IOException, IllegalAccessException,
    InvocationTargetException, CTLException {
        out.writeInt(port);
        out.serialWrite(host);
    }
    /**
     * Reports a fixed 20 whatever the address holds.
     */
    public int size() {
        return 20;
    }
}
