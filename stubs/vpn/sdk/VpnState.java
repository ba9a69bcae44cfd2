// Stand-in for the VPN SDK (no registry serves it): the tunnel's states.
package vpn.sdk;

public enum VpnState {
    IDLE, CONNECTING_PERMISSIONS, CONNECTING_VPN, CONNECTING_CREDENTIALS, CONNECTED, PAUSED
}
