/*
 * Pages a ViewPager through remote images, one per URL. instantiateItem creates an ImageView,
 * starts an asynchronous Picasso load into it, adds it to the container and returns the view
 * itself as the page key. Because of that, isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package com.valrerex.almustafatraders.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * This class is pager adapter class using ViewPager.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> imageUrls;
    private Context context;

    /**
     * Instantiates a new Image pager adapter.
     *
     * @param context the context
     * @param urls    the list of images urls
     */
    public ImagePagerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        imageUrls=urls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // fit() waits until the view is measured and resizes the image to its bounds, and
        // centerCrop fills those bounds, cropping any overflow.
        Picasso.get().load(imageUrls.get(position)).fit().centerCrop().into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
