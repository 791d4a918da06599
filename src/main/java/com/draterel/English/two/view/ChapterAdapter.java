/*
 * Binds a list of Chapter objects to RecyclerView cards that show each chapter's title, image and
 * start page. onCreateViewHolder inflates the card layout and ChapterHolder looks up its views
 * once; onBindViewHolder then fills them for a position. The title color depends on whether an
 * entry for that chapter exists under the app's external Downloads files directory. The entry name
 * is the position plus one, padded to two digits, so position 0 checks Chp_01 and position 24
 * checks Chp_25.
 */
package com.draterel.English.two.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draterel.English.two.R;
import com.draterel.English.two.data.Chapter;

import java.io.File;
import java.util.List;

/**
 * Adapter for book chapters
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterHolder> {

    /**
     * Held by reference, so the item count always follows the caller's list.
     */
    private final List<Chapter> chapters;
    /**
     * Used while binding to find the external files directory and to read the highlight color.
     */
    private Context context;

    public ChapterAdapter(List<Chapter> chapters, Context context) {
        this.chapters = chapters;
        this.context = context;
    }

    /**
     * Holders are recycled, so every view property set here must be set on each call; otherwise a
     * card would keep the title color of the chapter it showed before.
     */
    @Override
    public void onBindViewHolder(ChapterHolder holder, int position) {
        holder.name.setText(chapters.get(position).getTitle());
        holder.image.setImageResource(chapters.get(position).getImageResId());
        // The start page number is shown as text; a chapter starting on page 11 shows "11".
        holder.position.setText(Integer.toString(chapters.get(position).getStartPage()));
        // Records the position on the card root, so the index can be read back from the view
        // alone.
        holder.root.setTag(position);

        Log.d("book", "onBindViewHolder: Adter chapters positions -> "+position);

        // A chapter whose folder exists in the downloads directory is highlighted
        if (position == 0) {

            // Checks the Chp_01 entry inside the app's external Downloads files directory.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_01");
            // exists() is true for a file or a folder with that name; when found, the title takes
            // the primary color and the method returns before the gray line below.
            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 1) {

            // Each later branch repeats this check with the entry name for its own position.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_02");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 2) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_03");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 3) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_04");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 4) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_05");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 5) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_06");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 6) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_07");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 7) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_08");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 8) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_09");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 9) {

            // Position 9 checks Chp_10, which is one more than the position.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_10");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 10) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_11");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 11) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_12");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 12) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_13");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 13) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_14");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 14) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_15");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 15) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_16");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 16) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_17");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 17) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_18");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 18) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_19");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 19) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_20");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 20) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_21");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 21) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_22");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 22) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_23");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 23) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_24");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else if (position == 24) {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Chp_25");

            if (file.exists()) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                return;
            }
        } else {
            // Positions past 24 return here without setting a color, so such a card keeps whatever
            // title color its recycled view last had.
            return;
        }
        // Reached only when the position is 0 to 24 and its entry is missing; gray resets any
        // primary color left from an earlier binding.
        holder.name.setTextColor(Color.GRAY);

    }

    /**
     * Inflates with attachToRoot false, because RecyclerView adds the card to the parent itself;
     * the parent is still passed so the layout's params are resolved.
     */
    @Override
    public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.fragment_main_cardview, parent, false);
        return new ChapterHolder(view);
    }

    /**
     * Reads the size at each call, so the count tracks the list the adapter holds.
     */
    @Override
    public int getItemCount() {
        return chapters.size();
    }

    /**
     * Caches the card's views so binding does not search the layout each time; as an inner class
     * it also holds a reference to the adapter.
     */
    public class ChapterHolder extends RecyclerView.ViewHolder {

        public final TextView name;
        public final TextView position;
        public final ImageView image;
        public final View root;
        public final ConstraintLayout card;

        public ChapterHolder(View view) {
            super(view);
            root = view;

            // If an id is absent from fragment_main_cardview, findViewById returns null and the
            // binding calls that use it throw.
            image = view.findViewById(R.id.unit_id);
            name = view.findViewById(R.id.unit_name);
            position = view.findViewById(R.id.unit_pos);
            card = view.findViewById(R.id.card);
        }
    }
}
