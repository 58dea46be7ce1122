/*
 * Feeds a list of banners into a CarouselView: each page loads its banner photo with Glide,
 * center-cropped with a cross-fade, and a tap opens the banner's link through an ACTION_VIEW
 * intent. The constructor only stores its arguments, so nothing appears until show is called, and
 * a null list leaves the carousel untouched.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import ir.norrotor.app.Model.BannerModel;

import java.util.List;

public class SliderHandler
{
    // data
    private List<BannerModel> banners;
    private Context mContext;
    private CarouselView carouselView;
    private DrawableTransitionOptions drawableTransitionOptions;


    // constructor: custom for slider in viewpager, recYcler , etc
    public SliderHandler(Context mContext, List<BannerModel> banners, CarouselView carouselView)
    {
        this.mContext = mContext;
        this.banners = banners;
        this.carouselView = carouselView;

        // Built once and reused for every page load.
        this.drawableTransitionOptions = new DrawableTransitionOptions().crossFade();
    }



    // start slide images
    public void show() {
        if (banners == null)
            return;

        ImageListener imageListener;
        // The carousel calls this with a page position that indexes banners directly, so the page
        // count set below keeps positions within banners.size().
        imageListener = new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {

                //set image
                Glide
                    .with(mContext)
                    .load(banners.get(position).getPhoto())
                    .apply(RequestOptions.centerCropTransform())
                    .transition(drawableTransitionOptions)
                    .into(imageView);
            }
        };

        carouselView.setImageListener(imageListener);
        carouselView.setImageClickListener(new ImageClickListener() {
            @Override
            public void onClick(int position) {

                // A banner whose link is missing or that no app opens does nothing.
                try {
                    String url = banners.get(position).getUrl();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (Exception e) {}
            }
        });

        //set count indicators
        carouselView.setPageCount(banners.size());
    }


    // start request Focus
    public void requestFocus(){
        // Asks the carousel's parent to give focus to the carousel; this relies on the carousel
        // already being attached, since getParent returns null otherwise.
        ViewParent focusSearcher = carouselView.getParent();
        focusSearcher.requestChildFocus(carouselView, carouselView);
    }
}
