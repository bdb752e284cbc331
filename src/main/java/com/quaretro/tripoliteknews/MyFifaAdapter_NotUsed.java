/*
 * Adapts a list of cMatch items to RecyclerView rows inflated from the onefifaitem layout. Its
 * holder looks up the team, date, stadium and group views once per row. The class also carries
 * static helpers for converting HTML to Spanned and for counting unit boundaries between two
 * dates, with the same arithmetic as in MyAdapter.
 */
package com.quaretro.tripoliteknews;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

public class MyFifaAdapter_NotUsed extends RecyclerView.Adapter<MyFifaAdapter_NotUsed.ViewHolder> {



    public List<cMatch> matches;

    /**
     * Millisecond sizes of each unit that the diff helpers divide by; HOUR_MILLIS is 3,600,000.
     */
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = SECOND_MILLIS * 60;
    public static final long HOUR_MILLIS = MINUTE_MILLIS * 60;
    public static final long DAY_MILLIS = HOUR_MILLIS * 24;
    public static final long YEAR_MILLIS = DAY_MILLIS * 365;

    public MyFifaAdapter_NotUsed(MainApplication application, List<cMatch> matches) {

        this.matches = matches;
    }

    @Override
    public MyFifaAdapter_NotUsed.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ContextCompat.getDrawable(parent.getContext(), R.drawable.downloading);

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View rowList = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.onefifaitem, parent, false);
        return new MyFifaAdapter_NotUsed.ViewHolder(rowList,this);
    }

    @Override
    public void onBindViewHolder(MyFifaAdapter_NotUsed.ViewHolder holder, int position) {

        cMatch match= matches.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows rather than throwing.
        if (matches==null)
            return 0;
        return matches.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTeam1,txtTeam2,txtDate,txtStadium,txtGroup;
        public ImageView imgTeam1,imgTeam2,imgStadium;

        /**
         * The lookups run once when the holder is built, so each recycled row reuses the same
         * references.
         */
        public ViewHolder(View itemView, MyFifaAdapter_NotUsed parent) {
            super(itemView);

            txtTeam1 = itemView.findViewById(R.id.txtTeam1Name);
            txtTeam2 = itemView.findViewById(R.id.txtTeam2Name);
            
            txtDate = itemView.findViewById(R.id.txtDate);
            txtStadium = itemView.findViewById(R.id.txtStadium);
            txtGroup = itemView.findViewById(R.id.txtGroup);

            imgTeam1 = itemView.findViewById(R.id.imgTeam1);
            imgTeam2 = itemView.findViewById(R.id.imgTeam2);
            imgStadium = itemView.findViewById(R.id.imgStadium);
        }

    }



    /**
     * From API 24 (N), the overload taking FROM_HTML_MODE_LEGACY is used; earlier versions use the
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
     * Each timestamp is divided down to whole days since the epoch before subtracting, so UTC
     * 23:00 to 01:00 the next day counts as 1 even though only 2 hours have passed. Either
     * argument being null gives 0.
     */
    public static int daysDiff(Date d1, Date d2){
        if (d1==null || d2==null)
            return 0;
        return (int)((d2.getTime()/DAY_MILLIS - d1.getTime()/DAY_MILLIS));
    }

    /**
     * Counts hour boundaries crossed; for example, 08:59 to 09:01 returns 1.
     */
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

    /**
     * The int cast holds gaps of up to roughly 68 years of seconds.
     */
    public static int secondsDiff(Date d1, Date d2){
        if (d1==null || d2==null)
            return 0;
        return (int)((d2.getTime()/SECOND_MILLIS - d1.getTime()/SECOND_MILLIS));
    }
}
