/*
 * Builds a tab view in code for the bottom-tab library: a vertical column of a 24 dp icon above an
 * 11 sp title, plus a badge view layered over the top of the tab. The fluent setters store the
 * normal and checked looks and call refresh, and setChecked sets the flag and calls refresh too,
 * so setters and selection can come in any order. The badge is driven only through
 * setMessageNumber, which setHasMessage forwards to.
 */
package tap.coin.make.money.online.take.surveys.view.bottomtab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * A bottom-bar tab: icon over title, each in its normal or checked look, with a red badge for the
 * message count (a negative count hides it, 0 shows a dot).
 */
public class BaseBottomTab extends BaseTabItem {
    private final ImageView icon;
    private final TextView title;
    private final TextView badge;
    /**
     * Resource ids; 0 means none, and refresh then leaves whatever image the icon already shows.
     */
    private int normalIcon;
    private int checkedIcon;
    /**
     * When set, the URL for the current state wins over the resource id for that state.
     */
    private String normalIconUrl;
    private String checkedIconUrl;
    private int normalColor = Color.GRAY;
    private int checkedColor = Color.BLACK;
    /**
     * Starts false, so a new tab shows its normal look until it is checked.
     */
    private boolean checked;

    public BaseBottomTab(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        int size = dp(24);
        column.addView(icon, new LinearLayout.LayoutParams(size, size));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        column.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The column fills the tab and is centred; the badge added after it draws on top.
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        badge.setBackground(dot);
        badge.setVisibility(GONE);
        // A 16 dp circle at the top centre, pushed 16 dp right by the left margin so it sits
        // beside the icon's upper-right edge.
        LayoutParams badgeParams = new LayoutParams(dp(16), dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(16);
        addView(badge, badgeParams);
    }

    private int dp(int value) {
        // Converts dp to pixels with the display density and rounds: 24 dp at density 2.75 gives
        // 66 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public BaseBottomTab setTitle(String text) {
        title.setText(text);
        return this;
    }

    public BaseBottomTab setIcons(int normal, int checked) {
        normalIcon = normal;
        checkedIcon = checked;
        refresh();
        return this;
    }

    public BaseBottomTab setIconUrls(String normal, String checked) {
        normalIconUrl = normal;
        checkedIconUrl = checked;
        refresh();
        return this;
    }

    public BaseBottomTab setColors(int normal, int checked) {
        normalColor = normal;
        checkedColor = checked;
        refresh();
        return this;
    }

    private void refresh() {
        title.setTextColor(checked ? checkedColor : normalColor);
        // URL beats resource per state: with a checked URL and no normal URL, the URL loads when
        // checked and the normal resource shows otherwise.
        String url = checked ? checkedIconUrl : normalIconUrl;
        if (url != null) {
            // Glide, bound to this view, loads asynchronously, so the icon can change a moment
            // after refresh returns.
            Glide.with(this).load(url).into(icon);
        } else {
            int res = checked ? checkedIcon : normalIcon;
            if (res != 0) {
                icon.setImageResource(res);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    @Override
    public void setMessageNumber(int number) {
        if (number < 0) {
            badge.setVisibility(GONE);
            return;
        }
        // A count of 0 clears the text so only the red circle shows as a dot; 1 to 99 show as
        // digits, and 150 shows as 99+.
        badge.setText(number == 0 ? "" : number > 99 ? "99+" : String.valueOf(number));
        badge.setVisibility(VISIBLE);
    }

    @Override
    public void setHasMessage(boolean hasMessage) {
        // true shows the dot (count 0); false hides the badge (count -1).
        setMessageNumber(hasMessage ? 0 : -1);
    }

    @Override
    public String getTitle() {
        return title.getText().toString();
    }
}
