package adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import tap.coin.make.money.online.take.surveys.model.reponse.MissionSignResponse;
import tap.play.game.earn.rewards.R;

/**
 * The event tab's check-in calendar: one cell a day with its day number, its coins and whether it
 * is checked in (status 1); today's cell is marked as selected.
 */
public class SignCalendarAdapter extends BaseQuickAdapter<MissionSignResponse.SignData, BaseViewHolder> {
    private int todayPosition = -1;
    private int firstDayNumber = 1;

    public SignCalendarAdapter() {
        super(R.layout.sign_calendar_day);
    }

    /** Shows the given days; the first is day firstDayNumber and today is at todayPosition. */
    public void setCalendarData(int todayPosition, int firstDayNumber, List<MissionSignResponse.SignData> days) {
        this.todayPosition = todayPosition;
        this.firstDayNumber = firstDayNumber;
        setList(days);
    }

    public int getTodayPosition() {
        return todayPosition;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MissionSignResponse.SignData item) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        holder.setText(R.id.sign_day, getContext().getString(R.string.sign_day, firstDayNumber + position));
        holder.setText(R.id.sign_coin, "+" + item.coin);
        holder.setImageResource(R.id.iv_icon, item.status == 1 ? R.mipmap.sign_done : R.mipmap.sign_open);
        holder.itemView.setSelected(position == todayPosition);
    }
}
