/*
 * Shows ProductModel items as RecyclerView rows, using one of two row layouts chosen by the isHome
 * flag. The constructor builds one click listener that every ViewHolder receives. A tap on a row
 * reaches onContainerClick with the row's adapter position, and that opens ProductDetailActivity
 * for the product at that index. Binding loads the photo through Glide with a cross-fade and
 * writes the title, business, discount and both prices. addList and clear change the caller's list
 * in place and send the matching RecyclerView notification.
 */
package ir.norrotor.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import androidx.annotation.NonNull;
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

import ir.norrotor.app.Activity.ProductDetailActivity;
import ir.norrotor.app.Helper.ReplacePersianNumber;
import ir.norrotor.app.Helper.ShoppingTripHandler;
import ir.norrotor.app.Model.ProductModel;
import ir.norrotor.app.R;

import java.util.ArrayList;
import java.util.List;

public class ProductTileAdapter extends RecyclerView.Adapter<ProductTileAdapter.ViewHolder> {

    /**
     * This is the same list object the caller passed in, so addList and clear change the caller's
     * list too, and any outside change needs a matching notify call.
     */
    private List<ProductModel> productList;
    private Context mContext;
    /**
     * Glide loads use the application context, so image requests are not tied to the lifecycle of
     * the activity that built the adapter.
     */
    private Context applicationContext;
    /**
     * A single instance is built in the constructor and passed to every ViewHolder in
     * onCreateViewHolder.
     */
    private intOnItemClkListener onItemClkListener;
    /**
     * Only onShopClick uses this, and ViewHolder itself dispatches only onContainerClick.
     */
    private ShoppingTripHandler tripHandler;
    private String tomanText = " تومان";
    private DrawableTransitionOptions drawableTransitionOptions;
    /**
     * Stays false when the two-argument constructor is used, which selects item_rview_product in
     * onCreateViewHolder.
     */
    private boolean isHome;

    public ProductTileAdapter(Context mContext, List<ProductModel> productList) {

        this.mContext = mContext;
        this.productList = productList;
        this.applicationContext = mContext.getApplicationContext();
        tripHandler = new ShoppingTripHandler(mContext);

        onItemClkListener = new intOnItemClkListener() {
            @Override
            public void onContainerClick(int itemPosition) {
                // The index is resolved against productList when the tap happens, so the row's
                // current product is opened and its code goes out as the "productCode" extra.
                String productCode = productList.get(itemPosition).getProductCode();
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("productCode",productCode);
                mContext.startActivity(intent);
            }

            @Override
            public void onIconClick(int itemPosition) {

            }

            @Override
            public void onShopClick(int itemPosition) {
                tripHandler.handleShopping();
            }
        };

        // One cross-fade options object is reused for every bind rather than built per row.
        drawableTransitionOptions = new DrawableTransitionOptions().crossFade();
    }

    /**
     * The this(...) call sets up the list, listener and Glide options first, and isHome is set
     * before RecyclerView asks for any holder.
     */
    public ProductTileAdapter(Context mContext, List<ProductModel> productList,boolean isHome) {

        this(mContext,productList);
        this.isHome = isHome;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        // Both layouts must contain every id that ViewHolder looks up, because its constructor
        // calls methods on txtPriceOld and txtTitle directly and would throw on a missing view.
        if (isHome)
            view = inflater.inflate(R.layout.item_rview_product_home, parent, false);
        else
            view = inflater.inflate(R.layout.item_rview_product, parent, false);

        ViewHolder holder = new ViewHolder(view);
        holder.setListener(onItemClkListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The row index comes from the holder rather than the position parameter, and it is used
        // to read productList.
        int adapterPosition = holder.getAdapterPosition();

        ProductModel productModel = productList.get(adapterPosition);
        Glide.with(applicationContext)
                .load(productModel.getPhoto())
                .transition(drawableTransitionOptions)
                .into(holder.imgCover);
        String title = productModel.getTitle();
        holder.txtTitle.setText(title);
        String biz = productModel.getBizTitle();
        holder.txtBiz.setText(biz);
        // The discount string goes through ReplacePersianNumber.toPersian as it is, with no suffix
        // added.
        String discount = ReplacePersianNumber.toPersian(productModel.getDiscount());
        holder.txtDiscount.setText(discount);
        // Each price is converted first and tomanText is appended afterwards. The old price shows
        // with strike-through because ViewHolder set that paint flag.
        String priceNew = ReplacePersianNumber.toPersian(productModel.getPrice()) + tomanText;
        holder.txtPriceNew.setText(priceNew);
        String priceOld = ReplacePersianNumber.toPersian(productModel.getOldPrice()) + tomanText;
        holder.txtPriceOld.setText(priceOld);
    }

    @Override
    public int getItemCount() {
        // After clear this is 0, so the list shows no rows.
        return productList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private intOnItemClkListener listener;
        private TextView txtBiz;
        private TextView txtTitle;
        private ImageView imgCover;
        private TextView txtDiscount;
        private TextView txtPriceNew;
        private TextView txtPriceOld;
        private CardView cardContainer;

        ViewHolder(View itemView) {
            super(itemView);

            txtBiz = itemView.findViewById(R.id.txt_product_biz);
            txtTitle = itemView.findViewById(R.id.txt_product_title);
            imgCover = itemView.findViewById(R.id.img_product_cover);
            txtDiscount = itemView.findViewById(R.id.txt_product_discount);
            txtPriceNew = itemView.findViewById(R.id.txt_product_price_new);
            txtPriceOld = itemView.findViewById(R.id.txt_product_price_old);
            cardContainer = itemView.findViewById(R.id.card_container);

            itemView.setOnClickListener(this);

            // OR-ing the flag keeps the view's existing paint flags. It is set once per holder,
            // and the flag persists while the holder is recycled.
            txtPriceOld.setPaintFlags(txtPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            txtTitle.setSelected(true);
            // Long titles are cut off at the end with an ellipsis instead of wrapping.
            txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * Called from onCreateViewHolder right after construction. onClick dereferences listener,
         * so a holder without one would throw on tap.
         */
        void setListener(intOnItemClkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // A tap while a removal or data change is pending has no adapter position
            // (RecyclerView.NO_POSITION) and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The listener uses this position to index productList.
            listener.onContainerClick(getAdapterPosition());

        }
    }

    /**
     * The old size is read before addAll and becomes the first inserted index. For example, 10
     * existing items plus 5 new ones gives notifyItemRangeInserted(10, 5), which covers rows 10 to
     * 14.
     */
    public void addList(ArrayList<ProductModel> productList) {
        int index = this.productList.size();
        int addedSize = productList.size();

        this.productList.addAll(productList);
        notifyItemRangeInserted(index, addedSize);
    }

    /**
     * Every row is removed, so the whole data set is reported as changed rather than a range.
     */
    public void clear(){
        productList.clear();
        notifyDataSetChanged();
    }



    /**
     * Of the three callbacks, only onContainerClick is triggered by ViewHolder.
     */
    public interface intOnItemClkListener {
        void onContainerClick(int itemPosition);

        void onIconClick(int itemPosition);

        void onShopClick(int itemPosition);
    }
}
