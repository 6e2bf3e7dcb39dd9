/*
 * Lets a fragment ask its host activity for the shared navigation.
 */
package com.dallezo.androidvideocalling.ui.navigation;

/**
 * Implemented by an activity that hosts a fragment navigation.
 */
public interface NavigationCallbacks {
    CustomFragmentsNavigation getNavigation();
}
