package tap.coin.make.money.online.take.surveys.view.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tap.play.game.earn.rewards.R;

/**
 * Title bar of the screens: a back button on the left, a centred title, and on the right a text
 * button, an image button and a slot for a custom view. Clicks reach the listener with an action
 * code: 1 left text, 2 left button, 3 right text, 4 right button.
 */
public class CommonTitleBar extends RelativeLayout implements View.OnClickListener {
    public static final int ACTION_LEFT_TEXT = 1;
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;
    public static final int ACTION_RIGHT_BUTTON = 4;

    private final ImageButton leftImageButton;
    private final TextView centerTextView;
    private final TextView rightTextView;
    private final ImageButton rightImageButton;
    private final FrameLayout rightCustomView;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftImageButton = new ImageButton(context);
        leftImageButton.setId(View.generateViewId());
        leftImageButton.setImageResource(android.R.drawable.ic_menu_revert);
        leftImageButton.setBackground(null);
        leftImageButton.setOnClickListener(this);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_START);
        addView(leftImageButton, left);

        rightImageButton = new ImageButton(context);
        rightImageButton.setId(View.generateViewId());
        rightImageButton.setBackground(null);
        rightImageButton.setVisibility(GONE);
        rightImageButton.setOnClickListener(this);
        LayoutParams rightButton = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightButton.addRule(ALIGN_PARENT_END);
        addView(rightImageButton, rightButton);

        rightTextView = new TextView(context);
        rightTextView.setId(View.generateViewId());
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setOnClickListener(this);
        LayoutParams rightText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightText.addRule(START_OF, rightImageButton.getId());
        rightText.alignWithParent = true; // at the end while the right button is gone
        addView(rightTextView, rightText);

        rightCustomView = new FrameLayout(context);
        LayoutParams custom = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        custom.addRule(START_OF, rightTextView.getId());
        addView(rightCustomView, custom);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        int rightLayout = a.getResourceId(R.styleable.CommonTitleBar_rightCustomView, 0);
        a.recycle();
        if (rightLayout != 0)
            LayoutInflater.from(context).inflate(rightLayout, rightCustomView, true);

        centerTextView = new TextView(context);
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerTextView.setSingleLine(true);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(centerTextView, center);
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == leftImageButton) {
            listener.onClicked(v, ACTION_LEFT_BUTTON, null);
        } else if (v == rightTextView) {
            listener.onClicked(v, ACTION_RIGHT_TEXT, rightTextView.getText().toString());
        } else if (v == rightImageButton) {
            listener.onClicked(v, ACTION_RIGHT_BUTTON, null);
        }
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageButton getRightImageButton() {
        rightImageButton.setVisibility(VISIBLE);
        return rightImageButton;
    }

    public View getRightCustomView() {
        return rightCustomView;
    }

    /** Receives the title bar's clicks: the view, the action code and the clicked text if any. */
    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    /** The same listener, as screens implement it. */
    public interface OnTitleBarClickListener extends OnTitleBarListener {
    }
}
