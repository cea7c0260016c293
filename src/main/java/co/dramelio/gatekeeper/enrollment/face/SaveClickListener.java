/*
 * On a save click, reads the name as typed from the fragment's input field and passes it to the
 * listener's saveTemplate; sanitizing happens later in FaceEnroller.
 */
package co.dramelio.gatekeeper.enrollment.face;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final SaveFaceFragment fragment;

    SaveClickListener(SaveFaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String templateName = fragment.nameInput.getText().toString();
        fragment.listener.saveTemplate(templateName);
    }
}
