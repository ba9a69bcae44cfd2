// Stand-in for the VPN SDK (no registry serves it): the tunnel's traffic figures.
package vpn.sdk;

public class Traffic {
    private final long received;
    private final long sent;

    public Traffic(long received, long sent) {
        this.received = received;
        this.sent = sent;
    }

    public long getBytesSent() {
        return sent;
    }

    public long getBytesReceived() {
        return received;
    }

    // no traffic yet
    public boolean isEmpty() {
        return received == 0 && sent == 0;
    }
}
