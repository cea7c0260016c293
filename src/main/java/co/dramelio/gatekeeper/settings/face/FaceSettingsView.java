/*
 * Callbacks through which the presenter's tasks report removal status and loaded templates to the
 * screen.
 */
package co.dramelio.gatekeeper.settings.face;

import co.dramelio.api.SignInResult;

import java.util.List;

public interface FaceSettingsView {
    void showStatus(SignInResult status);

    void showTemplates(List<Object> templates, int count);
}
