/*
 * Shows a list of businesses as tiles, each with a title and a logo loaded by Glide, and opens
 * BizDetailActivity for the tapped business. The constructor builds one click listener, and
 * onCreateViewHolder gives that same listener to every view holder. A holder turns a tap into its
 * adapter position, and the listener reads the business at that position from the same list the
 * adapter displays. The list is held by reference, so addList and clear change it in place and
 * then notify the RecyclerView, which keeps getItemCount and the bound rows in step.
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import ir.norrotor.app.Activity.BizDetailActivity;
import ir.norrotor.app.Model.BizSimpleModel;
import ir.norrotor.app.R;

import java.util.ArrayList;
import java.util.List;

public class BizSimpleTileAdapter extends RecyclerView.Adapter<BizSimpleTileAdapter.ViewHolder> {

    public interface intOnItemClkListener {
        void onContainerClick(int position);
    }

    /**
     * Used to inflate rows, to scope Glide requests and to start the detail screen.
     */
    private Context mContext;
    /**
     * The caller's own list, not a copy, so changes made outside reach the RecyclerView only after
     * a notify call.
     */
    private List<BizSimpleModel> bizList;

    private intOnItemClkListener onItemClkListener;

    private DrawableTransitionOptions drawableTransitionOptions;

    public BizSimpleTileAdapter(final Context mContext, final List<BizSimpleModel> bizList) {
        this.mContext = mContext;
        this.bizList = bizList;

        onItemClkListener = new intOnItemClkListener() {
            @Override
            public void onContainerClick(int position) {
                // Only the business id is passed, under the key "bizId".
                Intent i = new Intent(mContext, BizDetailActivity.class);
                // The position comes from getAdapterPosition(); the view holder drops taps
                // without one.
                i.putExtra("bizId", bizList.get(position).getId());
                mContext.startActivity(i);
            }

        };

        // One cross-fade transition is built once and reused for every logo load.
        drawableTransitionOptions = new DrawableTransitionOptions().crossFade();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(mContext).inflate(R.layout.item_rview_biz_simple, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        // Every holder gets the same listener instance, so a tap on any tile resolves through this
        // adapter's list.
        viewHolder.setListener(onItemClkListener);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row is looked up by the holder's adapter position, the same index the click path
        // later hands to the listener.
        BizSimpleModel biz = bizList.get(holder.getAdapterPosition());
        String title = biz.getTitle();
        holder.txtTitle.setText(title);

        String logoUrl = biz.getLogo();

        // Glide replaces any request still pending on this ImageView, so a recycled tile does not
        // keep loading the previous business's logo; centerCrop fills the tile and the logo fades
        // in.
        Glide.with(mContext)
                .load(logoUrl)
                .apply(RequestOptions.centerCropTransform())
                .transition(drawableTransitionOptions)
                .into(holder.imgLogo);
    }

    @Override
    public int getItemCount() {
        return bizList.size();
    }

    /**
     * Appends a page of items and reports only the new range. For example, with 10 items shown and
     * 5 added, positions 10 to 14 are announced as inserted and the existing rows are not rebound.
     */
    public void addList(ArrayList<BizSimpleModel> list) {
        int oldCount = bizList.size();
        int addCount = list.size();

        // The old size is read before addAll; reading it afterwards would make the insert start
        // point past the new items.
        bizList.addAll(list);

        notifyItemRangeInserted(oldCount, addCount);
    }

    /**
     * Empties the shared list in place, so the caller's reference sees it empty too, then tells
     * the RecyclerView to drop every row.
     */
    public void clear() {
        bizList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the title and logo views of one tile and forwards a tap on the whole tile to the
     * adapter's listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtTitle;

        private ImageView imgLogo;

        // the on click listener object reference
        private intOnItemClkListener listener;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_biz_title);
            imgLogo = itemView.findViewById(R.id.img_biz_logo);
            itemView.setOnClickListener(this);
        }

        // set the onItemClkListener object reference after creating it
        void setListener(intOnItemClkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // A tap while a removal or data change is pending has no adapter position
            // (RecyclerView.NO_POSITION) and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The current adapter position can differ from the position the row was bound at if
            // items were inserted before it.
            listener.onContainerClick(getAdapterPosition());
        }
    }
}
