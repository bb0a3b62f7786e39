/*
 * Menu item container that remembers its image and text children and swaps their look on
 * selection. Every addView and addViewInLayout variant routes the child through assignChildView,
 * so the references are caught however a child is added. Callers set the normal and selected
 * colors and drawables with the setters, and setSelected then applies one pair to whichever
 * children were found.
 */
package sweet.beauty.camera.utility.ads.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MenuConstrainLayout extends ConstraintLayout {

    public ImageView imageView;
    public TextView textView;

    /**
     * Colors and drawable ids stay 0 until the setters run; a 0 color is fully transparent ARGB,
     * so calling setSelected first would make the text invisible.
     */
    public int textColor;
    public int selectedTextColor;

    public int drawableRes;
    public int selectedDrawableRes;

    public MenuConstrainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuConstrainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        assignChildView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        assignChildView(child);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        // Here the reference is stored before the super call, while addView(child) and
        // addView(child, params) store it after; either way it ends up pointing to the child just
        // added.
        assignChildView(child);
        return super.addViewInLayout(child, index, params);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        assignChildView(child);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public void addView(View child, int index) {
        assignChildView(child);
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        assignChildView(child);
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        assignChildView(child);
        super.addView(child, index, params);
    }

    /**
     * Keeps only the most recent ImageView and the most recent TextView child; a second child of
     * either kind replaces the earlier reference, and children of other types are ignored. Running
     * it again for the same child stores the same reference, so overrides that call each other do
     * no harm.
     */
    public final void assignChildView(View child) {
        if (child instanceof ImageView) {
            imageView = (ImageView) child;
        } else if (child instanceof TextView) {
            textView = (TextView) child;
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setColorText(int textColor) {
        this.textColor = textColor;
    }

    public void setColorTextSelect(int textColor) {
        this.selectedTextColor = textColor;
    }

    public void setResDrawableImv(int res) {
        this.drawableRes = res;
    }

    public void setResDrawableSelect(int res) {
        this.selectedDrawableRes = res;
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            if (imageView != null) {
                imageView.setImageResource(selectedDrawableRes);
            }
            if (textView != null) {
                textView.setTextColor(selectedTextColor);
            }

        } else {
            if (imageView != null) {
                imageView.setImageResource(drawableRes);
            }
            if (textView != null) {
                textView.setTextColor(textColor);
            }
        }
    }
}
