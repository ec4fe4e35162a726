/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    ReadableType getType(int index);

    ArrayList<Object> toArrayList();
}
