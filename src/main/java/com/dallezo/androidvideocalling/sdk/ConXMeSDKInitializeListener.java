/*
 * Single-method callback that receives the SDK initialization status value.
 */
package com.dallezo.androidvideocalling.sdk;

/**
 * Told once how the SDK initialization ended.
 */
public interface ConXMeSDKInitializeListener {
    void onConXMeInitializeResult(ConXMeEnum.InitializationStatus status);
}
