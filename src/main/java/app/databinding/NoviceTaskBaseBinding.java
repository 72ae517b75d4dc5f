/*
 * Base holder keeping a stack view and a title text view as final references. The constructor also
 * receives a linear layout that it does not keep, but that argument still fixes the position of
 * the arguments after it.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.view.stack.StackRecycleView;

public abstract class NoviceTaskBaseBinding extends ViewDataBinding {
  @NonNull
  public final StackRecycleView stackView;

  @NonNull
  public final TextView title;

  public NoviceTaskBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout stackLayout, StackRecycleView stackView, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stackView = stackView;
    this.title = title;
  }
}
