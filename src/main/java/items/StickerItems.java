package items;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.dimen.FontManager;
import sticker.StickerItem;
import sweet.beauty.cam.toanhmsg.R;

/**
 * The entries of the editor's watermark list.
 */
public class StickerItems {

    /**
     * The app has one watermark: the store name in the watermark's bold font. Its entry holds that
     * text drawn in white, as the picture the list shows.
     */
    public static List<StickerItem> getAll(FragmentActivity activity) {
        String text = activity.getString(R.string.store_full_name);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(activity.getResources().getDimension(R.dimen.text_size_normal));
        paint.setTypeface(Typeface.create(FontManager.getInstance(activity).typeface, Typeface.BOLD));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);

        StickerItem item = new StickerItem();
        item.setType(3);
        item.setBitmap(bitmap);
        List<StickerItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }
}
