/*
 * A list adapter that renders StatisticsSign search results as rows showing an avatar, a name, the
 * sign-in status and the sign time. Each row view is reused through a ViewHolder stored as its
 * tag. The sign-in state comes from the flag field, which falls back to is_qiandao when flag is
 * unset.
 */
package com.belvabex.sign_in.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.config.DisplayImageOptionsUtil;
import com.belvabex.sign_in.model.StatisticsSign;
import com.belvabex.sign_in.ui.base.BaseAdapter;
import com.belvabex.sign_in.ui.base.widget.CircleImageView;
import com.belvabex.sign_in.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchInfoAdapter extends BaseAdapter<StatisticsSign> {

    public SearchInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatisticsSign item = getItem(position);
        ViewHolder holder;

        // A null convertView means there is no recycled row, so a new one is inflated and its
        // child views are cached in a holder kept in the tag. Recycled rows skip these lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_info_list_item, null);
            holder.mImage = (CircleImageView) convertView.findViewById(R.id.ic_head_img);
            holder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(item.getHeadimg(), holder.mImage, DisplayImageOptionsUtil.Actions);

        // A null or empty name falls back to the code. For example, name "" with code "A12" shows
        // A12.
        if (item.getName() == null || item.getName().length() == 0) {
            holder.mTvUserName.setText(TextUtil.getString(item.getCode()));
        } else {
            holder.mTvUserName.setText(TextUtil.getString(item.getName()));
        }

        // Copies is_qiandao into flag on the item itself, so later binds of the same item find
        // flag already set and skip this step.
        if (null != item.getIs_qiandao() && item.getFlag() == null) {
            item.setFlag(item.getIs_qiandao());
        }

        if ("1".equals(item.getFlag())) {

            holder.mTvStatus.setText("已签到");
            holder.mTvTime.setText("签到时间: " + item.getSign_time());
            holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.cancle_green));

        } else {
            // Clearing the time text matters because a recycled row may still hold the time of an
            // earlier signed-in row.
            holder.mTvStatus.setText("未签到");
            holder.mTvTime.setText("");
            holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.title_black));
        }
        return convertView;
    }

    public class ViewHolder {
        CircleImageView mImage;
        TextView mTvUserName;
        TextView mTvTime;
        TextView mTvStatus;
    }
}
