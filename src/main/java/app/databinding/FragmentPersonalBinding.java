/*
 * Keeps twenty views of one inflated layout as final public fields with single-letter names; the
 * abstract class stores them only, and HomeBinding in this document resolves each one from the
 * tree and passes it up. Since the names carry no meaning, the mapping lives in HomeBinding, where
 * slots 1 through 20 go to a through t in alphabetical order, and that order must hold whenever a
 * view is added or removed.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import tap.coin.make.money.online.take.surveys.view.NumberDanceTextView;

/**
 * Base for the mine tab, under the short field names the screen reads: a the header, b the offer banner, o the balance, n and t the mission tabs and their pages; the rest are the account rows, buttons and badges.
 */
public abstract class FragmentPersonalBinding extends ViewDataBinding {
    @NonNull public final LinearLayout a;
    @NonNull public final Banner b;
    @NonNull public final LinearLayout c;
    @NonNull public final LinearLayout d;
    @NonNull public final TextView e;
    @NonNull public final LinearLayout f;
    @NonNull public final LinearLayout g;
    @NonNull public final ImageView h;
    @NonNull public final LinearLayout i;
    @NonNull public final ImageView j;
    @NonNull public final ImageView k;
    @NonNull public final View l;
    @NonNull public final ImageView m;
    @NonNull public final TabLayout n;
    @NonNull public final NumberDanceTextView o;
    @NonNull public final TextView p;
    @NonNull public final TextView q;
    @NonNull public final TextView r;
    @NonNull public final LinearLayout s;
    @NonNull public final ViewPager t;

    /**
     * Twenty positional view parameters; with long runs of LinearLayout, ImageView and TextView
     * types, two swapped arguments of one type still compile, so a caller must match this order
     * exactly.
     */
    public FragmentPersonalBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout a, Banner b, LinearLayout c, LinearLayout d, TextView e, LinearLayout f, LinearLayout g, ImageView h, LinearLayout i, ImageView j, ImageView k, View l, ImageView m, TabLayout n, NumberDanceTextView o, TextView p, TextView q, TextView r, LinearLayout s, ViewPager t) {
        // The base call must run first, recording the root view and local field count before the
        // fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        // Each parameter goes to the field of the same letter, in the same order as the parameter
        // list.
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
        this.r = r;
        this.s = s;
        this.t = t;
    }
}
