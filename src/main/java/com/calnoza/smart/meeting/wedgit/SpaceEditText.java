/*
 * Reformats what the user types into dash-separated groups. On each text change it strips
 * whitespace and existing dashes, regroups the characters, and writes the result back with the
 * cursor at the end. getPhoneText returns the content without dashes.
 */
package com.calnoza.smart.meeting.wedgit;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Pattern;

public class SpaceEditText extends AppCompatEditText implements  TextWatcher {
    public SpaceEditText(Context context) {
        super(context);

    }

    public SpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This overrides the TextView change callback, so it runs for every edit and for the
        // setText call made below.
        super.onTextChanged(s, start, before, count);
        if (null == s || s.length() == 0) return;
        String targetText = s.toString();
        StringBuilder sb = new StringBuilder();
        // Dashes are removed first so that each pass regroups the raw characters rather than an
        // already grouped string.
        targetText = replaceLine(replaceBlank(targetText));
        if (targetText.length() > 3) {
            char[] chars = targetText.toCharArray();
            // count3 is how many leading groups of three to make, and the rest go in fours. For 11
            // characters it is 3 - 2 = 1, giving abc-defg-hijk, and for 8 it is 0, giving
            // abcd-efgh. A negative value, such as for 5 characters, matches neither branch, so no
            // dash is added.
            int count3 = chars.length / 3 - chars.length % 3;
            // count4 is the 1-based position inside the current group and resets to 1 after each
            // dash.
            int count4 = 1;

            for (char c : chars) {
                sb.append(c);
                if (count3 > 0 && count4 % 3 == 0) {
                    sb.append("-");
                    --count3;
                    count4 = 1;
                } else if (count3 == 0 && count4 % 4 == 0) {
                    sb.append("-");
                    count4 = 1;
                } else {
                    ++count4;
                }
            }

            // The loop leaves a dash after a last group that ends exactly on a boundary, so that
            // dash is dropped.
            if (sb.lastIndexOf("-") == sb.length() - 1) {
                sb.deleteCharAt(sb.length() - 1);
            }

            // setText re-enters this method, but the rebuilt text then equals its input, so this
            // check ends the cycle.
            if (!TextUtils.isEmpty(sb.toString().trim()) && !sb.toString().equals(s.toString())) {
                this.setText(sb.toString());
                // Puts the cursor after the last character of the replaced text so that typing
                // continues at the end.
                this.setSelection(sb.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public String getPhoneText() {
        return replaceLine(getText().toString());
    }

    /**
     * 去除空格等符号
     */
    private String replaceBlank(String body) {
        return body != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(body.trim()).replaceAll("") : "";
    }

    private String replaceLine(String body) {
        return body != null ? body.replace("-", "") : "";
    }

}
