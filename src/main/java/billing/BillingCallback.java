/*
 * Methods the host implements to receive billing initialisation, purchase status codes and
 * purchase data.
 */
package billing;

public interface BillingCallback {

    void onInitComplete();

    void onPurchaseResponse(int statusCode);

    void onPurchaseSigned(String data, String signature);

    void onPurchaseJson(String data);

}
