/*
 * Holds the observable cache-size text that the settings screen binds to and updates.
 */
package tap.coin.make.money.online.take.surveys.ui.setting;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;

public class SettingViewModel extends BaseViewModel {

    /**
     * Starts at "0B"; it is replaced by the measured size, or by "0B" after clearing.
     */
    public ObservableField<String> cacheSize = new ObservableField<>("0B");

    public SettingViewModel(@NonNull Application application) {
        super(application);
    }
}
