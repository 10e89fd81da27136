/*
 * Moves views inside a RelativeLayout between the left and right sides by editing the rules on
 * their layout parameters. Each call removes the rule for the side the view leaves and adds the
 * one for its new side, so the panel, its arrow and the guide can be flipped back and forth.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Places the landscape panel (a RelativeLayout child) on the right (true) or left side, with its
 * switch arrow beside it and the empty-area guide on the other side.
 */
public class DealViewUtil {

    public static void setView(Context context, View panel, boolean right) {
        place(panel, right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT,
                right ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    }

    public static void setViewArrow(Context context, View panel, ImageView arrow, boolean right) {
        // The arrow is placed by the panel's view id, so with right true it sits left of the
        // panel, and otherwise right of it.
        place(arrow, right ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF,
                right ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, panel.getId());
    }

    public static void setTipsView(Context context, ImageView guide, boolean right) {
        place(guide, right ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT,
                right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    }

    private static void place(View view, int rule, int oldRule, int subject) {
        // Views whose params are null or belong to another layout type are left as they are.
        if (!(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Removing the old rule first leaves only the rule for the new side on the view.
        params.removeRule(oldRule);
        params.addRule(rule, subject);
        // Setting the params again makes the view lay out anew with the changed rules.
        view.setLayoutParams(params);
    }
}
