/*
 * Binds mission rows for a RecyclerView through BaseQuickAdapter and runs per-row countdowns from
 * a single main-thread Handler. convert fills each row from a CultureData item, choosing the coin
 * text, button style, progress and status label. For day-two retention offers with time left, it
 * registers the holder through bindCountdown, with the starting count stored as a view tag. Each
 * second the Handler increments tickCount, and tickHolders passes that value to every registered
 * holder, whose onTick subtracts it from its tag. Attaching the adapter, or calling updateMissions
 * with a non-null list, resets tickCount and restarts the loop; stopCountdowns, detaching or a
 * null list clears registrations and pending messages.
 */
package tap.coin.make.money.online.take.surveys.ui.main.personal.mission;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppContext;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Date;
import java.util.List;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.CircleProgressView;
import tap.play.game.earn.rewards.R;

public class MissionAdapter extends BaseQuickAdapter<CultureResponse.CultureData, MissionAdapter.CountdownViewHolder> {
    public final RequestManager requestManager;
    /**
     * Milliseconds in one day (86,400,000), the divisor getRemainingTime uses to turn elapsed
     * milliseconds into whole days.
     */
    public final long dayMillis;
    public final int missionType;


    /**
     * Ticks since the last reset, shared by all holders, so each row's remaining time is its tag
     * minus this value.
     */
    public long tickCount;

    /**
     * Filled lazily in convert and reused for resource lookups.
     */
    public Context context;

    /**
     * Countdown holders keyed by adapter position; a put at an existing position replaces the
     * earlier entry.
     */
    public final SparseArray<CountdownListener> holders = new SparseArray<>();


    // Ticks every second and pushes the elapsed tick count to the registered countdown holders
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // Each message schedules the next message 100 one second later, so the loop continues
        // until removeMessages(100) is called; after three messages tickCount is 3.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            tickCount++;
            tickHolders();
            sendEmptyMessageDelayed(100, 1000);
        }
    };

    /**
     * A type of 1 gets the ki button with white text, expiry days and CPL or retention handling;
     * any other type gets the ky button and t2 text.
     */
    public MissionAdapter(RequestManager requestManager, int type) {
        super(R.layout.c1);
        this.requestManager = requestManager;
        missionType = type;
        this.dayMillis = 86400000;
    }

    /**
     * With the map empty, ticks reach no row, and removing message 100 ends the self-rescheduling
     * loop.
     */
    public void stopCountdowns() {
        holders.clear();
        handler.removeMessages(100);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void convert(@NonNull CountdownViewHolder countdownViewHolder, CultureResponse.CultureData cultureData) {
        // takeTime is in seconds, hence the multiplication by 1000 before formatting.
        String time = TimeUtils.millis2String(cultureData.takeTime * 1000L, "yyyy/MM/dd HH:mm");
        countdownViewHolder.setText(R.id.a_l, time);

        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(6)));
        requestManager.load(cultureData.logoImageUrl).placeholder(R.mipmap.bd).apply(options).into((ImageView) countdownViewHolder.getView(R.id.lu));
        countdownViewHolder.setText(R.id.a57, cultureData.title);

        // The isEmpty check keeps contains from running on a null placement; either condition
        // shows the hot badge.
        if (cultureData.hotLabel == 1 || (!TextUtils.isEmpty(cultureData.placement) && cultureData.placement.contains("_top_"))) {
            countdownViewHolder.setVisible(R.id.mu, true);
        } else {
            countdownViewHolder.setGone(R.id.mu, true);
        }

        //status
        countdownViewHolder.setGone(R.id.a86, true);

        //倒计时
        countdownViewHolder.setGone(R.id.pl, true);
        // Recycled holders keep the previous item's state, so every optional view is hidden first,
        // and the null tag makes onTick ignore this row unless bindCountdown sets a new value.
        countdownViewHolder.getView(R.id.pl).setTag(null);

        countdownViewHolder.setGone(R.id.pk, true);
        //New
        countdownViewHolder.setGone(R.id.lv, true);

        countdownViewHolder.setGone(R.id.a59, true);
        countdownViewHolder.setGone(R.id.a5_, true);

        countdownViewHolder.setGone(R.id.a51, true);


        // For example, 1,500,000 goes through formatCoin and shows a51, while 999,999 is printed
        // as is; zero or negative coins use a per-type string, and types other than 1 to 3 set no
        // text here.
        if (cultureData.coin >= 1000000) {
            countdownViewHolder.setVisible(R.id.a51, true);
            countdownViewHolder.setText(R.id.a50, DisplayUtils.formatCoin(cultureData.getCoin()));
        } else {
            if (cultureData.getCoin() > 0) {
                countdownViewHolder.setText(R.id.a50, String.valueOf(cultureData.getCoin()));
            } else {
                if (missionType == 1) {
                    countdownViewHolder.setText(R.id.a50, R.string.n4);
                }
                if (missionType == 2) {
                    countdownViewHolder.setText(R.id.a50, R.string.o6);
                }
                if (missionType == 3) {
                    countdownViewHolder.setText(R.id.a50, R.string.o4);
                }
            }
        }

        // Falls back from the adapter's context to the application so the getString and getColor
        // calls below have a context.
        if (ObjectUtils.isEmpty(context)) {
            context = getContext();
        }

        if (ObjectUtils.isEmpty(context)) {
            context = AppContext.getApplication();
        }


        if (missionType != 1) {
            //Btn
            countdownViewHolder.setBackgroundResource(R.id.je, R.drawable.ky);
            countdownViewHolder.setTextColorRes(R.id.a50, R.color.t2);
            countdownViewHolder.setTextColorRes(R.id.a51, R.color.t2);
        } else {
            //Btn
            countdownViewHolder.setBackgroundResource(R.id.je, R.drawable.ki);
            countdownViewHolder.setTextColorRes(R.id.a50, com.zing.zalo.zalosdk.R.color.white);
            countdownViewHolder.setTextColorRes(R.id.a51, com.zing.zalo.zalosdk.R.color.white);

            // expired is passed as a day count; the label is shown only when some days remain.
            long d = getRemainingTime(cultureData.expired, cultureData.takeTime);
            if (d > 0) {
                countdownViewHolder.setText(R.id.a59, context.getString(R.string.mc, String.valueOf(d)));
                countdownViewHolder.setVisible(R.id.a59, true);
            }
        }

        if (cultureData.redDot == 1) {
            countdownViewHolder.setVisible(R.id.lv, true);
        }


        TextView status = countdownViewHolder.getView(R.id.a86);
        if ("CPL".equalsIgnoreCase(cultureData.offerType) && missionType == 1) {
            countdownViewHolder.setVisible(R.id.pk, true);
            int ct = cultureData.completeSonOfferNum;
            // A negative completed count is clamped to 0 so the label and progress never go below
            // zero.
            if (ct < 0) ct = 0;
            countdownViewHolder.setText(R.id.a84,
                    String.format("%s/%s", ct, cultureData.sonOfferNum));
            ((CircleProgressView) countdownViewHolder.getView(R.id.xc)).setProgressColor(context.getResources().getColor(R.color.s9));

            // Percentage truncated to an int; for example, 3 of 8 gives 37.5, stored as 37.
            int progress = (int) ((ct * 100.0f) / cultureData.sonOfferNum);
            ((CircleProgressView) countdownViewHolder.getView(R.id.xc)).setProgress(progress, false);
            // An inactive offer swaps the expiry label for the a5_ label.
            if (cultureData.activeStatus == 0) {
                countdownViewHolder.setGone(R.id.a59, true);
                countdownViewHolder.setVisible(R.id.a5_, true);
            }
        } else {
            // Statuses 100 to 102 each pick their own color and string and take precedence over
            // the retention branch below.
            if (cultureData.status == 100 || cultureData.status == 101 || cultureData.status == 102) {
                countdownViewHolder.setVisible(R.id.a86, true);
                if (cultureData.status == 100) {
                    status.setTextColor(context.getResources().getColor(R.color.w4));
                    status.setText(context.getString(R.string.mr));
                }
                if (cultureData.status == 101) {
                    status.setTextColor(context.getResources().getColor(R.color.us));
                    status.setText(context.getString(R.string.mp));
                }
                if (cultureData.status == 102) {
                    status.setTextColor(context.getResources().getColor(R.color.sl));
                    status.setText(context.getString(R.string.mo));
                }
            } else if ("click_farming_self_day2_retention".equalsIgnoreCase(cultureData.offerType) && missionType == 1) {


                // Status 1 with a positive countdown starts a live countdown; at zero or below it
                // shows the mq label at once, the same label status 2 uses.
                if (cultureData.day2RetentionStatus == 1) {
                    if (cultureData.day2RetentionCountDown <= 0) {
                        countdownViewHolder.setVisible(R.id.a86, true);
                        status.setTextColor(context.getResources().getColor(R.color.us));
                        status.setText(context.getString(R.string.mq));
                    } else {
                        countdownViewHolder.setGone(R.id.a86, true);
                        bindCountdown(countdownViewHolder, cultureData.day2RetentionCountDown);
                    }
                }
                if (cultureData.day2RetentionStatus == 2) {
                    countdownViewHolder.setVisible(R.id.a86, true);
                    status.setTextColor(context.getResources().getColor(R.color.us));
                    status.setText(context.getString(R.string.mq));
                }
                if (cultureData.activeStatus == 0) {
                    countdownViewHolder.setGone(R.id.a59, true);
                    countdownViewHolder.setVisible(R.id.a5_, true);
                }
            }
        }


        // The abu view appears only on the row that is last at bind time.
        if (countdownViewHolder.getAdapterPosition() == getItemCount() - 1) {
            countdownViewHolder.setVisible(R.id.abu, true);
        } else {
            countdownViewHolder.setGone(R.id.abu, true);
        }
    }

    /**
     * Stores the starting count as the pl tag, which onTick reads, and registers the holder under
     * its current adapter position, replacing any listener already there.
     */
    public final void bindCountdown(CountdownViewHolder holder, long countdown) {
        holder.setVisible(R.id.pl, true);
        holder.getView(R.id.pl).setTag(countdown);
        int pos = holder.getAdapterPosition();
        CountdownListener listener = holders.get(pos);
        if (listener != null) holders.remove(pos);
        holders.put(pos, holder);
    }


    /**
     * Stopping first keeps a reattach from queuing a second message chain, which would tick twice
     * per second.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        stopCountdowns();
        tickCount = 0;
        handler.sendEmptyMessageDelayed(100, 1000);
    }


    /**
     * Stops the loop so no ticks are delivered after the list is gone.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        stopCountdowns();
    }

    public static class CountdownViewHolder extends BaseViewHolder implements CountdownListener {

        public CountdownViewHolder(@NonNull View view) {
            super(view);
        }


        /**
         * Rows with no adapter position (negative) or no tag are skipped. Otherwise the remainder
         * is the tag minus the tick. With a tag of 5, tick 5 gives 0 and is still formatted, while
         * tick 6 gives -1 and replaces the countdown with the finished label.
         */
        @Override
        public void onTick(long tick) {
            if (getAdapterPosition() < 0) {
                return;
            }
            if (getView(R.id.pl).getTag() == null) {
                return;
            }
            long c = (long) getView(R.id.pl).getTag() - tick;
            if (c < 0) {
                TextView status = getView(R.id.a86);
                status.setTextColor(AppContext.getApplication().getResources().getColor(R.color.us));
                status.setText(status.getContext().getString(R.string.mq));
                setVisible(R.id.a86, true);
                setGone(R.id.pl, true);
                return;
            }

            // Two parts hide a81 and a82 and fill a83 and a85; three parts fill all three fields;
            // any other count leaves the views as they were.
            String ct = DisplayUtils.formatCountdown(c);
            String[] cts = ct.split(":");
            if (cts.length == 2) {
                setGone(R.id.a81, true);
                setGone(R.id.a82, true);
                setText(R.id.a83, cts[0]);
                setText(R.id.a85, cts[1]);
            }
            if (cts.length == 3) {
                setVisible(R.id.a81, true);
                setVisible(R.id.a82, true);
                setText(R.id.a81, cts[0]);
                setText(R.id.a83, cts[1]);
                setText(R.id.a85, cts[2]);
            }
        }
    }


    /**
     * Subtracts the whole days since takeTime (in seconds) from remainingDays, never going below
     * 0. For example, 7 days taken 2.5 days ago gives an offset of 2 and a result of 5;
     * non-positive input returns 0 at once.
     */
    public final long getRemainingTime(long remainingDays, long takeTime) {
        if (remainingDays <= 0) {
            return 0;
        }
        long today = new Date().getTime();
        long takeTimeMills = takeTime * 1000;
        long offsetDays = (today - takeTimeMills) / dayMillis;
        return Math.max(remainingDays - offsetDays, 0);
    }


    /**
     * Walks the SparseArray by index through keyAt and skips null entries.
     */
    public final void tickHolders() {

        for (int i = 0; i < holders.size(); i++) {
            int pos = holders.keyAt(i);
            CountdownListener holder = holders.get(pos);
            if (holder != null) {
                holder.onTick(tickCount);
            }
        }
    }

    /**
     * A null list clears the data and leaves the timer stopped. Otherwise tickCount is reset and
     * the loop restarted before setList, so countdowns in the new rows count from zero.
     */
    public void updateMissions(List<CultureResponse.CultureData> list) {
        stopCountdowns();
        if (list == null) {
            setNewInstance(null);
        } else {
            tickCount = 0;
            handler.sendEmptyMessageDelayed(100, 1000);
            setList(list);
        }
    }


    /**
     * Receives the shared tick count once per second while registered in holders.
     */
    public interface CountdownListener {
        void onTick(long tick);
    }

}
