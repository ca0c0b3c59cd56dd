package com.lanritec.mobile.fakemenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The menu drawer: it holds the web view, laid out at the full width, while the menu shows, so the
 * drawer shows the page's menu at its left. A picture of the menu stands in for the web view while
 * the web view is away or its content is not ready.
 */
public class FakeMenu extends FrameLayout {

    private final ImageView contentCache;
    private int fullWidth;

    private FakeMenu(Activity activity) {
        super(activity);
        contentCache = new ImageView(activity);
        // MATRIX draws the bitmap unscaled from the top-left, so the picture lines up pixel for
        // pixel with the view it was taken from.
        contentCache.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public static FakeMenu newInstance(Activity activity) {
        return new FakeMenu(activity);
    }

    public void setFullWidth(int fullWidth) {
        this.fullWidth = fullWidth;
        // The new width takes effect at the next measure.
        requestLayout();
    }

    /**
     * A null color leaves the menu white.
     */
    public void setDefaultBackgroundColor(String color) {
        setBackgroundColor(color == null ? Color.WHITE : Color.parseColor(color));
    }

    /**
     * Keeps a picture of the menu as it is now, over the web view.
     */
    public void cacheContent() {
        View content = getChildAt(0);
        // Skips when there is no child, when the picture is already the first child, or before
        // layout, since createBitmap throws on a zero width or height.
        if (content == null || content == contentCache || content.getWidth() == 0 || content.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        contentCache.setImageBitmap(bitmap);
        // The picture is added only once; later calls only swap its bitmap.
        if (contentCache.getParent() == null) {
            addView(contentCache);
        }
    }

    public void showWebView() {
        removeView(contentCache);
    }

    public void resetContentCache() {
        removeView(contentCache);
        // Also drops the bitmap so it can be freed.
        contentCache.setImageDrawable(null);
    }

    /**
     * The picture stays on top of a web view added under it.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The picture's own add is skipped, and it is raised only while it is attached.
        if (child != contentCache && contentCache.getParent() == this) {
            contentCache.bringToFront();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Children are at least fullWidth wide even when the drawer is narrower, so the web
            // view lays out at full width and the drawer shows its left part. For example,
            // fullWidth 1080 in an 810-wide drawer gives 1080-wide children. Heights match the
            // drawer.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(fullWidth, getMeasuredWidth()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }
}
