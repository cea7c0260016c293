/*
 * Sends sign-in, enrollment and deletion requests for face and code templates over one
 * GateKeeperConnection, and wraps each reply as an ApiResponse or TemplateResponse. Uploads follow
 * a two-step order: the payload is stored at a path, and completeCommand is sent to the same path
 * only if that store answers 226. The completion reply then becomes the result, while any other
 * store reply is returned as it is. A face template whose own status is not OK is refused with
 * BAD_TEMPLATE and never reaches the connection.
 */
package co.dramelio.api;

import co.dramelio.sdk.core.Template;
import co.dramelio.gatekeeper.biometrics.TemplateStatus;
import co.dramelio.gatekeeper.net.GateKeeperConnection;
import co.dramelio.gatekeeper.net.GateKeeperResponse;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class AuthApi {
    public static final String TAG = AuthApi.class.getCanonicalName();

    protected final GateKeeperConnection connection;

    public AuthApi(GateKeeperConnection gateKeeperConnection) {
        connection = gateKeeperConnection;
    }

    /*
     * Sign out of the current session
     */
    public ApiResponse signOut() throws IOException {
        GateKeeperResponse response = connection.delete("/auth/signout");
        return new ApiResponse(response);
    }

    public ApiResponse signInWithFace(Template faceTemplate) throws IOException {
        if (faceTemplate.getStatus() != TemplateStatus.OK) {
            return new ApiResponse(SignInResult.BAD_TEMPLATE);
        }
        return sendFaceTemplate(faceTemplate, "/auth/signin/face");
    }

    /**
     * Shared by signInWithFace and enrollFace; the finally block closes the template stream
     * whether store or completeCommand returns or throws, so that stream can't be reused after
     * this call.
     */
    private ApiResponse sendFaceTemplate(Template faceTemplate, String cardPath) throws IOException {
        InputStream stream = faceTemplate.getInputStream();
        ApiResponse response;
        try {
            GateKeeperResponse keeperResponse = connection.store(cardPath, stream);
            if (keeperResponse.getStatus() == 226) {
                response = new ApiResponse(connection.completeCommand(cardPath));
            } else {
                response = new ApiResponse(keeperResponse);
            }
        } finally {
            stream.close();
        }
        return response;
    }

    public ApiResponse enrollFace(Template faceTemplate, String id) throws IOException {
        if (faceTemplate.getStatus() != TemplateStatus.OK) {
            return new ApiResponse(SignInResult.BAD_TEMPLATE);
        }
        return sendFaceTemplate(faceTemplate, "/auth/enroll/face/" + id);
    }

    /**
     * The bytes depend on Charset.defaultCharset, so a code with non-ASCII characters can encode
     * differently on platforms with different defaults.
     */
    private ByteArrayInputStream toStream(String enrollCode) {
        Charset charset = Charset.defaultCharset();
        byte[] bytes = enrollCode.getBytes(charset);
        return new ByteArrayInputStream(bytes);
    }

    public ApiResponse enrollCode(String enrollCode) throws IOException {
        // With no id, the code is enrolled under "0", which gives the path /auth/enroll/code/0.
        return enrollCode(enrollCode, "0");
    }

    /**
     * id is appended to the path as it is, so a value containing '/' adds further path segments.
     */
    public ApiResponse enrollCode(String enrollCode, String id) throws IOException {
        InputStream stream = toStream(enrollCode);
        return send(stream, "/auth/enroll/code/" + id);
    }

    public ApiResponse signInWithCode(String code) throws IOException{
        InputStream stream = toStream(code);
        return send(stream, "/auth/signin/code");
    }

    /**
     * Same store and completeCommand sequence as sendFaceTemplate. It always closes the stream
     * it was given.
     */
    private ApiResponse send(InputStream stream, String cardPath) throws IOException {
        ApiResponse response;
        try {
            GateKeeperResponse keeperResponse = connection.store(cardPath, stream);
            if (keeperResponse.getStatus() == 226) {
                response = new ApiResponse(connection.completeCommand(cardPath));
            } else {
                response = new ApiResponse(keeperResponse);
            }
        } finally {
            stream.close();
        }
        return response;
    }

    /*
     * Lists the enrolled face templates
     */
    public TemplateResponse listFaceTemplates() throws IOException {
        final GateKeeperResponse response;
        response = connection.listFiles("/auth/enroll/face");
        // TemplateResponse parses the listing at once in its constructor, keeping only the names
        // of non-directory entries.
        return new TemplateResponse(this, response);
    }

    public ApiResponse deleteFace(String id) throws IOException {
        GateKeeperResponse response = connection.delete("/auth/enroll/face/" + id);
        return new ApiResponse(response);
    }

    public TemplateResponse listCodeTemplates() throws IOException {
        final GateKeeperResponse response;
        response = connection.listFiles("/auth/enroll/code");
        return new TemplateResponse(this, response);
    }

    public ApiResponse deleteCode(String id) throws IOException {
        GateKeeperResponse response = connection.delete("/auth/enroll/code/" + id);
        return new ApiResponse(response);
    }
}
