/*
 * Binds a list of items to the grouped adapter base, with one group per list position. Count and
 * group count both report the list size, or 0 while no list is set. bindViewHolder looks up the
 * item by position and passes it, with the child position, to the subclass's bindItem. setItems
 * replaces the list and then calls notifyChanged.
 */
package unnamed;

import java.util.List;

/**
 * @param <T> 数据
 * @param <VH> ViewHolder
 */
public abstract class AbstractListAdapter<T, VH extends BaseGroupAdapter.ViewHolder> extends BaseGroupAdapter<VH> {

    public List<T> items;

    public abstract void bindItem(VH holder, T item, int position, int childPosition);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getGroupCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final long getItemId(int pos) {
        return 0L;
    }

    @Override
    public final T getItem(int pos) {
        // Gives null, not an exception, when no list is set or pos is at or past its end.
        return items != null && items.size() > pos ? items.get(pos) : null;
    }

    @Override
    public final void bindViewHolder(VH holder, int position, int childPosition) {
        this.bindItem(holder, getItem(position), position, childPosition);
    }

    public final void setItems(List<T> items) {
        this.items = items;
        if (items == null) {
            throw new IllegalArgumentException("AbstractBaseAdapter don't support null data.");
        } else {
            notifyChanged();
        }
    }
}
