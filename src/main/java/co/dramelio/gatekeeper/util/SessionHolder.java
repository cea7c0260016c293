package co.dramelio.gatekeeper.util;

import co.dramelio.sdk.core.Template;

/**
 * Process-wide holder for the current session Template. getInstance creates the holder on the
 * first call.
 */
public class SessionHolder {
    private static SessionHolder instance = null;
    private Template session;

    public static SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }

        return instance;
    }

    public void setSession(Template session) {
        this.session = session;
    }

    public Template getSession() {
        return session;
    }

    /**
     * After this, getSession returns null until setSession is called again.
     */
    public void clearSession() {
        this.session = null;
    }
}
