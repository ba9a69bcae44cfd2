// Stand-in for the in-app billing library (the store app is not here): the purchases that the store holds, by product id.
package shared.app.core.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
