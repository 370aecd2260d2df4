/*
 * Binds the views of SignHandWorkFragment's layout to its fields and attaches two click handlers
 * that call its methods. inject looks up each id through the Finder in a fixed order, casts the
 * view into the matching field, and throws IllegalStateException naming the field or method as
 * soon as one id is missing, so fields assigned before that point stay assigned. reset clears the
 * six view fields but leaves the click listeners on their views.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.widget.InputViewSensitiveLinearLayout;

public class SignHandWorkFragment$$ViewInjector {
  /**
   * source is whatever the Finder searches, such as an inflated view. Each cast assumes the id
   * belongs to the widget type of the field, so a layout that uses another type fails with
   * ClassCastException instead of the missing-view error.
   */
  public static void inject(ButterKnife.Finder finder, final com.belvabex.sign_in.ui.selectevent.SignHandWorkFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.hardwork_sign_edit);
    if (view == null) {
      // The message names the field, so a missing id can be traced to the declaration that asked
      // for it.
      throw new IllegalStateException("Required view with id '2131361898' for field 'editText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.editText = (EditText) view;
    view = finder.findById(source, R.id.hardwork_sign_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361899' for field 'signLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.signLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.hardwork_sign_remand);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361900' for field 'remandText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.remandText = (TextView) view;
    view = finder.findById(source, R.id.hardwork_sign_fail_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361902' for field 'faiLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.faiLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.hardwork_sign_listView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361901' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (ListView) view;
    view = finder.findById(source, R.id.entrance_sign_layout_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361896' for field 'mInputView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mInputView = (InputViewSensitiveLinearLayout) view;
    view = finder.findById(source, R.id.tv_close_key);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361904' for method 'closeKey' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The anonymous listener captures target, so taps keep calling closeKey on this fragment
    // instance even after reset. The clicked view argument is ignored.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.closeKey();
        }
      }
    );
    view = finder.findById(source, R.id.tv_sign_in);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361905' for method 'signInAction' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The sign-in button is wired the same way, forwarding every tap to signInAction with no
    // arguments.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.signInAction();
        }
      }
    );
  }

  /**
   * After this runs, any code that reads these fields sees null until inject runs again.
   */
  public static void reset(com.belvabex.sign_in.ui.selectevent.SignHandWorkFragment target) {
    target.editText = null;
    target.signLayout = null;
    target.remandText = null;
    target.faiLayout = null;
    target.mListView = null;
    target.mInputView = null;
  }
}
