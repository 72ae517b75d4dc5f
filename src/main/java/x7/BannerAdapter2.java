/*
 * Binds a list of image URLs to a banner. Each page reuses the home banner's image holder,
 * inflated from R.layout.bk, and its image is loaded with the RequestManager the caller provides.
 */
package x7;

import android.view.ViewGroup;

import app.adapters.BannerImageAdapter;

import com.bumptech.glide.RequestManager;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

import tap.play.game.earn.rewards.R;

/**
 * The instructions pop-up's banner: each image URL in the same holder as the home banner (R.layout.bk).
 */
public class BannerAdapter2 extends BannerAdapter<String, BannerImageAdapter.BannerImageHolder> {
    /**
     * The caller's Glide RequestManager ties image loads to that caller's lifecycle.
     */
    private final RequestManager requestManager;

    public BannerAdapter2(List<String> data, RequestManager requestManager) {
        super(data);
        this.requestManager = requestManager;
    }

    @Override
    public BannerImageAdapter.BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new BannerImageAdapter.BannerImageHolder(BannerUtils.getView(parent, R.layout.bk));
    }

    @Override
    public void onBindView(BannerImageAdapter.BannerImageHolder holder, String url, int position, int size) {
        // The ts colour shows while the image loads.
        requestManager.load(url).placeholder(R.color.ts).into(holder.imageView);
    }
}
