/*
 * Binds each offer row by showing one of the view groups f8, f3 or es and filling its texts and
 * icons. convert tries the timed paths (continuous, then countdown) first, then the capped path,
 * and falls back to the default layout. A main-thread handler ticks once a second, raising the
 * shared elapsed counter and pushing it to every registered CountdownViewHolder. Each holder
 * subtracts elapsed from the remaining seconds kept as a view tag. updateOffers recomputes the
 * hasSource and experienceAllowed flags, resets the ticking and then sets the list, while attach
 * and detach start and stop the ticking.
 */
package tap.coin.make.money.online.take.surveys.ui.offerwalldetail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppContext;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.core.ConfigChecker;
import app.core.AppConfig;

import java.util.List;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

public class OfferNormalAdapter extends BaseQuickAdapter<CultureResponse.CultureData,
        OfferNormalAdapter.CountdownViewHolder> {

    /**
     * hasSource is true only when the attribution status is non-empty and not "Organic", and it
     * gates the "≈cur" label. experienceAllowed needs both overlay permission and usage access;
     * when it is false, offers with a day or total experience duration show the limited state.
     */
    public boolean hasSource, experienceAllowed;
    public OfferNormalAdapter() {
        super(R.layout.cd);
    }

    /**
     * Listeners keyed by the adapter position at registration time, so a later registration at the
     * same position replaces the earlier one.
     */
    public final SparseArray<CountdownListener> holders = new SparseArray<>();

    /**
     * Seconds counted since the last reset in onAttachedToRecyclerView or updateOffers, shared by
     * all rows.
     */
    public long elapsed;
    /**
     * Runs on the main looper so onTick can touch views. Every handled message posts another one
     * 1000 ms later, so one start keeps it ticking until removeMessages(100) is called.
     */
    public final Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            elapsed ++;
            notifyTick();
            sendEmptyMessageDelayed(100, 1000);
        }
    };

    public final void notifyTick() {
        // SparseArray is walked by index; keyAt and get rebuild each entry, and the null check
        // skips removed slots.
        for (int i = 0; i < holders.size(); i++) {
            int key = holders.keyAt(i);
            CountdownListener listener = holders.get(key);
            if (listener != null) {
                listener.onTick(elapsed);
            }
        }
    }

    public static class CountdownViewHolder extends BaseViewHolder implements CountdownListener{

        public CountdownViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void onTick(long elapsed) {
            // A holder no longer bound to the adapter reports a negative position, so it is not
            // updated.
            if (getAdapterPosition() < 0) return;
            TextView tvCountDown = (TextView) getView(R.id.a8m);
            Object tagND = tvCountDown.getTag();
            // The tags are set only by registerCountdown and cleared at the start of the
            // continuous and countdown binds. If either tag is missing, the row has no live
            // countdown.
            if (tagND == null) return;

            Object tagType = getView(R.id.a8p).getTag();
            if (tagType == null) return;
            // registerCountdown stores autoboxed Long and Integer values, and these casts depend
            // on that.
            long nd = (long) tagND;

            int type = (int) tagType;
            // Registered with 3600 s, after 10 ticks rd is 3590. Once elapsed passes nd, rd goes
            // negative and the label is hidden; at exactly 0 it still shows a formatted zero.
            long rd = nd - elapsed;
            if (rd < 0) {
                setGone(R.id.a8m, true);
            } else {
                if (getView(R.id.a8m).getVisibility() == View.GONE) {
                    setVisible(R.id.a8m, true);
                }

                String nh = DisplayUtils.formatCountdown(rd);
                // Type 1 (running) uses string n_ and type 2 (expiring) uses o7; any other type
                // hides the label.
                if (type == 1) {
                    setText(R.id.a8m, tvCountDown.getContext().getString(R.string.n_, nh));
                } else if (type == 2) {
                    setText(R.id.a8m, tvCountDown.getContext().getString(R.string.o7, nh));
                } else {
                    setGone(R.id.a8m, true);
                }
            }
        }
    }


    /**
     * Stops the tick chain and drops all listeners. Callers restart ticking themselves.
     */
    public void clearCountdowns() {
        holders.clear();
        tickHandler.removeMessages(100);
    }

    /**
     * Order matters: an item that qualifies as continuous or countdown is bound as timed even when
     * cap > 0, and capped beats default.
     */
    @Override
    public void convert(@NonNull CountdownViewHolder helper, CultureResponse.CultureData item) {
        if (tryBindTimedOffer(helper, item)) {
            return;
        }

        if (tryBindCappedOffer(helper, item)) {
            return;
        }

        bindDefaultOffer(helper, item);
    }

    //绑定持续性offer
    public final void bindContinuousOffer(CountdownViewHolder helper, CultureResponse.CultureData item) {
        // Tags are cleared so a recycled holder does not keep ticking with the previous item's
        // countdown. Only registerCountdown sets them again.
        helper.getView(R.id.a8m).setTag(null);
        helper.getView(R.id.a8p).setTag(null);
        helper.setGone(R.id.f8, true);
        helper.setGone(R.id.f3, true);
        helper.setGone(R.id.es, false);
        helper.setGone(R.id.a8m, true);
        helper.setGone(R.id.a8f, true);

        // The multiplier is extraRate + 1, so extraRate 1 turns 100 coins into 200; the product is
        // cast to long.
        if (item.extraRate > 0) {
            helper.setText(R.id.a8i, String.valueOf((long)(item.getCoin()
                    * (item.extraRate + 1))));
        } else {
            helper.setText(R.id.a8i, String.valueOf(item.getCoin()));
        }
        helper.setText(R.id.a8p, item.title);

        if (!TextUtils.isEmpty(item.cur) && hasSource) {
            helper.setText(R.id.a8f, String.format("≈%s", item.cur));
            helper.setVisible(R.id.a8f, true);
        }

        // A status of 200 shows only the br icon and leaves a8m hidden.
        if (item.status == 200) {
            helper.setImageResource(R.id.nd, R.mipmap.br);
        } else {
            // Limited means permissions are missing and the offer has an experience duration.
            boolean limitExp = !experienceAllowed && (item.dayExperienceDuration > 0 || item.totalExperienceDuration > 0);
            if (limitExp) {
                helper.setImageResource(R.id.nd, R.mipmap.bv);
                helper.setText(R.id.a8m, getContext().getString(R.string.p3));
                helper.setTextColorRes(R.id.a8m, R.color.th);
                helper.setBackgroundResource(R.id.a8m, R.drawable.l4);
                helper.setVisible(R.id.a8m, true);
            }
            else {
                // The total is |times| + 1, so times 4 with timeProgress 2 reads "2/5".
                long maxTimes = Math.abs(item.times) + 1;
                helper.setImageResource(R.id.nd, R.mipmap.bt);
                String progress = String.format("%s/%s", item.timeProgress, maxTimes);
                helper.setText(R.id.a8m, getContext().getString(R.string.jy, progress));
                helper.setTextColorRes(R.id.a8m, R.color.uf);
                helper.setBackgroundResource(R.id.a8m, R.drawable.ls);
                helper.setVisible(R.id.a8m, true);
            }
        }
    }


    public final void bindCountdownOffer(CountdownViewHolder helper, CultureResponse.CultureData item) {
        helper.getView(R.id.a8m).setTag(null);
        helper.getView(R.id.a8p).setTag(null);
        helper.setGone(R.id.f8, true);
        helper.setGone(R.id.f3, true);
        helper.setGone(R.id.es, false);
        helper.setGone(R.id.a8m, true);
        helper.setGone(R.id.a8f, true);

        if (item.extraRate > 0) {
            helper.setText(R.id.a8i, String.valueOf((long)(item.getCoin()
                    * (item.extraRate + 1))));
        } else {
            helper.setText(R.id.a8i, String.valueOf(item.getCoin()));
        }
        helper.setText(R.id.a8p, item.title);

        if (!TextUtils.isEmpty(item.cur) && hasSource) {
            helper.setText(R.id.a8f, String.format("≈%s", item.cur));
            helper.setVisible(R.id.a8f, true);
        }

        if (item.status == 200) {
            helper.setImageResource(R.id.nd, R.mipmap.br);
        } else {
            // No countdown left and no expiry window shows the ended state with string o6 and icon
            // bf.
            if (item.cplCountdown <= 0 && item.cplCountdownExpired < 0) {
                helper.setBackgroundResource(R.id.a8m, R.drawable.l4);
                helper.setText(R.id.a8m, R.string.o6);
                helper.setTextColorRes(R.id.a8m, R.color.th);
                helper.setImageResource(R.id.nd, R.mipmap.bf);
                helper.setVisible(R.id.a8m, true);
            } else {
                boolean limitExp = !experienceAllowed && (item.dayExperienceDuration > 0 || item.totalExperienceDuration > 0);
                if (limitExp) {
                    helper.setBackgroundResource(R.id.a8m, R.drawable.l4);
                    helper.setText(R.id.a8m, getContext().getString(R.string.p3));
                    helper.setTextColorRes(R.id.a8m, R.color.th);
                    helper.setImageResource(R.id.nd, R.mipmap.bv);
                    helper.setVisible(R.id.a8m, true);
                } else {
                    helper.setBackgroundResource(R.id.a8m, R.drawable.ls);
                    helper.setTextColorRes(R.id.a8m, R.color.uf);
                    helper.setImageResource(R.id.nd, R.mipmap.bt);

                    // These ranges do not overlap. cplCountdown ≤ 0 with expired ≥ 0 ticks as type
                    // 2, 1..86400 s ticks as type 1, and anything longer shows a static day count
                    // with no ticking.
                    if (item.cplCountdown <= 0 && item.cplCountdownExpired >= 0) {
                        registerCountdown(helper, item.cplCountdownExpired, 2);
                    }

                    if (item.cplCountdown > 0 && item.cplCountdown <= 86400) {
                        registerCountdown(helper, item.cplCountdown, 1);
                    }

                    if (item.cplCountdown > 86400) {
                        // Whole days plus one: 90000 s gives 90000/86400 = 1, plus 1, so 2 days;
                        // exactly 172800 s gives 3.
                        long countDownDay = (item.cplCountdown / 86400) + 1;
                        helper.setText(R.id.a8m, getContext().getString(R.string.na, countDownDay));
                    }
                    helper.setVisible(R.id.a8m, true);
                }
            }
        }
    }

    // Remaining seconds and countdown type (1 = running, 2 = expiring) are kept as view tags
    public final void registerCountdown(CountdownViewHolder helper, long nd, int type) {
        // onTick subtracts the shared elapsed count, which runs from the last reset and not from
        // this bind.
        helper.getView(R.id.a8m).setTag(nd);
        helper.getView(R.id.a8p).setTag(type);

        // Any holder already registered for this position is replaced by this one.
        int pos = helper.getAdapterPosition();
        if (holders.get(pos) != null) {
            holders.remove(pos);
        }
        holders.put(pos, helper);
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Existing messages are removed before posting so only one tick chain runs and elapsed
        // restarts from zero.
        elapsed = 0;
        tickHandler.removeMessages(100);
        tickHandler.sendEmptyMessageDelayed(100, 1000);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Stops ticking and releases holders once the list is gone.
        clearCountdowns();
    }

    public void updateOffers(List<CultureResponse.CultureData> data) {
        // The attribution status is read on every update, so the currency label follows the
        // current config.
        String afStatus = AppConfig.getInstance().getAfStatus();
        hasSource = !TextUtils.isEmpty(afStatus) && !afStatus.equalsIgnoreCase("Organic");

        boolean enable = ConfigChecker.hasOverlayPermission(AppContext.getApplication());
        boolean showExp = DisplayUtils.hasUsageAccess(AppContext.getApplication());
        // Both checks must pass; either missing permission turns on the limited state for offers
        // with experience durations.
        experienceAllowed = enable && showExp;
        // Registrations keyed by old positions are dropped before new data arrives; rebinding
        // through setList registers them again.
        clearCountdowns();
        if (data == null) {
            // With null data no tick is restarted, so countdowns stay stopped.
            setNewInstance(null);
        } else {
            this.elapsed = 0;
            // clearCountdowns already removed pending messages, so this starts exactly one chain.
            tickHandler.sendEmptyMessageDelayed(100, 1000);
            setList(data);
        }
    }

    /**
     * Default layout: group f8 is shown, and the a8k badge appears only for limited, unfinished
     * offers.
     */
    public final void bindDefaultOffer(CountdownViewHolder helper, CultureResponse.CultureData item) {
        helper.setGone(R.id.f8, false);
        helper.setGone(R.id.f3, true);
        helper.setGone(R.id.es, true);
        helper.setGone(R.id.a8k, true);
        helper.setText(R.id.a8n, item.title);

        if (!TextUtils.isEmpty(item.cur) && hasSource) {
            helper.setText(R.id.a8d, String.format("≈%s", item.cur));
            helper.setVisible(R.id.a8d, true);
        } else {
            helper.setGone(R.id.a8d, true);
        }

        if (item.extraRate > 0) {
            helper.setText(R.id.a8g, String.valueOf((long)(item.getCoin()
                    * (item.extraRate + 1))));
        } else {
            helper.setText(R.id.a8g, String.valueOf(item.getCoin()));
        }

        if (item.status == 200) {
            helper.setImageResource(R.id.nk, R.mipmap.br);
        } else {
            boolean limitExp = !experienceAllowed && (item.dayExperienceDuration > 0 ||
                    item.totalExperienceDuration > 0);
            if (limitExp) {
                helper.setImageResource(R.id.nk, R.mipmap.bv);
                helper.setGone(R.id.a8k, false);
            }
            else {
                helper.setImageResource(R.id.nk, R.mipmap.bt);
            }
        }
    }

    public final boolean tryBindTimedOffer(CountdownViewHolder helper, CultureResponse.CultureData item) {
        // Continuous binding applies only while timeProgress is within 0..|times|+1. Otherwise the
        // item falls through to isCountdown, and failing that to the capped or default path.
        if (item.continuous == 1 && item.timeProgress >= 0 && item.timeProgress <= Math.abs(item.times) + 1) {
            bindContinuousOffer(helper, item);
        } else if (item.isCountdown()) {
            bindCountdownOffer(helper, item);
        } else {
            return false;
        }
        return true;
    }

    public final boolean tryBindCappedOffer(CountdownViewHolder helper, CultureResponse.CultureData item) {
        // A cap of zero or less means the item is not capped, and convert moves on to the default
        // layout.
        if (!(item.cap > 0)) {
            return false;
        }

        helper.setGone(R.id.f8, true);
        helper.setGone(R.id.f3, false);
        helper.setGone(R.id.es, true);
        helper.setText(R.id.a8o, item.title);

        if (!TextUtils.isEmpty(item.cur) && hasSource) {
            helper.setText(R.id.a8e, String.format("≈%s", item.cur));
            helper.setVisible(R.id.a8e, true);
        } else {
            helper.setGone(R.id.a8e, true);
        }

        //金额
        if (item.extraRate > 0) {
            helper.setText(R.id.a8h, String.valueOf((long)(item.getCoin() *
                    (item.extraRate + 1))));
        } else {
            helper.setText(R.id.a8h, String.valueOf(item.getCoin()));
        }

        // Computed once and used for both the icon and the a8l label.
        boolean limitExp = !experienceAllowed && (item.dayExperienceDuration > 0 || item.totalExperienceDuration > 0);

        if (item.status == 200) {
            helper.setImageResource(R.id.nh, R.mipmap.br);
        } else {
            if (limitExp) {
                helper.setImageResource(R.id.nh, R.mipmap.bv);
            } else {
                helper.setImageResource(R.id.nh, R.mipmap.bs);
            }
        }

        if (limitExp && item.status != 200) {
            helper.setText(R.id.a8l, getContext().getString(R.string.p3));
            helper.setTextColorRes(R.id.a8l, R.color.th);
            helper.setBackgroundResource(R.id.a8l, R.drawable.l4);
        } else {
            // Remaining slots are cap minus put: cap 10 with put 7 gives 3 in string mh. A put at
            // or above cap uses md instead.
            int remaining = item.cap - item.put;
            String remainStr;
            if (remaining > 0) {
                remainStr = getContext().getString(R.string.mh, remaining);
            } else {
                remainStr = getContext().getString(R.string.md);
            }

            String capTxt = getContext().getString(R.string.p2, remainStr);
            helper.setText(R.id.a8l, capTxt);
            helper.setTextColorRes(R.id.a8l, R.color.uu);
            helper.setBackgroundResource(R.id.a8l, R.drawable.k_);
        }
        return true;
    }

    /**
     * Implemented by CountdownViewHolder and called by notifyTick with the shared elapsed seconds.
     */
    public interface CountdownListener {
        void onTick(long elapsed);
    }
}
