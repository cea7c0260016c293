/*
 * Shows templates in a horizontal RecyclerView and keeps the total template count that
 * RemoveTemplateClickListener checks before a removal. The host context must implement
 * TemplateRemoveListener, and the count is saved and restored across recreation.
 */
package co.dramelio.gatekeeper.settings.face;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.dramelio.gatekeeper.R;

import java.util.List;

public class FaceTemplateListFragment extends Fragment {

    public static final String TAG = FaceTemplateListFragment.class.getCanonicalName();
    /**
     * Total of face and code templates from the last load, not just the rows shown; 2 face and 1
     * code template give 3 here while the list shows 2 rows.
     */
    protected int templateCount;
    private RecyclerView recyclerView;
    TemplateRemoveListener listener;

    public void showTemplates(List<Object> templates, int count) {
        templateCount = count;
        TemplateAdapter adapter = new TemplateAdapter(this, templates);
        // A new adapter replaces the old one on each load; passing true makes swapAdapter remove
        // and recycle the existing item views.
        recyclerView.swapAdapter(adapter, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // TemplateRemoveListener.
        listener = (TemplateRemoveListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the count saved in onSaveInstanceState, defaulting to 0 when the key is
            // absent.
            templateCount = savedInstanceState.getInt("TEMPLATE_COUNT", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater
                .inflate(R.layout.face_template_list, container, false);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        return recyclerView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("TEMPLATE_COUNT", templateCount);
        super.onSaveInstanceState(outState);
    }
}
