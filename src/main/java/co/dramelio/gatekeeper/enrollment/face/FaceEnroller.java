/*
 * Enrolls a face template under a user-chosen name, then confirms it by signing in with the same
 * template. The name is sanitized with FileNames and checked with NameValidator before any AuthApi
 * call. The two API statuses are then mapped onto EnrollResult.
 */
package co.dramelio.gatekeeper.enrollment.face;

import java.io.IOException;

import co.dramelio.api.ApiResponse;
import co.dramelio.api.AuthApi;
import co.dramelio.api.SignInResult;
import co.dramelio.sdk.core.Template;
import co.dramelio.gatekeeper.util.FileNames;
import co.dramelio.gatekeeper.util.NameValidation;
import co.dramelio.gatekeeper.util.NameValidator;

public class FaceEnroller {
    private final AuthApi api;

    public FaceEnroller(AuthApi api) {
        this.api = api;
    }

    /**
     * Example: "  Jane Doe " becomes "Jane_Doe" and passes validation. It gives SUCCESS only when
     * enrollFace reports TEMPLATE_ADDED and signInWithFace reports SIGNED_IN. BAD_TEMPLATE maps
     * through; any other status, or an IOException, ends in FAILURE.
     */
    public EnrollResult enroll(String name, Template template) {
        String fileName = FileNames.sanitize(name);
        NameValidation nameValidation = NameValidator.validate(fileName);

        if (nameValidation != NameValidation.VALID) {
            return EnrollResult.INVALID_FILE_NAME;
        } else {
            try {
                ApiResponse apiResponse = api.enrollFace(template, fileName);
                if (apiResponse.getStatus() == SignInResult.BAD_TEMPLATE) {
                    return EnrollResult.BAD_TEMPLATE;
                }
                else if (apiResponse.getStatus() == SignInResult.TEMPLATE_ADDED) {
                    ApiResponse signInResponse = api.signInWithFace(template);
                    if (signInResponse.getStatus() == SignInResult.SIGNED_IN) {
                        return EnrollResult.SUCCESS;
                    }
                    return EnrollResult.FAILURE;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return EnrollResult.FAILURE;
    }
}
