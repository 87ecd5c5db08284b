/*
 * Converts server timestamps to millisecond times and turns them into short relative labels or
 * day-month-year dates. getConstant must be called before getCommonTime, because that method reads
 * the language through the stored context. The relative label is built from DateUtils output and
 * then shortened by string replacements.
 */
package Utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NaturalTime {

    private static NaturalTime mDateTimeConstant = null;
    /**
     * Replaced on each getConstant call, so the latest caller's context is used.
     */
    private static Context mContext;

    public static synchronized NaturalTime getConstant(Context context) {
        if (mDateTimeConstant == null) {
            mDateTimeConstant = new NaturalTime();
        }
        // Set on every call, not only when the instance is first created.
        mContext = context;
        return mDateTimeConstant;
    }

    public long getCommonTime(String createdAt) {
        Date date = new Date();
        // Expects text such as "2024-01-05 14:30:00".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.d("tuktuk", "language " + AppSharedPreferences.getConstant(mContext).getAppLanguage());
        // For "en" or "km" the text is read as UTC. For any other language the device's default
        // zone is used.
        if (AppSharedPreferences.getConstant(mContext).getAppLanguage().equalsIgnoreCase("en")) {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        if (AppSharedPreferences.getConstant(mContext).getAppLanguage().equalsIgnoreCase("km")) {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Log.d("tuktuk", "===== set time zone");
        }
        try {
            // If parsing fails, date keeps its new Date() value, so the current time is returned.
            date = formatter.parse(createdAt);

        } catch (
                ParseException e
                )

        {
            e.printStackTrace();
        }


        return date.getTime();
    }


    public String getRelativeTimeDisplayString
            (long
                     mReferenceTime) {


        long now = System.currentTimeMillis();

        // Positive when the reference time is in the past, negative when it is in the future.
        final long span = now - mReferenceTime;

        CharSequence displayString;

        // Spans from 0 to one minute show "just now"; future times fall to DateUtils, which gives
        // "In 0 minutes" for one under a minute ahead.
        if (span >= 0 && span <= DateUtils.MINUTE_IN_MILLIS)

        {
            displayString = "just now";
        } else

        {

            // Times more than a minute away get DateUtils text with minute resolution and
            // abbreviated months.
            displayString = DateUtils.getRelativeTimeSpanString(mReferenceTime, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH);

        }

        String strDisplay;

        // Turns a DateUtils result for under a minute ahead into "Just Now".
        if (displayString.

                toString()

                .

                        toLowerCase().contains("in 0 min")

                )

        {
            strDisplay = "Just Now";
        } else

        {
            Log.e("tuktuk", "==============" + displayString.toString());

            // For English output, abbreviated text such as "5 mins ago" goes through the first
            // branch and becomes "5 mins".
            if (displayString.

                    toString()
                    .

                            contains("mins")

                    )

            {
                strDisplay = displayString.toString().replace("ago", "")
                        .replace("hour", "hr").replace("minutes", "mins").trim();
            } else {
                // For example, "5 minutes ago" becomes "5 mins" and "2 hours ago" becomes "2 hr".
                // "1 hour ago" keeps "hour" and becomes "1 hour".
                strDisplay = displayString.toString().replace("ago", "")
                        .replace("hours", "hr")
                        .replace("minute", "min").trim();

            }


        }

        return strDisplay;
    }

    public String

    formatShortDate
            (String
                     date) {

        // Returned as "" if parsing fails.
        String d = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date dd = null;

            // For example, "2024-01-05" is formatted as "05 Jan 2024" in an English locale.
            dd = formatter.parse(date);
            SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy");
            d = f.format(dd);

        } catch (

                Exception e
                )

        {
            e.printStackTrace();
        }

        return d;
    }


}
