/*
 * Binds the three required views of a statistics fragment from a view or activity source into the
 * target's fields, and clears them again on reset. The three lookups share one pattern, so a new
 * required view needs its own find, check and cast, plus a matching line in reset.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;

public class StatisticsSignFragment$$ViewInjector {
  /**
   * Each lookup is checked before the cast, so a missing view fails at once with a message naming
   * the field, not as a later NullPointerException.
   */
  public static void inject(ButterKnife.Finder finder, final StatisticsSignFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.hds_statistice_sign_left_listview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361947' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (PullRefreshListView) view;
    view = finder.findById(source, R.id.total_sign_count);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361946' for field 'mCountSignText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCountSignText = (TextView) view;
    view = finder.findById(source, R.id.empty_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361945' for field 'mEmptyView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmptyView = (TextView) view;
  }

  /**
   * Dropping these references lets the fragment outlive its view without holding on to it; after
   * this runs, code touching these fields must handle null.
   */
  public static void reset(StatisticsSignFragment target) {
    target.mListView = null;
    target.mCountSignText = null;
    target.mEmptyView = null;
  }
}
