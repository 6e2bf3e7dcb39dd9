/*
 * A search screen. Submitting a query returns the text to the caller in the "keywords" extra with
 * RESULT_OK and closes the screen. Tapping cancel closes it without setting a result.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.SearchView;

import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.R;
import com.leo.statusbar.flyn.Eyes;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity {


    @ViewById
    public SearchView searchView;

    @Override
    public void afterBaseView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting ends the screen, and the caller reads the query from the "keywords"
                // extra of its activity result.
                Intent intent1 = new Intent();
                intent1.putExtra("keywords", s);
                setResult(RESULT_OK, intent1);
                finish();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                TextUtils.isEmpty(s);
                return false;
            }
        });

    }


    /**
     * Bound to the txt_cancel view's click in SearchActivity_.onViewChanged.
     */
    @Click
    public void txt_cancel() {
        finish();
    }
}
