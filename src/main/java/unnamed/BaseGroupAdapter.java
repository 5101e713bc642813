package unnamed;

import android.widget.BaseAdapter;

/**
 * Adapter base for flat and grouped lists: subclasses bind each position through a view holder.
 */
public abstract class BaseGroupAdapter<VH extends BaseGroupAdapter.ViewHolder> extends BaseAdapter {

    public static class ViewHolder {
    }

    public abstract int getGroupCount();

    public abstract void bindViewHolder(VH holder, int position, int childPosition);

    /**
     * Only forwards to notifyDataSetChanged, so attached views rebind their rows.
     */
    public void notifyChanged() {
        notifyDataSetChanged();
    }
}
