/*
 * Shows a guide of four fragments in a ViewPager through FragmentAdapter, with a row of dot
 * indicators, one per page. The dots are kept in tips in page order. On each page selection every
 * dot is redrawn, with dot1 for the current page and dot0 for the others, so only one dot is ever
 * highlighted.
 */
package com.ixreno.meisen.aplay.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.adpter.FragmentAdapter;
import com.ixreno.meisen.aplay.annotation.ContentView;
import com.ixreno.meisen.aplay.annotation.ViewUtils;
import com.ixreno.meisen.aplay.fragment.Guide_Four;
import com.ixreno.meisen.aplay.fragment.Guide_One;
import com.ixreno.meisen.aplay.fragment.Guide_Three;
import com.ixreno.meisen.aplay.fragment.Guide_Two;
import com.ixreno.meisen.aplay.utils.DensityUtil;
import com.ixreno.meisen.aplay.utils.ImageUtils;

import java.util.ArrayList;

@ContentView(R.layout.guide)
public class GuideActivity extends BaseActivity {

	/**
	 * The order in which fragments are added sets the page order, and its size sets how many dots
	 * are made.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	private ImageView[] tips;
	@BindView(R.id.viewGroup)
	ViewGroup group;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.injectContentView(this);
		ButterKnife.bind(this);
		fragments.add(new Guide_One());
		fragments.add(new Guide_Two());
		fragments.add(new Guide_Three());
		fragments.add(new Guide_Four());
		
		// Sized after the four fragments are added, so it holds four dots.
		tips = new ImageView[fragments.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView=new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			tips[i] = imageView;
			// The first dot starts highlighted to match the pager's initial page 0.
			if (i == 0) {
				// 8dp is converted to pixels so the dots keep the same physical size on any screen
				// density.
				tips[i].setImageBitmap(ImageUtils.getBitmapForSize(mContext, R.drawable.dot1,DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8)));
			} else {
				tips[i].setImageBitmap(ImageUtils.getBitmapForSize(mContext, R.drawable.dot0,DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8)));
			}

			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// These margins are raw pixels and are not converted from dp.
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			group.addView(imageView, lp);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpage);
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Pages run from 0 to 3, so the modulo leaves the position unchanged; for example,
				// page 2 highlights dot 2.
				setImageBackground(position % fragments.size());
			}
		});

	}
	private void setImageBackground(int selectItems) {
		// Every dot gets a freshly sized bitmap on each call, not only the two that changed.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setImageBitmap(ImageUtils.getBitmapForSize(mContext, R.drawable.dot1,DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8)));
			} else {
				tips[i].setImageBitmap(ImageUtils.getBitmapForSize(mContext, R.drawable.dot0,DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8)));
			}
		}
	}

	
}
