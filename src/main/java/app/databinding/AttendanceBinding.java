/*
 * Binds a layout whose root includes the account-info layout and holds two id-mapped views,
 * casting the mapped slots into BaseRecyclerBinding. The constructor links the included binding
 * and calls invalidateAll, which marks this binding and the child dirty and requests a rebind. No
 * model value reaches a view, so executeBindings only clears the flags and runs the child's
 * bindings. Pending state and the lifecycle owner are passed on to the child too.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import tap.coin.make.money.online.take.surveys.ui.main.attendance.AttendanceViewModel;
import tap.play.game.earn.rewards.R;

public class AttendanceBinding extends BaseRecyclerBinding  {

  @Nullable
  public static final IncludedLayouts includes;

  @Nullable
  public static final SparseIntArray viewIds;

  static {
    // Slot 0, the root, hosts the include, which is inflated into slot 1 from the given layout.
    // The ids below fill slots 2 and 3, so four slots in all.
    includes = new IncludedLayouts(4);
    includes.setIncludes(0, 
        new String[] {"layout_account_info"},
        new int[] {1},
        new int[] {R.layout.cf});
    viewIds = new SparseIntArray();
    viewIds.put(R.id.y8, 2);
    viewIds.put(R.id.y7, 3);
  }

  public long dirtyFlags = -1;
  public AttendanceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
  }
  public AttendanceBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 1 gives the included binding field id 0. The arguments follow the base
    // constructor's order, so slot 3 is the list and slot 2 the refresh layout.
    super(bindingComponent, root, 1
        , (ConstraintLayout) bindings[0]
        , (NumberDanceBaseBinding) bindings[1]
        , (RecyclerView) bindings[3]
        , (SmartRefreshLayout) bindings[2]
        );
    this.mboundView0.setTag(null);
    setContainedBinding(this.loadView1);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x4L;
    }
    loadView1.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    if (loadView1.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any id other than 1 returns false, so callers know the value was not taken here.
    if (1 == variableId) {
      setAttendanceModel((AttendanceViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setAttendanceModel(@Nullable AttendanceViewModel attendanceModel) {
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
   * Only child field 0 marks the binding: 0x4 after invalidateAll becomes 0x5. Any other field id
   * returns false.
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
    loadView1.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(loadView1);
  }
}
