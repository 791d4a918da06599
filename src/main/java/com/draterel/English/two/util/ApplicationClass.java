/*
 * Sets up Fresco when the process starts so that images are decoded and transcoded in Java, with
 * buffer memory and native code turned off, and holds two static ad flags that any class can read
 * or set.
 */
package com.draterel.English.two.util;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Starts Fresco with its pure-Java pipeline and holds the ad flags the reader logs.
 */
public class ApplicationClass extends Application {
    /**
     * Process-wide and false until some code sets it.
     */
    public static boolean adFlag = false;
    public static boolean rewardedFlag = false;

    @Override
    public void onCreate() {
        super.onCreate();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // Application.onCreate runs before any activity is created, so every view that uses Fresco
        // finds the pipeline already set up.
        Fresco.initialize(this, config, null, false);
    }
}
