/*
 * Base holder for a layout built from the included account-info binding, an ad view, a list, its
 * refresh wrapper and the root container, each kept as a final reference set once in the
 * constructor. Subclasses supply these after mapping views into slots. Rebinding is left to
 * ViewDataBinding and the subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenreria.sdk.interactive.InteractiveAdView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FrontPageBaseBinding extends ViewDataBinding {
  @NonNull
  public final NumberDanceBaseBinding accountInfo;

  @NonNull
  public final InteractiveAdView adView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout container;

  public FrontPageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberDanceBaseBinding accountInfo, InteractiveAdView adView, RecyclerView list,
      SmartRefreshLayout refreshLayout, RelativeLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountInfo = accountInfo;
    this.adView = adView;
    this.list = list;
    this.refreshLayout = refreshLayout;
    this.container = container;
  }
}
