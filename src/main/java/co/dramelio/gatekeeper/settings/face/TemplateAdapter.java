/*
 * Adapts the list of templates to RecyclerView rows, inflating one item layout per row and binding
 * each row to its template through TemplateViewHolder.
 */
package co.dramelio.gatekeeper.settings.face;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.dramelio.gatekeeper.R;

import java.util.List;

class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {

    private final List<Object> templates;
    final FaceTemplateListFragment fragment;

    public TemplateAdapter(FaceTemplateListFragment fragment, List<Object> templates) {
        this.fragment = fragment;
        // The list is kept as passed and read by position at bind time; its size is the item
        // count.
        this.templates = templates;
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the fragment's activity; the holder gets the fragment so its remove
        // listener can reach the saved count and the host listener.
        Activity activity = fragment.getActivity();
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.face_template_item, parent, false);
        return new TemplateViewHolder(fragment, view);
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        Object template = templates.get(position);
        holder.bind(template);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }
}
