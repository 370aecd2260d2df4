/*
 * Generated-style binder that fills TitleBar's seven widget fields from a view hierarchy and
 * clears them again. inject resolves each numeric id through the ButterKnife finder, casts the
 * result to the field's widget type and assigns it. It stops at the first id that cannot be found.
 * reset nulls the same seven fields.
 */
package com.belvabex.sign_in.ui.base.view;

import android.view.View;

import butterknife.ButterKnife;

public class TitleBar$$ViewInjector {
  /**
   * Lookups run in a fixed order, so the first id that is absent throws and every later field
   * stays unassigned. Fields before it stay assigned.
   */
  public static void inject(ButterKnife.Finder finder, final TitleBar target, Object source) {
    View view;
    view = finder.findById(source, 2131361880);
    // Every field here is required, so a null lookup throws IllegalStateException naming the field
    // rather than leaving a null for later calls to trip on.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361880
          + "' for field 'btnTopLeft' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the view found under this id is not a Button.
    target.btnTopLeft = (android.widget.Button) view;
    view = finder.findById(source, 2131361886);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361886
          + "' for field 'btnTopRight' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnTopRight = (android.widget.Button) view;
    view = finder.findById(source, 2131361885);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361885
          + "' for field 'iconDownList' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.iconDownList = (android.widget.ImageView) view;
    view = finder.findById(source, 2131361881);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361881
          + "' for field 'rlTopTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlTopTitle = (android.widget.RelativeLayout) view;
    view = finder.findById(source, 2131361887);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361887
          + "' for field 'titleLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.titleLayout = (android.widget.FrameLayout) view;
    view = finder.findById(source, 2131361883);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361883
          + "' for field 'topCenterIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.topCenterIcon = (android.widget.ImageView) view;
    view = finder.findById(source, 2131361884);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + 2131361884
          + "' for field 'tvTopTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvTopTitle = (android.widget.TextView) view;
  }

  /**
   * Nulls exactly the fields inject assigns, so the widget references are dropped; the views
   * themselves are untouched.
   */
  public static void reset(TitleBar target) {
    target.btnTopLeft = null;
    target.btnTopRight = null;
    target.iconDownList = null;
    target.rlTopTitle = null;
    target.titleLayout = null;
    target.topCenterIcon = null;
    target.tvTopTitle = null;
  }
}
