/*
 * Two list adapters are checked under Robolectric: a phone list that shows each entry up to its
 * last dollar sign, and an abstract adapter whose item list drives counts, lookups and a bind
 * hook.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.autonavi.minimap.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void phoneListShowsEachNumberCutAtItsLastDollar() {
        // Only the text from the last dollar sign on is dropped, so "110$a$b" shows "110$a" and
        // "120", which has no dollar sign, stays whole.
        PhoneListAdapter adapter = new PhoneListAdapter(Arrays.asList("10086$note", "110$a$b", "120"), context);
        ViewGroup parent = new FrameLayout(context);
        assertEquals(3, adapter.getCount());
        assertEquals("10086", phoneText(adapter.getView(0, null, parent)));
        assertEquals("110$a", phoneText(adapter.getView(1, null, parent)));
        // A row built for position 0 is passed back as convertView and must show position 2's
        // number, so a reused row is rebound, not left stale.
        View recycled = adapter.getView(2, adapter.getView(0, null, parent), parent);
        assertEquals("120", phoneText(recycled));

        // A null list acts as empty: the count is 0 and getItem returns null instead of throwing.
        PhoneListAdapter empty = new PhoneListAdapter(null, context);
        assertEquals(0, empty.getCount());
        assertNull(empty.getItem(0));
    }

    private static String phoneText(View item) {
        return ((TextView) item.findViewById(R.id.phone)).getText().toString();
    }

    @Test
    public void abstractListAdapterRejectsNullAndBindsItems() {
        List<Object[]> bound = new ArrayList<>();
        // The anonymous subclass records the arguments of every bindItem call; its getView is
        // never used here.
        AbstractListAdapter<String, BaseGroupAdapter.ViewHolder> adapter =
                new AbstractListAdapter<String, BaseGroupAdapter.ViewHolder>() {
                    @Override
                    public void bindItem(BaseGroupAdapter.ViewHolder holder, String item, int position, int childPosition) {
                        bound.add(new Object[]{holder, item, position, childPosition});
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        return null;
                    }
                };
        // setItems rejects null with an IllegalArgumentException and leaves the adapter empty.
        assertThrows(IllegalArgumentException.class, () -> adapter.setItems(null));
        assertEquals(0, adapter.getCount());

        adapter.setItems(Arrays.asList("a", "b"));
        assertEquals(2, adapter.getCount());
        // The group count equals the item count.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("b", adapter.getItem(1));
        // An index past the end returns null.
        assertNull(adapter.getItem(2));

        BaseGroupAdapter.ViewHolder holder = new BaseGroupAdapter.ViewHolder();
        // Each bindViewHolder call reaches bindItem with the item at the position plus both
        // indices. Position 5 is out of range, so bindItem still runs but receives a null item.
        adapter.bindViewHolder(holder, 1, 3);
        adapter.bindViewHolder(holder, 5, 0);
        assertSame(holder, bound.get(0)[0]);
        assertEquals(Arrays.asList("b", 1, 3), Arrays.asList(bound.get(0)).subList(1, 4));
        assertNull(bound.get(1)[1]);
    }
}
