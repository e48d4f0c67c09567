/*
 * Chooses a display unit from a device region and converts whole Fahrenheit degrees to Celsius in
 * half-degree steps, and back again.
 */
package c.a.a.a.j.device;

import app.thermostat.codec.Region;

public enum TemperatureUnit {
    Unknown,
    Celsius,
    Fahrenheit;

    public static TemperatureUnit fromDevice(Region region) {
        // Only the Region with ordinal 4 gives Fahrenheit and every other one gives Celsius, so
        // Unknown is never returned here.
        switch (region.ordinal()) {
            default: return Celsius;
            case 4: return Fahrenheit;
        }
    }

    public static double fahrenheitToCelsius(int val) {
        double temperature = val - 32.0;
        temperature *= 100;
        temperature -= 49;
        temperature /= 180;
        double whole = (int) temperature;
        double decimal = temperature - whole;
        // The fraction rounds up to the next half: 72 gives 3951/180 = 21.95, so 22, and
        // celsiusToFahrenheit(22) gives floor(40.09) + 32 = 72. A negative result keeps a negative
        // fraction, matches neither branch and is returned unrounded.
        if (decimal > 0.5) return whole + 1;
        else if(0 < decimal && decimal <= 0.5) return whole + 0.5;
        return temperature;
    }

    public static int celsiusToFahrenheit(double temperature) {
        double fahrenheit = 180 * temperature;
        fahrenheit += 49;
        fahrenheit /= 100;
        return (int) Math.floor(fahrenheit) + 32;
    }
}
