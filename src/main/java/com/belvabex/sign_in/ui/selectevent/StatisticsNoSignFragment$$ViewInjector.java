/*
 * Binds the three views a StatisticsNoSignFragment needs from the inflated source into its fields,
 * and clears them again. inject looks up each id through the finder and throws
 * IllegalStateException at the first id it cannot find, so any field assigned before that point
 * stays set. reset nulls all three fields so the fragment holds no view references after teardown.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;

public class StatisticsNoSignFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StatisticsNoSignFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.hds_statistice_no_sign_listview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361944 + "' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast succeeds only if the view found under this id is a PullRefreshListView; otherwise
    // inject fails with ClassCastException.
    target.mListView = (PullRefreshListView) view;
    view = finder.findById(source, R.id.total_nosign_count);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361943 + "' for field 'mCountNoSignText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCountNoSignText = (TextView) view;
    view = finder.findById(source, R.id.empty_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361945 + "' for field 'mEmptyView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmptyView = (TextView) view;
  }

  public static void reset(StatisticsNoSignFragment target) {
    target.mListView = null;
    target.mCountNoSignText = null;
    target.mEmptyView = null;
  }
}
