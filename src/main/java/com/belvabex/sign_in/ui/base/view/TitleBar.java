/*
 * Title bar widget with a left button, a right button, a clickable centre title area, a title
 * text, a centre icon, a drop-down arrow icon and a frame layout. Each constructor inflates the
 * bar's layout into this LinearLayout and then lets ButterKnife bind the seven annotated fields.
 * The public setters and getters act directly on those bound widgets, so they assume binding has
 * already succeeded.
 */
package com.belvabex.sign_in.ui.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belvabex.sign_in.R;

public class TitleBar extends LinearLayout {

	/**
	 * The bound fields are package-private rather than private so the injector class in this
	 * package can assign them directly.
	 */
	@InjectView(R.id.btn_left)
	Button btnTopLeft;
	@InjectView(R.id.btn_right)
	Button btnTopRight;
	@InjectView(R.id.titlebar_downlist)
	ImageView iconDownList;
	@InjectView(R.id.titlebar_rl_center)
	RelativeLayout rlTopTitle;
	@InjectView(R.id.titlebar_layout)
	FrameLayout   titleLayout;
	@InjectView(R.id.titlebar_icon)
	ImageView topCenterIcon;
	@InjectView(R.id.tv_title)
	TextView tvTopTitle;
	
	public TitleBar(Context context) {
		super(context);
		init();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflation must come before inject, because inject searches this view's children. Without it
	 * every lookup returns null and the injector throws.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.act_titlebar, this); // 標題文件
		ButterKnife.inject(this, this);
	}

	/**
	 * Exposes the frame layout so callers can add or replace content in that slot themselves.
	 */
	public FrameLayout getTitleRefreshLayout(){
		return titleLayout;
	}
	/**
	 * Returned as a plain View, so callers can position or attach to it but need a cast for
	 * Button-specific calls.
	 */
	public View getTopLeftBtn() {
		return btnTopLeft;
	}

	public void setIconDownList(int rid) {
		iconDownList.setBackgroundResource(rid);
	}

	/**
	 * status is passed straight to setVisibility, so it should be View.VISIBLE, View.INVISIBLE or
	 * View.GONE.
	 */
	public void setIconDownListStatus(int status) {
		iconDownList.setVisibility(status);
	}

	public void setLeftBtnEnable(boolean enable) {
		btnTopLeft.setEnabled(enable);
	}

	public void setLeftBtnIcon(int rid) {
		Drawable drawable = getResources().getDrawable(rid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		btnTopLeft.setBackgroundResource(rid);
		// Clears any text so that only the background image shows on the button.
		btnTopLeft.setText("");
	}

	public void setLeftBtnStatus(int status) {
		btnTopLeft.setVisibility(status);
	}

	public void setLeftBtnText(int rid) {
		btnTopLeft.setText(rid);
	}

	public void setLeftBtnText(String text) {
		btnTopLeft.setText(text);
	}

	public void setRightBtnEnable(boolean enable) {
		btnTopRight.setEnabled(enable);
	}

	public void setRightBtnIcon(int rid) {
		btnTopRight.setBackgroundResource(rid);
		btnTopRight.setText("");
	}

	public void setRightBtnStatus(int status) {
		btnTopRight.setVisibility(status);
	}

	public void setRightBtnText(int rid) {
		// Removes any compound drawables first, so the button shows only the new text with no
		// leftover icon beside it.
		btnTopRight.setCompoundDrawables(null, null, null, null);
		btnTopRight.setText(rid);
	}

	public void setRightBtnText(String text) {
		btnTopRight.setCompoundDrawables(null, null, null, null);
		btnTopRight.setText(text);
	}

	public void setTitleClickEnable(boolean enable) {
		rlTopTitle.setEnabled(enable);
	}

	/**
	 * The listener goes on the centre layout, so taps anywhere in the title area fire it;
	 * setTitleClickEnable can switch that off.
	 */
	public void setTitleClickListener(OnClickListener listener) {
		rlTopTitle.setOnClickListener(listener);
	}

	public void setTopCenterIcon(int rid) {
		topCenterIcon.setBackgroundResource(rid);
	}

	public void setTopCenterStatus(int status) {
		topCenterIcon.setVisibility(status);
	}

	public void setTopLeftClickListener(OnClickListener listener) {
		btnTopLeft.setOnClickListener(listener);
	}

	public void setTopRightClickListener(OnClickListener listener) {
		btnTopRight.setOnClickListener(listener);
	}

	public void setTopTitle(int rid) {
		tvTopTitle.setText(rid);
	}

	public void setTopTitle(String title) {
		tvTopTitle.setText(title);
	}

	public TextView getTopTitleView() {
		return tvTopTitle;
	}
}
