/*
 * A holder that cannot be instantiated, for a nested SerializedName annotation.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class FieldAnnotations {

    /**
     * JSON name of a field.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface SerializedName {
        /**
         * Same shape as app.annotation.SerializedName but a distinct type. Reflection that looks
         * for one will not find the other.
         */
        String value();
    }

    private FieldAnnotations() {
    }
}
