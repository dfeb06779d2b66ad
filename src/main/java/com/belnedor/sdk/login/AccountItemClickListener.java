/*
 * Forwards a tapped dropdown row to the login view. The row's text is copied to a String and
 * posted to owner.handler as message 2018, which HandlerCallback passes to
 * AccountLoginView.selectAccount.
 */
package com.belnedor.sdk.login;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

// Handles account selection from the dropdown list.
class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final AccountLoginView owner;

    AccountItemClickListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, final View view, int position,
                            long id) {

        // The cast assumes every row view is a TextView; any other row view throws
        // ClassCastException.
        TextView tv = (TextView) view;
        CharSequence text = tv.getText();
        Message m = new Message();
        m.what = 2018;
        m.obj = text.toString();
        owner.handler.sendMessage(m);
    }
}
