/*
 * Builds the binding for a large layout: the view in slot 1 contains two included layouts and 53
 * more views are found by id. All of these are mapped into a 57-slot array and handed to
 * OfferContentBgBinding in that class's argument order. After the super call, the constructor
 * clears mapping tags, links both included bindings, keeps the root ConstraintLayout locally and
 * invalidates everything. onFieldChange sets one dirty bit per child. executeBindings clears all
 * bits and runs both children's bindings, and pending state and the lifecycle owner are forwarded
 * to both children.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import tap.play.game.earn.rewards.R;

public class RewardDetailBinding extends OfferContentBgBinding  {

  @Nullable
  public static final IncludedLayouts includes;

  @Nullable
  public static final SparseIntArray viewIds;

  static {
    // Slot 1's view hosts two includes. layout_cpl1 is inflated into slot 2 and layout_retention
    // into slot 3, each from the layout resource at the same array position.
    includes = new IncludedLayouts(57);
    includes.setIncludes(1, 
        new String[] {"layout_cpl1", "layout_retention"},
        new int[] {2, 3},
        new int[] {R.layout.cl, R.layout.cv});
    // The ids fill slots 4 to 56, so with the root at 0, the include host at 1 and the two
    // includes, the array needs exactly 57 entries. One id comes from another package's R class
    // rather than the app's.
    viewIds = new SparseIntArray();
    viewIds.put(R.id.o_, 4);
    viewIds.put(R.id.oa, 5);
    viewIds.put(R.id.a_2, 6);
    viewIds.put(com.fenreria.mediation.max.R.id.tv_title, 7);
    viewIds.put(R.id.f1, 8);
    viewIds.put(R.id.mq, 9);
    viewIds.put(R.id.a_z, 10);
    viewIds.put(R.id.a_x, 11);
    viewIds.put(R.id.a_y, 12);
    viewIds.put(R.id.f4, 13);
    viewIds.put(R.id.a60, 14);
    viewIds.put(R.id.a6q, 15);
    viewIds.put(R.id.fh, 16);
    viewIds.put(R.id.abb, 17);
    viewIds.put(R.id.a_r, 18);
    viewIds.put(R.id.ns, 19);
    viewIds.put(R.id.a8q, 20);
    viewIds.put(R.id.xc, 21);
    viewIds.put(R.id.eq, 22);
    viewIds.put(R.id.a5f, 23);
    viewIds.put(R.id.a5g, 24);
    viewIds.put(R.id.m2, 25);
    viewIds.put(R.id.ab7, 26);
    viewIds.put(R.id.er, 27);
    viewIds.put(R.id.m4, 28);
    viewIds.put(R.id.a5m, 29);
    viewIds.put(R.id.a5l, 30);
    viewIds.put(R.id.m1, 31);
    viewIds.put(R.id.m3, 32);
    viewIds.put(R.id.cs, 33);
    viewIds.put(R.id.a5k, 34);
    viewIds.put(R.id.a5j, 35);
    viewIds.put(R.id.a5i, 36);
    viewIds.put(R.id.a6u, 37);
    viewIds.put(R.id.a5h, 38);
    viewIds.put(R.id.a_s, 39);
    viewIds.put(R.id.nt, 40);
    viewIds.put(R.id.f0, 41);
    viewIds.put(R.id.ab9, 42);
    viewIds.put(R.id.o6, 43);
    viewIds.put(R.id.a7p, 44);
    viewIds.put(R.id.xd, 45);
    viewIds.put(R.id.a6t, 46);
    viewIds.put(R.id.a6s, 47);
    viewIds.put(R.id.mk, 48);
    viewIds.put(R.id.ml, 49);
    viewIds.put(R.id.a6r, 50);
    viewIds.put(R.id.fk, 51);
    viewIds.put(R.id.n6, 52);
    viewIds.put(R.id.a7r, 53);
    viewIds.put(R.id.n7, 54);
    viewIds.put(R.id.a5p, 55);
    viewIds.put(R.id.a5z, 56);
  }

  public long dirtyFlags = -1;
  @NonNull
  public final ConstraintLayout rootLayout;
  public RewardDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 57, includes, viewIds));
  }
  public RewardDetailBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A field count of 2 gives local field 0 to tasks and 1 to retention. The order of
    // the arguments must match the base constructor, not slot numbers.
    super(bindingComponent, root, 2
        , (Barrier) bindings[33]
        , (ConstraintLayout) bindings[22]
        , (ConstraintLayout) bindings[27]
        , (ConstraintLayout) bindings[1]
        , (ConstraintLayout) bindings[41]
        , (ConstraintLayout) bindings[8]
        , (ConstraintLayout) bindings[13]
        , (ConstraintLayout) bindings[16]
        , (ConstraintLayout) bindings[51]
        , (CplLayoutBinding) bindings[2]
        , (RetentionBaseBinding) bindings[3]
        , (ImageView) bindings[31]
        , (ImageView) bindings[25]
        , (ImageView) bindings[32]
        , (ImageView) bindings[28]
        , (ImageView) bindings[48]
        , (ImageView) bindings[49]
        , (ImageView) bindings[9]
        , (ImageView) bindings[52]
        , (ImageView) bindings[54]
        , (ImageView) bindings[19]
        , (ImageView) bindings[40]
        , (ImageView) bindings[43]
        , (ImageView) bindings[4]
        , (ImageView) bindings[5]
        , (ProgressBar) bindings[21]
        , (ProgressBar) bindings[45]
        , (TextView) bindings[23]
        , (TextView) bindings[24]
        , (TextView) bindings[38]
        , (TextView) bindings[36]
        , (TextView) bindings[35]
        , (TextView) bindings[34]
        , (TextView) bindings[30]
        , (TextView) bindings[29]
        , (TextView) bindings[55]
        , (TextView) bindings[56]
        , (TextView) bindings[14]
        , (TextView) bindings[15]
        , (TextView) bindings[50]
        , (TextView) bindings[47]
        , (TextView) bindings[46]
        , (TextView) bindings[37]
        , (TextView) bindings[44]
        , (TextView) bindings[53]
        , (TextView) bindings[20]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[18]
        , (TextView) bindings[39]
        , (TextView) bindings[11]
        , (TextView) bindings[12]
        , (TextView) bindings[10]
        , (ConstraintLayout) bindings[26]
        , (View) bindings[42]
        , (View) bindings[17]
        );
    // Tags that mapBindings used to locate views are cleared once the views are captured, here and
    // on rootLayout below.
    this.contentLayout.setTag(null);
    // Both included bindings are linked, so their rebind requests are routed through this binding.
    setContainedBinding(this.tasks);
    setContainedBinding(this.retention);
    // The root at slot 0 is not among the base class's views, so it is held here.
    this.rootLayout =  (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 marks a full rebind. 0x1 is for tasks changes and 0x2 for retention
        // changes.
        dirtyFlags = 0x4L;
    }
    // Both children are marked dirty as well, so the forwarding in executeBindings has pending
    // work to run.
    tasks.invalidateAll();
    retention.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Own flags are checked under the lock and the children outside it. Any set bit, or either
    // child with work left, returns true.
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    if (tasks.hasPendingBindings()) {
        return true;
    }
    if (retention.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onCplLayoutChanged((CplLayoutBinding) object, fieldId);
      case 1 :
        return onRetentionLayoutChanged((RetentionBaseBinding) object, fieldId);
    }
    return false;
  }
  /**
   * Example: after invalidateAll the flags are 0x4, a change to field 0 of the tasks child makes
   * them 0x5, and a later retention change makes them 0x7. Other field ids return false and leave
   * the flags alone.
   */
  public final boolean onCplLayoutChanged(CplLayoutBinding CplLayout, int fieldId) {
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
  public final boolean onRetentionLayoutChanged(RetentionBaseBinding RetentionLayout, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // All bits are dropped in one step, so a full rebind and a per-child change end the same
      // way. Both children then run their own pending bindings, tasks first and then retention.
      this.dirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(tasks);
    ViewDataBinding.executeBindingsOn(retention);
  }
  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // The owner is set on this binding first and then on each included binding, so every child
    // gets the same owner as its parent.
    super.setLifecycleOwner(lifecycleOwner);
    tasks.setLifecycleOwner(lifecycleOwner);
    retention.setLifecycleOwner(lifecycleOwner);
  }
}
