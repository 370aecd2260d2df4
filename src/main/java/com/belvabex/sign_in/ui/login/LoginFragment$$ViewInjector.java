/*
 * Binds the six views that LoginFragment reads into the fragment's package-visible fields, looking
 * each one up by numeric id in the given source through ButterKnife's Finder, and hooks four of
 * them to the fragment's click methods. inject must run before the fragment touches account, pass
 * or the buttons, and reset sets the same fields back to null. A lookup that finds nothing throws
 * IllegalStateException naming the field, so a layout lacking any of these ids fails at once
 * rather than later with a null.
 */
package com.belvabex.sign_in.ui.login;

import android.view.View;

import butterknife.ButterKnife;

public class LoginFragment$$ViewInjector {
  /**
   * Lookups go in a fixed order and stop at the first missing view. The cast after each lookup
   * throws ClassCastException if the view found is not the declared type, for example a plain
   * EditText where a ClearEditText is expected.
   */
  public static void inject(ButterKnife.Finder finder, final com.belvabex.sign_in.ui.login.LoginFragment target, Object source) {
    View view;
    view = finder.findById(source, 2131361917);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361917" + "' for field 'account' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.account = (com.belvabex.sign_in.ui.base.widget.ClearEditText) view;
    view = finder.findById(source, 2131361919);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361919" + "' for field 'pass' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.pass = (com.belvabex.sign_in.ui.base.widget.ClearEditText) view;
    view = finder.findById(source, 2131361920);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361920" + "' for field 'loginBt' and method 'loginAction' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.loginBt = (android.widget.Button) view;
    // The listener captures target, so a click calls loginAction on the fragment object bound
    // here; the clicked view p0 is ignored.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.loginAction();
        }
      });
    view = finder.findById(source, 2131361921);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361921" + "' for field 'mSinalogin' and method 'weiboLogin' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSinalogin = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.weiboLogin();
        }
      });
    view = finder.findById(source, 2131361922);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361922" + "' for field 'mQlogin' and method 'qqLogin' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mQlogin = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.qqLogin();
        }
      });
    view = finder.findById(source, 2131361918);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361918" + "' for field 'mClear' and method 'clearEdittext' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mClear = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.clearEdittext();
        }
      });
  }

  /**
   * Clears only the field references; the listeners set by inject stay attached to their views.
   */
  public static void reset(com.belvabex.sign_in.ui.login.LoginFragment target) {
    target.account = null;
    target.pass = null;
    target.loginBt = null;
    target.mSinalogin = null;
    target.mQlogin = null;
    target.mClear = null;
  }
}
