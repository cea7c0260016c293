/*
 * Callback that receives a captured face's template and its image together.
 */
package co.dramelio.api.biometrics;

import android.graphics.Bitmap;

import co.dramelio.sdk.core.Template;

public interface FaceCaptureResultListener {
    void onFaceCaptured(Template template, Bitmap bitmap);
}
