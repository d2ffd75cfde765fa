/*
 * Connects layout resource ids, root-view tags and binding classes for Android data binding.
 * getDataBinder reads a root view's tag and, for a listed layout id, builds that layout's binding
 * only when the tag equals the string "layout/<name>_0". getLayoutId does the reverse lookup from
 * tag string to layout id. convertBrIdToString turns a numeric property id into its name by
 * indexing a fixed array. The tag strings in the two switches must match each other, or a layout
 * found by getLayoutId will be rejected by getDataBinder.
 */
package android.databinding;

import android.view.View;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.databinding.ActivityEggBinding;
import com.obmedex.app.zesport2.databinding.CommonTittleBinding;
import com.obmedex.app.zesport2.databinding.FmNotificationBinding;
import com.obmedex.app.zesport2.databinding.FragmentActivityBinding;
import com.obmedex.app.zesport2.databinding.FragmentFirmwareBinding;
import com.obmedex.app.zesport2.databinding.FragmentGoalBinding;
import com.obmedex.app.zesport2.databinding.FragmentPhotosupportBinding;
import com.obmedex.app.zesport2.databinding.FragmentReminderDetailBinding;
import com.obmedex.app.zesport2.databinding.FragmentReminderListBinding;
import com.obmedex.app.zesport2.databinding.FragmentSoundBinding;
import com.obmedex.app.zesport2.databinding.SettingCameraBinding;
import com.obmedex.app.zesport2.databinding.SettingHeartMinmaxBinding;
import com.obmedex.app.zesport2.databinding.SettingHeartPresetTrackBinding;
import com.obmedex.app.zesport2.databinding.SettingHeartrateBinding;
import com.obmedex.app.zesport2.databinding.SportDetailBinding;
import com.obmedex.app.zesport2.databinding.SportDetailNogpsBinding;
import com.obmedex.app.zesport2.databinding.SwimPoolItemBinding;

/**
 * Holds no fields, so one instance can answer any number of lookups from any caller without setup
 * or ordering constraints.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  /**
   * Has four outcomes. A listed layout id with a matching tag gives a new binding over the view. A
   * listed id with a null tag throws RuntimeException. A listed id with any other tag throws
   * IllegalArgumentException. An unlisted id returns null. For example, R.layout.fragment_goal
   * with tag "layout/fragment_goal_0" yields a FragmentGoalBinding, but the same id with tag
   * "layout/fragment_goal_1" throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // The tag is read once, before the switch, and is only checked for null inside a matching
    // case. So an unlisted layout id returns null even when the view has no tag.
    final Object tag = view.getTag();
    switch(layoutId) {
                case R.layout.fragment_reminder_detail:
                    // This check must come before equals. "x".equals(null) is simply false, so
                    // without it a missing tag would fall to the IllegalArgumentException below
                    // with "Received: null" instead of this message.
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    // The constant is on the left because the tag is an arbitrary Object. A tag
                    // that is not a String, or a String with a different suffix, never matches and
                    // reaches the throw below.
                    if ("layout/fragment_reminder_detail_0".equals(tag)) {
                        return new FragmentReminderDetailBinding(bindingComponent, view);
                    }
                    // Reached when the view carries some tag but not this layout's, for example a
                    // view inflated from a different layout passed with this layout id. The
                    // received tag is put in the message to show which one it was.
                    throw new IllegalArgumentException("The tag for fragment_reminder_detail is invalid. Received: " + tag);
                case R.layout.fragment_reminder_list:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/fragment_reminder_list_0".equals(tag)) {
                        return new FragmentReminderListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_reminder_list is invalid. Received: " + tag);
                case R.layout.setting_camera:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/setting_camera_0".equals(tag)) {
                        return new SettingCameraBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for setting_camera is invalid. Received: " + tag);
                case R.layout.setting_heart_minmax:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/setting_heart_minmax_0".equals(tag)) {
                        return new SettingHeartMinmaxBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for setting_heart_minmax is invalid. Received: " + tag);
                case R.layout.setting_heart_preset_track:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/setting_heart_preset_track_0".equals(tag)) {
                        return new SettingHeartPresetTrackBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for setting_heart_preset_track is invalid. Received: " + tag);
                case R.layout.setting_heartrate:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/setting_heartrate_0".equals(tag)) {
                        return new SettingHeartrateBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for setting_heartrate is invalid. Received: " + tag);
                case R.layout.sport_detail:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/sport_detail_0".equals(tag)) {
                        return new SportDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sport_detail is invalid. Received: " + tag);
                case R.layout.sport_detail_nogps:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/sport_detail_nogps_0".equals(tag)) {
                        return new SportDetailNogpsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sport_detail_nogps is invalid. Received: " + tag);
                // Case order has no effect on the result; each layout id selects exactly one case.
                // A new layout needs both a case here and a matching entry in getLayoutId.
                case R.layout.activity_egg:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/activity_egg_0".equals(tag)) {
                        return new ActivityEggBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_egg is invalid. Received: " + tag);
                case R.layout.common_tittle:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/common_tittle_0".equals(tag)) {
                        return new CommonTittleBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for common_tittle is invalid. Received: " + tag);
                case R.layout.fm_notification:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/fm_notification_0".equals(tag)) {
                        return new FmNotificationBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fm_notification is invalid. Received: " + tag);
                case R.layout.fragment_activity:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/fragment_activity_0".equals(tag)) {
                        return new FragmentActivityBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_activity is invalid. Received: " + tag);
                case R.layout.fragment_firmware:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/fragment_firmware_0".equals(tag)) {
                        return new FragmentFirmwareBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_firmware is invalid. Received: " + tag);
                case R.layout.fragment_goal:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/fragment_goal_0".equals(tag)) {
                        return new FragmentGoalBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_goal is invalid. Received: " + tag);
                case R.layout.fragment_photosupport:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/fragment_photosupport_0".equals(tag)) {
                        return new FragmentPhotosupportBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_photosupport is invalid. Received: " + tag);
                case R.layout.fragment_sound:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/fragment_sound_0".equals(tag)) {
                        return new FragmentSoundBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_sound is invalid. Received: " + tag);
                // The last listed layout. It follows the same null-check, compare and throw
                // pattern as every case above.
                case R.layout.swim_pool_item:
                    if (tag == null) throw new RuntimeException("view must have a tag");
                    if ("layout/swim_pool_item_0".equals(tag)) {
                        return new SwimPoolItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for swim_pool_item is invalid. Received: " + tag);
    }
    // Reached only for layout ids not listed in the switch. The caller gets null instead of an
    // exception.
    return null;
  }

  /**
   * Overload for a layout whose binding spans several root views. It returns null for every
   * layoutId and array, including a null array, because none of the layouts above is mapped
   * through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The guard is required because a Java switch on a null String throws NullPointerException.
    // With it, a missing tag maps to 0 like any unknown tag.
    if (tag == null) {
      return 0;
    }
    // A String switch compares by hashCode and then equals. Only exact, case-sensitive matches of
    // the full tag, including the "_0" suffix, return an id.
    switch(tag) {
            case "layout/sport_detail_0":
                return R.layout.sport_detail;
            case "layout/sport_detail_nogps_0":
                return R.layout.sport_detail_nogps;
            case "layout/common_tittle_0":
                return R.layout.common_tittle;
            case "layout/activity_egg_0":
                return R.layout.activity_egg;
            case "layout/fragment_reminder_list_0":
                return R.layout.fragment_reminder_list;
            case "layout/fragment_goal_0":
                return R.layout.fragment_goal;
            case "layout/fragment_activity_0":
                return R.layout.fragment_activity;
            case "layout/fragment_photosupport_0":
                return R.layout.fragment_photosupport;
            case "layout/fragment_firmware_0":
                return R.layout.fragment_firmware;
            case "layout/setting_heart_preset_track_0":
                return R.layout.setting_heart_preset_track;
            case "layout/setting_camera_0":
                return R.layout.setting_camera;
            case "layout/setting_heart_minmax_0":
                return R.layout.setting_heart_minmax;
            case "layout/swim_pool_item_0":
                return R.layout.swim_pool_item;
            case "layout/fragment_sound_0":
                return R.layout.fragment_sound;
            case "layout/fm_notification_0":
                return R.layout.fm_notification;
            case "layout/fragment_reminder_detail_0":
                return R.layout.fragment_reminder_detail;
            case "layout/setting_heartrate_0":
                return R.layout.setting_heartrate;
            // Unknown tags drop out of the switch here and return 0 below.
            default:
                break;
    }
    // Android never assigns 0 as a resource id, so 0 unambiguously means no layout matched. This
    // covers a null tag, an unknown tag, and a tag differing only in suffix such as
    // "layout/sport_detail_1".
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Both bounds are checked, so any out-of-range id returns null instead of throwing
    // ArrayIndexOutOfBoundsException. With the five names below, ids 0 to 4 resolve: 2 gives
    // "goal", 4 gives "value", while 5 or -1 give null.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
        return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  /**
   * The array sits in a nested static class, so it is built only when convertBrIdToString first
   * touches it.
   */
  private static class InnerBrLookup {
    /**
     * The array position is the numeric id accepted by convertBrIdToString. Entry 0 is "_all" and
     * entries 1 to 4 are property names, so reordering or inserting names changes which name every
     * later id returns.
     */
    static String[] sKeys = new String[] {
      "_all"
      ,"device"
      ,"goal"
      ,"sport"
      ,"value"};
  }
}
