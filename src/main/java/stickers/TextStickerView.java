package stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.fragment.app.FragmentActivity;

import com.photo.editor.sticker.StickerView;

import sweet.beauty.cam.toanhmsg.R;

/**
 * A text layer over the photo: its lines drawn centred in one typeface and colour, moved, turned
 * and scaled like any sticker. While its activity lives, the layer is kept by TextStickerStore,
 * so a re-created activity gets it back.
 */
public class TextStickerView extends StickerView {
    private static final float TEXT_SIZE_DP = 40f;
    private static final float PADDING_DP = 8f;

    /** What the layer shows and where, apart from the view so the layer can be made again. */
    static class State {
        String text;
        Typeface typeface;
        int color;
        final Matrix matrix = new Matrix();
        boolean placed;
    }

    final State state;
    private boolean selected;

    public TextStickerView(Context context, String text, Typeface typeface, int color) {
        this(context, newState(text, typeface, color));
    }

    TextStickerView(Context context, State state) {
        super(context, render(context, state), null,
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sticker_delete),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sticker_resize),
                0, null, R.drawable.ic_sticker_flip, R.drawable.ic_sticker_add);
        this.state = state;
        if (state.placed) {
            setMatrix(state.matrix);
        }
    }

    private static State newState(String text, Typeface typeface, int color) {
        State state = new State();
        state.text = text;
        state.typeface = typeface;
        state.color = color;
        return state;
    }

    public Typeface getTypeface() {
        return state.typeface;
    }

    public int getColor() {
        return state.color;
    }

    /** Draws the text again in the given typeface and colour, where it is. */
    public void setStyle(Typeface typeface, int color) {
        state.typeface = typeface;
        state.color = color;
        setBitmapSticker(render(getContext(), state));
    }

    public boolean isViewSelected() {
        return selected;
    }

    @Override
    public void setViewSelected(boolean selected) {
        this.selected = selected;
        super.setViewSelected(selected);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof FragmentActivity) {
            TextStickerStore.keep((FragmentActivity) getContext(), state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        state.matrix.set(getData().getCanvasMatrix());
        state.placed = true;
        // Views leave their window also when the activity is made again for a new configuration;
        // only a layer taken away for good is forgotten.
        if (getContext() instanceof FragmentActivity && !((FragmentActivity) getContext()).isChangingConfigurations()) {
            TextStickerStore.forget((FragmentActivity) getContext(), state);
        }
        super.onDetachedFromWindow();
    }

    private static Bitmap render(Context context, State state) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(state.color);
        paint.setTypeface(state.typeface);
        paint.setTextSize(TEXT_SIZE_DP * density);
        String[] lines = state.text.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float padding = PADDING_DP * density;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(width + 2 * padding)),
                Math.max(1, (int) Math.ceil(lineHeight * lines.length + 2 * padding)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            float x = padding + (width - paint.measureText(lines[i])) / 2f;
            canvas.drawText(lines[i], x, padding - metrics.ascent + i * lineHeight, paint);
        }
        return bitmap;
    }
}
