/*
 * A list adapter for people who have not signed in, built on StatisticsSign items. Each row shows
 * an avatar loaded by ImageLoader, the name or code, and a fixed not-signed label. The time view
 * is hidden and the flag is never read, so every row looks unsigned whatever the item data.
 */
package com.belvabex.sign_in.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.config.DisplayImageOptionsUtil;
import com.belvabex.sign_in.model.StatisticsSign;
import com.belvabex.sign_in.ui.base.BaseAdapter;
import com.belvabex.sign_in.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StatisticsNoSignAdapter extends BaseAdapter<StatisticsSign> {
    private class ViewHodler {
        ImageView userImage;
        TextView userName;
        TextView userState;
        TextView userTime;
    }

    public StatisticsNoSignAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        StatisticsSign item = getItem(position);
        ViewHodler hodler;
        if (view == null) {
            hodler = new ViewHodler();
            view = LayoutInflater.from(mContext).inflate(R.layout.statistics_no_sign_item, null);
            hodler.userImage = (ImageView) view.findViewById(R.id.statistics_sign_image);
            hodler.userName = (TextView) view.findViewById(R.id.statistics_sign_name);
            hodler.userState = (TextView) view.findViewById(R.id.statistics_sign_state);
            hodler.userTime = (TextView) view.findViewById(R.id.statistics_sign_time);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }

        // ImageLoader fetches the head image asynchronously, using the shared Options display
        // settings.
        ImageLoader.getInstance().displayImage(item.getHeadimg(), hodler.userImage, DisplayImageOptionsUtil.Options);

        // A null or empty name falls back to the person's code.
        if (item.getName() == null || item.getName().length() == 0) {
            hodler.userName.setText(TextUtil.getString(item.getCode()));
        } else {
            hodler.userName.setText(TextUtil.getString(item.getName()));
        }

        // The label and its color are set on every bind, even though they are the same for every
        // row.
        hodler.userState.setText("未签到");
        hodler.userState.setTextColor(mContext.getResources().getColor(R.color.select_event_item_content));

        // The time view is hidden on every row, so recycled views never show a time.
        hodler.userTime.setVisibility(View.GONE);
        return view;
    }

}
