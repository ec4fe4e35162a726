// Stand-in for Fresco's ImagePipelineConfig: built from a context and the bitmap cache limits.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class ImagePipelineConfig {
    private final Supplier<MemoryCacheParams> mBitmapMemoryCacheParamsSupplier;

    private ImagePipelineConfig(Builder builder) {
        mBitmapMemoryCacheParamsSupplier = builder.mBitmapMemoryCacheParamsSupplier;
    }

    /**
     * The context is ignored here; Fresco's builder keeps it and requires it to be non-null.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private Supplier<MemoryCacheParams> mBitmapMemoryCacheParamsSupplier;

        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
            mBitmapMemoryCacheParamsSupplier = supplier;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
