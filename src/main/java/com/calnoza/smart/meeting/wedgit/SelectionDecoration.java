/*
 * Subtype of the A-Z title decoration with identical behaviour; its own TitleAttributes type means
 * its constructor accepts only selection attributes.
 */
package com.calnoza.smart.meeting.wedgit;

import android.app.Activity;

/**
 * Group titles for a selection list, whose rows are grouped by their title.
 */
public class SelectionDecoration extends AZTitleDecoration {

    public static class TitleAttributes extends AZTitleDecoration.TitleAttributes {
        public TitleAttributes(Activity activity) {
            super(activity);
        }
    }

    public SelectionDecoration(TitleAttributes attributes) {
        super(attributes);
    }
}
