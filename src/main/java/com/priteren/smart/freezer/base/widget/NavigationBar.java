/*
 * A title bar inflated from navigation_bar, holding a back icon and back text, a title, a
 * subtitle, iv_nv_down_sanjiao, several image and text buttons and a round progress indicator.
 * init looks up every view and makes the back icon finish the hosting activity. It also hides
 * tvRight, btnRight, nav_imgBtn_left, the progress indicator and iv_nv_down_sanjiao, so a screen
 * shows only what it turns on through the setters. Image setters treat -1 as hide, and most text
 * setters treat null or empty text as hide.
 */
package com.priteren.smart.freezer.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.view.widget.RoundProgress;

public class NavigationBar extends LinearLayout {

	public ImageView btnLeft, btnRight, iv_nv_down_sanjiao;// 导航左键，导航右键
	public ImageView nav_imgBtn_left;// 右边的左边图片按钮
	public ImageView nav_device_share;// 分享图片按钮
	public TextView btnTitle;
	public TextView mSubTitle;

	public PopupWindow mPop;

	public TextView btnText,tvRight;
	public RoundProgress roundProgress;
	public TextView nav_right_text,nav_back_text;


	public LinearLayout ll_nv_title;



	public String searchHint;

	public NavigationBar(Context context) {
		super(context);
		// The layout must be inflated into this bar before init, because init finds its views
		// among the children just added.
		inflate(context, R.layout.navigation_bar, this);
		init();
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.navigation_bar, this);
		init();
	}

	public String getTitleString() {
		return btnTitle.getText().toString();
	}

	public void init() {
		setClickable(true);

		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btnLeft = (ImageView) findViewById(R.id.nav_imgBtn_back);
		nav_back_text = (TextView) findViewById(R.id.nav_back_text);
		// The default back action finishes the screen, so getContext() must be an Activity or the
		// cast throws ClassCastException. setLeftClickListener replaces this action.
		setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});

		ll_nv_title = (LinearLayout) findViewById(R.id.ll_nv_title);
		iv_nv_down_sanjiao = (ImageView) findViewById(R.id.iv_nv_down_sanjiao);
		btnTitle = (TextView) findViewById(R.id.bar_title);
		mSubTitle = (TextView) findViewById(R.id.bar_sub_title);
		tvRight = (TextView) findViewById(R.id.nav_tv_to);
		btnRight = (ImageView) findViewById(R.id.nav_imgBtn_to);
		nav_right_text = (TextView) findViewById(R.id.nav_right_text);
		btnText = (TextView) findViewById(R.id.nav_imgBtn_text);
		nav_imgBtn_left = (ImageView) findViewById(R.id.nav_imgBtn_left);
		nav_device_share = (ImageView) findViewById(R.id.nav_device_share);
		roundProgress = findViewById(R.id.roundProgress);

		// These views start hidden, and their setters show them again.
		tvRight.setVisibility(View.GONE);
		btnRight.setVisibility(View.GONE);
		nav_imgBtn_left.setVisibility(View.GONE);
		roundProgress.setVisibility(View.GONE);
		iv_nv_down_sanjiao.setVisibility(View.GONE);


	}

	/**
	 * -1 hides the back icon; any other value is used as a drawable resource id and shown.
	 */
	public void setBtnLeft(int resId) {
		if (resId == -1) {
			btnLeft.setVisibility(View.GONE);
		} else {
			this.btnLeft.setImageResource(resId);
			btnLeft.setVisibility(View.VISIBLE);
		}

	}

	public void setBtnRight(int resId) {
		if (resId == -1) {
			btnRight.setVisibility(View.GONE);
		} else {
			this.btnRight.setImageResource(resId);
			this.btnRight.setVisibility(View.VISIBLE);
		}
	}

	public void setBtnRightLeft(int resId) {
		if (resId == -1) {
			nav_imgBtn_left.setVisibility(View.GONE);
		} else {
			this.nav_imgBtn_left.setImageResource(resId);
			this.nav_imgBtn_left.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null or empty text hides btnText; other text is set and shown. The left, right and subtitle
	 * text setters follow the same rule.
	 */
	public void setBtnText(String s) {
		if (s != null && !s.equals("")) {
			this.btnText.setVisibility(View.VISIBLE);
			this.btnText.setText(s);
		} else {
			this.btnText.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows d on the back icon and disables it, so its click listener no longer fires. It also
	 * left-aligns the title.
	 */
	public void setHome(Drawable d) {
		btnLeft.setEnabled(false);
		this.btnLeft.setImageDrawable(d);
		btnTitle.setGravity(Gravity.LEFT);

	}



	/**
	 * -1 hides the share icon; any other id sets its image and shows it.
	 */
	public void setImageShare(int resId) {
		if (resId == -1) {
			nav_device_share.setVisibility(View.GONE);
		} else {
			this.nav_device_share.setImageResource(resId);
			this.nav_device_share.setVisibility(View.VISIBLE);
		}
	}


	public void setImageShareClickListener(OnClickListener l) {
		nav_device_share.setOnClickListener(l);
	}



	public void setLeftClickListener(OnClickListener l) {
		btnLeft.setOnClickListener(l);
	}

	public void setLeftText(String s) {
		if (s != null && !s.equals("")) {
			this.nav_back_text.setVisibility(View.VISIBLE);
			this.nav_back_text.setText(s);
		} else {
			this.nav_back_text.setVisibility(View.GONE);
		}
	}


	public void setLeftTextClickListener(OnClickListener l) {
		nav_back_text.setOnClickListener(l);
	}


	public void setRightClickListener(OnClickListener l) {
		btnRight.setOnClickListener(l);
	}

	public void setRightLeftClickListener(OnClickListener l) {
		nav_imgBtn_left.setOnClickListener(l);
	}


	public void setRightText(String s) {
		if (s != null && !s.equals("")) {
			this.nav_right_text.setVisibility(View.VISIBLE);
			this.nav_right_text.setText(s);
		} else {
			this.nav_right_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Targets nav_right_text. setRightTextClickListener targets btnText, and
	 * setRightTextImageClickListener targets tvRight.
	 */
	public void setRightText1ClickListener(OnClickListener l) {
		nav_right_text.setOnClickListener(l);
	}


	public void setRightTextClickListener(OnClickListener l) {
		btnText.setOnClickListener(l);
	}

	public void setRightTextImageClickListener(OnClickListener l) {
		tvRight.setOnClickListener(l);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE. The indicator starts as
	 * GONE after init.
	 */
	public void setRoundProgress(int visibility) {
		this.roundProgress.setVisibility(visibility);
	}

	public void setRoundProgressMax(int max) {
		this.roundProgress.setMax(max);
	}

	public void setRoundProgressValue(int value) {
		this.roundProgress.setProgress(value);
	}

	public void setSearchHint(String hint) {
		searchHint = hint;
	}

	public void setSubTitle(String s) {
		if (s != null && !s.equals("")) {
			this.mSubTitle.setVisibility(View.VISIBLE);
			this.mSubTitle.setText(s);
		} else {
			this.mSubTitle.setVisibility(View.GONE);
		}

	}

	/**
	 * Unlike the other text setters, this one shows tvRight even for empty text.
	 */
	public void setTextRight(String str) {
		tvRight.setText(str);
		tvRight.setVisibility(View.VISIBLE);
	}

	public void setTitleClickListener(OnClickListener l) {
		ll_nv_title.setOnClickListener(l);
	}

	/**
	 * -1 hides iv_nv_down_sanjiao, which init also hides by default.
	 */
	public void setTitleRightImage(int resId) {
		if (resId == -1) {
			iv_nv_down_sanjiao.setVisibility(View.GONE);
		} else {
			this.iv_nv_down_sanjiao.setImageResource(resId);
			this.iv_nv_down_sanjiao.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears any title background, then sizes the text by length. More than 20 characters uses the
	 * sp_42 dimension and anything else uses sp_48, applied as pixels since getDimensionPixelSize
	 * returns pixels. A 20-character title keeps sp_48. title must not be null.
	 */
	public void setTitleString(String title) {
		btnTitle.setText(title);
		btnTitle.setBackgroundColor(Color.TRANSPARENT);

		if (title.length() > 20) {// 标题过长时缩小字号

			btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.sp_42));
		} else { // 恢复

			btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.sp_48));
		}
	}

}
