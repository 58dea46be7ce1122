/*
 * Shows offers as cards with a cover image, the business's icon and name, the offer title, a value
 * label and a label for the days left, with numbers written in Persian digits. One of two row
 * layouts is chosen by the isHome flag, which only the three-argument constructor sets. Every
 * holder shares one click listener made in the constructor. Taps resolve to an adapter position:
 * the container callback opens OfferDetailActivity with that offer's id, and the shop callback
 * hands off to a ShoppingTripHandler built from the same context. The list is held by reference;
 * addList appends to it and clear empties it, each followed by a matching notify call.
 */
package ir.norrotor.app.Adapter;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import ir.norrotor.app.Activity.OfferDetailActivity;
import ir.norrotor.app.Enum.OfferTypeEnum;
import ir.norrotor.app.Helper.ReplacePersianNumber;
import ir.norrotor.app.Helper.ShoppingTripHandler;
import ir.norrotor.app.Model.OfferModel;
import ir.norrotor.app.R;

import java.util.ArrayList;
import java.util.List;

public class OfferTileAdapter extends RecyclerView.Adapter<OfferTileAdapter.ViewHolder> {
    /**
     * Label shown when exactly one day is left.
     */
    public final static String finalDay = "آخرین روز";
    /**
     * Label shown when the remaining day count is zero.
     */
    public static String expiredText = "منقضی شده";
    /**
     * Suffix placed after the day count in every case other than one or zero.
     */
    private final String remainDayText = " روز مانده";

    public interface intOnItemClkListener {
        void onContainerClick(int position);

        void onShopClick(int position);

        void onIconClick(int position);
    }

    private Context mContext;
    /**
     * The caller's own list, not a copy; the click listener reads offer ids from this same list.
     */
    private List<OfferModel> offerList;

    private intOnItemClkListener onItemClkListener;

    /**
     * Created once per adapter from the same context and used for every shop tap, whatever the
     * position.
     */
    private ShoppingTripHandler tripHandler;

    /**
     * False unless the three-argument constructor sets it. It is read only in onCreateViewHolder,
     * to pick the row layout.
     */
    private boolean isHome;

    private final DrawableTransitionOptions drawableTransitionOptions;

    public OfferTileAdapter(final Context mContext, final List<OfferModel> offerList) {
        this.mContext = mContext;
        this.offerList = offerList;

        this.tripHandler = new ShoppingTripHandler(mContext);

        onItemClkListener = new intOnItemClkListener() {
            @Override
            public void onContainerClick(int position) {
                // Only the offer id is sent, under the key "offerId".
                int intOfferId = offerList.get(position).getId();
                Intent i = new Intent(mContext, OfferDetailActivity.class);
                i.putExtra("offerId", intOfferId);
                mContext.startActivity(i);
            }

            @Override
            public void onShopClick(int position) {
                // The position is not used, so every card's shop tap leads to the same
                // handleShopping call.
                tripHandler.handleShopping();
            }

            @Override
            public void onIconClick(int position) {

            }
        };

        drawableTransitionOptions = new DrawableTransitionOptions().crossFade();
    }

    /**
     * Runs the main constructor first, so the listener, the trip handler and the transition
     * already exist when isHome is set.
     */
    public OfferTileAdapter(final Context context, final List<OfferModel> offerList, boolean isHome) {
        this(context, offerList);
        this.isHome = isHome;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The home layout is used when isHome is true. Both layouts must contain every id the view
        // holder looks up, because the holder calls methods on the title view right after finding
        // it.
        View listItem = isHome ?
                inflater.inflate(R.layout.item_rview_offer_home, parent, false) :
                inflater.inflate(R.layout.item_rview_offer, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        viewHolder.setListener(onItemClkListener);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        OfferModel offer = offerList.get(adapterPosition);

        // The business icon loads without the cross-fade, while the cover below uses it.
        Glide.with(mContext)
                .load(offer.getBiz_icon_url())
                .into(holder.imgBizLogo);

        String imgUrl = offer.getLogo();

        Glide.with(mContext)
                .load(imgUrl)
                .transition(drawableTransitionOptions)
                .into(holder.imgCover);

        String offerTitle = offer.getTitle();
        holder.txtTitle.setText(offerTitle);

        String brandTitle = offer.getBiz_title();
        holder.txtBrand.setText(brandTitle);

        String offerTypeSlug = offer.getOffer_type();
        String txtOfferVal;

        // The slug picks the value label. A discount shows the amount in Persian digits followed
        // by the word for discount, a free offer shows the FREE constant's toString, and any other
        // type shows a generic offer label. The offer type must not be null, since equals is
        // called on it.
        if (offerTypeSlug.equals(OfferTypeEnum.DISCOUNT.toSlug())) {
            txtOfferVal = ReplacePersianNumber.toPersian(offer.getDiscount()) + " تخفیف";
        } else if (offerTypeSlug.equals(OfferTypeEnum.FREE.toSlug())) {
            txtOfferVal = OfferTypeEnum.FREE.toString();
        } else {
            txtOfferVal = "پیشنهاد";
        }

        holder.txtDiscount.setText(txtOfferVal);

        String txtRemainDays;
        // The day count is turned into a string so that the switch can match "1" and "0". Every
        // case also sets the text colour and the card overlay, because a recycled card may still
        // carry the previous offer's. For example, 5 days gives 5 in Persian digits plus the
        // days-left suffix, in gray, with no overlay.
        String remainDays = String.valueOf(offer.getRemain_days());

        switch (remainDays) {
            case "1": {
                txtRemainDays = finalDay;
                holder.txtRemainDays.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.cardContainer.setForeground(null);
                break;
            }
            // An expired offer is dimmed by a semi-transparent black foreground on the card; the
            // other two cases clear that foreground.
            case "0": {
                txtRemainDays = expiredText;
                holder.txtRemainDays.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.cardContainer.setForeground(ContextCompat.getDrawable(mContext, R.color.black_trans80));
                break;
            }
            default: {
                txtRemainDays = ReplacePersianNumber.toPersian(remainDays) + remainDayText;
                holder.txtRemainDays.setTextColor(mContext.getResources().getColor(R.color.text_gray_in_white_bkg));
                holder.cardContainer.setForeground(null);
            }
        }

        holder.txtRemainDays.setText(txtRemainDays);

    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }

    /**
     * Appends items and announces only the new range. For example, with 8 offers shown and 4
     * added, positions 8 to 11 are inserted.
     */
    public void addList(ArrayList<OfferModel> list) {
        int oldCount = offerList.size();
        int addCount = list.size();

        // The start of the range was read before this addAll; reading it afterwards would point
        // past the new items.
        offerList.addAll(list);

        notifyItemRangeInserted(oldCount, addCount);
    }

    /**
     * Empties the shared list in place, so the caller's reference sees it empty too, then redraws
     * all rows.
     */
    public void clear() {
        offerList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds one card's views and routes taps to the shared listener by the tapped view's id.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtBrand;
        private TextView txtDiscount;
        private TextView txtTitle;
        private TextView txtRemainDays;
        private ImageView imgBizLogo;
        private ImageView imgCover;
        private CardView cardContainer;

        // the on click listener object reference
        private intOnItemClkListener listener;

        ViewHolder(View itemView) {
            super(itemView);
            txtBrand = itemView.findViewById(R.id.txt_offer_brand);
            txtDiscount = itemView.findViewById(R.id.txt_offer_discount);
            txtTitle = itemView.findViewById(R.id.txt_offer_title);
            txtRemainDays = itemView.findViewById(R.id.txt_offer_remain_days);
            imgBizLogo = itemView.findViewById(R.id.img_offer_brand);
            imgCover = itemView.findViewById(R.id.img_offer_cover);
            cardContainer = itemView.findViewById(R.id.card_container);

            itemView.setOnClickListener(this);

            txtTitle.setSelected(true);
            txtTitle.setEllipsize(TextUtils.TruncateAt.END);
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
            // The view id picks the callback: the two listed ids go to onIconClick and
            // onShopClick, and every other id, the card's own included, opens the offer's detail
            // screen.
            switch (id) {
                case R.id.img_category_icon: {
                    listener.onIconClick(getAdapterPosition());
                    break;
                }
                case R.id.btn_offer_shop: {
                    listener.onShopClick(getAdapterPosition());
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
