/*
 * Turns the numeric code of a gatekeeper reply into a SignInResult that auth callers read through
 * getStatus. One constructor keeps the raw reply and derives the result from its code. The other
 * takes a result directly and keeps no reply, as AuthApi does when it refuses a template locally.
 */
package co.dramelio.api;

import co.dramelio.gatekeeper.net.GateKeeperResponse;

public class ApiResponse {
    protected final SignInResult status;
    protected final GateKeeperResponse response;

    public ApiResponse(GateKeeperResponse response) {
        this.response = response;
        this.status = toStatus(this.response);
    }

    public ApiResponse(SignInResult status) {
        this.response = null;
        this.status = status;
    }

    /**
     * Both 226 and 250 map to SUCCESS, and any code not listed (200, for example) falls to
     * UNKNOWN_STATUS; a null response throws here because getStatus is called on it.
     */
    private static SignInResult toStatus(GateKeeperResponse response) {
        switch (response.getStatus()) {
            case 226:
                return SignInResult.SUCCESS;
            case 250:
                return SignInResult.SUCCESS;
            case 230:
                return SignInResult.SIGNED_IN;
            case 231:
                return SignInResult.SIGNED_OUT;
            case 430:
                return SignInResult.SIGN_IN_FAILURE;
            case 530:
                return SignInResult.UNAUTHORIZED;
            case 550:
                return SignInResult.NOT_FOUND;
            case 426:
                return SignInResult.CANCELED;
            case 501:
                return SignInResult.BAD_TEMPLATE;
            case 213:
                return SignInResult.TEMPLATE_ADDED;
            default:
                return SignInResult.UNKNOWN_STATUS;
        }
    }

    public SignInResult getStatus() {
        return this.status;
    }

}
