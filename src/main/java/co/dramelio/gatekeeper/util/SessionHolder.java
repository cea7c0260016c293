package co.dramelio.gatekeeper.util;

import co.dramelio.sdk.core.Template;

/**
 * Process-wide holder for the captured Template. getInstance creates the holder on the
 * first call.
 */
public class SessionHolder {
    private static SessionHolder instance = null;
    private Template template;

    public static SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }

        return instance;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * After this, getTemplate returns null until setTemplate is called again.
     */
    public void clearTemplate() {
        this.template = null;
    }
}
