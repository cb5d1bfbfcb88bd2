/*
 * Builds one styled text in which each supplied line is drawn as a bulleted paragraph, with the
 * given gap between bullet and text. The two resource-based entry points resolve string resources
 * to text and then delegate to makeBulletList, which does all the span work.
 */
package belvirio.project.app.sab.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;

public class BulletTextUtil {
    public static CharSequence makeBulletListFromStringArrayResource(
        int gapWidth, Context context, int stringArrayResId) {
        String[] stringArray = context.getResources().getStringArray(stringArrayResId);
        return makeBulletList(gapWidth, stringArray);
    }

    public static CharSequence makeBulletListFromStringResources(
        int gapWidth, Context context, int... stringResIds) {
        CharSequence[] stringsArray = new CharSequence[stringResIds.length];
        for(int i = 0, len = stringsArray.length; i < len; i++) {
            stringsArray[i] = context.getString(stringResIds[i]);
        }
        return makeBulletList(gapWidth, stringsArray);
    }

    /**
     * With no lines the loop never runs, and an empty builder is returned.
     */
    public static CharSequence makeBulletList(int gapWidth, CharSequence... textLines) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < textLines.length; i++) {
            // A newline joins each line to the next, but none follows the last; three lines "a",
            // "b", "c" give "a\nb\nc", so each bullet paragraph is exactly one input line.
            String line = textLines[i] + ((i < textLines.length-1) ? "\n" : "");
            Spannable spannable = new SpannableString(line);
            // The span covers the whole line including its newline, so its bullet applies to that
            // paragraph alone and does not spread into the next appended line.
            spannable.setSpan(
                new BulletSpan(gapWidth),
                0,
                spannable.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(spannable);
        }
        return sb;
    }
}
