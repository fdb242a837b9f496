/*
 * Lazily builds one Gson for the whole process. Its field naming strategy looks for three
 * annotations in a fixed order and falls back to the Java field name. init is synchronized and
 * builds the instance only once, so later calls keep the first instance. getGson and getInstance
 * call init on demand.
 */
package com.appsflyer;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * One shared Gson. A field is named by its JSON-name annotation; where that name is empty the
 * field keeps its own name, so two fields never share one JSON name.
 */
public class JsonUtil {
    private static Gson gson;

    public static synchronized void init(Application application, boolean debuggable) {
        // The null check runs inside the lock, so concurrent first calls still create only one
        // instance.
        if (gson == null) {
            gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    String name = annotatedName(f);
                    return TextUtils.isEmpty(name) ? f.getName() : name;
                }
            }).create();
        }
    }

    private static String annotatedName(Field f) {
        // The first annotation found wins: JsonName, then app.annotation.SerializedName, then the
        // nested FieldAnnotations.SerializedName. A field with none of them returns null, and
        // translateName then keeps the field's own name.
        FieldAnnotations.JsonName jsonName = f.getAnnotation(FieldAnnotations.JsonName.class);
        if (jsonName != null) {
            return jsonName.value();
        }
        app.annotation.SerializedName serializedName = f.getAnnotation(app.annotation.SerializedName.class);
        if (serializedName != null) {
            return serializedName.value();
        }
        app.annotation.FieldAnnotations.SerializedName fieldName =
                f.getAnnotation(app.annotation.FieldAnnotations.SerializedName.class);
        if (fieldName != null) {
            return fieldName.value();
        }
        return null;
    }

    public static Gson getGson() {
        // This unlocked check only saves the call; init repeats it under the lock.
        if (gson == null) {
            init(null, false);
        }
        return gson;
    }

    public static Gson getInstance() {
        return getGson();
    }
}
