/*
 * Holds typed references to the retention block's views: a root layout and, for each of three
 * steps, its container, text and button. RetentionItemBinding supplies them from its inflated
 * layout and passes the layout's root as retentionLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the offer's retention block: three steps, each with its text and button.
 */
public abstract class RetentionBaseBinding extends ViewDataBinding {
    @NonNull public final ConstraintLayout retentionLayout;
    @NonNull public final ConstraintLayout stepOneLayout;
    @NonNull public final TextView stepOneText;
    @NonNull public final TextView stepOneButton;
    @NonNull public final ConstraintLayout stepTwoLayout;
    @NonNull public final TextView stepTwoText;
    @NonNull public final TextView stepTwoButton;
    @NonNull public final ConstraintLayout stepThreeLayout;
    @NonNull public final TextView stepThreeText;
    @NonNull public final TextView stepThreeButton;

    /**
     * The arguments are positional, and each step repeats the same pattern of layout, text and
     * button. A subclass must keep the step order, or one step's text would land in another step's
     * field.
     */
    public RetentionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout retentionLayout, ConstraintLayout stepOneLayout, TextView stepOneText, TextView stepOneButton, ConstraintLayout stepTwoLayout, TextView stepTwoText, TextView stepTwoButton, ConstraintLayout stepThreeLayout, TextView stepThreeText, TextView stepThreeButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.retentionLayout = retentionLayout;
        this.stepOneLayout = stepOneLayout;
        this.stepOneText = stepOneText;
        this.stepOneButton = stepOneButton;
        this.stepTwoLayout = stepTwoLayout;
        this.stepTwoText = stepTwoText;
        this.stepTwoButton = stepTwoButton;
        this.stepThreeLayout = stepThreeLayout;
        this.stepThreeText = stepThreeText;
        this.stepThreeButton = stepThreeButton;
    }
}
