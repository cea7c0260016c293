/*
 * Shows the current directory's entries as a list, or an empty-state message when there are none,
 * and turns menu, toolbar and button presses into calls on its host activity. onAttach casts the
 * host to six callback interfaces and keeps each in a package-visible field that FileViewHolder,
 * FabClickListener and FileMenuListener read. The host pushes content in through showEntries,
 * which also toggles the toolbar's up arrow. The views are bound in onCreateView, so showEntries
 * only works after the view exists.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.ui.CompletionCallback;

import java.util.List;

public class FileListFragment extends Fragment {
    private ViewGroup emptyView;
    private TextView emptyText;
    protected RecyclerView fileList;

    /**
     * These six fields are set only in onAttach and are read by the row holders and by the click
     * and menu listeners.
     */
    FileOpenListener deleteRequestListener;
    FileItemListener fileClickListener;
    FileSelectionListener upNavigator;
    Refreshable directoryCreator;
    CompletionCallback signOutListener;
    FileActionListener menuActionListener;

    public static FileListFragment newInstance() {
        return new FileListFragment();
    }

    /**
     * Requires the host to be an AppCompatActivity with a support action bar.
     */
    private void setHomeUpEnabled(boolean homeUpEnabled) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(homeUpEnabled);
    }

    private void showActionsMenu() {
        // Anchors the popup to the toolbar's actions item view, which is found in the activity
        // rather than in this fragment's layout.
        View item = getActivity().findViewById(R.id.file_list_actions);
        PopupMenu popupMenu = new PopupMenu(getContext(), item);

        popupMenu.inflate(R.menu.file_list_actions_menu);
        FileMenuListener fileMenuListener = new FileMenuListener(this);
        popupMenu.setOnMenuItemClickListener(fileMenuListener);
        popupMenu.show();
    }

    /**
     * With an empty list the message depends on depth: at the root (stack size 1) the
     * empty-briefcase text is used, and deeper down the empty-directory text.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            boolean atRoot = DirectoryNavigator.isAtRoot();
            int text = atRoot ? R.string.empty_file_list_message : R.string.empty_directory_message;
            emptyText.setText(text);
            emptyView.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            fileList.setVisibility(View.VISIBLE);
        }
    }

    public void showEntries(List<FileEntry> entries, boolean isHomeUpEnabled) {
        setHomeUpEnabled(isHomeUpEnabled);

        boolean isEmpty = entries.isEmpty();
        updateEmptyState(isEmpty);

        // An empty list keeps the previous adapter but hides the list, so only non-empty results
        // replace it; swapAdapter's true removes and recycles the old rows.
        if (!isEmpty) {
            FileListAdapter adapter = new FileListAdapter(this, entries);
            fileList.swapAdapter(adapter, true);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Each cast throws ClassCastException unless the host implements that interface;
        // BriefcaseHost combines all six.
        deleteRequestListener = (FileOpenListener) context;
        fileClickListener = (FileItemListener) context;
        upNavigator = (FileSelectionListener) context;
        directoryCreator = (Refreshable) context;
        signOutListener = (CompletionCallback) context;
        menuActionListener = (FileActionListener) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without this, the toolbar actions and the up arrow never reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.file_list_actions, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_list, container, false);
        emptyView = view.findViewById(R.id.empty_file_list);
        emptyText = emptyView.findViewById(R.id.empty_file_list_text);
        fileList = view.findViewById(R.id.file_list_view);

        FloatingActionButton fab = view.findViewById(R.id.file_floating_action_button);
        fab.setOnClickListener(new FabClickListener(this));

        // Declares the list's own size independent of its contents, so item changes need not
        // relayout the RecyclerView itself.
        fileList.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        fileList.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown items fall through to the superclass, whose answer is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.file_list_actions:
                showActionsMenu();
                break;

            case android.R.id.home:
                upNavigator.onNavigateUpRequested();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
