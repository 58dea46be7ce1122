/*
 * Shows businesses as cards with a fitted logo and a title. The adapter keeps the RecyclerView it
 * is attached to, so a tap on a card's container makes that RecyclerView smoothly scroll to the
 * card's adapter position. Each holder also offers showText and hideText, which scale the image
 * and toggle the title's visibility. The adapter itself never calls these two methods.
 */
package ir.norrotor.app.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import ir.norrotor.app.Model.BizSimpleModel;
import ir.norrotor.app.R;

import java.util.List;

public class BizStartAdapter extends RecyclerView.Adapter<BizStartAdapter.ViewHolder> {

    private List<BizSimpleModel> data;
    /**
     * Set in onAttachedToRecyclerView and used by clicks to scroll; it stays null until the
     * adapter is attached.
     */
    private RecyclerView parentRecycler;

    private Context mContext;

    public BizStartAdapter(Context mContext, List<BizSimpleModel> data) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        parentRecycler = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the parent's context, while the image loads below use the
        // application context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_card, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BizSimpleModel model = data.get(position);
        // Glide is bound to the application context, so these loads follow the app's lifetime
        // rather than a screen's; fitCenter keeps the whole logo visible inside the image view.
        Glide.with(mContext.getApplicationContext())
                .load(model.getLogo())
                .apply(RequestOptions.fitCenterTransform())
                .into(holder.imageView);
        holder.textView.setText(model.getTitle());
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Glide listener that applies a colour filter to the image view once a drawable is ready.
     * Returning false from both callbacks lets Glide still put the result or the error on the
     * target itself.
     */
    private static class TintOnLoad implements RequestListener<Drawable> {

        private ImageView imageView;
        private int tintColor;

        TintOnLoad(ImageView imageView, int tintColor) {
            this.imageView = imageView;
            this.tintColor = tintColor;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            imageView.setColorFilter(tintColor);
            return false;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.city_image);
            textView = itemView.findViewById(R.id.city_name);
            itemView.findViewById(R.id.container).setOnClickListener(this);
        }

        /**
         * Shrinks the image so that it fits above the title, then shows the title. The views must
         * already be laid out, because their heights are read. For example, a parent 300 px tall,
         * a title 60 px tall and an image 300 px tall give desiredHeight 240 and scaleRatio 0.8.
         */
        public void showText() {
            float desiredHeight = ((View) imageView.getParent()).getHeight() - textView.getHeight();
            float currentHeight = imageView.getHeight();

            float scaleRatio = desiredHeight / currentHeight;

            imageView.setPivotX(imageView.getWidth() * 0.5f);
            // The pivot sits at the horizontal centre and the top edge, so the image shrinks
            // toward its top and leaves the bottom strip free for the title.
            imageView.setPivotY(0);

            imageView.animate()
                    .scaleX(scaleRatio)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            textView.setVisibility(View.VISIBLE);
                        }
                    })
                    .scaleY(scaleRatio)
                    .setDuration(200)
                    .start();
        }

        /**
         * Reverses showText: the title is hidden at once and the image grows back to full size
         * over the same 200 ms.
         */
        public void hideText() {
            textView.setVisibility(View.INVISIBLE);
            imageView.animate().scaleX(1).scaleY(1).setDuration(200).start();
        }

        @Override
        public void onClick(View v) {
            // Asks the attached RecyclerView to scroll so that this card's current position comes
            // into view.
            parentRecycler.smoothScrollToPosition(getAdapterPosition());
        }
    }
}
