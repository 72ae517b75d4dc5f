/*
 * Binds culture list items of three view types into a multi-type list. The constructor maps item
 * types 1, 0 and 2 to their layouts. convert picks a branch by each item's type and either loads a
 * single header image or builds a nested horizontal image list. Every branch then fills the title,
 * teaser and coin views through bindCommonFields. Images go through the shared RequestManager, and
 * the nested list is handed the same manager.
 */
package app.adapters;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppContext;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Arrays;
import java.util.List;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

public class CultureMultiAdapter extends BaseMultiItemQuickAdapter<CultureResponse.CultureData, BaseViewHolder> {


    public final RequestManager requestManager;


    public CultureMultiAdapter(RequestManager requestManager) {
        super(null);
        this.requestManager = requestManager;

        // Return values are not used
        try {
            DisplayUtils.dp2px(AppContext.getApplication(), 14f);
            DisplayUtils.dp2px(AppContext.getApplication(), 10f);
            DisplayUtils.dp2px(AppContext.getApplication(), 18f);
            DisplayUtils.dp2px(AppContext.getApplication(), 2f);
            new TextView(AppContext.getApplication());
            new ImageView(AppContext.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each item's getItemType value must be one of these three keys so the library can inflate
        // a matching layout; convert has no branch for any other value.
        addItemType(1, R.layout.bw);
        addItemType(0, R.layout.bx);
        addItemType(2, R.layout.by);
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, CultureResponse.CultureData data) {
        int itemType = data.getItemType();

        switch (itemType) {
            case 1:
                // First image of the list
                requestManager.load(data.imgs != null ? data.imgs.get(0) : "").placeholder(R.mipmap.a5).apply(new RequestOptions().transform(
                        new CenterCrop(),
                        new RoundedCorners(SizeUtils.dp2px(6.0f))
                )).into((ImageView) helper.getView(R.id.lu));
                bindCommonFields(helper, data);
                break;
            case 0:
                // Logo image
                requestManager.load(data.logoImageUrl != null ? data.logoImageUrl : "").placeholder(R.mipmap.a5).apply(new RequestOptions().transform(
                        new CenterCrop(),
                        new RoundedCorners(SizeUtils.dp2px(6.0f))
                )).into((ImageView) helper.getView(R.id.lu));
                bindCommonFields(helper, data);
                break;

            case 2:
                // Horizontal list of images
                RecyclerView imageRecyclerView = (RecyclerView) helper.getView(R.id.y6);
                // The tag holds the image list last bound to this recycled row, which lets a
                // rebind detect that nothing changed.
                Object imageListTag = imageRecyclerView.getTag();
                if (imageListTag != null) {
                    List<String> imageList = (List<String>) imageListTag;
                    String[] tempArray = imageList.toArray(new String[0]);
                    String[] dataArray = data.imgs.toArray(new String[0]);
                    // Sorted copies make the check ignore order. A tag of [b, a] and new data of
                    // [a, b] both sort to [a, b] and match, so the existing nested adapter is kept
                    // and still shows [b, a].
                    Arrays.sort(tempArray);
                    Arrays.sort(dataArray);
                    if (Arrays.equals(tempArray, dataArray)) {
                        bindCommonFields(helper, data);
                        return; // No need to rebind the images if they are the same
                    }
                }

                // A fresh horizontal layout manager and a fresh adapter are set whenever the
                // images differ. The spacing is 4dp converted to pixels, applied as each image's
                // end margin.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                imageRecyclerView.setLayoutManager(layoutManager);
                imageRecyclerView.setAdapter(new ImageListAdapter(data.imgs, requestManager, DisplayUtils.dp2px(getContext(), 4f)));
                // Stores the list reference itself as the tag for the next comparison.
                imageRecyclerView.setTag(data.imgs);
                bindCommonFields(helper, data);
                break;
        }
    }

    public final void bindCommonFields(BaseViewHolder helper, CultureResponse.CultureData item) {
        // The teaser line shows only for offer type CPL (any letter case) with a non-empty teaser;
        // otherwise it is gone. The title is set either way.
        if ("CPL".equalsIgnoreCase(item.offerType) && !TextUtils.isEmpty(item.teaser)) {
            helper.setText(R.id.a52, item.title);
            helper.setText(R.id.a53, item.teaser);
            helper.setVisible(R.id.a53, true);
        } else {
            helper.setText(R.id.a52, item.title);
            helper.setGone(R.id.a53, true);
        }

        // A coin count of zero or below hides both the formatted amount and the second view
        // toggled with it.
        if (item.getCoin() > 0) {
            helper.setText(R.id.a50, DisplayUtils.formatCoin(item.getCoin()));
            helper.setVisible(R.id.a50, true);
            helper.setVisible(R.id.g2, true);
        } else {
            helper.setGone(R.id.a50, true);
            helper.setGone(R.id.g2, true);
        }

        bindExtra(helper);
    }


    public final void bindExtra(@NonNull BaseViewHolder holder) {
    }
}
