/*
 * Maps the agent flag returned by DataUtil.getAgentFlag onto theme colors, background drawables,
 * icons and loading layouts, and applies them to views. Flags 0 through 5 each pick their own
 * color value or resource name, and any other flag gets the flag-0 choice. Resources are found by
 * name through ResourceUtil on every call, and the class keeps no state, so each call reads the
 * flag again. Three methods take their color from the string returned by DataUtil.getThemeColor
 * instead of the flag, so they can disagree with the flag-based colors. The nav and mine icon
 * setters dispatch twice: first on the flag, then on a position index inside a private per-flag
 * helper.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeto.maiysdk.net.DataUtil;

public class SetThemeColorUtil {

    /**
     * Returns a color resource id, not a color value, so a caller must resolve it through the
     * context's resources before painting with it. The id comes from ResourceUtil.getColorId by
     * resource name. The starting lookup uses the flag-0 name and there is no default branch, so a
     * flag outside 0 to 5 returns that same id. For example, flag 7 matches no case and returns
     * the id for ml_main_color_milu. Flag 0 repeats the starting lookup with the same name.
     */
    public static int getThemeColor(Context context){
        int id = ResourceUtil.getColorId(context,"ml_main_color_milu");
        // The flag is read once per call and not cached here, so a change in the flag shows on the
        // next call to any method in this class.
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                id = ResourceUtil.getColorId(context,"ml_main_color_milu");
                break;
            case 1:
                id = ResourceUtil.getColorId(context,"ml_main_color_52wan");
                break;
            case 2:
                id = ResourceUtil.getColorId(context,"ml_main_color_heigu");
                break;
            case 3:
                id = ResourceUtil.getColorId(context,"ml_main_color_huizhua");
                break;
            case 4:
                id = ResourceUtil.getColorId(context,"ml_main_color_005");
                break;
            case 5:
                id = ResourceUtil.getColorId(context,"ml_main_color_001");
                break;
        }
        return id;
    }

    /**
     * Returns a packed ARGB color int with the alpha byte fixed at FF, ready for setColor or
     * setTextColor with no resource lookup. Because the top bit is set, each literal is a negative
     * int in Java. For example, 0xFF54C5CD splits into alpha 255, red 0x54 (84), green 0xC5 (197)
     * and blue 0xCD (205). The values match getThemeColorStr case for case, so a change to one
     * table needs the same change in the other.
     */
    public static int getThemeColor16(Context context){
        // Preset to the flag-0 color. A flag outside 0 to 5 matches no case and there is no
        // default branch, so the method still returns an opaque color.
        int color= 0xFFFFC000;
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                //#FFC000
                color= 0xFFFFC000;
                break;
            case 1:
                //#54C5CD
                color= 0xFF54C5CD;
                break;
            case 2:
                //#00CDC6
                color= 0xFF00CDC6;
                break;
            case 3:
                //#EB424C
                color= 0xFFEB424C;
                break;
            case 4:
                //#0096FB
                color= 0xFF0096FB;
                break;
            case 5:
                //#E73B25
                color= 0xFFE73B25;
                break;
        }
        return color;
    }

    /**
     * Colors the text from the string returned by DataUtil.getThemeColor, not from the agent flag,
     * so the result can differ from getThemeColor16 for the same context. When that string is
     * empty, nothing is set and the TextView keeps the text color it already had.
     */
    public static void setTextThemeColor(Context context,TextView tv){
        String themeColor = DataUtil.getThemeColor(context);
        if (!StringUtil.isEmpty(themeColor)) {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a small set of color names. Any
            // other non-empty string makes it throw IllegalArgumentException, which is not caught
            // here and reaches the caller.
            tv.setTextColor(Color.parseColor(themeColor));
        }
    }

    /**
     * Applies the same string source and the same empty check as the TextView overload, but to a
     * TextPaint. The new color affects only drawing done with this paint after the call; text
     * already drawn is unchanged.
     */
    public static void setTextThemeColor(Context context,TextPaint tp){
        String themeColor = DataUtil.getThemeColor(context);
        if (!StringUtil.isEmpty(themeColor)) {
            // Paint.setColor takes the full ARGB value, so an #AARRGGBB string also replaces the
            // paint's alpha, while a #RRGGBB string makes the paint fully opaque.
            tp.setColor(Color.parseColor(themeColor));
        }
    }

    /**
     * Returns the flag's theme color as a #RRGGBB string that matches getThemeColor16 case for
     * case. A string with no alpha digits is treated as opaque by Color.parseColor, so parsing
     * "#54C5CD" gives 0xFF54C5CD, the flag-1 int. A flag outside 0 to 5 keeps the preset
     * "#FFC000".
     */
    public static String getThemeColorStr(Context context){
        String color = "#FFC000";
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                color = "#FFC000";
                break;
            case 1:
                color = "#54C5CD";
                break;
            case 2:
                color = "#00CDC6";
                break;
            case 3:
                color = "#EB424C";
                break;
            case 4:
                color = "#0096FB";
                break;
            case 5:
                color = "#E73B25";
                break;
        }
        return color;
    }

    /**
     * Paints the background with the theme string stored by DataUtil, not with the agent-flag
     * table. An empty string leaves the background unchanged; Color.parseColor throws
     * IllegalArgumentException on another string it cannot parse.
     */
    public static void setBackgroundThemeColor(Context context,View view){
        String themeColor = DataUtil.getThemeColor(context);
        if (!StringUtil.isEmpty(themeColor)) {
            view.setBackgroundColor(Color.parseColor(themeColor));
        }
    }

    /**
     * Fills the background with fully transparent black. In the 8-digit #AARRGGBB form the leading
     * 00 is the alpha, so the parsed int is 0 and whatever lies behind the view shows through.
     * View.setBackgroundColor replaces a shape background, such as one set by setCircle, with a
     * plain color drawable. No context is needed because no flag is read.
     */
    public static void setBackgroundTransparentColor(View view){
        view.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Sets a per-flag drawable, found by name through ResourceUtil.getDrawableId, as the view's
     * background. The default branch repeats the flag-0 name, so an unknown flag still gets a
     * drawable. If the returned id does not name a drawable, Resources.getDrawable throws
     * Resources.NotFoundException, so every name reached here must exist in the package.
     * Resources.getDrawable(int) without a theme argument is deprecated, and View.setBackground
     * needs API level 16 or higher.
     */
    public static void setCircle(Context context,View view){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_milu")));
                break;
            case 1:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_52wan")));
                break;
            case 2:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_heigu")));
                break;
            case 3:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_huizhua")));
                break;
            case 4:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_005")));
                break;
            case 5:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_001")));
                break;
            default:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_milu")));
                break;
        }
    }

    /**
     * Uses the same dispatch as setCircle but picks from the bg_redius_6dp_ names. Setting a
     * background replaces the previous one, so calling this after setCircle leaves only this
     * drawable. A drawable that declares its own padding also resets the view's padding when it is
     * set.
     */
    public static void setCircle6(Context context,View view){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_6dp_milu")));
                break;
            case 1:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_6dp_52wan")));
                break;
            case 2:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_6dp_heigu")));
                break;
            case 3:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_6dp_huizhua")));
                break;
            case 4:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_6dp_005")));
                break;
            case 5:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_6dp_001")));
                break;
            default:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_6dp_milu")));
                break;
        }
    }
    /**
     * Uses the same flag dispatch and fallback as setCircle, with the bg_redius_hollow_ names. Any
     * background already set on the view, including one from setCircle or setCircle6, is replaced,
     * not layered.
     */
    public static void setHollowCircle(Context context,View view){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_hollow_milu")));
                break;
            case 1:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_hollow_52wan")));
                break;
            case 2:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_hollow_heigu")));
                break;
            case 3:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_hollow_huizhua")));
                break;
            case 4:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_hollow_005")));
                break;
            case 5:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_hollow_001")));
                break;
            default:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_hollow_milu")));
                break;
        }
    }

    /**
     * Uses the same flag dispatch and flag-0 fallback as setCircle, with the bg_redius_top10_
     * names. A new flag value needs a matching name in this family as well as in each sibling
     * method.
     */
    public static void setCircleTop10(Context context,View view){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_top10_milu")));
                break;
            case 1:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_top10_52wan")));
                break;
            case 2:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_top10_heigu")));
                break;
            case 3:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_top10_huizhua")));
                break;
            case 4:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_top10_005")));
                break;
            case 5:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_top10_001")));
                break;
            default:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_top10_milu")));
                break;
        }
    }

    /**
     * Shows a per-flag image whose id comes from ResourceUtil.getMipapId.
     * ImageView.setImageResource loads the resource lazily and logs a warning instead of throwing
     * when the id cannot be loaded, so a missing name leaves the view with no image rather than
     * raising an error. The default branch repeats the flag-0 name.
     */
    public static void setGiftGameSignIcon(Context context,ImageView imageView){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_game_sign_00_milu"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_game_sign_00_52wan"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_game_sign_00_heigu"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_game_sign_00_huizhua"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_game_sign_00_005"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_game_sign_00_001"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_game_sign_00_milu"));
                break;

        }
    }

    /**
     * Follows the same flag dispatch, but the flag-0 name has no suffix and the other flags use
     * short suffixes of their own. These differ from the per-flag segments in the other methods,
     * so a resource added for a new flag must follow this method's own pattern. Any unknown flag
     * falls back to the unsuffixed name.
     */
    public static void setChatIcon(Context context,ImageView imageView){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_chat_draggable"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_chat_draggable_52"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_chat_draggable_hg"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_chat_draggable_hz"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_chat_draggable_05"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_chat_draggable_01"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_chat_draggable"));
                break;
        }
    }

    /**
     * Uses the same flag-to-name dispatch for the ml_ic_login_service_ icons, and an unknown flag
     * gets the flag-0 name.
     */
    public static void setLoginServiceIcon(Context context,ImageView imageView){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_login_service_milu"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_login_service_52wan"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_login_service_heigu"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_login_service_huizhua"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_login_service_005"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_login_service_001"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_login_service_milu"));
                break;

        }
    }

    /**
     * Uses the same flag-to-name dispatch for the ml_ic_warn_ icons. For example, flag 4 gives
     * ml_ic_warn_005 and flag 6 falls back to ml_ic_warn_milu.
     */
    public static void setWarnIcon(Context context,ImageView imageView){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_warn_milu"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_warn_52wan"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_warn_heigu"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_warn_huizhua"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_warn_005"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_warn_001"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_warn_milu"));
                break;

        }
    }

    /**
     * Picks from the ml_ic_switch_ names followed directly by the flag segment. These are distinct
     * from the ml_ic_switch_left_ and ml_ic_switch_right_ names used by setActivitySwitch, so the
     * two sets must be kept separately.
     */
    public static void setSwitchIcon(Context context,ImageView imageView){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_milu"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_52wan"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_heigu"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_huizhua"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_005"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_001"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_milu"));
                break;

        }
    }

    /**
     * Uses the same flag-to-name dispatch for the ml_ic_edit_ icons, with the flag-0 name for
     * unknown flags.
     */
    public static void setEditIcon(Context context,ImageView imageView){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_edit_milu"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_edit_52wan"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_edit_heigu"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_edit_huizhua"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_edit_005"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_edit_001"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_edit_milu"));
                break;

        }
    }

    /**
     * Uses the same flag-to-name dispatch for the ml_ic_right_ icons, with the flag-0 name for
     * unknown flags.
     */
    public static void setRightIcon(Context context,ImageView imageView){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_right_milu"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_right_52wan"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_right_heigu"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_right_huizhua"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_right_005"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_right_001"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_right_milu"));
                break;

        }
    }

    /**
     * Within each flag, isLeft chooses between a left and a right variant, so every flag needs
     * both images. For example, flag 3 with isLeft false shows ml_ic_switch_right_huizhua, and
     * flag 9 with isLeft true falls to the default branch and shows ml_ic_switch_left_milu.
     */
    public static void setActivitySwitch(Context context,ImageView imageView,boolean isLeft){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                if (isLeft) {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_left_milu"));
                } else {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_right_milu"));
                }
                break;
            case 1:
                if (isLeft) {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_left_52wan"));
                } else {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_right_52wan"));
                }
                break;
            case 2:
                if (isLeft) {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_left_heigu"));
                } else {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_right_heigu"));
                }
                break;
            case 3:
                if (isLeft) {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_left_huizhua"));
                } else {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_right_huizhua"));
                }
                break;
            case 4:
                if (isLeft) {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_left_005"));
                } else {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_right_005"));
                }
                break;
            case 5:
                if (isLeft) {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_left_001"));
                } else {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_right_001"));
                }
                break;
            default:
                if (isLeft) {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_left_milu"));
                } else {
                    imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_switch_right_milu"));
                }
                break;

        }
    }

    /**
     * An unchecked box always shows the single shared ml_ic_checkbox_default image, and the flag
     * is not read at all. Only a checked box gets a per-flag image. For example, a checked box
     * with flag 2 shows ml_ic_checkbox_heigu, and an unchecked box shows the default image under
     * any flag.
     */
    public static void setCheckBoxIcon(Context context,ImageView imageView,boolean isCheck){
        if (!isCheck) {
            imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_checkbox_default"));
            // Returning here keeps the flag switch below from overwriting the unchecked image with
            // a checked one.
            return;
        }
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_checkbox_milu"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_checkbox_52wan"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_checkbox_heigu"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_checkbox_huizhua"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_checkbox_005"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_checkbox_001"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context, "ml_ic_checkbox_milu"));
                break;

        }
    }

    /**
     * Returns a Drawable loaded from an id from ResourceUtil.getMipapId. getLoadingDrawable uses
     * getDrawableId instead, so the two families are looked up differently. Drawables loaded from
     * the same resource share their constant state. A caller that changes one, for example its
     * alpha or color filter, should call mutate() on it first so that other users of that resource
     * are not changed too.
     */
    public static Drawable getRefreshIcon(Context context){
        // Declared without a value. Every branch, including default, assigns it, and Java requires
        // that before the return.
        Drawable drawable;
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                drawable = context.getResources().getDrawable(ResourceUtil.getMipapId(context,"ml_ic_register_refresh_milu"));
                break;
            case 1:
                drawable = context.getResources().getDrawable(ResourceUtil.getMipapId(context, "ml_ic_register_refresh_52wan"));
                break;
            case 2:
                drawable = context.getResources().getDrawable(ResourceUtil.getMipapId(context, "ml_ic_register_refresh_heigu"));
                break;
            case 3:
                drawable = context.getResources().getDrawable(ResourceUtil.getMipapId(context, "ml_ic_register_refresh_huizhua"));
                break;
            case 4:
                drawable = context.getResources().getDrawable(ResourceUtil.getMipapId(context, "ml_ic_register_refresh_005"));
                break;
            case 5:
                drawable = context.getResources().getDrawable(ResourceUtil.getMipapId(context, "ml_ic_register_refresh_001"));
                break;
            default:
                drawable = context.getResources().getDrawable(ResourceUtil.getMipapId(context,"ml_ic_register_refresh_milu"));
                break;
        }
        return drawable;
    }

    /**
     * Returns the per-flag loading drawable found through ResourceUtil.getDrawableId, with the
     * flag-0 name for unknown flags. A name whose id does not resolve makes Resources.getDrawable
     * throw Resources.NotFoundException, which reaches the caller.
     */
    public static Drawable getLoadingDrawable(Context context){
        Drawable drawable;
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"ml_loading_milu"));
                break;
            case 1:
                drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ml_loading_52wan"));
                break;
            case 2:
                drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ml_loading_heigu"));
                break;
            case 3:
                drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ml_loading_huizhua"));
                break;
            case 4:
                drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ml_loading_005"));
                break;
            case 5:
                drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ml_loading_001"));
                break;
            default:
                drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"ml_loading_milu"));
                break;
        }
        return drawable;
    }

    /**
     * Despite the name, this changes no view. It inflates and returns a new per-flag loading
     * layout, and the caller must attach it. With a null parent, the root element's layout_
     * attributes are not turned into LayoutParams, so the container that receives the view decides
     * its size. Each call builds a fresh view tree, and one returned view can be added to only one
     * parent.
     */
    public static View setLoading(Context context){
        View view;
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"ml_dialog_loading_milu"), null);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"ml_dialog_loading_52wan"), null);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"ml_dialog_loading_heigu"), null);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"ml_dialog_loading_huizhua"), null);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"ml_dialog_loading_005"), null);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"ml_dialog_loading_001"), null);
                break;
            default:
                view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"ml_dialog_loading_milu"), null);
                break;
        }
        return view;
    }

    /**
     * Sets a per-flag background. Unlike the other background families, the flag segment comes
     * before the _line_4dp ending, for example bg_redius_heigu_line_4dp for flag 2. Unknown flags
     * get the flag-0 name.
     */
    public static void setBackgroundWarn(Context context,View view){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_milu_line_4dp")));
                break;
            case 1:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_52wan_line_4dp")));
                break;
            case 2:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_heigu_line_4dp")));
                break;
            case 3:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_huizhua_line_4dp")));
                break;
            case 4:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_005_line_4dp")));
                break;
            case 5:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_001_line_4dp")));
                break;
            default:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_milu_line_4dp")));
                break;
        }
    }

    /**
     * Uses the same flag dispatch and flag-0 fallback for the bg_redius_trumpet_ backgrounds. The
     * result replaces any earlier background on the view.
     */
    public static void setBackgroundTrumpet(Context context,View view){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_trumpet_milu")));
                break;
            case 1:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_trumpet_52wan")));
                break;
            case 2:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_trumpet_heigu")));
                break;
            case 3:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_trumpet_huizhua")));
                break;
            case 4:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_trumpet_005")));
                break;
            case 5:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_trumpet_001")));
                break;
            default:
                view.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"bg_redius_trumpet_milu")));
                break;
        }
    }

    /**
     * Dispatches twice: isCheck chooses between the shared unchecked set and a per-flag set, and
     * the helper then chooses by position. For example, position 3 with isCheck true and flag 1
     * reaches setMainIcon52wan and shows ml_ic_nav_52wan_chat. With isCheck false, it shows
     * ml_ic_nav_default_chat under any flag.
     */
    public static void setMainIcon(Context context,ImageView imageView,int position,boolean isCheck){
        if (!isCheck) {
            setMainIconDefault(context,imageView,position);
            // Returning here means the flag is never read for unchecked icons, so all flags share
            // one unchecked set.
            return;
        }
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                setMainIconMilu(context,imageView,position);
                break;
            case 1:
                setMainIcon52wan(context,imageView,position);
                break;
            case 2:
                setMainIconHeigu(context,imageView,position);
                break;
            case 3:
                setMainIconHuizhua(context,imageView,position);
                break;
            case 4:
                setMainIcon005(context,imageView,position);
                break;
            case 5:
                setMainIcon001(context,imageView,position);
                break;
            default:
                setMainIconMilu(context,imageView,position);
                break;
        }
    }

    /**
     * Positions 0 to 4 map in order to the mine, platform, welfare, chat and activity images. Any
     * other position, such as -1 or 5, shows the mine image. This order must stay the same across
     * all seven position tables so that checked and unchecked icons for one position match.
     */
    private static void setMainIconDefault(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_default_mine"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_default_platform"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_default_welfare"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_default_chat"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_default_activity"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_default_mine"));
                break;
        }
    }

    /**
     * The flag-0 table for checked nav icons, in the same position order as setMainIconDefault. It
     * is also used for any flag outside 0 to 5.
     */
    private static void setMainIconMilu(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_milu_mine"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_milu_platform"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_milu_welfare"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_milu_chat"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_milu_activity"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_milu_mine"));
                break;
        }
    }

    /**
     * The flag-1 table for checked nav icons. For example, position 2 shows
     * ml_ic_nav_52wan_welfare, and position 7 falls back to ml_ic_nav_52wan_mine.
     */
    private static void setMainIcon52wan(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_52wan_mine"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_52wan_platform"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_52wan_welfare"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_52wan_chat"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_52wan_activity"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_52wan_mine"));
                break;
        }
    }

    /**
     * The flag-2 table for checked nav icons. It uses the same five positions and falls back to
     * the mine image for any other position.
     */
    private static void setMainIconHeigu(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_heigu_mine"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_heigu_platform"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_heigu_welfare"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_heigu_chat"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_heigu_activity"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_heigu_mine"));
                break;
        }
    }

    /**
     * The flag-3 table for checked nav icons. It uses the same five positions and falls back to
     * the mine image for any other position.
     */
    private static void setMainIconHuizhua(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_huizhua_mine"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_huizhua_platform"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_huizhua_welfare"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_huizhua_chat"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_huizhua_activity"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_huizhua_mine"));
                break;
        }
    }

    /**
     * The flag-4 table for checked nav icons. For example, position 4 shows
     * ml_ic_nav_005_activity.
     */
    private static void setMainIcon005(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_005_mine"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_005_platform"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_005_welfare"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_005_chat"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_005_activity"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_005_mine"));
                break;
        }
    }

    /**
     * The flag-5 table for checked nav icons. For example, position 1 shows
     * ml_ic_nav_001_platform, and position 9 shows ml_ic_nav_001_mine.
     */
    private static void setMainIcon001(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_001_mine"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_001_platform"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_001_welfare"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_001_chat"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_001_activity"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_nav_001_mine"));
                break;
        }
    }

    /**
     * Chooses a per-flag table and then an image by position. Unlike setMainIcon, there is no
     * checked state, so every call shows a flag-colored image. An unknown flag uses the flag-0
     * table. For example, flag 5 with position 3 shows ml_ic_mine_001_bill.
     */
    public static void setMineIcon(Context context,ImageView imageView,int position){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                setMineIconMilu(context,imageView,position);
                break;
            case 1:
                setMineIcon52wan(context,imageView,position);
                break;
            case 2:
                setMineIconHeigu(context,imageView,position);
                break;
            case 3:
                setMineIconHuizhua(context,imageView,position);
                break;
            case 4:
                setMineIcon005(context,imageView,position);
                break;
            case 5:
                setMineIcon001(context,imageView,position);
                break;
            default:
                setMineIconMilu(context,imageView,position);
                break;
        }
    }

    /**
     * Positions 0 to 6 map in order to the service, trumpet, rebates, bill, message, game and
     * account images, and any other position shows the service image. The same order holds in all
     * six per-flag tables, so one position means the same item under every flag.
     */
    private static void setMineIconMilu(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_milu_service"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_milu_trumpet"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_milu_rebates"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_milu_bill"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_milu_message"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_milu_game"));
                break;
            case 6:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_milu_account"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_milu_service"));
                break;
        }
    }

    /**
     * The flag-1 table for mine icons. For example, position 5 shows ml_ic_mine_52wan_game, and
     * position 10 shows ml_ic_mine_52wan_service.
     */
    private static void setMineIcon52wan(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_52wan_service"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_52wan_trumpet"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_52wan_rebates"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_52wan_bill"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_52wan_message"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_52wan_game"));
                break;
            case 6:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_52wan_account"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_52wan_service"));
                break;
        }
    }

    /**
     * The flag-2 table for mine icons, with the same seven positions and a service fallback for
     * any other position.
     */
    private static void setMineIconHeigu(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_heigu_service"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_heigu_trumpet"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_heigu_rebates"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_heigu_bill"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_heigu_message"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_heigu_game"));
                break;
            case 6:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_heigu_account"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_heigu_service"));
                break;
        }
    }

    /**
     * The flag-3 table for mine icons, with the same seven positions and a service fallback for
     * any other position.
     */
    private static void setMineIconHuizhua(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_huizhua_service"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_huizhua_trumpet"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_huizhua_rebates"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_huizhua_bill"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_huizhua_message"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_huizhua_game"));
                break;
            case 6:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_huizhua_account"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_huizhua_service"));
                break;
        }
    }

    /**
     * The flag-4 table for mine icons. For example, position 6 shows ml_ic_mine_005_account.
     */
    private static void setMineIcon005(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_005_service"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_005_trumpet"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_005_rebates"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_005_bill"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_005_message"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_005_game"));
                break;
            case 6:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_005_account"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_005_service"));
                break;
        }
    }

    /**
     * The flag-5 table for mine icons. For example, position 1 shows ml_ic_mine_001_trumpet, and
     * position -2 falls back to ml_ic_mine_001_service.
     */
    private static void setMineIcon001(Context context,ImageView imageView,int position){
        switch (position){
            case 0:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_001_service"));
                break;
            case 1:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_001_trumpet"));
                break;
            case 2:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_001_rebates"));
                break;
            case 3:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_001_bill"));
                break;
            case 4:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_001_message"));
                break;
            case 5:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_001_game"));
                break;
            case 6:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_001_account"));
                break;
            default:
                imageView.setImageResource(ResourceUtil.getMipapId(context,"ml_ic_mine_001_service"));
                break;
        }
    }

    /**
     * Replaces the drawable that paints the bar's progress with a per-flag one, found through
     * ResourceUtil.getDrawableId. The bar's current progress value is kept and redrawn with the
     * new drawable. The names for flags 4 and 5 are down_progressa_heigu_005 and
     * down_progressa_heigu_001, so a renamed resource must keep those exact strings. Unknown flags
     * get the flag-0 name.
     */
    public static void setProgressBarBg(Context context,ProgressBar progressBar){
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                progressBar.setProgressDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"down_progressa_milu")));
                break;
            case 1:
                progressBar.setProgressDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"down_progressa_52wan")));
                break;
            case 2:
                progressBar.setProgressDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"down_progressa_heigu")));
                break;
            case 3:
                progressBar.setProgressDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"down_progressa_huizhua")));
                break;
            case 4:
                progressBar.setProgressDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"down_progressa_heigu_005")));
                break;
            case 5:
                progressBar.setProgressDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"down_progressa_heigu_001")));
                break;
            default:
                progressBar.setProgressDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"down_progressa_milu")));
                break;
        }
    }

}
