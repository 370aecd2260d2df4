/*
 * A cursor-backed adapter that shows rows from the event list table with a logo, name, address and
 * time. newView inflates a row once and stores its child views in a holder tag. bindView then
 * fills that row for each cursor position, using column indexes looked up by EventListTable names.
 * As a CursorAdapter, it needs the cursor to include an _id column.
 */
package com.belvabex.sign_in.ui.base.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.config.DisplayImageOptionsUtil;
import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.util.TextUtil;
import com.belvabex.sign_in.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SelectEventsAdapter extends CursorAdapter {


    public SelectEventsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_events_item, null);
        ViewHodler hodler = new ViewHodler();
        hodler.timeLayout = (LinearLayout) view.findViewById(R.id.schedule_item_time_layout);
        hodler.yearTime = (TextView) view.findViewById(R.id.schedule_item_year);
        hodler.monthTime = (TextView) view.findViewById(R.id.schedule_item_month);
        hodler.dayTime = (TextView) view.findViewById(R.id.schedule_item_day);
        hodler.logo = (ImageView) view.findViewById(R.id.imgs_logo);
        hodler.title = (TextView) view.findViewById(R.id.schedule_item_title);
        hodler.address = (TextView) view.findViewById(R.id.schedule_item_address);
        hodler.time = (TextView) view.findViewById(R.id.schedule_item_time);
        hodler.status = (ImageView) view.findViewById(R.id.iv_status);
        view.setTag(hodler);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHodler hodler = (ViewHodler) view.getTag();
        // Indexes are looked up on every bind. getColumnIndex returns -1 when a column is not in
        // the cursor's projection.
        int iLogo = cursor.getColumnIndex(EventListTable.TableColumns.LOGO);
        int iAddr = cursor.getColumnIndex(EventListTable.TableColumns.ADDRESS);
        int iName = cursor.getColumnIndex(EventListTable.TableColumns.NAME);
        int iTime = cursor.getColumnIndex(EventListTable.TableColumns.START_TIME);
        int iH5 = cursor.getColumnIndex(EventListTable.TableColumns.H5_START_TIME_W);
        String name = cursor.getString(iName);
        String logo = cursor.getString(iLogo);
        String addr = cursor.getString(iAddr);
        String h5 = cursor.getString(iH5);
        long time = cursor.getLong(iTime);
        hodler.title.setText(TextUtil.getString(name));
        // This formatted start time is replaced by h5 at the later setText on the same view, so
        // the row ends up showing the H5 text.
        hodler.time.setText(TextUtil.getString(TimeUtil.getEventTime(time)));
        ImageLoader.getInstance().displayImage(logo, hodler.logo, DisplayImageOptionsUtil.eventlogo);
        hodler.title.setText(TextUtil.getString(name));
        hodler.address.setText(TextUtil.getString(addr));
        hodler.time.setText(h5);
        // The status icon is hidden on every bind, so recycled rows stay consistent.
        hodler.status.setVisibility(View.GONE);
    }

    /**
     * bindView fills only logo, title, address, time and status. The time layout and the year,
     * month and day views are looked up but never set here.
     */
    static class ViewHodler {
        LinearLayout timeLayout;
        TextView yearTime;
        TextView monthTime;
        TextView dayTime;
        ImageView logo;
        TextView title;
        TextView address;
        TextView time;
        ImageView status;
    }
}
