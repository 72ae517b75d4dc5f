/*
 * Picks the data-binding class for an inflated layout by resource id and checks that the root
 * view's tag belongs to that layout. getDataBinder looks the layout id up in layoutIndexes to get
 * an index from 1 to 38, then the switch for that index compares the view tag with one exact
 * string and builds the matching binding class. getLayoutId goes the other way, from a tag string
 * to a layout resource id, through InnerLayoutIdLookup. convertBrIdToString names binding variable
 * ids through InnerBrLookup. The two layout tables and the switch must stay in step: each layout
 * needs an index entry, a case with its tag, and a reverse entry with the same tag.
 */
package tap.coin.make.money.online.take.surveys;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ActivityBaseBinding;
import app.databinding.AccountInfoLayoutBinding;
import app.databinding.ActivityShareDataBinding;
import app.databinding.AttendanceBinding;
import app.databinding.BindMobileBinding;
import app.databinding.CircleProgressItemBinding;
import app.databinding.ConnectBinding2;
import app.databinding.FrontPageBinding;
import app.databinding.HomeBinding;
import app.databinding.ImageOverlayBindingImpl;
import app.databinding.ImageTextBindingImpl;
import app.databinding.KocApplyBindingImpl;
import app.databinding.LayoutCpl1Binding;
import app.databinding.LinearPairBinding;
import app.databinding.LoginBindingImpl;
import app.databinding.LoginPhoneBindingImpl;
import app.databinding.MainPageBinding;
import app.databinding.MissionBinding;
import app.databinding.NoviceTaskBinding;
import app.databinding.NumberDanceBinding;
import app.databinding.OfferDetailBinding;
import app.databinding.PersonalInformationBinding;
import app.databinding.ProgressGuideImplBinding;
import app.databinding.RecyclerListBinding;
import app.databinding.RelativeFrameBindingImpl;
import app.databinding.RetentionDetailBinding;
import app.databinding.RetentionItemBinding;
import app.databinding.RewardDetailBinding;
import app.databinding.ScrollToolbarBinding;
import app.databinding.SettingBinding;
import app.databinding.ShareGetBinding;
import app.databinding.SimpleRelativeBinding;
import app.databinding.SpaceBindingImpl;
import app.databinding.SplashBinding;
import app.databinding.SplashBindingImpl;
import app.databinding.TitleBarBindingImpl;
import app.databinding.ViewStubBindingImpl;
import app.databinding.WelcomeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tap.play.game.earn.rewards.R;

/**
 * A DataBinderMapper that the androidx data binding runtime asks to create bindings for this
 * module's layouts, together with the mappers listed in collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to the index used by the switch in getDataBinder.
  public static final SparseIntArray layoutIndexes = new SparseIntArray(38);
  static {
    // Indexes start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
    // treats 0 as "not one of these layouts"; an entry with index 0 could never be reached.
    layoutIndexes.put(R.layout.a, 1);
    layoutIndexes.put(R.layout.b, 2);
    layoutIndexes.put(R.layout.c, 3);
    layoutIndexes.put(R.layout.d, 4);
    layoutIndexes.put(R.layout.e, 5);
    layoutIndexes.put(R.layout.f, 6);
    layoutIndexes.put(R.layout.g, 7);
    layoutIndexes.put(R.layout.h, 8);
    layoutIndexes.put(R.layout.i, 9);
    layoutIndexes.put(R.layout.j, 10);
    layoutIndexes.put(R.layout.k, 11);
    layoutIndexes.put(R.layout.l, 12);
    layoutIndexes.put(R.layout.m, 13);
    layoutIndexes.put(R.layout.n, 14);
    layoutIndexes.put(R.layout.o, 15);
    layoutIndexes.put(R.layout.p, 16);
    layoutIndexes.put(R.layout.q, 17);
    layoutIndexes.put(R.layout.r, 18);
    layoutIndexes.put(R.layout.s, 19);
    // The resource names skip letters here, but the indexes still run on from 19 to 20; what
    // matters is that each index has a case label of the same number in getDataBinder.
    layoutIndexes.put(R.layout.bb, 20);
    layoutIndexes.put(R.layout.bc, 21);
    layoutIndexes.put(R.layout.bd, 22);
    layoutIndexes.put(R.layout.be, 23);
    layoutIndexes.put(R.layout.bf, 24);
    layoutIndexes.put(R.layout.bg, 25);
    layoutIndexes.put(R.layout.cf, 26);
    layoutIndexes.put(R.layout.ck, 27);
    layoutIndexes.put(R.layout.cl, 28);
    layoutIndexes.put(R.layout.cm, 29);
    layoutIndexes.put(R.layout.cn, 30);
    layoutIndexes.put(R.layout.co, 31);
    layoutIndexes.put(R.layout.cp, 32);
    layoutIndexes.put(R.layout.cq, 33);
    layoutIndexes.put(R.layout.cs, 34);
    layoutIndexes.put(R.layout.ct, 35);
    layoutIndexes.put(R.layout.cv, 36);
    layoutIndexes.put(R.layout.d0, 37);
    layoutIndexes.put(R.layout.d1, 38);
  }

  /**
   * Returns a new list on each call, holding the mappers of three other binding modules, so that
   * layouts from those modules can be resolved by their own mappers instead of this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new tap.coin.make.money.online.take.surveys.basemvvm.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a single root view in two lookups: resource id to index through layoutIndexes, then
   * index to a required tag and a binding class through the switch. It returns null for any layout
   * id not in the table, which lets another mapper handle that layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: passing R.layout.h gives index 8, so case 8 runs and the view's tag must be
    // "layout/activity_main_0" for a MainPageBinding to be built.
    int localizedLayoutId = layoutIndexes.get(layoutId);
    // The tag is read only for layouts this mapper knows; for an unknown id the view is never
    // touched.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched to any case, so this fails at
      // once rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same rule: an exact, case-sensitive match on the tag string returns
      // a new binding, and anything else throws IllegalArgumentException with the tag in its
      // message. No case falls through to another.
      switch(localizedLayoutId) {
        case  1: {
          // equals is called on the literal, so a tag of any type is compared safely; a tag that
          // is not an equal String does not match and ends in the exception below.
          if ("layout/activity_base_0".equals(tag)) {
            return new ActivityBaseBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_base is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_bind_mobile_0".equals(tag)) {
            return new BindMobileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bind_mobile is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_connect_0".equals(tag)) {
            return new ConnectBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_connect is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_koc_apply_0".equals(tag)) {
            return new KocApplyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_koc_apply is invalid. Received: " + tag);
        }
        // The class built for each index is set by this case alone, not by the tag text. Changing
        // which class a layout gets means editing only the return inside its case.
        case  5: {
          if ("layout/activity_koc_apply_success_0".equals(tag)) {
            return new TitleBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_koc_apply_success is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_login_0".equals(tag)) {
            return new LoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_login_phone_0".equals(tag)) {
            return new LoginPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_phone is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainPageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_novice_task_0".equals(tag)) {
            return new NoviceTaskBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_novice_task is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_offer_wall_detail_0".equals(tag)) {
            return new RetentionDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_offer_wall_detail is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_offer_wall_detail1_0".equals(tag)) {
            return new OfferDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_offer_wall_detail1 is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/activity_personal_information_0".equals(tag)) {
            return new PersonalInformationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_information is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new SettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/activity_share_data_0".equals(tag)) {
            return new ActivityShareDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_data is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/activity_share_detail_0".equals(tag)) {
            return new ScrollToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_detail is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/activity_share_get_0".equals(tag)) {
            return new ShareGetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_get is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ProgressGuideImplBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/activity_web_pop_0".equals(tag)) {
            return new RelativeFrameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_pop is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/activity_welcome_0".equals(tag)) {
            return new WelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        // Indexes 20 to 25 use the same tag check as the earlier cases, against tags that begin
        // with "layout/fragment_".
        case  20: {
          if ("layout/fragment_base_0".equals(tag)) {
            return new ViewStubBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_base is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/fragment_main_attendance_0".equals(tag)) {
            return new AttendanceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_attendance is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/fragment_main_front_page_0".equals(tag)) {
            return new FrontPageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_front_page is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/fragment_main_game_0".equals(tag)) {
            return new AccountInfoLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_game is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/fragment_main_personal_0".equals(tag)) {
            return new HomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_personal is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/fragment_person_mission_0".equals(tag)) {
            return new MissionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_person_mission is invalid. Received: " + tag);
        }
        // Indexes 26 to 38 cover tags that begin with "layout/layout_"; the rule of exact match or
        // exception still holds.
        case  26: {
          if ("layout/layout_account_info_0".equals(tag)) {
            return new NumberDanceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_account_info is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/layout_cpl_0".equals(tag)) {
            return new RecyclerListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_cpl is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/layout_cpl1_0".equals(tag)) {
            return new LayoutCpl1Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_cpl1 is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/layout_guide_step11_0".equals(tag)) {
            return new LinearPairBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_guide_step11 is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/layout_guide_step12_0".equals(tag)) {
            return new ImageTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_guide_step12 is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/layout_guide_step13_0".equals(tag)) {
            return new ImageOverlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_guide_step13 is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/layout_guide_step14_0".equals(tag)) {
            return new SplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_guide_step14 is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/layout_guide_step15_0".equals(tag)) {
            return new SpaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_guide_step15 is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/layout_offer_content_0".equals(tag)) {
            return new RewardDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_offer_content is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/layout_offer_content_bg_0".equals(tag)) {
            return new SplashBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_offer_content_bg is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/layout_retention_0".equals(tag)) {
            return new RetentionItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_retention is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/layout_title_custom_0".equals(tag)) {
            return new CircleProgressItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_title_custom is invalid. Received: " + tag);
        }
        // 38 is the highest index, matching the 38 entries put into layoutIndexes; a new layout
        // needs index 39, a case here and a reverse entry in InnerLayoutIdLookup.
        case  38: {
          if ("layout/layout_web_error_0".equals(tag)) {
            return new SimpleRelativeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_web_error is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId was not in layoutIndexes, because every index from 1 to 38 has a
    // case that either returns or throws.
    return null;
  }

  /**
   * Variant for a layout given as several root views. A null or empty array returns null before
   * any lookup, and only the first view's tag is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The same index lookup as the single-view method is used, so an unknown layout id again
    // returns null without reading any tag.
    int localizedLayoutId = layoutIndexes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // For a known layout, a missing tag on views[0] throws here even though no binding can be
      // returned below.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no case labels, so for every index control passes straight to the final
      // return and the result is null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps a tag string back to its layout resource id; both a null tag and an unknown tag give 0.
   * Example: "layout/activity_main_0" gives R.layout.h, which layoutIndexes then turns into index
   * 8.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing key. The check below keeps that null from being
    // unboxed, which would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name of a binding variable id; SparseArray.get returns null for any id other than
   * the two stored, for example 2 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Names of the binding variable ids used by convertBrIdToString; id 0 maps to "_all" and id 1 to
   * "viewModel".
   */
  public static class InnerBrLookup {
    /**
     * The capacity of 2 matches the two entries put in below.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);
    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Reverse table for getLayoutId, from tag string to layout resource id. Each key must equal,
   * character for character, the tag that the matching case in getDataBinder checks; otherwise a
   * tag could give a layout id whose case then rejects that same tag.
   */
  public static class InnerLayoutIdLookup {
    /**
     * The capacity of 38 matches the number of entries; the map still grows if more are added.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(38);
    static {
      // Each key ends in "_0", as do the tags compared in getDataBinder, so a key here and the
      // string in its case must be edited together.
      sKeys.put("layout/activity_base_0", R.layout.a);
      sKeys.put("layout/activity_bind_mobile_0", R.layout.b);
      sKeys.put("layout/activity_connect_0", R.layout.c);
      sKeys.put("layout/activity_koc_apply_0", R.layout.d);
      sKeys.put("layout/activity_koc_apply_success_0", R.layout.e);
      sKeys.put("layout/activity_login_0", R.layout.f);
      sKeys.put("layout/activity_login_phone_0", R.layout.g);
      sKeys.put("layout/activity_main_0", R.layout.h);
      sKeys.put("layout/activity_novice_task_0", R.layout.i);
      sKeys.put("layout/activity_offer_wall_detail_0", R.layout.j);
      sKeys.put("layout/activity_offer_wall_detail1_0", R.layout.k);
      sKeys.put("layout/activity_personal_information_0", R.layout.l);
      sKeys.put("layout/activity_setting_0", R.layout.m);
      sKeys.put("layout/activity_share_data_0", R.layout.n);
      sKeys.put("layout/activity_share_detail_0", R.layout.o);
      sKeys.put("layout/activity_share_get_0", R.layout.p);
      sKeys.put("layout/activity_web_0", R.layout.q);
      sKeys.put("layout/activity_web_pop_0", R.layout.r);
      sKeys.put("layout/activity_welcome_0", R.layout.s);
      sKeys.put("layout/fragment_base_0", R.layout.bb);
      sKeys.put("layout/fragment_main_attendance_0", R.layout.bc);
      sKeys.put("layout/fragment_main_front_page_0", R.layout.bd);
      sKeys.put("layout/fragment_main_game_0", R.layout.be);
      sKeys.put("layout/fragment_main_personal_0", R.layout.bf);
      sKeys.put("layout/fragment_person_mission_0", R.layout.bg);
      // From here the keys begin with "layout/layout_" and map to the resources that layoutIndexes
      // numbers from 26 up to 38.
      sKeys.put("layout/layout_account_info_0", R.layout.cf);
      sKeys.put("layout/layout_cpl_0", R.layout.ck);
      sKeys.put("layout/layout_cpl1_0", R.layout.cl);
      sKeys.put("layout/layout_guide_step11_0", R.layout.cm);
      sKeys.put("layout/layout_guide_step12_0", R.layout.cn);
      sKeys.put("layout/layout_guide_step13_0", R.layout.co);
      sKeys.put("layout/layout_guide_step14_0", R.layout.cp);
      sKeys.put("layout/layout_guide_step15_0", R.layout.cq);
      sKeys.put("layout/layout_offer_content_0", R.layout.cs);
      sKeys.put("layout/layout_offer_content_bg_0", R.layout.ct);
      sKeys.put("layout/layout_retention_0", R.layout.cv);
      sKeys.put("layout/layout_title_custom_0", R.layout.d0);
      sKeys.put("layout/layout_web_error_0", R.layout.d1);
    }
  }
}
