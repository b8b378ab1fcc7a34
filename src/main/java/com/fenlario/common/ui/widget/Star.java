/*
 * A five-star rating row: after inflation it adds R.layout.star and makes each star clickable.
 * Tapping a star selects it and every star before it, clears the rest, and reports the count of
 * selected stars through the nested listener.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valvanor.ccplus.R;

public class Star extends LinearLayout {

	OnClickListener scoreListener;

	int selectedIndex;

	View[] starViews;

	/**
	 * The order of these ids sets each star's index, which also serves as its rank.
	 */
	final int[] starIds = { R.id.score_1_tb, R.id.score_2_tb, R.id.score_3_tb,
			R.id.score_4_tb, R.id.score_5_tb };

	public Star(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public Star(Context ctx) {
		super(ctx);
	}

	private int indexOf(int[] arr, int id) {
		for (int i = 0; i < arr.length; i++) {
			if (id == arr[i]) return i;
		}
		return -1;
	}

	private void bindStarViews() {
		starViews = new View[starIds.length];
		for (int i = 0; i < starIds.length; i++) {
			View vw = findViewById(starIds[i]);
			starViews[i] = vw;
		}
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int idx = indexOf(starIds, v.getId());

				// The tapped star and every star before it are set.
				if (idx >= 0) {
					for (int i = 0; i <= idx; i++) {
						View vw = starViews[i];
						setStarSelected(vw, true);
					}
				}

				// When the clicked id is not in the array, idx is -1 and this loop clears every
				// star.
				if (idx < starIds.length) {
					for (int i = idx + 1; i < starIds.length; i++) {
						View vw = starViews[i];
						setStarSelected(vw, false);
					}
				}

				// The score is counted from the selected states; tapping the third star gives 3.
				int cnt = 0;
				for (View vw : starViews) {
					if (vw.isSelected()) cnt++;
				}

				if (idx != -1 && scoreListener != null) scoreListener.onScoreChanged(cnt);

				// Holds -1 after a click on a view whose id is not in starIds.
				selectedIndex = idx;
			}

		};
		for (View vw : starViews)
			vw.setOnClickListener(clickListener);
	}

	private void setStarSelected(View nextStarView, boolean b) {
		nextStarView.setSelected(b);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View containerView = inflator.inflate(R.layout.star, null, false);
		addView(containerView);

		bindStarViews();
	}

	/**
	 * Inside this class OnClickListener means the nested interface, so this overloads View's
	 * setOnClickListener rather than replacing it.
	 */
	public void setOnClickListener(OnClickListener scoreListener) {
		this.scoreListener = scoreListener;
	}

	public interface OnClickListener {

		void onScoreChanged(int size);

	}

}
