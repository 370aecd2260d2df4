/*
 * Binds the three required views of SelectEventsFragment to its fields by id, and clears them
 * again. inject looks up each id through the given ButterKnife.Finder in source and throws
 * IllegalStateException when one is missing. reset nulls the same three fields, so the fragment
 * holds no views once they are gone.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.widget.DefaultView;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;

public class SelectEventsFragment$$ViewInjector {
  /**
   * Views are looked up and assigned one at a time. If a later view is missing, the earlier fields
   * are already set when the exception is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final SelectEventsFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.hds_select_listview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361926' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (PullRefreshListView) view;
    view = finder.findById(source, R.id.ly_defult);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361927' for field 'mDefault' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDefault = (DefaultView) view;
    view = finder.findById(source, R.id.select_events_nodata_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361928' for field 'nodataLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.nodataLayout = (LinearLayout) view;
  }

  public static void reset(SelectEventsFragment target) {
    target.mListView = null;
    target.mDefault = null;
    target.nodataLayout = null;
  }
}
