/*
 * Binds a list of cNews items to RecyclerView rows. Each row shows the link, the source name with
 * a matching logo, a description excerpt, the publication time, a relative "time ago" phrase and a
 * news image loaded with Picasso. Text sizes and the excerpt limit follow the font-size
 * preference, which is read from MainApplication on every bind. The relative phrase comes from
 * timeAgo, which tries seconds, then minutes, hours and days using the static diff helpers.
 * sourceDrawable is one field shared by all rows: it is reset whenever a holder is created and
 * overwritten by binds whose source name is recognised.
 */
package com.quaretro.tripoliteknews;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    public List<cNews> newsList;
    public Drawable sourceDrawable;
    public MainApplication application;
    /**
     * Unit sizes in milliseconds that the diff helpers use as divisors; for example, DAY_MILLIS is
     * 86,400,000.
     */
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = SECOND_MILLIS * 60;
    public static final long HOUR_MILLIS = MINUTE_MILLIS * 60;
    public static final long DAY_MILLIS = HOUR_MILLIS * 24;
    public static final long YEAR_MILLIS = DAY_MILLIS * 365;

    public MyAdapter(MainApplication application, List<cNews> newsList) {
        this.application = application;
        this.newsList = newsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each holder creation stores the downloading placeholder in the shared field. Binds
        // replace it only when the source name matches, so a row with an unknown source uses
        // whatever the field last held.
        sourceDrawable = ContextCompat.getDrawable(parent.getContext(), R.drawable.downloading);

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View rowList = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleitemnew, parent, false);
        return new ViewHolder(rowList,this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        cNews mNews= newsList.get(position);
        // A null entry leaves the holder's views as they were.
        if (mNews!=null)
        {
            // A null link is shown as empty text so that a recycled row does not keep the previous
            // item's link.
            if (mNews.link != null)
                holder.txtLink.setText(mNews.link);
            else
                holder.txtLink.setText("");
            String mSource = mNews.source;
            holder.txtSource.setText(mNews.source);
            // The logo is made visible before matching because an earlier row with an unknown
            // source may have hidden this holder's logo.
            holder.imgSource.setVisibility(View.VISIBLE);

            // The source name is compared case-insensitively and exactly against a fixed list.
            // Each match loads its logo into the shared sourceDrawable, and no match hides the
            // logo view.
            if (mSource.equalsIgnoreCase("المردة"))
                sourceDrawable = ContextCompat.getDrawable(holder.imgSource.getContext(), R.drawable.almarada);

            else if (mSource.equalsIgnoreCase("للنشر"))
                sourceDrawable = ContextCompat.getDrawable(holder.imgSource.getContext(), R.drawable.nasher);

            else if (mSource.equalsIgnoreCase("طرابلس 24"))
                sourceDrawable = ContextCompat.getDrawable(holder.imgSource.getContext(), R.drawable.tripoli24);

            else if (mSource.equalsIgnoreCase("لبنان 24"))
                sourceDrawable = ContextCompat.getDrawable(holder.imgSource.getContext(), R.drawable.lebanon24);

            else if (mSource.equalsIgnoreCase("شبكة طرابلس الفيحاء الإخبارية"))
                sourceDrawable = ContextCompat.getDrawable(holder.imgSource.getContext(), R.drawable.tnn);

            else if (mSource.equalsIgnoreCase("أخبار طرابلس"))
                sourceDrawable = ContextCompat.getDrawable(holder.imgSource.getContext(), R.drawable.trip);

            else if (mSource.equalsIgnoreCase("ساسة بوست"))
                sourceDrawable = ContextCompat.getDrawable(holder.imgSource.getContext(), R.drawable.sasapost);
            else
                holder.imgSource.setVisibility(View.INVISIBLE);


            // The drawable is assigned even when the logo is hidden, and the same value is reused
            // below as the fallback for the news image.
            holder.imgSource.setImageDrawable(sourceDrawable);

            // shorter excerpt for larger font sizes
            holder.txtDesc.setText(mNews.getDisplayedDescription(Math.round(application.getFontSizePref())<20?80:40));
            // The preference is rounded before the comparison above, so 19.6 gets a limit of 40
            // and 19.4 gets 80. The description uses the preference size, the source is 2sp larger
            // and both date fields are 2sp smaller; a preference of 16 gives 16, 18 and 14.
            holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP,application.getFontSizePref());
            holder.txtSource.setTextSize(TypedValue.COMPLEX_UNIT_SP,application.getFontSizePref()+2);

            holder.txtPubDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, application.getFontSizePref()-2);
            holder.txtdiffPubDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, application.getFontSizePref()-2);

            try {
                // HH:mm gives a 24-hour time of day with English digits, for example 21:05.
                final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

                // Uses the shared pattern from Constants. A ParseException falls back to the raw
                // date string and an empty relative phrase.
                Date dDate = Constants.FORMATTER.parse(mNews.date);
                holder.txtPubDate.setText(sdf.format(dDate));
                // Measured against the clock at bind time, so the phrase only changes when the row
                // is bound again.
                holder.txtdiffPubDate.setText(timeAgo(dDate,new Date()));
				holder.txtPubDate.setBackgroundColor(Color.RED);
            } catch (ParseException e) {
                holder.txtPubDate.setText(mNews.date);
                holder.txtdiffPubDate.setText("");
            }

            // Reset first because a recycled holder may still be GONE from an item without an
            // image.
            holder.img.setVisibility(View.VISIBLE);
            // Null and empty image strings are handled alike: the fallback drawable is set and the
            // view is collapsed so it takes no space in the row.
            if (mNews.image==null)
            {
                holder.img.setImageDrawable(sourceDrawable); //Default Image
                holder.img.setVisibility(View.GONE);
            }
            else if (mNews.image.equalsIgnoreCase(""))
            {
                holder.img.setImageDrawable(sourceDrawable);  //Default Image
                holder.img.setVisibility(View.GONE);
            }
            else
            {
                // Picasso fetches the URL asynchronously and sets the result on the view once
                // loaded.
                Picasso.with(holder.img.getContext()).load(mNews.image).into(holder.img);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (newsList==null)
            return 0;
        return newsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per holder so binding does not repeat findViewById.
         */
        public TextView txtDesc,txtSource,txtLink,txtPubDate,txtdiffPubDate;
        public ImageView img,imgSource;

        public ViewHolder(View itemView, MyAdapter parent) {
            super(itemView);

            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtSource = itemView.findViewById(R.id.txtSource);
            imgSource = itemView.findViewById(R.id.imgSource);
            txtLink = itemView.findViewById(R.id.txtLink);
            img = itemView.findViewById(R.id.imgNews);
            txtPubDate = itemView.findViewById(R.id.txtpubDate);
            txtdiffPubDate = itemView.findViewById(R.id.txtdiffpubDate);

        }

    }

    /**
     * Picks the first unit whose count stays small: under 60 seconds, else under 60 minutes, else
     * under 24 hours, else days. Each unit has one Arabic wording for 1, another for 2 to 9 and
     * another for 10 and above. For example, 14:00:00 to 14:45:30 is 2730 seconds, then 45
     * minutes, so the 10-and-above minutes wording is returned with 45. If earlier is after later,
     * the seconds count is negative and takes the 2-to-9 wording.
     */
    public final String timeAgo(Date earlier, Date later)   {

        int diff = secondsDiff(earlier,later);

        if (diff<60)         //seconds
        {
            if (diff == 1)
                return "منذ  ثانية";
            else if (diff < 10)
                return " منذ " + diff + " ثواني ";
            else
                return "منذ " + diff + " ثانية ";
        }

        diff = minutesDiff(earlier,later);
        if (diff<60)   //Minutes
        {
            if (diff == 1)
                return "منذ دقيقة واحدة";
            else if (diff < 10)
                return " منذ " + diff + " دقائق ";
            else
                return " منذ " + diff + " دقيقة ";
        }

        diff = hoursDiff(earlier,later);
        if (diff<24)  //Hours
        {
            if (diff == 1)
                return "منذ ساعة واحدة";
            else if (diff < 10)
                return " منذ " + diff + " ساعات ";
            else
                return " منذ " + diff + "ساعة  ";
        }

        // Reached only when the hour count is at least 24, so the day count here is at least 1.
        // For example, UTC 22:00 one day to 23:30 the next day gives 25 hours and 1 day.
        diff= daysDiff(earlier,later);
        if (diff==1)         //Days
            return "منذ يوم واحد";
        else if (diff<10)
            return " منذ " + diff + " ايام ";
        else
            return " منذ " + diff + " يوم ";
    }

    /**
     * Android N is API 24; from there the flag-taking overload is used, and older versions use the
     * single-argument form.
     */
    public static Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Each timestamp is truncated to whole units since the epoch before subtracting, so the result
     * counts unit boundaries crossed rather than full units elapsed. For example, 10:59:50 to
     * 11:00:10 is 20 seconds, but hoursDiff returns 1. A null date on either side gives 0.
     */
    public static int daysDiff(Date d1, Date d2){
        if (d1==null || d2==null)
            return 0;
        return (int)((d2.getTime()/DAY_MILLIS - d1.getTime()/DAY_MILLIS));
    }

    public static int hoursDiff(Date d1, Date d2){
        if (d1==null || d2==null)
            return 0;
        return (int)((d2.getTime()/HOUR_MILLIS - d1.getTime()/HOUR_MILLIS));
    }

    public static int minutesDiff(Date d1, Date d2){
        if (d1==null || d2==null)
            return 0;
        return (int)((d2.getTime()/MINUTE_MILLIS - d1.getTime()/MINUTE_MILLIS));
    }

    public static int secondsDiff(Date d1, Date d2){
        if (d1==null || d2==null)
            return 0;
        // An int holds about 68 years of seconds, so only gaps wider than that overflow the cast.
        return (int)((d2.getTime()/SECOND_MILLIS - d1.getTime()/SECOND_MILLIS));
    }
}
