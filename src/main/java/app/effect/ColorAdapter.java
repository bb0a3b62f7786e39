/*
 * Supplies a grid of round colour swatches: index 0 holds the colour given to the constructor but
 * is drawn as a "none" icon, and the rest are a hue wheel followed by a white-to-black ramp. The
 * list is built once in the constructor, and getView draws each entry into a recycled
 * RoundedImageView.
 */
package app.effect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import sweet.beauty.cam.toanhmsg.R;

public class ColorAdapter extends BaseAdapter {

    private Context mContext;
    private int gridColumnWidth;
    /**
     * Final size is 121: the caller's colour, six hue ramps of 16 entries each, and 24 greys.
     */
    private List<Integer> colors = new ArrayList<Integer>();

    public ColorAdapter(Context con, int mColor) {
        this.mContext = con;
        colors.add(mColor);
        // the width of the images in your gridview

        gridColumnWidth = (int) con.getResources().getDimension(R.dimen.colorGridColumnWidth);


        //  red < - > yellow
        for (int i = 0; i <= 255; i += 16) {
            // i takes 0, 16, ..., 240, so 16 entries; each descending ramp below takes 255, 239,
            // ..., 15, also 16 entries.
            colors.add(Color.rgb(255, i, 0));
        }

        //  yellow < - > green
        for (int i = 255; i >= 0; i -= 16) {
            colors.add(Color.rgb(i, 255, 0));
        }

        //  green < - > cyan
        for (int i = 0; i <= 255; i += 16) {
            colors.add(Color.rgb(0, 255, i));
        }

        //  cyan < - > blue
        for (int i = 255; i >= 0; i -= 16) {
            colors.add(Color.rgb(0, i, 255));
        }

        //  blue < - > magenta
        for (int i = 0; i <= 255; i += 16) {
            colors.add(Color.rgb(i, 0, 255));
        }

        //  magenta < - > red
        for (int i = 255; i >= 0; i -= 16) {
            colors.add(Color.rgb(255, 0, i));
        }

        //  white < - > black
        for (int i = 255; i >= 0; i -= 11) {
            // Steps of 11 give 255, 244, ..., 2, which is 24 greys ending just short of black.
            colors.add(Color.rgb(i, i, i));
        }
    }

    @Override
    public Integer getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public int getCount() { return colors.size(); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RoundedImageView imageView;

        // A new view is sized to the grid column width and made oval; a recycled view keeps those
        // settings.
        if (convertView == null) {

            imageView = new RoundedImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(gridColumnWidth, gridColumnWidth));
            imageView.setCornerRadius(60f);
            imageView.mutateBackground(true);
            imageView.setOval(true);
        } else {
            imageView = (RoundedImageView) convertView;
        }

        // getItem(0) still returns the constructor colour; only the drawing differs.
        if(position == 0) {
            imageView.setImageResource(R.drawable.ic_none_color);
            imageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        }
        else {
            // Clears the none icon that a recycled view may still carry from position 0.
            imageView.setImageResource(R.color.transparent);
            imageView.setBackgroundColor(colors.get(position));
        }

        // The view's id equals its adapter position.
        imageView.setId(position);

        return imageView;
    }
}
