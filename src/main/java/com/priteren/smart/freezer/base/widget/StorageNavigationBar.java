/*
 * A title bar inflated from navigation_bar_storage, with a back icon that finishes the hosting
 * activity, a title, a right icon and a right text. Both constructors inflate the layout and then
 * run init, which looks up the views; the setters then configure each part.
 */
package com.priteren.smart.freezer.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.R;

public class StorageNavigationBar extends LinearLayout {

	public ImageView nav_iv_back, nav_iv_to;
	public TextView nv_title, nav_right_text;

	public StorageNavigationBar(Context context) {
		super(context);
		inflate(context, R.layout.navigation_bar_storage, this);
		init();
	}

	public StorageNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.navigation_bar_storage, this);
		init();
	}

	public void init() {
		setClickable(true);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The back icon must be found before its listener is attached. That listener casts the
		// context to Activity, so the bar needs an activity context.
		nav_iv_back = findViewById(R.id.nav_iv_back);
		setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});

		nv_title = findViewById(R.id.nv_title);
		nav_right_text = findViewById(R.id.nav_right_text);
		nav_iv_to = findViewById(R.id.nav_iv_to);

	}

	public void setBtnRight(int resId) {
		if (resId == -1) {
			// INVISIBLE keeps the icon's space in the layout, unlike NavigationBar, which uses
			// GONE for -1.
			nav_iv_to.setVisibility(View.INVISIBLE);
		} else {
			this.nav_iv_to.setImageResource(resId);
			this.nav_iv_to.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftClickListener(OnClickListener l) {
		nav_iv_back.setOnClickListener(l);
	}

	public void setRightBackGround(int resId) {
		// Zero or negative ids are ignored, and the current background stays.
		if (resId > 0) {
			this.nav_right_text.setBackground(getResources().getDrawable(resId));
		}
	}

	public void setRightClickListener(OnClickListener l) {
		nav_iv_to.setOnClickListener(l);
	}


	public void setRightText(String s) {
		// Null or empty text hides the view entirely.
		if (s != null && !s.equals("")) {
			this.nav_right_text.setVisibility(View.VISIBLE);
			this.nav_right_text.setText(s);
		} else {
			this.nav_right_text.setVisibility(View.GONE);
		}
	}

	public void setRightTextClickListener(OnClickListener l) {
		nav_right_text.setOnClickListener(l);
	}


	public void setTitleString(String title) {
		nv_title.setText(title);
		// Over 20 characters uses the sp_42 dimension, otherwise sp_48; both are applied as pixels
		// because getDimensionPixelSize already converts them. So a 21-character title gets the
		// smaller size. title must not be null.
		if (title.length() > 20) {// 标题过长时缩小字号
			nv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.sp_42));
		} else { // 恢复
			nv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.sp_48));
		}
	}

}
