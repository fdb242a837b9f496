/*
 * Holder for a field annotation kept at runtime, so that JsonUtil's naming strategy can read it
 * through reflection while Gson serialises.
 */
package com.appsflyer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotations of the records sent to the game (read by JsonUtil's Gson).
 */
public class FieldAnnotations {

    /** JSON name of a field; an empty value keeps the field's own name. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JsonName {
        String value();
    }
}
