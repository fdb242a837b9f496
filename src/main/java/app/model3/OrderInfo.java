/*
 * The subscription payload. SocketSession routes any OrderInfo to the subscribe callback handler,
 * and data starts non-null.
 */
package app.model3;

import model.EventPayload;

/**
 * Subscription purchase report (new side).
 */
public class OrderInfo extends EventPayload {
    public OrderData data = new OrderData();

    public static class OrderData {
        public String orderId;
        public String packageName;
        public String sku;
        public String title;
    }
}
