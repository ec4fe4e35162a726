package com.calbedor.heycar.views.picbrowser.view.subscaleview.decoder;

import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

/**
 * Provides a factory that can be used to instantiate new decoders.
 */
public interface DecoderFactory<T> {
    /**
     * Each call returns a non-null decoder; the reflective exceptions let implementations build it
     * by reflection.
     */
    @NonNull
	T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
