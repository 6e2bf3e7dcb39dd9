/*
 * Shows text split into dash-separated groups, while getText hands back the string with every dash
 * removed so that callers read the plain value. Text longer than five characters uses a
 * three-then-four grouping. Exactly five characters are split 2-3, and shorter or null text is
 * shown as given.
 */
package com.calnoza.smart.meeting.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Pattern;

public class SpaceTextView extends AppCompatTextView {

    public SpaceTextView(Context context) {
        super(context);
    }

    public SpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        //按三位或四位一组用"-"分隔
        if (null != text && text.length() > 5) {
            StringBuilder sb = new StringBuilder();
            char[] chars = text.toString().toCharArray();
            // For 10 characters count3 is 3 - 1 = 2, giving abc-def-ghij. For 6 it is 2, giving
            // abc-def, and for 7 it is 1, giving abc-defg.
            int count3 = chars.length / 3 - chars.length % 3;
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

            // Removes the dash that the loop adds after a last group ending exactly on a boundary.
            if (sb.lastIndexOf("-") == sb.length() - 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            super.setText(sb.toString().trim(), type);
        } else if (null != text && text.length() == 5) {
            // Five characters, for example 12345, are shown as 12-345.
            super.setText(text.subSequence(0, 2) + "-" + text.subSequence(2, 5), type);
        } else {
            super.setText(text, type);
        }
    }

    @Override
    public CharSequence getText() {
        // Every dash is removed, including any that were already present in the text passed to
        // setText.
        return replaceLine(super.getText().toString());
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
