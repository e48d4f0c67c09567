/*
 * Settings screen that uses two radio buttons to read and write the account store's
 * temperatureUnit. The initial check comes from the stored unit, and any value other than
 * Fahrenheit is shown as Celsius. When a button becomes checked, its listener writes that unit and
 * unchecks the other button, so the two stay mutually exclusive. The action bar title is set to
 * the temperature-unit label.
 */
package app.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import c.a.a.a.j.device.TemperatureUnit;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class TemperatureUnitFragment extends Fragment implements RadioButton.OnCheckedChangeListener {
   public TemperatureUnit unit;
   public RadioButton celsiusButton;
   public RadioButton fahrenheitButton;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.temperature_unit, container, false);
      this.celsiusButton = (RadioButton)view.findViewById(R.id.radioButton);
      this.celsiusButton.setOnCheckedChangeListener(this);
      this.fahrenheitButton = (RadioButton)view.findViewById(R.id.radioButton2);
      this.fahrenheitButton.setOnCheckedChangeListener(this);
      MainActivity mainActivity = (MainActivity)this.getActivity();
      Objects.requireNonNull(mainActivity);
      this.unit = MainActivity.appState.accountStore.temperatureUnit;
      // The listeners are attached before this call, so the setChecked also runs onCheckedChanged,
      // which writes the same unit back to the store.
      if(this.unit == TemperatureUnit.Fahrenheit) {
         this.fahrenheitButton.setChecked(true);
      } else {
         this.celsiusButton.setChecked(true);
      }

      ((MainActivity)this.getActivity()).updateActionBar(this.getString(R.string.settings_items_temperature_unit), 2);
      return view;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      int id = button.getId();
      RadioButton otherButton;
      // Events from other views, and uncheck events from either button, return without changing
      // anything.
      if(id != R.id.radioButton) {
         if(id != R.id.radioButton2) {
            return;
         }

         if(!isChecked) {
            return;
         }

         MainActivity mainActivity = (MainActivity)this.getActivity();
         Objects.requireNonNull(mainActivity);
         MainActivity.appState.accountStore.temperatureUnit = TemperatureUnit.Fahrenheit;
         otherButton = this.celsiusButton;
      } else {
         if(!isChecked) {
            return;
         }

         MainActivity mainActivity = (MainActivity)this.getActivity();
         Objects.requireNonNull(mainActivity);
         MainActivity.appState.accountStore.temperatureUnit = TemperatureUnit.Celsius;
         otherButton = this.fahrenheitButton;
      }

      // Unchecking the other button fires its listener with isChecked false, and that call returns
      // at once, so the handlers do not loop.
      otherButton.setChecked(false);
   }
}
