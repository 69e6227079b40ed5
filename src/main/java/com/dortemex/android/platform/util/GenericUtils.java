/*
 * Reflection helper that turns a java.lang.reflect.Type into a Class.
 */
package com.dortemex.android.platform.util;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Classes of generic types (e.g. the T of a callback).
 */
public class GenericUtils {

    /**
     * The class behind a type. For a parameterized type it is the class of its i-th type argument
     * (raw class when that argument is itself generic); a type variable or wildcard gives the class of
     * its first bound; a plain class is returned as it is.
     */
    public static Class<?> getClass(Type type, int i) {
        if (type instanceof ParameterizedType) {
            // i must be below the number of type arguments, or the array access throws. Example:
            // for Map<String, List<Integer>> with i of 1 the result is List.class.
            return rawClass(((ParameterizedType) type).getActualTypeArguments()[i]);
        }
        return rawClass(type);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            Class<?> component = rawClass(((GenericArrayType) type).getGenericComponentType());
            // A zero-length array of the component class yields the array class, e.g. T[] with T
            // bounded by Number gives Number[].class.
            return java.lang.reflect.Array.newInstance(component, 0).getClass();
        } else if (type instanceof TypeVariable) {
            // An unbounded variable's first bound is Object.
            return rawClass(((TypeVariable<?>) type).getBounds()[0]);
        } else if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        // Any other Type implementation falls back to Object.
        return Object.class;
    }
}
