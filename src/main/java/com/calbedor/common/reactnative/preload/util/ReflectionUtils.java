/*
 * Gives access to private fields by reflection. findField walks from the object's runtime class up
 * through its superclasses and makes the first matching field accessible, and getField and
 * setFieldAll read or write through it. setField looks only in the object's own class.
 */
package com.calbedor.common.reactnative.preload.util;

import java.lang.reflect.Field;

/**
 * 读写 React Native 内部的私有字段
 */
public class ReflectionUtils {

    /**
     * 在对象的类及其父类中查找字段，找不到时抛出 NoSuchFieldException
     */
    public static Field findField(Object target, String name) throws NoSuchFieldException {
        Class<?> clazz = target.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Not declared here, so the search moves to the superclass; past Object the class
                // is null, the loop ends and the method throws.
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name + " in " + target.getClass().getName());
    }

    public static Object getField(Object target, String name) throws Exception {
        return findField(target, name).get(target);
    }

    /**
     * 设置对象自身类中声明的字段
     */
    public static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField sees only this class, so a field inherited from a superclass throws
        // NoSuchFieldException here; setFieldAll reaches those.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * 设置对象的类或其父类中声明的字段
     */
    public static void setFieldAll(Object target, String name, Object value) throws Exception {
        findField(target, name).set(target, value);
    }
}
