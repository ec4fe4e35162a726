package com.calbedor.framework.tools;

public class PluginConstant {
    /**
     * Package of the host application.
     */
    public static String packageName = "com.calbedor.heycar";

    /**
     * True when the code runs as a plugin loaded by the framework's class loader, false in the
     * host application itself.
     */
    public static boolean isPlugin() {
        ClassLoader loader = PluginConstant.class.getClassLoader();
        return loader != null && loader.getClass().getName().equals("com.calbedor.framework.clazz.AHClassLoader");
    }
}
