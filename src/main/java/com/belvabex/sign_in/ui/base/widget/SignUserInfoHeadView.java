/*
 * Header view for one person's sign-in record, showing an avatar, signed or unsigned labels and a
 * sign-in time. The constructor inflates the header layout and looks up its widgets by id. setData
 * then loads the avatar through the shared ImageLoader and chooses the colour and label set from
 * the record's flag.
 */
package com.belvabex.sign_in.ui.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.config.DisplayImageOptionsUtil;
import com.belvabex.sign_in.model.StatisticsSign;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SignUserInfoHeadView extends LinearLayout{
	TextView mTvHadSign;
	TextView mTvSignTime;
	RelativeLayout mLayoutHead;
	TextView mTvNoSign;
	CircleImageView mHeadImage;
	private Context context;

	public SignUserInfoHeadView(Context context) {
		super(context);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater)context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sign_user_info_header, this);
		mLayoutHead=(RelativeLayout) findViewById(R.id.ly_head);
		mTvHadSign=(TextView) findViewById(R.id.tv_had_sign);
		mTvNoSign=(TextView) findViewById(R.id.tv_no_sign);
		mTvSignTime=(TextView) findViewById(R.id.tv_sign_time);
		mHeadImage=(CircleImageView) findViewById(R.id.ic_user_head);
		
	}

	public void setData(StatisticsSign sign) {
		// Loads the avatar image by URL through the shared ImageLoader with the shared Actions
		// display options.
		ImageLoader.getInstance().displayImage(sign.getHeadimg(), mHeadImage, DisplayImageOptionsUtil.Actions);
		mTvHadSign.setText("已签到");
		mTvNoSign.setText("未签到");
		mHeadImage.setVisibility(View.VISIBLE);
		mLayoutHead.setVisibility(View.VISIBLE);
		
		// When flag is null it is filled from is_qiandao, which writes into the caller's record as
		// well.
		if(sign.getFlag()==null){
			sign.setFlag(sign.getIs_qiandao());
		}else{
			sign.setFlag(sign.getFlag());
		}
		
		// Only the exact string "1" counts as signed. Null or any other value takes the grey,
		// unsigned branch.
		if("1".equals(sign.getFlag())){
			mLayoutHead.setBackgroundColor(Color.parseColor("#50d15b"));
			mTvNoSign.setVisibility(View.GONE);
			mTvHadSign.setVisibility(View.VISIBLE);
			mTvSignTime.setVisibility(View.VISIBLE);
		}else{
			mLayoutHead.setBackgroundColor(Color.parseColor("#666666"));
			mTvNoSign.setVisibility(View.VISIBLE);
			mTvHadSign.setVisibility(View.GONE);
			mTvSignTime.setVisibility(View.GONE);
		}
		// The time text is always written, even when the unsigned branch has hidden it, so it is
		// ready if the view is reused for a signed record.
		mTvSignTime.setText("签到时间: "+sign.getSign_time());
	}

	
}
