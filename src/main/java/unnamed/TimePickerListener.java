/*
 * Callback that receives the picker view and its hour and minute when the selected time changes.
 */
package unnamed;

import com.valdevia.widget.wheel.TimePickerWidgetView;

public interface TimePickerListener {
    void onTimeChanged(TimePickerWidgetView view, int hour, int minute);
}
