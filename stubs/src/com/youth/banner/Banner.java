// Stands in for Banner 1.x (com.youth.banner): shows one image, drawn by the app's ImageLoader, with
// its title and position at a time, turns to the next each delay, and reports taps.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView image;
    private final TextView title;
    private List<?> images;
    private List<String> titles;
    private ImageLoader loader;
    private OnBannerListener listener;
    private int delay = 2000;
    private int position;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((position + 1) % images.size());
            postDelayed(this, delay);
        }
    };

    /**
     * Unlike the library's Banner, which pages through a ViewPager the user can swipe, this stub
     * changes the image only when its timer fires.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setBackgroundColor(0x99000000);
        title.setTextColor(0xFFFFFFFF);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setSingleLine();
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(v -> {
            if (listener != null && images != null) {
                listener.OnBannerClick(position);
            }
        });
    }

    /** One look only: the title on a dark strip under the image, with the position. */
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        delay = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        this.loader = loader;
        return this;
    }

    public Banner start() {
        removeCallbacks(turn);
        show(0);
        postDelayed(turn, delay);
        return this;
    }

    private void show(int position) {
        this.position = position;
        loader.displayImage(getContext(), images.get(position), image);
        title.setText(titles.get(position) + "  " + (position + 1) + "/" + images.size());
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
