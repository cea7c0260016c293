package co.dramelio.gatekeeper.main;

import co.dramelio.gatekeeper.ui.ResultTask;

class FacePreloadTask extends ResultTask<Void, Void> {
    final FacePreloadPresenter presenter;

    FacePreloadTask(FacePreloadPresenter presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Only effect is calling getFaceCaptureService off the main thread; its return value is
        // discarded.
        presenter.application.getFaceCaptureService();
        return null;
    }

    @Override
    protected void onResult(Void result) {
        // Always signals completion; there is no failure path.
        presenter.listener.onFacesLoaded();
    }
}
