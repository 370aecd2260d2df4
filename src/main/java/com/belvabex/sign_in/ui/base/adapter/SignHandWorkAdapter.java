/*
 * A list adapter for manual sign-in rows, each showing a check image, the person's name and the
 * ticket name. One click listener from the constructor is shared by the image in every row. Each
 * image carries its row's item as a tag, so the listener can tell which person was tapped.
 */
package com.belvabex.sign_in.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.model.ChangeStateModleProjectPerson;
import com.belvabex.sign_in.ui.base.BaseAdapter;
import com.belvabex.sign_in.util.TextUtil;

public class SignHandWorkAdapter extends BaseAdapter<ChangeStateModleProjectPerson> {

    private View.OnClickListener mListener;

    private class ViewHodler {
        ImageView imageView;
        TextView userName;
        TextView ticketName;
    }

    public SignHandWorkAdapter(Context context, View.OnClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChangeStateModleProjectPerson item = getItem(position);
        ViewHodler hodler;
        if (view == null) {
            hodler = new ViewHodler();
            view = LayoutInflater.from(mContext).inflate(R.layout.sign_handwork_item, null);
            hodler.imageView = (ImageView) view.findViewById(R.id.sign_handwork_item_image);
            hodler.userName = (TextView) view.findViewById(R.id.sign_handwork_item_username);
            hodler.ticketName = (TextView) view.findViewById(R.id.sign_handwork_item_ticketname);
            // The listener is attached only when a row is created, and recycled rows keep it.
            hodler.imageView.setOnClickListener(mListener);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }
        // Flag "1" shows the success icon; null or any other value shows the unchecked icon.
        if ("1".equals(item.getFlag())) {
            hodler.imageView.setImageResource(R.drawable.ic_result_success);
        } else {
            hodler.imageView.setImageResource(R.drawable.ic_result_uncheck);
        }
        hodler.userName.setText(TextUtil.getString(item.getName()));
        hodler.ticketName.setText(TextUtil.getString(item.getTicket_name()));
        // The image is retagged on every bind because a recycled image would otherwise still point
        // at the previous row's item.
        hodler.imageView.setTag(item);
        return view;
    }
}
