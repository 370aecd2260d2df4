/*
 * Callback given the menu and the zero-based position of the tapped row.
 */
package com.belvabex.sign_in.ui.base.widget;

public interface OnPopListMenuItemClickListener
{
	public void OnPopListMenuItemClick(PopListMenu<?> aSender, int aPosition);
}
