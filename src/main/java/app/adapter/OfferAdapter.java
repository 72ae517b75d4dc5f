/*
 * Binds each app offer to a list row: it loads the offer's background image through the shared
 * Glide RequestManager with center-crop and a placeholder, and fills in the title, the end-day
 * text and a coin payout. It also rebuilds a row of tag labels. BaseQuickAdapter calls convert
 * once per bound item. convert hands the tags to addTags, which clears the container and adds at
 * most three styled TextViews.
 */
package app.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import response.AppOffersResponse;

import java.util.List;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

public class OfferAdapter extends BaseQuickAdapter<AppOffersResponse.AppOffer, BaseViewHolder> {

    /** 图片加载管理者 */
    public final RequestManager requestManager;

    /**
     * The RequestManager is supplied by the caller and used for every image load, and R.layout.ca
     * is inflated for each row.
     */
    public OfferAdapter(RequestManager requestManager) {
        super(R.layout.ca);
        this.requestManager = requestManager;
    }

    /**
     * The payout comes from the first subtask, floored and then cast to long, so 12.9 becomes 12.
     * With no subtasks, or an empty first one, the default string resource is shown instead.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, AppOffersResponse.AppOffer item) {
        // 渲染图片
        requestManager
                .load(item.parentOfferInfo.backgroundImage)
                .placeholder(R.mipmap.bd)
                .apply(new RequestOptions().transform(new CenterCrop()))
                .into((ImageView) helper.getView(R.id.md));

        // 渲染标题
        helper.setText(R.id.a9y, item.title);
        // 渲染截止日期
        helper.setText(R.id.a9v, getContext().getString(R.string.ma, item.endDay));

        // 金额
        if(ObjectUtils.isNotEmpty(item.subTasks)
                && ObjectUtils.isNotEmpty(item.subTasks.get(0))){
            // 渲染单条Offer价格
            helper.setText(R.id.a9u, DisplayUtils.formatCoin(Double.valueOf(Math.floor(item.subTasks.get(0).payout)).longValue()));
        }else{
            // 默认价格文本
            helper.setText(R.id.a9u, R.string.kb);
        }

        // Tags标签渲染
        if(ObjectUtils.isNotEmpty(item.tags)){
            helper.setGone(R.id.pt, false);
            addTags((LinearLayout) helper.getView(R.id.pt), item.tags);
        }else{
            // Rows are recycled, so the container must be hidden here; otherwise it would keep
            // showing the previous item's tags.
            helper.setGone(R.id.pt, true);
        }
    }

    /**
     * 添加标签
     * @param linearLayout 布局对象
     * @param tags 标签集合
     */
    public final void addTags(LinearLayout linearLayout, List<String> tags){
        // Clearing first stops tags from piling up when a recycled row is bound again.
        linearLayout.removeAllViews();
        int tagLength = tags.size();
        // i walks the whole list while index counts only the tags added, so at most three are
        // shown. For example, ["a","","b","c","d"] yields a, b, c.
        for (int i = 0, index = 0; i < tagLength && index <= 2; i ++) {
            // Null or empty strings are skipped without advancing index, so they take no
            // background slot.
            if(TextUtils.isEmpty(tags.get(i))) continue;
            // 动态设置标签
            TextView textView = new TextView(getContext());
            // 设置布局属性
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // The 8dp right margin spaces neighbouring tags apart.
            layoutParams.setMargins(0, 0, SizeUtils.dp2px(8), 0);
            textView.setLayoutParams(layoutParams);

            textView.setIncludeFontPadding(false);
            // 设置文本
            textView.setText(tags.get(i));
            //设置文字大小
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            // 设置背景色
            if(index == 0){
                // The background depends on the tag's position among the shown tags, not its
                // position in the list.
                textView.setBackgroundResource(R.drawable.ln);
            }else if(index == 1){
                textView.setBackgroundResource(R.drawable.kh);
            }else if(index == 2){
                textView.setBackgroundResource(R.drawable.lb);
            }
            // 设置字体色
            textView.setTextColor(getContext().getResources().getColor(R.color.uu));
            // 设置内边距
            textView.setPadding(
                    SizeUtils.dp2px(7),
                    SizeUtils.dp2px(3),
                    SizeUtils.dp2px(7),
                    SizeUtils.dp2px(3));
            // index is advanced only after a tag is built, which also ends the loop after the
            // third tag.
            index ++;
            linearLayout.addView(textView);
        }
    }

}
