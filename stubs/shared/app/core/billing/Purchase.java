// Stand-in for the in-app billing library (the store app is not here): a purchase that the store holds.
package shared.app.core.billing;

public class Purchase {
    private final long purchaseTime;

    public Purchase(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    // the store lists a subscription while it runs
    public boolean isActive() {
        return true;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    // purchases are made with no developer payload
    public String getPayload() {
        return "";
    }
}
