/*
 * Shows categories as tiles with an icon and a title, and opens CategoryActivity for the tapped
 * one. The constructor creates one click listener, which every holder shares. A holder reports its
 * adapter position, and the listener reads the category at that position from the list the adapter
 * displays, passing on its id and title. The list is the caller's own, held by reference, and this
 * adapter has no method that changes it.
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

import ir.norrotor.app.Activity.CategoryActivity;
import ir.norrotor.app.Model.CategoryModel;
import ir.norrotor.app.R;

import java.util.List;

public class CategoryTileAdapter extends RecyclerView.Adapter<CategoryTileAdapter.ViewHolder> {

    public interface intOnItemClkListener {
        void onContainerClick(int position);

        void onIconClick(int position);
    }

    /**
     * Used to inflate rows, to scope Glide requests and to start the category screen.
     */
    private Context mContext;
    private List<CategoryModel> categories;

    private intOnItemClkListener onItemClkListener;

    private DrawableTransitionOptions drawableTransitionOptions;

    public CategoryTileAdapter(final Context mContext, final List<CategoryModel> categories) {
        this.mContext = mContext;
        this.categories = categories;

        onItemClkListener = new intOnItemClkListener() {
            @Override
            public void onContainerClick(int position) {
                // Both the id and the title are sent, under "categoryId" and "categoryTitle".
                Intent i = new Intent(mContext, CategoryActivity.class);
                i.putExtra("categoryId", categories.get(position).getId());
                i.putExtra("categoryTitle", categories.get(position).getTitle());
                mContext.startActivity(i);
            }

            // The body is empty, so an icon tap routed here has no effect.
            @Override
            public void onIconClick(int position) {
            }
        };

        // One cross-fade transition is built once and reused for every icon load.
        drawableTransitionOptions = new DrawableTransitionOptions().crossFade();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(mContext).inflate(R.layout.item_rview_category, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        // Every holder gets the same listener instance, so each tap resolves against this
        // adapter's list.
        viewHolder.setListener(onItemClkListener);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row is looked up by the holder's adapter position, the same index that clicks later
        // use.
        int adapterPosition = holder.getAdapterPosition();
        CategoryModel category = categories.get(adapterPosition);

        String categoryIconUrl = category.getLogo();

        // No transform is applied, so the image view's own scale settings decide how the icon
        // fits; Glide replaces any earlier request on this view when the holder is reused.
        Glide.with(mContext)
                .load(categoryIconUrl)
                .transition(drawableTransitionOptions)
                .into(holder.imgIcon);

        String categoryTitle = category.getTitle();
        holder.txtTitle.setText(categoryTitle);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    /**
     * Holds one tile's title and icon views and routes a tap on the tile to the shared listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtTitle;
        private ImageView imgIcon;

        // the on click listener object reference
        private intOnItemClkListener listener;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_category_title);
            imgIcon = itemView.findViewById(R.id.img_category_icon);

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
            // An id equal to the icon view's id goes to onIconClick; every other id, the tile's
            // included, opens the category.
            switch (id) {
                case R.id.img_category_icon: {
                    listener.onIconClick(getAdapterPosition());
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
