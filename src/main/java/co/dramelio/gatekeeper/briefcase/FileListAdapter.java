/*
 * Feeds a list of file entries into a RecyclerView, one FileViewHolder row per entry, and gives
 * each row the owning fragment so its clicks can reach the fragment's listeners.
 */
package co.dramelio.gatekeeper.briefcase;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.R;

import java.util.List;

class FileListAdapter extends RecyclerView.Adapter {
    private List<FileEntry> entries;
    final FileListFragment fragment;

    public FileListAdapter(FileListFragment fragment, List<FileEntry> entries) {
        super();
        this.fragment = fragment;
        this.entries = entries;
    }

    public FileViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the fragment's activity; the row is created unattached (false), and the
        // RecyclerView attaches it.
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        View view = inflater.inflate(R.layout.file_list_item, parent, false);
        return new FileViewHolder(fragment, view);
    }

    public void bindViewHolder(FileViewHolder holder, int position) {
        // position indexes the list directly, so it must be below getItemCount.
        holder.bind(entries.get(position));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * The cast holds because onCreateViewHolder only creates FileViewHolder rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FileViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
