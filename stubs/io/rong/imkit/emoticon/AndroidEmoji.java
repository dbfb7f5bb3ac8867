// Replacement of RongCloud IM (in-process): emoji handling of message text; emoji are drawn by the system font, so text passes through.
package io.rong.imkit.emoticon;

import android.text.SpannableStringBuilder;

public class AndroidEmoji {
    /**
     * Returns the input unchanged, whereas RongCloud's version replaces emoji characters with
     * image spans.
     */
    public static CharSequence ensure(String input) {
        return input;
    }

    public static SpannableStringBuilder ensure(SpannableStringBuilder input) {
        return input;
    }
}
