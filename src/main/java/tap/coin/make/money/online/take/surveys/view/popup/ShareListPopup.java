/*
 * Shows a bottom sheet listing share targets. When a row is tapped, it passes the title,
 * description, link, chosen target name and a Facebook CallbackManager to ShareHelper.shareText,
 * then dismisses. Callers fill a ShareOptions through its chained setters and call create, which
 * hands that same options object to the constructor. The constructor applies the window style and
 * then builds the list, and ShareAdapter turns each target name into an icon-and-label row. Both
 * the show and dismiss animations slide over 300 ms, from and to the bottom edge.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.core.ShareHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import anim.AnimationConfig;
import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.Direction;

import tap.play.game.earn.rewards.R;

import com.facebook.CallbackManager;

/**
 * Description: 作用分享的popup
 */
public class ShareListPopup extends BasePopupWindow {

    /**
     * The activity is the popup's context. getContext then resolves it for the layout manager, the
     * adapter's strings and shareText.
     */
    public ShareListPopup(Activity activity, ShareOptions options) {
        super(activity);
        setContentView(createPopupById(R.layout.g0));
        applyPopupStyle();
        setupList(options);
    }

    public final void setupList(ShareOptions options) {
        // setTargets never stores null, so this only catches options whose targets were never set.
        // In that case the popup dismisses itself instead of showing an empty list.
        if (ShareOptions.getTargets(options) == null) {
            dismiss();
            return;
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.zg);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter shows the targets in list order, so a tapped position indexes the same list
        // that onItemClick reads.
        ShareAdapter adapter = new ShareAdapter();
        adapter.setList(ShareOptions.getTargets(options));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(((adapter1, view, position) -> {
            onItemClick(options, adapter1, view, position);
        }));
    }

    public final void applyPopupStyle() {
        // The backdrop is black at alpha 0x80, anchored at the bottom and aligned to the bottom.
        // Unlike the permission popups, an outside tap or back press dismisses this one.
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.BOTTOM);
        setOutSideTouchable(false);
        setOutSideDismiss(true);
        setBackPressEnable(true);
        setAlignBackground(true);
        setAlignBackgroundGravity(Gravity.BOTTOM);
    }


    private void onItemClick(ShareOptions options, BaseQuickAdapter adapter, View view, int position) {
        // The options are read when a row is tapped, not at construction, so setter calls made
        // after create still take effect.
        String url = ShareOptions.getUrl(options);
        String title = ShareOptions.getTitle(options);
        String description = ShareOptions.getDescription(options);
        // The position selects the target name. For example, with targets [facebook, system],
        // tapping row 1 passes "system". The callback is passed through as-is and is null if
        // setCallback was never called.
        ShareHelper.shareText(getContext(), title, description, url, ShareOptions.getTargets(options).get(position), ShareOptions.getCallback(options));
        // Dismisses as soon as shareText returns, whatever the outcome of the share.
        dismiss();
    }

    @Override
    public Animation onCreateShowAnimation() {
        return PopupAnimator.create().withConfig(new AnimationConfig().from(Direction.BOTTOM).to(Direction.IDLE).duration(300L)).buildShow();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Mirrors the show animation: from the resting position back down to the bottom in 300 ms.
        return PopupAnimator.create().withConfig(new AnimationConfig().from(Direction.IDLE).to(Direction.BOTTOM).duration(300L)).buildDismiss();
    }

    /**
     * A mutable holder with chained setters. The static getters read fields directly from the
     * instance passed in, so a null argument throws NullPointerException.
     */
    public static class ShareOptions {
        public String url;
        public String title;
        public String description;
        public CallbackManager callback;
        public List<String> targets;

        public static List<String> getTargets(ShareOptions options) {
            return options.targets;
        }

        public static String getUrl(ShareOptions options) {
            return options.url;
        }

        public static String getTitle(ShareOptions options) {
            return options.title;
        }

        public static String getDescription(ShareOptions options) {
            return options.description;
        }

        public static CallbackManager getCallback(ShareOptions options) {
            return options.callback;
        }

        public ShareOptions setUrl(String url) {
            this.url = url;
            return this;
        }

        public ShareOptions setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareOptions setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Splits on commas, trims each entry, and always appends "system" last: "facebook,zalo"
         * gives [facebook, zalo, system]. Entries are kept only when ObjectUtils.isNotEmpty(targets) holds;
         * otherwise the list is just [system]. A "system" in the input produces a second system
         * row.
         */
        public ShareOptions setTargets(String targets) {
            List<String> list = new ArrayList<>();
            if (ObjectUtils.isNotEmpty(targets)) {
                // Entries such as " zalo" are trimmed so they match a case in ShareAdapter.
                for (String target : Arrays.asList(targets.split(","))) {
                    list.add(target.trim());
                }
            }
            list.add("system");
            // The list is replaced, not appended to, so calling setTargets twice keeps only the
            // second call's entries.
            this.targets = list;
            return this;
        }

        public ShareOptions setCallback(CallbackManager callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The popup keeps a reference to this object, not a copy; see onItemClick.
         */
        public ShareListPopup create(Activity activity) {
            return new ShareListPopup(activity, this);
        }
    }

    /**
     * One row per target name, inflated from layout cc; the item type is the raw name string.
     */
    public static class ShareAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ShareAdapter() {
            super(R.layout.cc);
        }

        /**
         * Names match case-insensitively; each known name sets its own icon and a label built from
         * np, a space, and the platform string. An unknown name shows no icon and its raw name as
         * the label, so a recycled row does not keep the previous item's content.
         */
        @Override
        public void convert(@NonNull BaseViewHolder helper, String item) {
            helper.setImageDrawable(R.id.nw, null);
            helper.setText(R.id.a9t, item);
            if ("facebook".equalsIgnoreCase(item)) {
                // Label example: the string np, a space, then ng. The icon comes from mipmap cy.
                String share = getContext().getResources().getString(R.string.np) + " " + getContext().getResources().getString(R.string.ng);
                helper.setImageResource(R.id.nw, R.mipmap.cy);
                helper.setText(R.id.a9t, share);
            }
            // Independent ifs rather than else-if are fine here because each test is a
            // whole-string match, so an item can hit at most one branch.
            if ("zalo_group".equalsIgnoreCase(item)) {
                String share = getContext().getResources().getString(R.string.np) + " " + getContext().getResources().getString(R.string.ns);
                helper.setImageResource(R.id.nw, R.mipmap.d4);
                helper.setText(R.id.a9t, share);
            }
            // "zalo_group" does not reach this branch even though it starts with zalo, because
            // equalsIgnoreCase compares the whole string.
            if ("zalo".equalsIgnoreCase(item)) {
                String share = getContext().getResources().getString(R.string.np) + " " + getContext().getResources().getString(R.string.nr);
                helper.setImageResource(R.id.nw, R.mipmap.d3);
                helper.setText(R.id.a9t, share);
            }
            if ("messenger".equalsIgnoreCase(item)) {
                String share = getContext().getResources().getString(R.string.np) + " " + getContext().getResources().getString(R.string.nk);
                helper.setImageResource(R.id.nw, R.mipmap.d0);
                helper.setText(R.id.a9t, share);
            }

            if ("telegram".equalsIgnoreCase(item)) {
                String share = getContext().getResources().getString(R.string.np) + " " + getContext().getResources().getString(R.string.nn);
                helper.setImageResource(R.id.nw, R.mipmap.d1);
                helper.setText(R.id.a9t, share);
            }
            if ("whatsapp".equalsIgnoreCase(item)) {
                String share = getContext().getResources().getString(R.string.np) + " " + getContext().getResources().getString(R.string.nq);
                helper.setImageResource(R.id.nw, R.mipmap.d2);
                helper.setText(R.id.a9t, share);
            }

            if ("line".equalsIgnoreCase(item)) {
                String share = getContext().getResources().getString(R.string.np) + " " + getContext().getResources().getString(R.string.ni);
                helper.setImageResource(R.id.nw, R.mipmap.cz);
                helper.setText(R.id.a9t, share);
            }

            // The "system" row that setTargets always appends is styled here, with icon d6 and the
            // string nm.
            if ("system".equalsIgnoreCase(item)) {
                String share = getContext().getResources().getString(R.string.np) + " " + getContext().getResources().getString(R.string.nm);
                helper.setImageResource(R.id.nw, R.mipmap.d6);
                helper.setText(R.id.a9t, share);
            }

        }
    }
}
