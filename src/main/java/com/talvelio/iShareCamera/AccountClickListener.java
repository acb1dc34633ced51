/*
 * Opens the account activity's email dialog when the view it is attached to is clicked.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class AccountClickListener implements View.OnClickListener
{
    final AccountActivity activity;

    AccountClickListener(AccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView)
    {
    	activity.showEmailDialog();
    }
}
