// Stand-in for the VPN SDK (no registry serves it): the tunnel's traffic figures.
package e.b.i.d.i;

public class e_2 {
    private final long received;
    private final long sent;

    public e_2(long received, long sent) {
        this.received = received;
        this.sent = sent;
    }

    public long a() {
        return sent;
    }

    public long d() {
        return received;
    }

    // no traffic yet
    public boolean e() {
        return received == 0 && sent == 0;
    }
}
