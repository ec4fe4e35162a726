/*
 * Wraps reflective access to one named field of a given object; the Field is found on the first
 * get or set and cached for later calls.
 */
package com.calbedor.framework.core;

import java.lang.reflect.Field;

/**
 * Reads and writes one (possibly private, possibly inherited) field of an object by reflection.
 */
public class Smith<T> {
    private final Object mObject;
    private final String mFieldName;
    private Field mField;

    public Smith(Object object, String fieldName) {
        if (object == null) {
            throw new IllegalArgumentException("object can't be null");
        }
        mObject = object;
        mFieldName = fieldName;
    }

    /**
     * Walks from the runtime class up through its superclasses and the first declaration found
     * wins, so a field shadowed in a subclass resolves to the subclass's copy;
     * NoSuchFieldException when no class declares it.
     */
    private Field field() throws NoSuchFieldException {
        if (mField == null) {
            Class<?> c = mObject.getClass();
            while (c != null) {
                try {
                    Field f = c.getDeclaredField(mFieldName);
                    f.setAccessible(true);
                    mField = f;
                    break;
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                }
            }
            if (mField == null) {
                throw new NoSuchFieldException(mFieldName);
            }
        }
        return mField;
    }

    @SuppressWarnings("unchecked")
    public T get() throws NoSuchFieldException, IllegalAccessException {
        // The cast is unchecked: a wrong T only fails where the caller uses the value.
        return (T) field().get(mObject);
    }

    public void set(T value) throws NoSuchFieldException, IllegalAccessException {
        // Field.set throws IllegalArgumentException when the value doesn't fit the field's type.
        field().set(mObject, value);
    }
}
