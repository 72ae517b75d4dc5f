/*
 * Base holder for a layout with a root container, a scrolling page, an icon, a navigation bar and
 * a separator view, all kept as final references. The constructor also receives a title bar and a
 * second plain view but keeps neither. Subclasses must still pass those two in their positions, or
 * the later arguments would shift.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.view.ControlScrollViewPage;
import tap.coin.make.money.online.take.surveys.view.bottomtab.PageNavigationView;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

public abstract class MainPageBaseBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ControlScrollViewPage scrollPage;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final PageNavigationView navigationBar;

  @NonNull
  public final View separator;

  public MainPageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, ControlScrollViewPage scrollPage, ImageView icon,
      PageNavigationView navigationBar, CommonTitleBar title, View rewardBackground, View separator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.scrollPage = scrollPage;
    this.icon = icon;
    this.navigationBar = navigationBar;
    this.separator = separator;
  }
}
