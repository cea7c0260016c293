/*
 * Combines nine callback interfaces into one type, so one host activity can satisfy the casts that
 * fragments and dialogs make.
 */
package co.dramelio.gatekeeper.briefcase;

import co.dramelio.gatekeeper.ui.CompletionCallback;

public interface BriefcaseHost
        extends CompletionCallback,
        FileItemListener,
        FileSelectionListener,
        FileActionListener,
        UpdatePromptListener,
        Refreshable,
        DeleteListener,
        FileOpenListener,
        DirectoryCreatedListener {
}
