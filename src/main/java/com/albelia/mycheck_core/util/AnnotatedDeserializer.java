/*
 * Gives Gson a deserializer that parses an object normally, then walks its fields and throws
 * JsonParseException at the first JsonRequired field left null.
 */
package com.albelia.mycheck_core.util;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Deserializes with a plain Gson, then fails when a field marked {@link JsonRequired} is missing,
 * in the object and in the nested objects of this SDK's own classes.
 */
public class AnnotatedDeserializer<T> implements JsonDeserializer<T> {

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // It uses a fresh Gson, not the context, so the same type is not routed back into this
        // deserializer.
        T result = new Gson().fromJson(json, typeOfT);
        checkRequired(result);
        return result;
    }

    private static void checkRequired(Object object) {
        // Only objects of com.albelia classes are walked. Strings, numbers, lists and maps stop
        // the descent, so items inside collections are not checked.
        if (object == null || !object.getClass().getName().startsWith("com.albelia.")) return;
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                throw new JsonParseException(e);
            }
            if (value == null && field.isAnnotationPresent(JsonRequired.class)) {
                throw new JsonParseException("Missing required field " + field.getName());
            }
            // Nested objects are checked depth first, after their parent's own field passes the
            // null check.
            checkRequired(value);
        }
    }
}
