/*
 * Holds one row's name text and remove button; binding sets the name to the template's string form
 * and attaches a remove listener for that template.
 */
package co.dramelio.gatekeeper.settings.face;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.dramelio.gatekeeper.R;

class TemplateViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final Button removeButton;
    final FaceTemplateListFragment fragment;

    public TemplateViewHolder(FaceTemplateListFragment fragment, View itemView) {
        super(itemView);

        this.fragment = fragment;
        nameView = (TextView) itemView.findViewById(R.id.face_template_name);
        removeButton = (Button) itemView.findViewById(R.id.remove_face_template);
    }

    public void bind(Object template) {
        nameView.setText(template.toString());
        // A new listener is set on every bind because recycled rows are rebound to other
        // templates.
        removeButton.setOnClickListener(new RemoveTemplateClickListener(this, template));
    }
}
