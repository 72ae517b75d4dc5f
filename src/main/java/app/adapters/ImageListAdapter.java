/*
 * Shows a list of image URLs as RecyclerView items, each loaded through a shared RequestManager
 * with a fixed end margin. Each holder remembers the URL it last loaded, so rebinding the same URL
 * skips the load, and an empty URL clears the image. setImages swaps the whole list and redraws
 * every item.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import tap.play.game.earn.rewards.R;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final RequestManager requestManager;
    public List<String> images;
    /**
     * End margin in pixels applied to each image. The culture adapter passes 4dp converted to
     * pixels.
     */
    public int spacing;

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        /**
         * URL of the last load or clear on this holder, compared in bindImage to skip repeat loads
         * of the same image.
         */
        public String imageUrl;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.lp);
        }

        /**
         * An empty URL clears the holder's previous URL and image.
         */
        public void bindImage(String imageUrl) {
            if (imageUrl.isEmpty()) {
                requestManager.clear(imageView);
                this.imageUrl = imageUrl;
                return;
            }
            // Skip reloading when the same image is already bound
            if (imageUrl.equals(this.imageUrl)) {
                return;
            }
            // The cast requires the image's parent to be a LinearLayout. Margin and wrap-content
            // width are set only on the load path, so cleared or skipped items keep their previous
            // params.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.setMarginEnd(spacing);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.imageUrl = imageUrl;
            // Center-inside keeps the whole image visible, then 12dp corners round it; the
            // placeholder covers the view while loading.
            requestManager.load(imageUrl).placeholder(R.mipmap.a5).apply(new RequestOptions().transform(
                    new CenterInside(),
                    new RoundedCorners(SizeUtils.dp2px(12.0f))
            )).into(imageView);
        }
    }

    public ImageListAdapter(List<String> images, RequestManager requestManager, int spacing) {
        this.images = images;
        this.requestManager = requestManager;
        this.spacing = spacing;
    }

    public List<String> getImages() {
        return images;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setImages(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero items instead of failing.
        if (images == null) return 0;
        return images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        String imageUrl = images.get(position);
        viewHolder.bindImage(imageUrl);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cr, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(itemView);
        return viewHolder;
    }
}
