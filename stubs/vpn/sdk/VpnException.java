// Stand-in for the VPN SDK (no registry serves it): the error its callbacks report.
package vpn.sdk;

public class VpnException extends Exception {
}
