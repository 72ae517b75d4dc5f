/*
 * Maps a layout with no includes and three id-mapped views into a four-slot array. It passes the
 * linear layout, stack view and title to NoviceTaskBaseBinding and keeps the root ConstraintLayout
 * itself. There are no local fields, so the only dirty state is the 0x2 bit. invalidateAll sets
 * that bit, and executeBindings clears it without binding anything to the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.ui.novice.NoviceTaskViewModel;
import tap.coin.make.money.online.take.surveys.view.stack.StackRecycleView;
import tap.play.game.earn.rewards.R;

public class NoviceTaskBinding extends NoviceTaskBaseBinding  {

  @Nullable
  public static final IncludedLayouts includes;

  @Nullable
  public static final SparseIntArray viewIds;

  static {
    includes = null;
    viewIds = new SparseIntArray();
    viewIds.put(R.id.xv, 1);
    viewIds.put(R.id.a9_, 2);
    viewIds.put(R.id.a20, 3);
  }

  /**
   * The initializer sets -1 after the super call returns. invalidateAll then replaces it at the
   * end of the constructor.
   */
  public long dirtyFlags = -1;
  @NonNull
  public final ConstraintLayout rootLayout;
  public NoviceTaskBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
  }
  public NoviceTaskBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (StackRecycleView) bindings[3]
        , (TextView) bindings[2]
        );
    // Slot 0 is the root, which the base class does not hold, so it is kept here and its mapping
    // tag cleared.
    this.rootLayout =  (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 1 is accepted, and that value goes to a setter that stores nothing. Other ids return
    // false.
    if (1 == variableId) {
      setNoviceTaskModel((NoviceTaskViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setNoviceTaskModel(@Nullable NoviceTaskViewModel noviceTaskModel) {
    // The layout binds nothing from the model.
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
