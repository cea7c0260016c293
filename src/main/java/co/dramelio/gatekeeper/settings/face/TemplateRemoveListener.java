/*
 * Implemented by the host activity to receive the id of a template the user asked to remove.
 */
package co.dramelio.gatekeeper.settings.face;

public interface TemplateRemoveListener {
    void removeTemplate(String id);
}
