/*
 * Puts header views, data rows and footer views into one RecyclerView position space, in that
 * order. Headers get view types of -1000 plus their index and footers -2000 plus theirs, so
 * onCreateViewHolder can map a type back to a stored view. Data rows take the inherited type, are
 * inflated from getLayoutResId and are bound by the subclass. setItems and appendItems change the
 * data and redraw the whole list.
 */
package buildings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.support.ValueChecks;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<DataSource, Holder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener<Item> {
        void onItemClick(View view, int position, Item item);
    }

    private List<DataSource> dataItems = new ArrayList<>();
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private Context context;
    private ItemClickListener clickListener;

    public HeaderFooterAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutResId();

    protected abstract void bindItem(Holder holder, DataSource item, int position);

    protected abstract Holder createViewHolder(View view);

    private boolean isFooterViewType(int viewType) {
        // With two footers this accepts only -2000 and -1999.
        return viewType >= -2000 && viewType < getFooterCount() - 2000;
    }

    private boolean isHeaderViewType(int viewType) {
        return viewType >= -1000 && viewType < getHeaderCount() - 1000;
    }

    public void appendItems(List<DataSource> items) {
        if (!ValueChecks.isNullOrEmpty(items)) {
            this.dataItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return dataItems.size();
    }

    public View getFooterView(int position) {
        if (position < getFooterCount()) {
            return footerViews.get(position);
        }
        return null;
    }

    public final int getFooterCount() {
        return footerViews.size();
    }

    public View getHeaderView(int position) {
        if (position < getHeaderCount()) {
            return headerViews.get(position);
        }
        return null;
    }

    public final int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public final int getItemCount() {
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(final int position) {
        if (position < getHeaderCount()) {
            return position - 1000;
        } else if (position < getItemCount() - getFooterCount()) {
            // Data rows take the base Adapter's type, 0 by default, unless a subclass overrides
            // this method.
            return super.getItemViewType(position - getHeaderCount());
        } else {
            // Example with 2 headers, 5 data rows and 2 footers: footers start at 7, so position 8
            // gives 8 - 2000 - 7 = -1999, which is footer 1.
            return position - 2000 - (getItemCount() - getFooterCount());
        }
    }

    /**
     * Takes a data index, not an adapter position; callers subtract the header count first.
     */
    public DataSource getItem(int position) {
        return dataItems.get(position);
    }

    public void setItems(List<DataSource> items) {
        this.dataItems.clear();
        if (!ValueChecks.isNullOrEmpty(items)) {
            this.dataItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only data rows are bound; headers and footers are shown as stored.
        if (position >= getHeaderCount() && position < getItemCount() - getFooterCount()) {
            bindItem((Holder) holder, getItem(position - getHeaderCount()), position - getHeaderCount());
            if (!ValueChecks.isNull(holder.itemView) && !ValueChecks.isNull(clickListener)) {
                // A new listener is set on every bind, and the position captured at bind time is
                // turned into a data index when the row is clicked.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemClick(view, position - getHeaderCount(), getItem(position - getHeaderCount()));
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderViewType(viewType)) {
            // viewType + 1000 is already the header index, 0 or more, so abs leaves it unchanged:
            // -999 gives 1.
            View headerView = getHeaderView(Math.abs(viewType + 1000));
            return new RecyclerView.ViewHolder(headerView) {};
        } else if (isFooterViewType(viewType)) {
            final View footerView = getFooterView(Math.abs(viewType + 2000));
            // Footers get full width and wrapping height each time a holder is made for them.
            footerView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footerView) {};
        } else {
            // Inflated without attaching, since RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(), parent, false);
            return createViewHolder(view);
        }
    }
}
