/*
 * Adapter that shows one row per font, loading each font through FontLoader from the font_text/
 * path and setting that typeface on the row's text view. The constructor loads every font up
 * front. getCount and getView read only the typefaces list and never ArrayAdapter's own items,
 * which stay empty.
 */
package app.effect;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.effect.FontLoader;
import sweet.beauty.cam.toanhmsg.R;

public class FontAdapter extends ArrayAdapter<ClipData.Item> {
    public Context context;
    public ArrayList<Typeface> typefaces = new ArrayList<>();
    public int resource;

    public FontAdapter(Context context, int resource, String[] fontNames) {
        super(context, resource);
        this.resource = resource;
        this.context = context;
        int length = fontNames.length;
        for (int i = 0; i < length; i++) {
            Typeface typeface = FontLoader.load(context, "font_text/" + fontNames[i]);
            // Failed loads are dropped, which shifts positions: if only the font at index 1 fails,
            // position 1 shows fontNames[2].
            if (typeface != null) {
                this.typefaces.add(typeface);
            }
        }
    }

    @Override
    public int getCount() {
        return this.typefaces.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled view when one is given and sets only the typeface; the row's text
        // stays as the layout defines it.
        if (view == null) {
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_row_text_sticker, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.item_text)).setTypeface(this.typefaces.get(i));
        return view;
    }
}
