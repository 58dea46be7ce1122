/* Stand-in for the CarouselView library (not served by any registry here): told which carousel
 * page was tapped. */
package com.synnapps.carouselview;

public interface ImageClickListener {
    void onClick(int position);
}
