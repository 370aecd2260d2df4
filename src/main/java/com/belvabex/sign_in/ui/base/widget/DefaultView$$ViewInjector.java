/*
 * Binder for DefaultView that resolves its five widgets by numeric id and casts and assigns each
 * one. It also wires the action button's click to the target's onTapAction. It throws on the first
 * id not found, and reset clears the widget fields afterwards.
 */
package com.belvabex.sign_in.ui.base.widget;

import android.view.View;

import butterknife.ButterKnife;

public class DefaultView$$ViewInjector {
  /**
   * target is final so the anonymous click listener below can capture it and call back into the
   * same DefaultView.
   */
  public static void inject(ButterKnife.Finder finder, final DefaultView target, Object source) {
    View view;
    view = finder.findById(source, 2131361958);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361958
          + "' for field 'mLoading' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLoading = (android.widget.ProgressBar) view;
    view = finder.findById(source, 2131361934);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361934
          + "' for field 'mTips' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTips = (android.widget.TextView) view;
    view = finder.findById(source, 2131361959);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361959
          + "' for field 'mInfo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mInfo = (android.widget.TextView) view;
    view = finder.findById(source, 2131361960);
    if (view == null) {
      // This message names the method as well, because the same view is also used as the click
      // source.
      throw new IllegalStateException("Required view with id '" + 2131361960
          + "' for field 'mAction' and method 'onTapAction' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAction = (android.widget.Button) view;
    // Clicks on the action button call target.onTapAction with the clicked view. DefaultView only
    // forwards them on when a listener is set.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onTapAction(p0);
        }
      });
    view = finder.findById(source, 2131361957);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361957
          + "' for field 'mIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mIcon = (android.widget.ImageView) view;
  }

  /**
   * Only the widget fields are nulled; the click listener set in inject stays attached to the
   * button.
   */
  public static void reset(DefaultView target) {
    target.mLoading = null;
    target.mTips = null;
    target.mInfo = null;
    target.mAction = null;
    target.mIcon = null;
  }
}
