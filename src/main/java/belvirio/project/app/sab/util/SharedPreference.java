/*
 * Reads and writes a few app-wide values in one private preferences file named by
 * SHARED_PREF_NAME. Each setter opens the file, puts a single value and commits it. Each getter
 * reads its key back with a fixed default, so an unset flag reads false and an unset string reads
 * empty. setString and getString accept any key in the same file, so a caller key equal to one of
 * the fixed key names here addresses that same entry.
 */
package belvirio.project.app.sab.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference  {
    public  static final String SHARED_PREF_NAME = "App_File";

  private static final String NOTIFICATION = "notification";
  private static final String STATUS = "status";


    public static void setStatus(Context context ,   boolean flag) {
        SharedPreferences sharedPreferences=context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(STATUS, flag);
        // commit writes the change before returning and blocks the calling thread until then, so a
        // getter called right afterwards sees the new value.
        editor.commit();

    }


    /**
     * These keys share the file with the keys above, so their texts must stay distinct from those
     * and from any key a caller passes to setString.
     */
    private static final String FLAG = "flag";
    private static final String STATUS_TYPE_FOUR = "four";

    public static void setTypeFourStatus(Context context ,   boolean flag) {
        SharedPreferences sharedPreferences=context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(STATUS_TYPE_FOUR, flag);
        editor.commit();

    }
    public static boolean getTypeFourStatus(Context context)  {

        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(STATUS_TYPE_FOUR,false);

    }

    public static boolean getStatus(Context context)  {

        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(STATUS,false);

    }

    /**
     * The count is stored as text, so callers convert it themselves; getNotification returns an
     * empty string until something has been stored.
     */
    public static void setNotification(Context context ,   String count) {
        SharedPreferences sharedPreferences=context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(NOTIFICATION, count);
        editor.commit();

    }
    public static String getNotification(Context context)  {

        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(NOTIFICATION,"");

    }

    /**
     * The value comes before the key here, while getString takes only the key; swapping the two
     * arguments would store under the wrong name.
     */
    public static void setString(Context context ,   String value,String key) {
        SharedPreferences sharedPreferences=context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static String getString(Context context , String key)  {

        // A key never written reads as an empty string, the same result as a key that was set to
        // an empty string.
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(key,"");

    }


    public static void setCheckFlag(Context context ,   boolean flag) {
        SharedPreferences sharedPreferences=context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(FLAG, flag);
        editor.commit();

    }

    public static boolean getcheckFlag(Context context)  {

        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(FLAG,false);

    }

}
