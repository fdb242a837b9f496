/*
 * Product entry with four public string fields. Each field carries JsonName, which JsonUtil's Gson
 * uses to choose the serialised name.
 */
package com.appsflyer;

/**
 * Product entry (id, price text, name) reported to the game.
 */
public class PayloadItem {
    @FieldAnnotations.JsonName("")
    public String id;
    @FieldAnnotations.JsonName("")
    public String attributeValue;
    @FieldAnnotations.JsonName("")
    public String attributeName;
    @FieldAnnotations.JsonName("")
    public String type;
}
