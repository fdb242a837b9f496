/*
 * Holds one purchase order with the same fields as OrderRecord plus expireTime, each field mapped
 * to a JSON name through FieldAnnotations.JsonName.
 */
package com.appsflyer;

/**
 * Purchase/order data record with an expiry time.
 */
public class ExpiringOrderRecord {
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
    @FieldAnnotations.JsonName("")
    public long expireTime;
}
