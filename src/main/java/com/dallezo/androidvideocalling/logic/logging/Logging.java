/*
 * Writes one info line through SLF4J with the version name, manufacturer, model and Android
 * release; each call adds another such line.
 */
package com.dallezo.androidvideocalling.logic.logging;

import android.os.Build;

import com.dallezo.androidvideocalling.BuildConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Start of the module's log: one line naming the build and the device, so every log a crash or
 * feedback report carries begins with them.
 */
public class Logging {
    private static final Logger LOG = LoggerFactory.getLogger(Logging.class);

    public static void startup() {
        LOG.info("Logging started: " + BuildConfig.VERSION_NAME + ", " + Build.MANUFACTURER + " "
                + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
    }
}
