package app.schedule.timer;

public class UnitTimerView {
    public UnitTimerView(android.view.LayoutInflater a, us.peldarel.remoapp.MainActivity b, app.thermostat.codec.DeviceNode c) {}
}
