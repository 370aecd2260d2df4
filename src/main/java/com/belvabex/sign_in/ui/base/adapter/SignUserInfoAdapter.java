/*
 * Fills a list with the EXTAttrInfo items that BaseAdapter holds. Each row view keeps a holder in
 * its tag, so its two text views are looked up only once, when the row is inflated.
 */
package com.belvabex.sign_in.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.model.EXTAttrInfo;
import com.belvabex.sign_in.ui.base.BaseAdapter;
import com.belvabex.sign_in.util.TextUtil;

/**
 * One row per extra attribute of an attendee: its label and its value.
 */
public class SignUserInfoAdapter extends BaseAdapter<EXTAttrInfo> {

    private class ViewHodler {
        TextView label;
        TextView value;
    }

    public SignUserInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EXTAttrInfo item = getItem(position);
        ViewHodler hodler;
        if (view == null) {
            hodler = new ViewHodler();
            // The null parent means the layout root's own layout parameters are dropped, and the
            // list sets the row's parameters itself; a recycled view skips this branch and reuses
            // its holder.
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_sign_userinfo, null);
            hodler.label = (TextView) view.findViewById(R.id.tv_title);
            hodler.value = (TextView) view.findViewById(R.id.tv_value);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }
        hodler.label.setText(TextUtil.getString(item.getLabelname()));
        hodler.value.setText(TextUtil.getString(item.getValue()));
        return view;
    }
}
