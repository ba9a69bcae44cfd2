// Stand-in for the VPN SDK (no registry serves it): the tunnel's states.
package e.b.q.d0;

public enum t2 {
    IDLE, CONNECTING_PERMISSIONS, CONNECTING_VPN, CONNECTING_CREDENTIALS, CONNECTED, PAUSED
}
