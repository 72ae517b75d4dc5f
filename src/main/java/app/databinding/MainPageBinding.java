/*
 * Maps a layout with no includes and six id-mapped views into a seven-slot array and hands them to
 * MainPageBaseBinding. It declares no local fields, so no child changes are tracked. The binding
 * cycle is minimal: invalidateAll sets the single 0x1 bit and requests a rebind, executeBindings
 * just clears it, and hasPendingBindings reports whether it is still set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.view.ControlScrollViewPage;
import tap.coin.make.money.online.take.surveys.view.bottomtab.PageNavigationView;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;
import tap.play.game.earn.rewards.R;

public class MainPageBinding extends MainPageBaseBinding  {

  @Nullable
  public static final IncludedLayouts includes;

  @Nullable
  public static final SparseIntArray viewIds;

  static {
    // With no included layouts, mapBindings fills slots only from the root tag and the id table
    // below.
    includes = null;
    viewIds = new SparseIntArray();
    viewIds.put(R.id.a3v, 1);
    viewIds.put(R.id.gr, 2);
    viewIds.put(R.id.ab5, 3);
    viewIds.put(R.id.x0, 4);
    viewIds.put(R.id.abu, 5);
    viewIds.put(R.id.na, 6);
  }

  public long dirtyFlags = -1;
  public MainPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIds));
  }
  public MainPageBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the base constructor's order: slot 2 is the scrolling page, 6 the icon, 4
    // the navigation bar and 1 the title bar, while slots 3 and 5 are plain views.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (ControlScrollViewPage) bindings[2]
        , (ImageView) bindings[6]
        , (PageNavigationView) bindings[4]
        , (CommonTitleBar) bindings[1]
        , (View) bindings[3]
        , (View) bindings[5]
        );
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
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

  /**
   * Reports every variable id as set without storing the value.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      return true;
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
