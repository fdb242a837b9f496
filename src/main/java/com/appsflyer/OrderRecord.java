/*
 * Holds one purchase order as public string fields, each mapped to a JSON name through
 * FieldAnnotations.JsonName.
 */
package com.appsflyer;

/**
 * Purchase/order data record.
 */
public class OrderRecord {
    @FieldAnnotations.JsonName("")
    public String productId;
    @FieldAnnotations.JsonName("")
    public String purchaseToken;
    @FieldAnnotations.JsonName("")
    public String receipt;
    @FieldAnnotations.JsonName("")
    public String orderId;
    @FieldAnnotations.JsonName("")
    public String id;
}
