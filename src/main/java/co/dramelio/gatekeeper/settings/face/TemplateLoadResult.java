/*
 * Carries the outcome of a template load: the face templates to show and the total count. A new
 * instance starts with an empty list and count 0, which is what the task returns on an I/O error.
 */
package co.dramelio.gatekeeper.settings.face;

import java.util.ArrayList;
import java.util.List;

public class TemplateLoadResult {

    public List<Object> templates;
    public int count;
    final FaceSettingsPresenter presenter;

    public TemplateLoadResult(FaceSettingsPresenter presenter) {
        this.presenter = presenter;
        templates = new ArrayList<>();
        count = 0;
    }

    public List<Object> getTemplates() {
        return templates;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTemplates(List<Object> templates) {
        this.templates = templates;
    }

    public int getCount() {
        return count;
    }
}
