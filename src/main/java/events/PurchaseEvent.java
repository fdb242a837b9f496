package events;

/**
 * Purchase being handled: the lookup key set through BillingApi and its SKU.
 */
public class PurchaseEvent {
    public String lookupKey;
    public String sku;
}
