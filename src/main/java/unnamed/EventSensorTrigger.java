package unnamed;

import android.os.Looper;

import java.util.ArrayList;

/**
 * Runs the engines after each pushed piece of data.
 */
public class EventSensorTrigger extends SensorTrigger {

    public EventSensorTrigger(Looper looper, ArrayList configs) {
        super(looper, configs);
    }

    @Override
    protected void onData() {
        runModels();
    }
}
