/*
 * Fetches face and code templates from the shared repository off the main thread and hands the
 * face templates plus the combined count to the presenter's listener.
 */
package co.dramelio.gatekeeper.settings.face;

import co.dramelio.gatekeeper.ui.ResultTask;

import java.io.IOException;
import java.util.List;

class LoadTemplatesTask extends ResultTask<Void, TemplateLoadResult> {

    final FaceSettingsPresenter presenter;

    LoadTemplatesTask(FaceSettingsPresenter presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    @Override
    protected TemplateLoadResult doInBackground(Void... params) {
        TemplateLoadResult result;
        try {
            result = new TemplateLoadResult(presenter);

            List<Object> fd = FaceSettingsPresenter.repository.listFaceTemplates().getTemplates();
            List<Object> cd = FaceSettingsPresenter.repository.listCodeTemplates().getTemplates();

            result.setTemplates(fd);
            // The count covers both kinds, so 1 face and 1 code template give 2, which lets a
            // removal go ahead.
            result.setCount(fd.size() + cd.size());
        } catch (IOException e) {
            // On an I/O error from either call a fresh result is used instead: an empty list with
            // count 0.
            result = new TemplateLoadResult(presenter);
        }
        return result;
    }

    @Override
    protected void onResult(TemplateLoadResult result) {
        presenter.listener.showTemplates(result.getTemplates(), result.getCount());
    }
}
