/*
 * Shows TagModel items as RecyclerView rows, each with a circle-cropped icon, a title and a count
 * followed by countText. The constructor builds one click listener that each ViewHolder receives.
 * A tap passes the row's adapter position to that listener, which starts TagActivity with the
 * tag's id and title as extras. The adapter keeps the caller's list and has no methods that change
 * it.
 */
package ir.norrotor.app.Adapter;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ir.norrotor.app.Activity.TagActivity;
import ir.norrotor.app.Helper.ReplacePersianNumber;
import ir.norrotor.app.Model.TagModel;
import ir.norrotor.app.R;

import java.util.List;

public class TagTileAdapter extends RecyclerView.Adapter<TagTileAdapter.ViewHolder> {

    /**
     * This is the caller's list object, and getItemCount reads its size on every call.
     */
    private List<TagModel> tags;
    private Context mContext;
    private intOnItemClkListener onItemClkListener;
    /**
     * Appended after the converted count in onBindViewHolder.
     */
    private String countText = " پیشنهاد";
    public TagTileAdapter(Context mContext, List<TagModel> tags) {

        this.mContext = mContext;
        this.tags = tags;

        // Shared by every holder. The id and title are read from tags at click time through two
        // get calls on the same index.
        onItemClkListener = new intOnItemClkListener() {
            @Override
            public void onContainerClick(int itemPosition) {
                Intent intent = new Intent(mContext, TagActivity.class);
                intent.putExtra("tagId",tags.get(itemPosition).getId());
                intent.putExtra("tagTitle",tags.get(itemPosition).getTitle());
                mContext.startActivity(intent);
            }
        };
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_rview_tag, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.setListener(onItemClkListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Same position rule as the product adapter.
        int adapterPosition = holder.getAdapterPosition();

        TagModel tag = tags.get(adapterPosition);
        // Glide is bound to mContext, so when that is an Activity the request follows the
        // Activity's lifecycle.
        Glide.with(mContext)
                .load(tag.getPhoto())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imgTagIcon);
        String title = tag.getTitle();
        holder.txtTagTitle.setText(title);
        // The int count becomes text through String.valueOf before conversion. For example, 12
        // becomes "12", then goes through toPersian, and countText is appended.
        String count = ReplacePersianNumber.toPersian(String.valueOf(tag.getCount()))+countText;
        holder.txtTagCount.setText(count);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgTagIcon;
        private TextView txtTagTitle;
        private TextView txtTagCount;
        private intOnItemClkListener listener;

        ViewHolder(View itemView) {
            super(itemView);
            imgTagIcon = itemView.findViewById(R.id.img_tag_icon);
            txtTagTitle = itemView.findViewById(R.id.txt_tag_title);
            txtTagCount = itemView.findViewById(R.id.txt_tag_count);

            // The whole row is the tap target, and taps are routed to onClick below.
            itemView.setOnClickListener(this);
        }

        /**
         * Set by onCreateViewHolder; onClick would throw without it.
         */
        void setListener(intOnItemClkListener listener){
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // A tap while a removal or data change is pending has no adapter position
            // (RecyclerView.NO_POSITION) and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // TagActivity receives the id and title for this index.
            listener.onContainerClick(getAdapterPosition());
        }
    }

    /**
     * Has a single callback, which holders call with the row's adapter position.
     */
    public interface intOnItemClkListener{
        void onContainerClick(int itemPosition);
    }
}
