/*
 * Handles a row's remove button, refusing when the last load counted exactly one template and
 * otherwise asking the host to remove this one.
 */
package co.dramelio.gatekeeper.settings.face;

import android.view.View;
import android.widget.Toast;

import co.dramelio.gatekeeper.R;

class RemoveTemplateClickListener implements View.OnClickListener {

    final TemplateViewHolder holder;
    final Object template;

    RemoveTemplateClickListener(TemplateViewHolder holder,
                                Object template) {
        this.holder = holder;
        this.template = template;
    }

    @Override
    public void onClick(View v) {
        if (holder.fragment.templateCount == 1) {
            Toast.makeText(holder.fragment.getContext(), R.string.unable_remove_template,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The template's string form serves as the id, the same text the row displays.
            holder.fragment.listener.removeTemplate(template.toString());
        }
    }
}
