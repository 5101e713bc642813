/*
 * ListView adapter over a list of phone strings. Row views are reused through a holder stored in
 * the view tag, and each entry is shown with everything from its last "$" onward removed. A null
 * list gives an empty adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.common.R;

import java.util.List;

/**
 * 展示电话列表的adapter
 */
public class PhoneListAdapter extends BaseAdapter {
    public List<String> phones;
    public Context context;

    public PhoneListAdapter(List<String> phones, Context context) {
        this.phones = phones;
        this.context = context;
    }

    @Override
    public int getCount() {
        return phones != null ? phones.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null list; getView does not check, since getCount returns 0 then.
        return phones != null ? phones.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PhoneViewHolder viewHolder;
        if (view == null) {
            viewHolder = new PhoneViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.phone_list_item, null);
            viewHolder.phoneText = view.findViewById(R.id.phone);
            view.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder attached when it was first inflated.
            viewHolder = (PhoneViewHolder) view.getTag();
        }
        String phone = phones.get(i);
        // lastIndexOf cuts at the final "$": "555$work" shows "555", and "a$b$c" shows "a$b".
        String phoneNumber = phone.contains("$") ? phone.substring(0, phone.lastIndexOf("$")) : phone;
        viewHolder.phoneText.setText(phoneNumber);
        return view;
    }

    public static class PhoneViewHolder {
        public TextView phoneText;
    }
}
