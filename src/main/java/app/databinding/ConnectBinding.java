/*
 * Abstract binding that holds the views of a layout with a title bar, a text input, a frame, two
 * images and a radio group with radio buttons, plus a bindable ConnectViewModel slot. The
 * constructor hands the binding component, root and observable count to ViewDataBinding, then
 * stores the views it keeps as fields, all supplied by whoever calls it.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import tap.coin.make.money.online.take.surveys.ui.connect.ConnectViewModel;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

public abstract class ConnectBinding extends ViewDataBinding {

	@NonNull
	public final CommonTitleBar titleBar;
	@NonNull
	public final EditText editText;
	@NonNull
	public final FrameLayout frameLayout;
	@NonNull
	public final ImageView imageViewFirst;
	@NonNull
	public final ImageView imageViewSecond;
	@NonNull
	public final RadioButton radioOne;
	@NonNull
	public final RadioButton radioTwo;
	@NonNull
	public final RadioButton radioThree;
	@NonNull
	public final RadioButton radioFour;
	@NonNull
	public final RadioGroup radioGroup;
	@Bindable
	public ConnectViewModel viewModel;

	public ConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
			CommonTitleBar titleBar, EditText editText, FrameLayout frameLayout,
			ImageView imageViewFirst, ImageView imageViewSecond, NestedScrollView nestedScrollView,
			RadioButton radioOne, RadioButton radioTwo, RadioButton radioThree,
			RadioButton radioButton, RadioButton radioFour, RadioGroup radioGroup, TextView textView,
			TextView textView5, View line) {
		// The local field count tells ViewDataBinding how many observables this binding can
		// register.
		super(_bindingComponent, _root, _localFieldCount);
		this.titleBar = titleBar;
		this.editText = editText;
		this.frameLayout = frameLayout;
		this.imageViewFirst = imageViewFirst;
		this.imageViewSecond = imageViewSecond;
		this.radioOne = radioOne;
		this.radioTwo = radioTwo;
		this.radioThree = radioThree;
		this.radioFour = radioFour;
		this.radioGroup = radioGroup;
	}

}
