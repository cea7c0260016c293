/*
 * Shows one file entry as a row with a title and an icon, and routes its clicks. Clicking the row
 * opens a directory or previews a file; the overflow button opens a popup menu whose handler gets
 * the fragment's listeners and the bound entry. The row and the button both use this holder as
 * their click listener and are told apart by view id. bind must run before any click, since clicks
 * read the bound entry.
 */
package co.dramelio.gatekeeper.briefcase;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.R;

public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected ImageButton menuButton;
    private TextView titleView;
    private ImageView iconView;
    private FileEntry entry;

    final FileListFragment fragment;

    public FileViewHolder(FileListFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        titleView = (TextView) view.findViewById(R.id.file_title);
        iconView = view.findViewById(R.id.file_icon);
        menuButton = view.findViewById(R.id.file_item_menu);
        menuButton.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    private String formatTitle(String title) {
        return FolderRegistry.getInstance().removeTag(title);
    }

    private int getIconResource(String title) {
        return FolderRegistry.getInstance().getFolderIcon(title);
    }

    protected PopupMenu createMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(fragment.getContext(), view);
        // Directories and files get different menus.
        int resId = entry.isDirectory() ? R.menu.directory_item_menu : R.menu.file_item_menu;
        popupMenu.inflate(resId);

        // The menu handler is built on each click around the entry bound at that moment, so a
        // recycled row acts on its current entry.
        FileMenuClickListener menuItemListener =
                new FileMenuClickListener(
                        fragment.deleteRequestListener,
                        fragment.fileClickListener,
                        fragment.menuActionListener,
                        entry
                );
        popupMenu.setOnMenuItemClickListener(menuItemListener);
        return popupMenu;
    }

    public void bind(FileEntry fileEntry) {
        entry = fileEntry;
        if (fileEntry.isDirectory()) {
            // Directory names may carry a folder type; show the name without it and the type's icon
            titleView.setText(formatTitle(fileEntry.getName()));
            iconView.setImageResource(getIconResource(fileEntry.getName()));
        } else {
            // Plain files show their name as stored, with one generic document icon.
            titleView.setText(fileEntry.getName());
            iconView.setImageResource(R.drawable.document_generic);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.file_item_menu:
                PopupMenu menu = createMenu(view);
                menu.show();
                break;
            // Any view other than the menu button is the row itself.
            default:
                if (entry.isDirectory()) {
                    // The directory name is passed as stored, with any folder type still attached.
                    fragment.upNavigator.onDirectoryOpened(entry.getName());
                } else {
                    fragment.fileClickListener.onPreviewRequested(entry);
                }
                break;
        }
    }
}
