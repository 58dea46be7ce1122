/*
 * Shows businesses as tiles with a title, a logo, the number of active offers and the maximum
 * discount, with the numbers written in Persian digits by ReplacePersianNumber. The constructor
 * creates one click listener, and onCreateViewHolder shares it with every holder. A tap on a tile
 * becomes its adapter position, and the listener opens BizDetailActivity with that business's id.
 * The adapter keeps the caller's list by reference; addList appends to it and announces only the
 * new range.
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
import ir.norrotor.app.Helper.ReplacePersianNumber;
import ir.norrotor.app.Model.BizModel;
import ir.norrotor.app.R;

import java.util.ArrayList;
import java.util.List;

public class BizTileAdapter extends RecyclerView.Adapter<BizTileAdapter.ViewHolder> {
    /**
     * Text placed around the offer count. For example, a count of "3" becomes an opening bracket,
     * 3 in Persian digits and then the closing offer label.
     */
    private final static String offerCountText1 = "(";
    private final static String offerCountText2 = " پیشنهاد)";

    /**
     * Text placed before and after the discount amount, which is converted to Persian digits in
     * between.
     */
    private final static String maxDiscountText1 = "تا ";
    private final static String maxDiscountText2 = " تومان تخفیف";

    public interface intOnItemClkListener {
        void onContainerClick(int position);

        void onFavoriteClick(int position);
    }

    /**
     * Used to inflate rows, to scope Glide requests and to start the detail screen.
     */
    private Context mContext;
    private List<BizModel> bizList;

    private intOnItemClkListener onItemClkListener;

    private DrawableTransitionOptions drawableTransitionOptions;

    /**
     * The list is stored as given, and the listener below reads from that same list, so positions
     * from clicks match the displayed rows.
     */
    public BizTileAdapter(final Context mContext, final List<BizModel> bizList) {
        this.mContext = mContext;
        this.bizList = bizList;

        onItemClkListener = new intOnItemClkListener() {
            @Override
            public void onContainerClick(int position) {
                Intent i = new Intent(mContext, BizDetailActivity.class);
                // Only the id is sent, under the key "bizId".
                i.putExtra("bizId", bizList.get(position).getId());
                mContext.startActivity(i);
            }

            // The body is empty, so a tap routed here has no effect.
            @Override
            public void onFavoriteClick(int position) {
            }
        };

        // One cross-fade transition is shared by every logo load.
        drawableTransitionOptions = new DrawableTransitionOptions().crossFade();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(mContext).inflate(R.layout.item_rview_biz, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        viewHolder.setListener(onItemClkListener);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row is looked up by the holder's adapter position, the same index the click path
        // uses.
        int adapterPosition = holder.getAdapterPosition();
        BizModel biz = bizList.get(adapterPosition);
        String bizTitle = biz.getTitle();
        holder.txtBiz.setText(bizTitle);

        // Either field may be null. In that case the text view is set to an empty string, so a
        // recycled tile never keeps the previous business's count or discount.
        String offer_count = biz.getActive_offers_count();
        if(offer_count != null){
            String offerCountString = offerCountText1 + ReplacePersianNumber.toPersian(offer_count) + offerCountText2;
            holder.txtOfferCount.setText(offerCountString);
        }
        else{
            holder.txtOfferCount.setText("");
        }

        String discount_upto = biz.getDiscount_upto();
        if(discount_upto != null){
            String discountString = maxDiscountText1 + ReplacePersianNumber.toPersian(discount_upto) + maxDiscountText2;
            holder.txtMaxDiscount.setText(discountString);
        }
        else{
            holder.txtMaxDiscount.setText("");
        }

        String logoUrl = biz.getLogo();

        // Glide replaces any pending request on this view when the holder is reused; centerCrop
        // fills the tile and the logo fades in.
        Glide.with(mContext)
                .load(logoUrl)
                .apply(RequestOptions.centerCropTransform())
                .transition(drawableTransitionOptions)
                .into(holder.imgBrand);
    }

    @Override
    public int getItemCount() {
        return bizList.size();
    }

    /**
     * Appends items and announces just the new range. For example, with 20 items shown and 10
     * added, positions 20 to 29 are inserted.
     */
    public void addList(ArrayList<BizModel> list) {
        int oldCount = bizList.size();
        int addCount = list.size();

        // The start of the range was read before this addAll; reading it afterwards would point
        // past the new items.
        bizList.addAll(list);

        notifyItemRangeInserted(oldCount, addCount);
    }

    /**
     * Holds one tile's views and turns a tap into a call on the shared listener, keyed by the
     * tapped view's id.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtBiz;
        private TextView txtOfferCount;
        private TextView txtMaxDiscount;
        private ImageView imgBrand;

        // the on click listener object reference
        private intOnItemClkListener listener;

        ViewHolder(View itemView) {
            super(itemView);
            txtBiz = itemView.findViewById(R.id.txt_biz);
            txtOfferCount = itemView.findViewById(R.id.txt_offer_count);
            txtMaxDiscount = itemView.findViewById(R.id.txt_max_discount);
            imgBrand = itemView.findViewById(R.id.img_biz);

            itemView.setOnClickListener(this);
        }

        // set the onItemClkListener object reference after creating it
        void setListener(intOnItemClkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // A tap while a removal or data change is pending has no adapter position
            // (RecyclerView.NO_POSITION) and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The view id picks the callback: the favourite button's id goes to onFavoriteClick,
            // and every other id, the tile's included, opens the business.
            switch (id) {
                case R.id.imgbtn_biz_favorite: {
                    listener.onFavoriteClick(getAdapterPosition());
                    break;
                }
                default: {
                    listener.onContainerClick(getAdapterPosition());
                    break;
                }
            }
        }
    }
}
