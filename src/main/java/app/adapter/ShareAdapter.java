package app.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import response.TasksResponse;
import tap.play.game.earn.rewards.R;

/**
 * The share dashboard's task rows: logo, title and slogan, and the share button (a9x) that the
 * screen handles as a child click.
 */
public class ShareAdapter extends BaseQuickAdapter<TasksResponse.TaskOffer, BaseViewHolder> {
    private final RequestManager requestManager;

    public ShareAdapter(RequestManager requestManager) {
        super(R.layout.share_task_item);
        this.requestManager = requestManager;
        addChildClickViewIds(R.id.a9x);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TasksResponse.TaskOffer offer) {
        holder.setText(R.id.share_task_title, offer.title);
        holder.setText(R.id.share_task_slogan, offer.slogan);
        requestManager.load(offer.logoImageUrl).into((ImageView) holder.getView(R.id.share_task_logo));
    }
}
