/*
 * A cursor adapter that lists event project rows by title, one TextView per row. newView caches
 * the title view in a holder tag, and bindView copies the TITLE column of the current cursor row
 * into it.
 */
package com.belvabex.sign_in.ui.base.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.provider.table.EventPorjectListTable;
import com.belvabex.sign_in.util.TextUtil;

public class SelectProjectsAdapter extends CursorAdapter {

    private class ViewHodler {
        TextView projrctName;
    }


    public SelectProjectsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        ViewHodler hodler = new ViewHodler();
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_projects_item, null);
        hodler.projrctName = (TextView) view.findViewById(R.id.selectproject_name);
        view.setTag(hodler);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHodler hodler = (ViewHodler) view.getTag();
        // The title comes from the TITLE column of EventPorjectListTable, so the cursor's
        // projection must include it along with _id.
        int iTitle = cursor.getColumnIndex(EventPorjectListTable.TableColumns.TITLE);
        String title = cursor.getString(iTitle);
        hodler.projrctName.setText(TextUtil.getString(title));
    }

}
