/*
 * Shows a row of page dots for a ScrollLayout and highlights the current screen.
 * bindScrollViewGroup reads the child count once, draws the dots for the current screen and
 * registers a listener that rebuilds them on each screen change. Pages appear in groups of six,
 * and a page count of 0 or 1 shows no dots.
 */
package com.ixreno.meisen.aplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.utils.DensityUtil;

public class PageControlView extends LinearLayout {

	private Context context;
	private int count;
    private Context mContext;


	public PageControlView(Context context) {
		super(context);
        this.mContext = context;
		init(context);
	}


	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.mContext = context;
		init(context);
	}


	private void init(Context context) {
		this.context = context;
	}


	public void bindScrollViewGroup(ScrollLayout scrollViewGroup, float density) {
		// The count is read only here, so children added later are not reflected until this is
		// called again.
		this.count = scrollViewGroup.getChildCount();
		System.out.println("count="+count);
		generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {

			public void onScreenChange(int currentIndex) {
				generatePageControl(currentIndex);
			}

		});
	}


	// Dots are shown in groups of six; an extra dot marks earlier or later groups.
	private void generatePageControl(int currentIndex) {
		// The whole row is rebuilt from scratch on every call.
		removeAllViews();
		int currentPage = currentIndex+1;
		final int count = this.count;
		final int padding = DensityUtil.dip2px(mContext, 6);
		if (count > 1) {
			int fromNum = 0;
			// This computes the 0-based start of the group of six holding the current page. For
			// currentIndex 6, currentPage is 7 and fromNum becomes 6, so pages 7 to 12 are shown.
			// For currentIndex 5, fromNum is 0.
			if (currentPage%6==0) {
				fromNum = currentPage/6-1;
			}else {
				fromNum = currentPage/6;
			}
			fromNum = fromNum*6;
			// For example, currentIndex -1 gives currentPage 0, then 0 / 6 - 1 = -1 and fromNum
			// -6, which is clamped to 0.
			if (fromNum < 0) fromNum = 0;
			// A leading plain dot marks that earlier groups exist.
			if (currentPage > 6) {
				ImageView imageView = new ImageView(context);
				imageView.setPadding(padding, padding, padding, padding);
				imageView.setImageResource(R.drawable.dot0);
				addView(imageView);
			}
			for (int i = 0; i < 6; i++) {
				int index = fromNum+i+1;
				if (index<= count) {
					if (count < 2) return;
					ImageView imageView = new ImageView(context);
					imageView.setPadding(padding, padding, padding, padding);
					if (index == currentPage) {
						imageView.setImageResource(R.drawable.dot1);
					}
					else {
						imageView.setImageResource(R.drawable.dot0);
					}
					addView(imageView);
				}else {
					break;
				}
			}
			// With 14 pages at currentIndex 8, fromNum is 6, so a leading dot is shown, then pages
			// 7 to 12 with page 9 as dot1, then a trailing dot because 14 > 12.
			if (count>(fromNum+6)) {
				ImageView imageView = new ImageView(context);
				imageView.setPadding(padding, padding, padding, padding);
				imageView.setImageResource(R.drawable.dot0);
				addView(imageView);
			}
		}
	}
}
