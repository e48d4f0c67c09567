/*
 * List adapter that shows each TimeZoneItem's name with a check mark on the selected entries. It
 * reuses recycled row views and inflates the row layout only when none is supplied.
 */
package app.timezone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import us.peldarel.comfortcontrols.R;

public class TimeZoneAdapter extends ArrayAdapter<TimeZoneItem> {
    
    public LayoutInflater layoutInflater;
    
    public TimeZoneAdapter(Context context, int resId, List<TimeZoneItem> items) {
        super(context, resId, items);
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TimeZoneItem item = getItem(position);
        
        if (view == null) {
            view = this.layoutInflater.inflate(R.layout.settings_edit_timezone_item, null);
        }
        
        TextView temp = (TextView) view.findViewById(R.id.TextViewTimezone);
        
        temp.setText(item.name);
        
        // Both branches set visibility because a recycled row still carries the previous item's
        // state; INVISIBLE keeps the icon's space in the layout.
        if (item.selected == true) {
            view.findViewById(R.id.ImageViewTimezoneCheck)
                    .setVisibility(View.VISIBLE);
        }
        else {
            view.findViewById(R.id.ImageViewTimezoneCheck)
                    .setVisibility(View.INVISIBLE);
        }
        
        return view;
    }
}
