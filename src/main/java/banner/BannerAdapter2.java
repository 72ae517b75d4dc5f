/*
 * The banner library asks onCreateHolder for a view holder and then onBindView to fill it for each
 * page. Each offer's logo URL is loaded into the holder's image view through the RequestManager
 * handed in by the caller.
 */
package banner;

import android.view.ViewGroup;

import app.adapters.BannerImageAdapter;

import com.bumptech.glide.RequestManager;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.play.game.earn.rewards.R;

/**
 * The mine tab's banner of recommended offers: each offer shows its logo in the same holder as the
 * home banner (R.layout.bk).
 */
public class BannerAdapter2 extends BannerAdapter<CultureResponse.CultureData, BannerImageAdapter.BannerImageHolder> {
    /**
     * Passed in rather than created here, so image loads follow the lifecycle that the caller's
     * Glide RequestManager was made for.
     */
    private final RequestManager requestManager;

    public BannerAdapter2(List<CultureResponse.CultureData> data, RequestManager requestManager) {
        super(data);
        this.requestManager = requestManager;
    }

    @Override
    public BannerImageAdapter.BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new BannerImageAdapter.BannerImageHolder(BannerUtils.getView(parent, R.layout.bk));
    }

    @Override
    public void onBindView(BannerImageAdapter.BannerImageHolder holder, CultureResponse.CultureData data, int position, int size) {
        // The placeholder color shows until the logo has loaded.
        requestManager.load(data.logoImageUrl).placeholder(R.color.ts).into(holder.imageView);
    }
}
