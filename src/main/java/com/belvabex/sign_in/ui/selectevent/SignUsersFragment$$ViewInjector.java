/*
 * Binds the sign-in user fragment's list view, its two action buttons and the bottom action
 * container by id through ButterKnife's finder, and routes clicks on the buttons to the fragment's
 * btnDelSignIn and btnSignIn. inject must run once the layout holding these ids exists; reset
 * nulls the same four fields when the views are released.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;

public class SignUsersFragment$$ViewInjector {

  /**
   * The single View local is reused for every lookup, and each null check comes before the cast
   * and listener setup. A missing id therefore fails here with a message naming the field, rather
   * than later as a NullPointerException on setOnClickListener.
   */
  public static void inject(ButterKnife.Finder finder, final SignUsersFragment target, Object source) {
        View view;
        view = finder.findById(source, R.id.userinfo_listview);
          if (view ==null) {
    throw new IllegalStateException("Required view with id '2131361973"
            + "' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
          }
        target.mListView = (PullRefreshListView) view;
        view = finder.findById(source, R.id.btn_change);
          if (view ==null) {
    throw new IllegalStateException("Required view with id '2131361975"
            + "' for field 'mBtnChange' and method 'btnDelSignIn' was not found. If this view is optional add '@Optional' annotation.");
          }
        target.mBtnChange = (Button) view;
        // The listener holds the final target, so each click calls the fragment's method at click
        // time.
        view.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View p0) {
          target.btnDelSignIn();
                    }
                });
        view = finder.findById(source, R.id.btn_hand_sign);
          if (view ==null) {
    throw new IllegalStateException("Required view with id '2131361976"
            + "' for field 'mBtnHandSign' and method 'btnSignIn' was not found. If this view is optional add '@Optional' annotation.");
          }
        target.mBtnHandSign = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View p0) {
          target.btnSignIn();
                    }
                });
        view = finder.findById(source, R.id.bottom_action);
          if (view ==null) {
    throw new IllegalStateException("Required view with id '2131361974"
            + "' for field 'mBottomAction' was not found. If this view is optional add '@Optional' annotation.");
          }
        target.mBottomAction = view;
  }

  /**
   * Only the fragment's fields are cleared; the click listeners set in inject stay on the views
   * themselves.
   */
  public static void reset(SignUsersFragment target) {
      target.mListView = null;
      target.mBtnChange = null;
      target.mBtnHandSign = null;
      target.mBottomAction = null;
  }
}
