// Stand-in for the VPN SDK (no registry serves it): the error its callbacks report.
package e.b.q.t;

public class r extends Exception {
}
