/*
 * A button that measures itself to the width/height ratio `scale` (1, so square), using the
 * largest such box that fits both incoming sizes and then measuring exactly.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SquaredButton extends AppCompatButton
{
    /** Significance of width to height.
     * scale = width/height
     */
    public final double scale = 1.;
    public SquaredButton(Context context) { super(context); }
    public SquaredButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public SquaredButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Rounds by adding 0.5. Example: given 300×200, newHeight is 200 and width shrinks to 200,
        // giving 200×200; given 100×200, height becomes 100.
        int newHeight = (int) (height * scale + 0.5);
        if (width > newHeight)
        {
            width = newHeight;
        }
        else
        {
            height = (int) (width / scale+ 0.5);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
