/*
 * A list adapter for people who have signed in, using StatisticsSign items. Each bind loads the
 * avatar and shows the name, or the code when the name is empty. It derives the sign time from
 * created_time when that is present, and it always labels the row as signed in, in green.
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
import com.belvabex.sign_in.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StatisticsSignedAdapter extends BaseAdapter<StatisticsSign> {

    private class ViewHodler {
        ImageView userImage;
        TextView userName;
        TextView userState;
        TextView userTime;
    }

    public StatisticsSignedAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        StatisticsSign item = getItem(position);
        ViewHodler hodler;
        if (view == null) {
            hodler = new ViewHodler();
            view = LayoutInflater.from(mContext).inflate(R.layout.statistics_sign_item, null);
            hodler.userImage = (ImageView) view.findViewById(R.id.statistics_sign_image);
            hodler.userName = (TextView) view.findViewById(R.id.statistics_sign_name);
            hodler.userState = (TextView) view.findViewById(R.id.statistics_sign_state);
            hodler.userTime = (TextView) view.findViewById(R.id.statistics_sign_time);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }

        ImageLoader.getInstance().displayImage(item.getHeadimg(), hodler.userImage, DisplayImageOptionsUtil.Options);

        if (item.getName() == null || item.getName().length() == 0) {
            hodler.userName.setText(TextUtil.getString(item.getCode()));
        } else {
            hodler.userName.setText(TextUtil.getString(item.getName()));
        }

        // A non-empty created_time is converted by TimeUtil.getSignUnixTime and written into the
        // item's sign_time, replacing any sign time it had. This runs on every bind of the item.
        if (item.getCreated_time() != null && !"".equals(item.getCreated_time())) {
            item.setSign_time(TimeUtil.getSignUnixTime(item.getCreated_time()));
        }

        // When both created_time and sign_time are empty or null, the time text is cleared so a
        // recycled row does not keep another person's time.
        if (item.getSign_time() != null && !"".equals(item.getSign_time())) {
            hodler.userTime.setText(item.getSign_time());
        } else {
            hodler.userTime.setText("");
        }
        // The status text and green color are fixed, and this adapter never reads the flag.
        hodler.userState.setText("已签到");
        hodler.userState.setTextColor(mContext.getResources().getColor(R.color.green));

        return view;
    }


}
