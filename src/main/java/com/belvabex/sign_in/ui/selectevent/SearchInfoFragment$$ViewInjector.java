/*
 * Binds the four views of SearchInfoFragment's layout into its fields and later clears them.
 * inject looks up each view by id through the given finder in a fixed order. It throws
 * IllegalStateException at the first view that is missing, so any fields already assigned by then
 * stay set. reset nulls the same four fields so the fragment holds no view references once its
 * hierarchy is gone.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.widget.ClearEditText;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;

public class SearchInfoFragment$$ViewInjector {
  /**
   * source is the root that the finder searches. Each view found is cast to its field's type, so a
   * view of another class fails with ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final SearchInfoFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.search_info);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361895' for field 'mEditInfo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditInfo = (ClearEditText) view;
    view = finder.findById(source, R.id.tv_cancle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361893' for field 'mTvCancle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTvCancle = (TextView) view;
    view = finder.findById(source, R.id.select_info_listview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361924' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (PullRefreshListView) view;
    view = finder.findById(source, R.id.empty);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361925' for field 'mEmptyInfo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmptyInfo = (TextView) view;
  }

  public static void reset(SearchInfoFragment target) {
    target.mEditInfo = null;
    target.mTvCancle = null;
    target.mListView = null;
    target.mEmptyInfo = null;
  }
}
