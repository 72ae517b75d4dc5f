/*
 * Base for data-binding screens. It inflates the layout, creates the view model named by the
 * subclass's second type argument, binds it as a layout variable, and turns the view model's
 * navigation and finish events into activity launches. onCreate fixes the order: onInitCreate, the
 * CREATE event, binding, event wiring, EventBus registration, then the three init hooks. A
 * BehaviorSubject carries lifecycle events so transformers from bindToLifecycle or bindUntilEvent
 * end Rx subscriptions. onDestroy removes the observer, the EventBus registration and the binding.
 */
package tap.coin.make.money.online.take.surveys.basemvvm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.base.LocaleUtils;

import com.safedk.android.utils.Logger;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.android.RxLifecycleAndroid;

import io.reactivex.rxjava3.core.Observable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<VDB extends ViewDataBinding, BVM extends BaseViewModel>
        extends AppCompatActivity implements LifecycleProvider<ActivityEvent> {

    public VDB mBinding;
    public BVM mViewModel;
    /**
     * Set to true in onDestroy, right after the DESTROY event is emitted.
     */
    public boolean mDestroy;
    /**
     * A BehaviorSubject hands its latest event to new subscribers, so a transformer created after
     * onResume still knows the current state.
     */
    private final io.reactivex.rxjava3.subjects.BehaviorSubject<ActivityEvent> mLifecycleSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create();
    /**
     * Time of the last accepted click in milliseconds; the starting value of 0 lets the first
     * click pass.
     */
    private long mLastClickTime = 0;
    /**
     * When true, onCreate clears the window background. A subclass must change it before
     * super.onCreate, e.g. in a field initializer, for it to take effect.
     */
    public boolean isBackgroundNull = true;

    public abstract int getVariableId();

    public abstract int getLayoutId();

    /**
     * A non-null view is shown instead of the binding root; the binding is still inflated and
     * still receives the view model.
     */
    public View getLayoutView() {
        return null;
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. Any other result code passes null data, e.g. RESULT_CANCELED gives (false,
     * null).
     */
    public ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    onActivitySingleResult(true, result.getData());
                } else {
                    onActivitySingleResult(false, null);
                }
            }
    );

    public void onInitCreate() {
    }

    public void onInitData() {
    }

    public void onInitData(@Nullable Bundle savedInstanceState) {
    }

    public void onInitObservable() {

    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInitCreate runs before binding, so mBinding and mViewModel are still null inside it.
        onInitCreate();
        mLifecycleSubject.onNext(ActivityEvent.CREATE);
        bindViewModel();
        bindUIEventWithViewModel();
        // The isRegistered check avoids EventBus's error on a second register. Registering needs
        // at least one @Subscribe method, and onMainEvent supplies it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isBackgroundNull) {
            this.getWindow().setBackgroundDrawable(null);
        }
        // The init hooks run after binding and registration, so subclasses can use mBinding and
        // mViewModel there. Both onInitData forms are called, the no-argument one first.
        onInitData();
        onInitData(savedInstanceState);
        onInitObservable();
    }

    private void bindViewModel() {
        // Inflated without a parent; setContentView attaches the root.
        mBinding = DataBindingUtil.inflate(getLayoutInflater(), getLayoutId(), null, false);
        View view = getLayoutView();
        if (view == null) {
            setContentView(mBinding.getRoot());
        } else {
            setContentView(view);
        }
        mViewModel = createViewModel();
        // getVariableId must name a variable declared in the layout, or the view model is not
        // bound to it.
        mBinding.setVariable(getVariableId(), mViewModel);
        getLifecycle().addObserver(mViewModel);
        mBinding.setLifecycleOwner(this);
        mViewModel.injectLifecycleProvider(this);
    }

    private void bindUIEventWithViewModel() {
        // Each navigation event is a map keyed by BaseViewModel's KEY_ constants; a null intent
        // means launching the class with an empty intent.
        mViewModel.getStartActivityEvent().observe(this, params -> {
            Class<?> clz = (Class<?>) params.get(BaseViewModel.KEY_CLASS);
            Intent intent = (Intent) params.get(BaseViewModel.KEY_INTENT);
            if (intent == null) {
                lazyLaunchActivity(clz);
            } else {
                lazyLaunchActivity(intent, clz);
            }
        });

        mViewModel.getStartActivityForResultEvent().observe(this, params -> {
            Class<?> clz = (Class<?>) params.get(BaseViewModel.KEY_CLASS);
            Intent intent = (Intent) params.get(BaseViewModel.KEY_INTENT);
            // requestCode is unboxed when passed on, so the map must contain KEY_REQUEST_CODE.
            Integer requestCode = (Integer) params.get(BaseViewModel.KEY_REQUEST_CODE);
            if (intent == null) {
                lazyLaunchActivityForResult(clz, requestCode);
            } else {
                lazyLaunchActivityForResult(intent, clz, requestCode);
            }
        });

        mViewModel.getStartActivitySingleForResultEvent().observe(this, params -> {
            Class<?> clz = (Class<?>) params.get(BaseViewModel.KEY_CLASS);
            Intent intent = (Intent) params.get(BaseViewModel.KEY_INTENT);
            // Here a null class is allowed and keeps the intent's own target; the result comes
            // back through onActivitySingleResult.
            lazyLaunchActivitySingleForResult(intent, clz);
        });

        mViewModel.getFinishEvent().observe(this, o -> finish());
    }

    // Returns true when the previous click was less than a second ago
    public boolean isNotClickable() {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime > 1000) {
            mLastClickTime = now;
            return false;
        }
        return true;
    }

    public void lazyLaunchActivity(@NonNull Class<?> clz) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(this, clz);
        intent.setComponent(comp);
        safeStartActivity(this, intent);
    }

    public void lazyLaunchActivity(@Nullable Intent intent, @NonNull Class<?> clz) {
        ComponentName comp = new ComponentName(this, clz);
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(comp);
        safeStartActivity(this, intent);
    }

    public void lazyLaunchActivityForResult(@NonNull Class<?> clz, int requestCode) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(this, clz);
        intent.setComponent(comp);
        safeStartActivityForResult(this, intent, requestCode);
    }

    /**
     * No component is set, so the intent must already name its target.
     */
    public void lazyLaunchActivityForResult(@Nullable Intent intent, int requestCode) {
        safeStartActivityForResult(this, intent == null ? new Intent() : intent, requestCode);
    }

    public void lazyLaunchActivityForResult(@Nullable Intent intent, @NonNull Class<?> clz, int requestCode) {
        ComponentName comp = new ComponentName(this, clz);
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(comp);
        safeStartActivityForResult(this, intent, requestCode);
    }

    public void lazyLaunchActivitySingleForResult(Intent intent, Class<?> clz) {
        if (intent == null) {
            intent = new Intent();
        }
        if (clz != null) {
            ComponentName comp = new ComponentName(this, clz);
            intent.setComponent(comp);
        }
        mStartForResult.launch(intent);
    }

    public void onActivitySingleResult(boolean isOK, Intent data) {
    }

    @CheckResult
    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // The stream ends at the event that mirrors the current one: CREATE ends at DESTROY, START
        // at STOP, RESUME at PAUSE. Because PAUSE is emitted in onStop here, RESUME-bound streams
        // end only on stop.
        return RxLifecycleAndroid.bindActivity(mLifecycleSubject);
    }

    // The view model class is the second type argument of the concrete activity
    private BVM createViewModel() {
        // getActualTypeArguments()[1] is BVM when the concrete class extends BaseActivity directly
        // with concrete arguments. A superclass without type arguments falls back to
        // BaseViewModel.
        Type type = getClass().getGenericSuperclass();
        Class<BVM> modelClass;
        if (type instanceof ParameterizedType) {
            modelClass = (Class<BVM>) ((ParameterizedType) type).getActualTypeArguments()[1];
        } else {
            modelClass = (Class<BVM>) BaseViewModel.class;
        }
        return createViewModel(this, modelClass);
    }

    private <T extends ViewModel> T createViewModel(@NonNull FragmentActivity activity, @NonNull Class<T> modelClass) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        // The view model is scoped to this activity's ViewModelStore, so a configuration change
        // returns the same view model instance.
        return new ViewModelProvider(activity.getViewModelStore(), factory).get(modelClass);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The context is wrapped with the app locale before attaching, so resources resolve in
        // that locale.
        super.attachBaseContext(LocaleUtils.attachLocale(newBase));
    }

    @CheckResult
    @NonNull
    @Override
    public Observable<ActivityEvent> lifecycle() {
        // hide() keeps callers from pushing events into the subject.
        return mLifecycleSubject.hide();
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        mLifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        mLifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    public void onPause() {
        // No PAUSE event is emitted here; onStop emits PAUSE and STOP together.
        super.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        mLifecycleSubject.onNext(ActivityEvent.PAUSE);
        mLifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // DESTROY is emitted before super.onDestroy, so bound Rx streams end first.
        mLifecycleSubject.onNext(ActivityEvent.DESTROY);
        mDestroy = true;
        super.onDestroy();
        getLifecycle().removeObserver(mViewModel);
        // A failure to unregister is printed, not thrown, so the binding cleanup below still runs.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBinding != null) {
            mBinding.unbind();
        }
    }

    @CheckResult
    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(boolean event) {
    }

    /**
     * A null intent is ignored and starts nothing.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static void safeStartActivityForResult(ComponentActivity componentActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        componentActivity.startActivityForResult(intent, requestCode);
    }
}
