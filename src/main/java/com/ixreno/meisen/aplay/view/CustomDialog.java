/*
 * Builds an AppCompatDialog from one inflated customdialog layout that holds a title bar, a
 * content frame and a bottom button bar. MyBuilder's setters only record values and return the
 * builder. Create() then reads them in one pass: it picks the theme, shows or hides the title, and
 * places a message or a caller's view in a ScrollView whose height is capped at half the screen.
 * It then lays out zero, one or two buttons and applies cancelable. The builder's constructor
 * inflates the layout and fixes the width at 85% of the screen width, so every size in Create()
 * uses that width.
 */
package com.ixreno.meisen.aplay.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.utils.DensityUtil;

public class CustomDialog extends AppCompatDialog {

	public CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CustomDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * A fluent builder: each setter returns this, and nothing is built until Create() is called.
	 */
	public static class MyBuilder {

		private String title;
		private String msg;
		private View customview;
		private Integer style;
		private int width;
		/**
		 * Measured heights, in px, of the title bar, the content and the button bar, used to cap
		 * the content height; each stays 0 when its part is absent.
		 */
		private int titleheight = 0;
		private int msgheight = 0;
		private int bottomheight = 0;
		private Integer titlebg;
		private String positiveButtonText;
		CustomDialog dialog;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonListener, negativeButtonListener;
		/**
		 * Set by any button setter; it chooses the title-less background and decides whether the
		 * bottom bar is measured and kept visible.
		 */
		boolean isbutton = false;

		private FragmentActivity mContext;
		private LayoutInflater layoutInflater;
		private View rootlayout;
		private FrameLayout container;

		/**
		 * Applied to the dialog at the end of Create(); it is false unless setCancelable() is
		 * called.
		 */
		boolean cancelable = false;

		/**
		 * Inflates the layout without a parent and fixes the dialog width. Example: a 1080 px wide
		 * screen gives width = 918 px.
		 */
		public MyBuilder(FragmentActivity context) {
			this.mContext = context;
			layoutInflater = LayoutInflater.from(mContext);
			rootlayout = layoutInflater.inflate(R.layout.customdialog, null);
			container = (FrameLayout) rootlayout.findViewById(R.id.container_layout);
			double w = DensityUtil.getScreenWidth(context);
			width = (int) (w * 0.85);
		}

		public MyBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public MyBuilder setTitle(Integer title) {
			this.title = (String) mContext.getText(title);
			return this;
		}

		public MyBuilder setMSG(String msg) {
			this.msg = msg;
			return this;
		}

		public MyBuilder setMSG(Integer msg) {
			this.msg = (String) mContext.getText(msg);
			return this;
		}

		public MyBuilder setStyle(int style) {
			this.style = style;
			return this;
		}

		public MyBuilder setTitleBg(int bg) {
			titlebg = bg;
			return this;
		}

		public MyBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * Setting a button text also sets isbutton; with a null listener, the button only
		 * dismisses the dialog.
		 */
		public MyBuilder setPositiveButtonText(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			positiveButtonListener = listener;
			isbutton = true;
			return this;
		}

		public MyBuilder setPositiveButtonText(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) mContext.getText(positiveButtonText);
			positiveButtonListener = listener;
			isbutton = true;
			return this;
		}

		public MyBuilder setNegativeButtonText(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			negativeButtonListener = listener;
			isbutton = true;
			return this;
		}

		public MyBuilder setNegativeButtonText(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) mContext.getText(negativeButtonText);
			negativeButtonListener = listener;
			isbutton = true;
			return this;
		}

		public MyBuilder setCustomView(View customview) {
			this.customview = customview;
			return this;
		}

		/**
		 * Each call creates a new dialog, but fills the single layout that the constructor
		 * inflated.
		 */
		public CustomDialog Create() {

			if (style == null) {
				// Without setStyle(), the dialog uses the R.style.dialog theme.
				dialog = new CustomDialog(mContext, R.style.dialog);
			} else {
				dialog = new CustomDialog(mContext, style);
			}

			// A null or empty title hides the title bar, and the content frame then gets a
			// background chosen by whether any button was set.
			if (title != null && !"".equals(title)) {

				((TextView) rootlayout.findViewById(R.id.title)).setText(title);
				LinearLayout title_layout = (LinearLayout) rootlayout.findViewById(R.id.title_layout);
				if (titlebg != null) {
					title_layout.setBackgroundResource(titlebg);
				}

				// measure(0, 0) passes UNSPECIFIED on both axes, which gives the bar's natural
				// height.
				title_layout.measure(0, 0);
				titleheight = title_layout.getMeasuredHeight();
			} else {
				rootlayout.findViewById(R.id.title_layout).setVisibility(View.GONE);
				if (isbutton) {
					rootlayout.findViewById(R.id.container_layout).setBackgroundResource(
							R.drawable.dialog_notitle_msg_bg);
				} else {
					rootlayout.findViewById(R.id.container_layout).setBackgroundResource(
							R.drawable.dialog_notitle_nobutton_msg_bg);
				}
				titleheight = 0;
			}

			// One ScrollView holds whichever content is set below; if both a message and a custom
			// view are given, the custom view wins, because its branch runs second and clears both
			// containers.
			ScrollView layout = new ScrollView(mContext);

			if (msg != null && !"".equals(msg)) {
				TextView tv = new TextView(mContext);
				// Padding and line spacing are given in dp and converted to px for this screen.
				int padding_y = DensityUtil.dip2px(mContext, 15);
				int padding_x = DensityUtil.dip2px(mContext, 8);
				int line_padding = DensityUtil.dip2px(mContext, 5);
				tv.setPadding(padding_x, padding_y, padding_x, padding_y);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv.setLineSpacing(line_padding, 1f);
				tv.setTextColor(Color.parseColor("#292421"));
				tv.setText(msg);
				// Measured at the dialog width, so a long message wraps as it will be shown.
				tv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
				msgheight = tv.getMeasuredHeight();

				// The bar is measured only when a button was set; otherwise bottomheight keeps its
				// prior value, which is 0 on a first Create().
				if (isbutton) {
					View bottom_layout = rootlayout.findViewById(R.id.bottom_layout);
					bottom_layout.measure(0, 0);
					bottomheight = bottom_layout.getMeasuredHeight();
				}

				// cap the dialog at half the screen height
				if (DensityUtil.getScreenHeight(mContext) * 0.5 < (msgheight + titleheight + bottomheight)) {
					// Example: a 2000 px screen caps the total at 1000 px; with a 150 px title, a
					// 150 px bar and 900 px of text, the content gets 1000 - 150 - 150 = 700 px.
					msgheight = (int) (DensityUtil.getScreenHeight(mContext) * 0.5) - titleheight - bottomheight;
				}
				layout.setFillViewport(true);
				layout.addView(tv, new ViewGroup.LayoutParams(width, msgheight));
				// The ScrollView takes msgheight, capped above; a longer message scrolls in it.
				layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(msgheight, View.MeasureSpec.EXACTLY));
				int height = layout.getMeasuredHeight();
				container.removeAllViews();
				container.addView(layout, new ViewGroup.LayoutParams(width, height));
			}

			if (customview != null) {
				// The custom view is measured UNSPECIFIED, so its own natural size sets the
				// content height before the same half-screen cap is applied.
				customview.measure(0, 0);
				msgheight = customview.getMeasuredHeight();

				if (isbutton) {
					View bottom_layout = rootlayout.findViewById(R.id.bottom_layout);
					bottom_layout.measure(0, 0);
					bottomheight = bottom_layout.getMeasuredHeight();
				}

				if (DensityUtil.getScreenHeight(mContext) * 0.5 < (msgheight + titleheight + bottomheight)) {
					msgheight = (int) (DensityUtil.getScreenHeight(mContext) * 0.5) - titleheight - bottomheight;
				}
				layout.setFillViewport(true);
				ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width, msgheight);
				// A ScrollView hosts one child: the custom view takes the message's place.
				layout.removeAllViews();
				layout.addView(customview, param);
				// Here the ScrollView is measured UNSPECIFIED on both axes, and the container is
				// then sized to that measured height.
				layout.measure(0, 0);
				int height = layout.getMeasuredHeight();
				container.removeAllViews();
				container.addView(layout, new ViewGroup.LayoutParams(width, height));
			}

			// The whole layout is added to the dialog at the builder's width, with its height
			// wrapping the measured parts.
			dialog.addContentView(rootlayout, new ViewGroup.LayoutParams(width,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// positive negative 都有
			if (positiveButtonText != null && !"".equals(positiveButtonText)
					&& negativeButtonText != null && !"".equals(negativeButtonText)) {
				// Both texts set: each button calls its listener with the dialog and its button
				// constant. The listener must dismiss the dialog itself, because only the default
				// handlers dismiss it.
				Button positive_btn = (Button) rootlayout
						.findViewById(R.id.positiveButton);
				positive_btn.setText(positiveButtonText);
				if (positiveButtonListener != null) {
					positive_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				} else {
					// Without a listener, the positive button dismisses the dialog, checking
					// isShowing() first.
					positive_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
				}

				Button negative_btn = (Button) rootlayout
						.findViewById(R.id.negativeButton);
				negative_btn.setText(negativeButtonText);
				if (negativeButtonListener != null) {
					negative_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				} else {
					negative_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}

			// positive
			if (positiveButtonText != null && !"".equals(positiveButtonText)
					&& negativeButtonText == null | "".equals(negativeButtonText)) {
				// Only positive text is set: the button takes the single-button background, and
				// the negative button is hidden.
				Button positive_btn = (Button) rootlayout
						.findViewById(R.id.positiveButton);
				positive_btn.setText(positiveButtonText);
				positive_btn.setBackgroundResource(R.drawable.dialog_single_button_state);
				if (positiveButtonListener != null) {
					positive_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				} else {
					positive_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
				}
				rootlayout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}

			// negative
			if (negativeButtonText != null && !"".equals(negativeButtonText)
					&& (positiveButtonText == null || "".equals(positiveButtonText))) {
				// Only negative text is set: this mirrors the branch above, with the positive
				// button hidden instead.
				Button negative_btn = (Button) rootlayout
						.findViewById(R.id.negativeButton);
				negative_btn.setText(negativeButtonText);
				negative_btn.setBackgroundResource(R.drawable.dialog_single_button_state);
				if (negativeButtonListener != null) {
					negative_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				} else {
					negative_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				rootlayout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}

			// no button: no bottom bar
			if (!isbutton) {
				// The bar is hidden only when no button setter was called.
				rootlayout.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			}

			dialog.setCancelable(cancelable);
			return dialog;
		}
	}

}
