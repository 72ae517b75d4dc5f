/*
 * Feeds banner entries to a banner carousel, with one holder layout per slide. Binding loads each
 * entry's image through the RequestManager passed in, so every load follows that manager's
 * lifecycle.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

import response.HomeEntryResponse;
import tap.play.game.earn.rewards.R;

public class BannerImageAdapter extends BannerAdapter<HomeEntryResponse.HomeBanner, BannerImageAdapter.BannerImageHolder> {
    public final RequestManager requestManager;

    public BannerImageAdapter(List<HomeEntryResponse.HomeBanner> data, RequestManager requestManager) {
        super(data);
        this.requestManager = requestManager;
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new BannerImageHolder(BannerUtils.getView(parent, R.layout.bk));
    }

    @Override
    public void onBindView(BannerImageHolder holder, HomeEntryResponse.HomeBanner data, int position, int size) {
        // Center-crop runs before the 6dp corner rounding, so the corners are cut on the cropped
        // frame that fills the view. The color placeholder shows until the image arrives.
        requestManager.load(data.image)
                .apply(new RequestOptions().transform(
                        new CenterCrop(),
                        new RoundedCorners(SizeUtils.dp2px(6.0f))
                )).placeholder(R.color.ts).into(holder.imageView);
    }

    public static class BannerImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        /**
         * Looks the image view up once here, so each later bind reuses the stored reference
         * instead of searching the layout again.
         */
        public BannerImageHolder(@NonNull View view) {
            super(view);
            this.imageView = view.findViewById(R.id.cp);
        }
    }
}
