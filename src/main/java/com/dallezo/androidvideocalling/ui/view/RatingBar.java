/*
 * Five-star rating control. init inflates the star layout, gives star n a click handler that sets
 * the rating to n, and starts the rating at 0. setRating clamps its input, selects the first
 * rating stars and clears the rest, then shows the matching label, so star selection, label and
 * the stored value change together.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallezo.androidvideocalling.R;

/**
 * Simple rating bar with stars.
 */
public class RatingBar extends RelativeLayout {

	public static final int STARS_COUNT = 5;

	/**
	 * Filled by init from ids star1 to star5; index i is the star for rating i + 1.
	 */
	public ImageView[] starViews = new ImageView[STARS_COUNT];
	public TextView ratingTextView;
	public int rating;

	public RatingBar(Context context) {
		super(context);
		init();
	}

	public RatingBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		View layout = inflate(getContext(), R.layout.view_rating_bar, null);
		starViews[0] = (ImageView)layout.findViewById(R.id.star1);
		starViews[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRating(1);
			}
		});
		starViews[1] = (ImageView)layout.findViewById(R.id.star2);
		starViews[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRating(2);
			}
		});
		starViews[2] = (ImageView)layout.findViewById(R.id.star3);
		starViews[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRating(3);
			}
		});
		starViews[3] = (ImageView)layout.findViewById(R.id.star4);
		starViews[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRating(4);
			}
		});
		starViews[4] = (ImageView)layout.findViewById(R.id.star5);
		starViews[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRating(5);
			}
		});
		ratingTextView = (TextView)layout.findViewById(R.id.rating_text);
		// Runs before addView, so the label and star states are already set when the layout is
		// attached.
		setRating(0);
		addView(layout);
	}

	/**
	 * Sets the current rating.
	 */
	public void setRating(int rating) {
		// Out-of-range values are clamped rather than rejected; for example, 7 becomes 5 and -1
		// becomes 0.
		if (rating < 0) {
			rating = 0;
		}
		if (rating > STARS_COUNT) {
			rating = STARS_COUNT;
		}
		// With rating 3, stars 0 to 2 are selected and stars 3 and 4 are cleared.
		for (int i = 0; i < rating; i++) {
			starViews[i].setSelected(true);
		}
		for (int i = rating; i < STARS_COUNT; i++) {
			starViews[i].setSelected(false);
		}
		String ratingText = "";
		// After clamping, the rating is 0 to 5, so one case always matches and the empty initial
		// text is replaced.
		switch (rating) {
			case 0:
				ratingText = getResources().getString(R.string.rating_bar_stars_0);
				break;
			case 1:
				ratingText = getResources().getString(R.string.rating_bar_stars_1);
				break;
			case 2:
				ratingText = getResources().getString(R.string.rating_bar_stars_2);
				break;
			case 3:
				ratingText = getResources().getString(R.string.rating_bar_stars_3);
				break;
			case 4:
				ratingText = getResources().getString(R.string.rating_bar_stars_4);
				break;
			case 5:
				ratingText = getResources().getString(R.string.rating_bar_stars_5);
				break;
		}
		ratingTextView.setText(ratingText);
		this.rating = rating;
	}

	/**
	 * Returns the current rating.
	 */
	public int getRating() {
		return rating;
	}
}
