/*
 * A DexClassLoader for one plugin apk that adds no behaviour of its own and passes every argument
 * straight on.
 */
package com.calbedor.framework.clazz;

import dalvik.system.DexClassLoader;

/**
 * Loader of one installed plugin apk.
 */
public class AHClassLoader extends DexClassLoader {

    public AHClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
