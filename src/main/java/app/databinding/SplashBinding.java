/*
 * Maps a layout with no includes and four id-mapped views into a five-slot array. It passes the
 * root frame, two images, a list and a surface view to BaseSurfaceBinding. With no local fields
 * and no model variable, the binding cycle tracks only one 0x1 bit: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tap.play.game.earn.rewards.R;

public class SplashBinding extends BaseSurfaceBinding  {

  @Nullable
  public static final IncludedLayouts includes;

  @Nullable
  public static final SparseIntArray viewIds;

  static {
    includes = null;
    viewIds = new SparseIntArray();
    viewIds.put(R.id.m0, 1);
    viewIds.put(R.id.y6, 2);
    viewIds.put(R.id.abe, 3);
    viewIds.put(R.id.oj, 4);
  }

  public long dirtyFlags = -1;
  public SplashBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIds));
  }
  public SplashBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Argument order is the base constructor's: slot 0 is the root, 1 and 4 the images, 2 the list
    // and 3 the surface view.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[0]
        , (ImageView) bindings[1]
        , (ImageView) bindings[4]
        , (RecyclerView) bindings[2]
        , (SurfaceView) bindings[3]
        );
    // Clears the tag that mapBindings used to find the root view before setRootTag ties this
    // binding to the root.
    this.mboundView0.setTag(null);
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
