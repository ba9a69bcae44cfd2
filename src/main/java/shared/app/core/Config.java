/*
 * Holds app-wide switches for billing and ads, both on by default and changeable at run time, as
 * the tests do, plus the key that GetPremiumActivity passes to BillingHelper.
 */
package shared.app.core;

public class Config {

    public static boolean billingEnabled = true;
    public static boolean adsEnabled = true;

    // the store's public key for this app's in-app billing
    public static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkPp7WwOQ2MXf2ZrZZPhu39xwpnNXld0d3p0TqnDDpxQ9u82w2YyytuR8dUBTrDnRSRtFPYwywSSIioMUd/eN1lHGy25J4OJLqR3/CNEmkbb14EI3lA6R7noWtOdkirT7cr0crtP4w0Glixj83YAz8r6jyp4bbv8/EF/vzHlsrx2pq+oZkAgT5m1iV/d9GM7uwm9b1J6fI2R0lUUSnx2g9DE43KmE1uEUm5TDs3k4phYHmZzv8Geb3dh/zBD3VtVrbpfAkGQX1bRs42Korufb6Y15bii6Q4//NiaI3LHrfHAmJQuMbTprRuE9dvSX7e+3KEwbcdZWX+I4rEg6dnOwlQIDAQAB";
}
