/*
 * Called when the face preload finishes; MainActivity then starts the enrollment check.
 */
package co.dramelio.gatekeeper.main;

public interface FacesLoadedListener {
    void onFacesLoaded();
}
