/*
 * A React Native native module with no bridge methods of its own; getName returns NAME, the name
 * JavaScript uses to look the module up.
 */
package com.calbedor.heycar.javamodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * 选图模块，由 HCReactPackage 注册
 */
public class ImagePickerModule extends ReactContextBaseJavaModule {

    static final String NAME = "ImagePickerModule";

    public ImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
