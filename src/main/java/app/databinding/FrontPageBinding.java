/*
 * Maps a layout whose root container includes the account-info layout and holds three id-mapped
 * views into a five-slot array, then passes them to FrontPageBaseBinding. Construction links the
 * included binding and calls invalidateAll, which marks this binding dirty, invalidates the child
 * and requests a rebind. Nothing from the model reaches a view, so executeBindings clears the
 * flags and runs the child's bindings. Pending-state and lifecycle-owner calls are forwarded to
 * the child as well.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.fenreria.sdk.interactive.InteractiveAdView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import tap.coin.make.money.online.take.surveys.ui.main.front.FrontPageViewModel;
import tap.play.game.earn.rewards.R;

public class FrontPageBinding extends FrontPageBaseBinding  {

  @Nullable
  public static final IncludedLayouts includes;

  @Nullable
  public static final SparseIntArray viewIds;

  static {
    // Five slots: the root at 0, the included layout at 1 (inflated from the given layout
    // resource), and the ids below at 2 to 4.
    includes = new IncludedLayouts(5);
    includes.setIncludes(0, 
        new String[] {"layout_account_info"},
        new int[] {1},
        new int[] {R.layout.cf});
    viewIds = new SparseIntArray();
    viewIds.put(R.id.y8, 2);
    viewIds.put(R.id.y7, 3);
    viewIds.put(R.id.lb, 4);
  }

  public long dirtyFlags = -1;
  public FrontPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIds));
  }
  public FrontPageBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the base constructor's order, not slot order: slot 1 is the include, 4 the
    // ad view, 3 the list, 2 the refresh layout and 0 the root container.
    super(bindingComponent, root, 1
        , (NumberDanceBaseBinding) bindings[1]
        , (InteractiveAdView) bindings[4]
        , (RecyclerView) bindings[3]
        , (SmartRefreshLayout) bindings[2]
        , (RelativeLayout) bindings[0]
        );
    // Registers the included binding so its rebind requests are routed through this one.
    setContainedBinding(this.accountInfo);
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x4L;
    }
    accountInfo.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    if (accountInfo.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (1 == variableId) {
      setFrontPageModel((FrontPageViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setFrontPageModel(@Nullable FrontPageViewModel frontPageModel) {
    // The layout binds nothing from the model.
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onAccountInfoChanged((NumberDanceBaseBinding) object, fieldId);
    }
    return false;
  }
  /**
   * Only field 0 of the child counts. It ORs in 0x1, so 0x4 after invalidateAll becomes 0x5. Any
   * other field id returns false and leaves the flags unchanged.
   */
  public final boolean onAccountInfoChanged(NumberDanceBaseBinding AccountInfo, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    accountInfo.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(accountInfo);
  }
}
