/*
 * Checks the data-binding classes in three ways. Each binding must fill all of its View fields
 * from an inflated layout, and DataBindingUtil must build the right binding for a layout and for a
 * layout it includes. Values must also flow both ways between view models and views.
 * assertAllViewsMapped reflects over the binding's class chain up to ViewDataBinding and fails on
 * any View field that is null. After an observable changes, the test expects pending bindings and
 * sees the new text only once the main looper runs.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tap.coin.make.money.online.take.surveys.ui.mobile.BindMobileViewModel;
import tap.coin.make.money.online.take.surveys.ui.setting.SettingViewModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import tap.play.game.earn.rewards.R;

@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    private static View inflate(int layout) {
        // Inflates with no parent and without attaching, giving the bare root view that a binding
        // constructor takes.
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null, false);
    }

    /** Every view field of the binding is set, and the root's marker tag is cleared. */
    private static int assertAllViewsMapped(ViewDataBinding binding) throws IllegalAccessException {
        int views = 0;
        // Walks from the concrete class up through its superclasses, stopping before
        // ViewDataBinding so that its own fields are not checked.
        for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Counts only instance fields whose type is View or a subclass; static fields and
                // other types are skipped.
                if (Modifier.isStatic(f.getModifiers()) || !View.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                // Forces access so that non-public generated fields can be read.
                f.setAccessible(true);
                assertNotNull(c.getSimpleName() + "." + f.getName(), f.get(binding));
                views++;
            }
        }
        // The count lets callers require a minimum number of mapped views.
        return views;
    }

    @Test
    public void screenBindingFindsItsViewsByIdAndTag() throws Exception {
        View root = inflate(R.layout.h);
        MainPageBinding main = new MainPageBinding(null, root);
        // This screen must have at least five View fields set.
        assertTrue(assertAllViewsMapped(main) >= 5);
        assertSame(root, main.getRoot());
        // The field must be the very view found by id.
        assertSame(root.findViewById(R.id.gr), main.scrollPage);
        assertSame(root.findViewById(R.id.x0), main.navigationBar);

        TitleBarBindingImpl success = new TitleBarBindingImpl(null, inflate(R.layout.e));
        assertAllViewsMapped(success);

        ViewStubBindingImpl base = new ViewStubBindingImpl(null, inflate(R.layout.bb));
        // The stub is not inflated, so the ViewStub exists while its binding is still null.
        assertNotNull(base.top.getViewStub());
        assertEquals(null, base.top.getBinding());
    }

    @Test
    public void mapperBindsAScreenLayoutAndTheLayoutItIncludes() throws Exception {
        ViewDataBinding game = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.be, null, false);
        AccountInfoLayoutBinding binding = (AccountInfoLayoutBinding) game;
        assertAllViewsMapped(binding);
        assertTrue(assertAllViewsMapped(binding.accountInfo) >= 4);
        // The included layout's root sits directly under the outer binding's root.
        assertSame(binding.getRoot(), binding.accountInfo.getRoot().getParent());
        // The included binding is the one registered for its own root view.
        assertSame(binding.accountInfo, DataBindingUtil.getBinding(binding.accountInfo.getRoot()));
    }

    @Test
    public void observableFieldReachesItsViewAndFollowsItsChanges() throws Exception {
        SettingBinding setting = new SettingBinding(null, inflate(R.layout.m));
        assertAllViewsMapped(setting);
        SettingViewModel model = new SettingViewModel(RuntimeEnvironment.getApplication());
        setting.setViewModel(model);
        setting.executePendingBindings();
        // A fresh SettingViewModel shows "0B" once the bindings have run.
        assertEquals("0B", setting.subtitleText.getText().toString());

        model.cacheSize.set("12.5MB");
        // The change marks the binding as pending; the text updates only after the looper runs.
        assertTrue(setting.hasPendingBindings());
        ShadowLooper.idleMainLooper();
        assertEquals("12.5MB", setting.subtitleText.getText().toString());

        // With no view model the text becomes empty, and later changes to the old model are no
        // longer followed.
        setting.setViewModel(null);
        model.cacheSize.set("1KB");
        ShadowLooper.idleMainLooper();
        assertEquals("", setting.subtitleText.getText().toString());
    }

    @Test
    public void typedTextFlowsBackIntoTheViewModel() throws Exception {
        BindMobileBinding bind = new BindMobileBinding(null, inflate(R.layout.b));
        assertAllViewsMapped(bind);
        BindMobileViewModel model = new BindMobileViewModel(RuntimeEnvironment.getApplication());
        model.areaCode.set("+1");
        bind.setViewModel(model);
        bind.executePendingBindings();
        assertEquals("+1", bind.areaCodeInput.getText().toString());

        // Text set on the inputs reaches the model at once, without idling the looper, which shows
        // the binding also runs from view to model.
        bind.areaCodeInput.setText("+84");
        bind.phoneNumberInput.setText("912345678");
        assertEquals("+84", model.areaCode.get());
        assertEquals("912345678", model.phoneNumber.get());
    }
}
