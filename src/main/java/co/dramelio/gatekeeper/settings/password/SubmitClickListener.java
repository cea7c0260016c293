/*
 * Forwards a submit button click to the fragment's host listener, which is null once the fragment
 * has detached.
 */
package co.dramelio.gatekeeper.settings.password;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final SubmitFragment fragment;

    SubmitClickListener(SubmitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onSubmitClicked();
    }

}
