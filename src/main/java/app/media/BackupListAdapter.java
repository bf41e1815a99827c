/*
 * Feeds WorldEntry items to a list view, showing each entry's subtitle, formatted date and a
 * thumbnail loaded through Fresco. setItems sorts the given list in place by date and then
 * reverses it, so entries appear newest first. The adapter keeps that same list, so the caller's
 * list is reordered too. getView reuses recycled cells through a ViewHolder stored as the view's
 * tag, so child views are looked up only once per inflated cell.
 */
package app.media;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galsano.maketoolisoviewer.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.Collections;

public class BackupListAdapter extends BaseAdapter {
    private ArrayList<WorldEntry> items;

    private static class ViewHolder {
        TextView titleView;
        TextView dateView;
        SimpleDraweeView thumbnailView;

    }

    public BackupListAdapter(ArrayList<WorldEntry> items) {
        setItems(items);
    }

    public void setItems(ArrayList<WorldEntry> items) {
        // The reference is kept, not copied, and the sort below reorders the caller's list.
        // Ascending order by WorldEntry.compareTo, then reversed, gives descending dates.
        this.items = items;
        // Newest entries first
        Collections.sort(this.items);
        Collections.reverse(this.items);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the order setItems leaves the list in.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        ViewHolder holder;

        // Inflate and look up children only when no recycled view is given. Otherwise the tag
        // already holds those lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.backup_cell, parent, false);

            holder.titleView = view.findViewById(R.id.backupCellTitleView);
            holder.dateView = view.findViewById(R.id.backupCellDateView);
            holder.thumbnailView = view.findViewById(R.id.backupCellThumbnailView);

            view.setTag(holder);
        } else {
            view = convertView;

            holder = (ViewHolder) view.getTag();
        }

        WorldEntry entry = items.get(position);

        if (entry != null) {
            holder.titleView.setText(entry.getSubtitle());
            holder.dateView.setText(entry.getFormattedDate());

            final Uri uri;

            if (entry.getPath() != null) {
                holder.thumbnailView.getHierarchy().setPlaceholderImage(R.drawable.world_placeholder);

                uri = Uri.parse("file://" + entry.getPath());
            } else {
                uri = entry.getUri();
            }

            // Asks the pipeline to resize decoded images toward 256 by 144 for the small
            // thumbnail.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(256, 144)).build();

            // Passing the recycled view's old controller lets Fresco reuse it rather than start
            // fresh.
            final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.thumbnailView.getController()).setImageRequest(request).build();

            holder.thumbnailView.setController(controller);
        }

        return view;
    }
}
