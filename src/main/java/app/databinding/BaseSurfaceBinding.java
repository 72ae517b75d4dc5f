/*
 * Abstract binding base for a layout that combines a SurfaceView drawing area with a RecyclerView
 * and two image views over a FrameLayout root. It exposes all five views as public fields for a
 * subclass to supply after mapping the layout.
 */
package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSurfaceBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout mboundView0;

    @NonNull
    public final ImageView myCamera;

    @NonNull
    public final ImageView myFlip;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SurfaceView surfaceAndroid;

    public BaseSurfaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              FrameLayout mboundView0, ImageView myCamera, ImageView myFlip,
                              RecyclerView recyclerView, SurfaceView surfaceAndroid) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mboundView0 = mboundView0;
        this.myCamera = myCamera;
        this.myFlip = myFlip;
        this.recyclerView = recyclerView;
        this.surfaceAndroid = surfaceAndroid;
    }

}
