package com.calbedor.heycar.views.skeleton;

/**
 * Something that can be shown and later hidden.
 */
public interface SkeletonScreen {

    void show();

    void hide();
}
