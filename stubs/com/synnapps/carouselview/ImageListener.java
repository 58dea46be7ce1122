/* Stand-in for the CarouselView library (not served by any registry here): fills the image of one
 * carousel page. */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
