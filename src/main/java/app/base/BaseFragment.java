/*
 * Abstract fragment base that inflates a data-binding layout, gets a fragment-scoped ViewModel
 * whose class comes from the subclass's second type argument, and sets it as the layout variable.
 * Lifecycle callbacks push FragmentEvent values into a BehaviorSubject so RxLifecycle transformers
 * can end streams at a chosen event. Once the view exists, launch and finish requests that the
 * ViewModel posts as LiveData maps are observed and turned into activity starts through the
 * lazyLaunch methods. The fragment is also registered on the default EventBus from onCreate to
 * onDestroy, and it forwards several lifecycle calls to the analytics helper.
 */
package app.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.safedk.android.utils.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.trello.rxlifecycle4.android.RxLifecycleAndroid;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;

public abstract class BaseFragment<VDB extends ViewDataBinding, BVM extends BaseViewModel>
        extends Fragment implements LifecycleProvider<FragmentEvent> {

    /**
     * Assigned in onCreateView through bindViewModel, so this and mViewModel are null before the
     * view is first created.
     */
    public VDB mBinding;
    public BVM mViewModel;

    /**
     * Whichever view onCreateView returned: the custom view when getLayoutView gave one, otherwise
     * the binding root.
     */
    public View mRootView;

    // 生命周期事件
    private final io.reactivex.rxjava3.subjects.BehaviorSubject<FragmentEvent> mLifecycleSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create();
    /**
     * Time in milliseconds of the last click that isNotClickable let through; starting at 0 lets
     * the first click pass.
     */
    private long mLastClickTime = 0;

    /**
     * Mirrors the last value passed to setUserVisibleHint and stays false until that is called.
     */
    public boolean isShow;

    /**
     * Inflates without a parent view, creates the ViewModel, sets it on the layout variable given
     * by getVariableId, adds it as an observer of the fragment lifecycle and hands it this
     * fragment as its RxLifecycle provider.
     */
    private void bindViewModel() {
        mBinding = DataBindingUtil.inflate(getLayoutInflater(), getLayoutId(), null, false);
        mViewModel = createViewModel();
        mBinding.setVariable(getVariableId(), mViewModel);
        // 添加生命周期观察者
        getLifecycle().addObserver(mViewModel);
        // UI数据绑定
        mBinding.setLifecycleOwner(this);
        mViewModel.injectLifecycleProvider(this);
    }

    /**
     * For class Foo extends BaseFragment<FooBinding, FooViewModel>, the generic superclass is
     * parameterized and index 1 is FooViewModel. For a further subclass of Foo the superclass is a
     * plain class, so the base BaseViewModel class is requested instead.
     */
    private BVM createViewModel() {
        //通过反射获取父类的第二个泛型参数作为 ViewModel 的类型
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
            return createViewModel(this, (Class<BVM>) typeArguments[1]);
        } else {
            return createViewModel(this, (Class<BVM>) BaseViewModel.class);
        }
    }

    private <T extends ViewModel> T createViewModel(@NonNull Fragment fragment, @NonNull Class<T> t) {
        // AndroidViewModelFactory needs an Application; before the fragment is attached
        // getActivity is null, so the one in AppContext is used, which throws if none was set.
        ViewModelProvider.Factory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity() == null ? AppContext.getApplication() : getActivity().getApplication());
        // Using the fragment's own ViewModelStore scopes the ViewModel to this fragment, so a
        // second get for the same class returns the same instance while the store lives.
        return new ViewModelProvider(fragment.getViewModelStore(), factory).get(t);
    }

    /**
     * Every observer here uses the view lifecycle owner, so it stops receiving events after
     * onDestroyView and a new set is added for each new view.
     */
    private void bindUIEventWithViewModel() {
        mViewModel.getStartActivityEvent().observe(getViewLifecycleOwner(), (Observer<Map<String, Object>>) params -> {
            Class<?> claz = ((Class<?>) params.get(BaseViewModel.KEY_CLASS));
            Intent intent = ((Intent) params.get(BaseViewModel.KEY_INTENT));
            // A null KEY_INTENT means the event named only the target class.
            if (intent == null) {
                lazyLaunchActivity(claz);
            } else {
                lazyLaunchActivity(intent, claz);
            }
        });

        mViewModel.getStartActivityForResultEvent().observe(getViewLifecycleOwner(), (Observer<Map<String, Object>>) params -> {
            Class<?> claz = ((Class<?>) params.get(BaseViewModel.KEY_CLASS));
            Intent intent = ((Intent) params.get(BaseViewModel.KEY_INTENT));
            // The map must contain KEY_REQUEST_CODE, because casting a missing value to int throws
            // NullPointerException.
            int requestCode = (int) params.get(BaseViewModel.KEY_REQUEST_CODE);
            if (intent == null) {
                lazyLaunchActivityForResult(claz, requestCode);
            } else {
                lazyLaunchActivityForResult(intent, claz, requestCode);
            }
        });
        mViewModel.getStartActivitySingleForResultEvent().observe(getViewLifecycleOwner(), (Observer<Map<String, Object>>) params -> {
            Class<?> claz = ((Class<?>) params.get(BaseViewModel.KEY_CLASS));
            Intent intent = ((Intent) params.get(BaseViewModel.KEY_INTENT));
            lazyLaunchActivitySingleForResult(intent, claz);
        });
        //关闭界面
        mViewModel.getFinishEvent().observe(getViewLifecycleOwner(), o -> {
            // A finish request ends the host activity and is dropped if the fragment is no longer
            // attached.
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    /**
     * Returns true for clicks within 1000 ms of the last accepted one. With the last accepted
     * click at 5000, a click at 5600 gives 600 and is blocked without moving the timer, and a
     * click at 6100 gives 1100, passes and becomes the new mark.
     */
    public boolean isNotClickable() {
        if (System.currentTimeMillis() - mLastClickTime > 1000) {
            mLastClickTime = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets the component on the caller's intent, replacing any it had, so its extras go with the
     * launch; getActivity must be non-null to build the ComponentName.
     */
    public void lazyLaunchActivity(Intent intent, Class<?> clazz) {
        ComponentName componentName = new ComponentName(getActivity(), clazz);
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(componentName);
        this.safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(this,intent);
    }

    public void lazyLaunchActivity(Class<?> clazz) {
        ComponentName componentName = new ComponentName(getActivity(), clazz);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        this.safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(this,intent);
    }

    /**
     * Launches the intent as given, with no component set here, and creates an empty one when none
     * is passed.
     */
    public void lazyLaunchActivityForResult(Intent intent, int requestCode) {
        if (intent == null) intent = new Intent();
        this.safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(this,intent, requestCode);
    }

    public void lazyLaunchActivityForResult(Class<?> clazz, int requestCode) {
        ComponentName componentName = new ComponentName(getActivity(), clazz);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        this.safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(this,intent, requestCode);
    }

    public void lazyLaunchActivityForResult(Intent intent, Class<?> clazz, int requestCode) {
        ComponentName componentName = new ComponentName(getActivity(), clazz);
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(componentName);
        this.safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(this,intent, requestCode);
    }

    /**
     * Registered when the fragment is constructed, since result launchers must be registered
     * before the fragment is created. Only RESULT_OK results reach onActivitySingleResult, so
     * cancelled ones are dropped.
     */
    public ActivityResultLauncher<Intent> mStartForResult =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    onActivitySingleResult(data);
                }
            });

    /**
     * Launches through mStartForResult instead of a request code, so the result is delivered to
     * onActivitySingleResult rather than onActivityResult.
     */
    public void lazyLaunchActivitySingleForResult(Intent intent, Class<?> clazz) {
        ComponentName componentName = new ComponentName(getActivity(), clazz);
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(componentName);
        mStartForResult.launch(intent);
    }

    /**
     * Empty hook; override it to read the returned intent, which can be null even when the result
     * is RESULT_OK.
     */
    public void onActivitySingleResult(Intent data) {

    }

    /**
     * @return return R.layout.xxx
     */
    public abstract int getLayoutId();

    /**
     * @return return BR.xxx
     */
    public abstract int getVariableId();

    /**
     * 自定义布局，返回 null 时使用 DataBinding 的根布局
     */
    public View getLayoutView(){
        return null;
    }

    /**
     * Called from onViewCreated after the UI events are bound, with onInitData always before
     * onInitObservable.
     */
    public void onInitData() {

    }

    public void onInitObservable() {

    }



    @Override
    @NonNull
    @CheckResult
    public final io.reactivex.rxjava3.core.Observable<FragmentEvent> lifecycle() {
        // hide keeps callers from pushing events into the subject themselves.
        return mLifecycleSubject.hide();
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        // The returned transformer completes the stream when the given event is next emitted.
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, event);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the event paired with the latest one, for example DESTROY_VIEW for
        // CREATE_VIEW and DESTROY for CREATE.
        return RxLifecycleAndroid.bindFragment(mLifecycleSubject);
    }

    @Override
    @CallSuper
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Because the subject is a BehaviorSubject, a later subscriber first receives the most
        // recent event.
        mLifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleSubject.onNext(FragmentEvent.CREATE);

        // The check prevents a second register of the same object, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding and ViewModel are created before getLayoutView is asked, so a custom view
        // can still use them.
        bindViewModel();
        View layoutView = getLayoutView();
        if (layoutView == null) {
            mRootView = mBinding.getRoot();
            return mBinding.getRoot();
        }else {
            mRootView = layoutView;
            return layoutView;
        }
    }

    @Override
    @CallSuper
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

        // The UI-event observers use the view lifecycle as owner and are added only after the
        // view exists.
        bindUIEventWithViewModel();

        onInitData();
        onInitObservable();
        // Runs last, after the subclass hooks have set up the view.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        mLifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    @CallSuper
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        mLifecycleSubject.onNext(FragmentEvent.RESUME);
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @CallSuper
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        // No PAUSE event is emitted here; onStop emits it.
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @CallSuper
    public void onStop() {
        // PAUSE is sent right before STOP, so a bindToLifecycle stream taken during RESUME ends at
        // stop time.
        mLifecycleSubject.onNext(FragmentEvent.PAUSE);

        mLifecycleSubject.onNext(FragmentEvent.STOP);

        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        mLifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        // Clearing the lifecycle owner stops the binding from observing LiveData for a view that
        // is gone.
        if (mBinding != null) {
            mBinding.setLifecycleOwner(null);
            mBinding.unbind();
        }
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        mLifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();

        try {
            // Unregister failures are caught and printed, so the rest of the teardown still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 移除生命周期感应
        getLifecycle().removeObserver(mViewModel);
        //解除Binding和View的绑定
        if (mBinding != null) {
            mBinding.unbind();
        }
    }


    @Override
    @CallSuper
    public void onDetach() {
        mLifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(boolean event) {

    }


    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept for subclasses that need the visibility hint.
        this.isShow = isVisibleToUser;
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Logs the call, then starts the activity for a result; a null intent makes it return without
     * launching.
     */
    public static void safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(Fragment fragment, Intent intent, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)
            return;
        fragment.startActivityForResult(intent, i);
    }

    /**
     * Logs the call, then starts the activity; a null intent makes it return without launching.
     */
    public static void safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        fragment.startActivity(intent);
    }
}
