/** The app starts when a test first asks for it, after the test has started the stand-in servers it reaches at start. */
@LazyApplication(LazyApplication.LazyLoad.ON)
package com.calnoza.smart.meeting;

import org.robolectric.annotation.experimental.LazyApplication;
