/*
 * Registers one Glide module class by its fully qualified name through the Index annotation, so
 * annotation processing can find it.
 */
package com.bumptech.glide.annotation.compiler;

@Index(modules="com.calbedor.heycar.views.picbrowser.glide.sunfusheng.progress.ProgressLibraryGlideModule")
public class GlideIndexer_GlideModule_com_calbedor_heycar_views_picbrowser_glide_sunfusheng_progress_ProgressLibraryGlideModule {}
