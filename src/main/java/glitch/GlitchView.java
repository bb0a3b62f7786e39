/*
 * Applies one per-pixel effect to a bitmap and draws the result through a placement matrix.
 * setSetUpMatrix keeps a shrunken copy of the source (display) when the matrix shows it smaller
 * than full size. getPreview renders the effect on that copy once and caches it; changing the
 * matrix, the amount or the mode recycles the cache and invalidates the view. onDraw scales the
 * smaller preview back into the source's frame before applying the matrix, while getResultBitmap
 * runs the same render on the full source. After release, onDraw draws nothing.
 */
package glitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Shows a bitmap with one glitch or FX effect. Modes: -1 none, 0 RGB, 1 RB, 2 GB, 3 RG split,
 * 4 negative, 5 swirl, 6 pixel, 9 emboss, 10 sepia, 11 bulge, 12 cross, 13 glitch, 14 neon,
 * 15 droste, 16 scanline, 17 red paper, 18 colour tint, 19 TV VHS. The translate value (0 to 100)
 * sets each effect's amount, relative to the picture's size, so a thumbnail, the screen copy and the
 * full-size result look alike.
 */
public class GlitchView extends View {
    /**
     * Only read here, never recycled by this class; both the scaled copy and the full-size result
     * are made from it.
     */
    private final Bitmap source;
    /**
     * Either the source itself or a scaled copy this view owns; only the owned copy is recycled,
     * which is why each recycle first checks display != source.
     */
    private Bitmap display;
    private Bitmap preview;
    private Matrix setUpMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * -1 falls to the switch's default, so every pixel is copied unchanged.
     */
    private int mode = -1;
    private int translate;

    public GlitchView(Context context, Bitmap source) {
        super(context);
        this.source = source;
        this.display = source;
    }

    /**
     * Maps the source onto the view. The screen copy is rendered at the size this matrix shows.
     */
    public void setSetUpMatrix(Matrix matrix) {
        setUpMatrix = matrix;
        float[] values = new float[9];
        matrix.getValues(values);
        // Length of the mapped x axis, so rotation does not change it: a 90-degree turn at half
        // size has MSCALE_X 0 and MSKEW_Y 0.5, giving 0.5.
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        if (display != source) {
            display.recycle();
        }
        display = source;
        // Only shrinking builds a copy; at scale 1 or more the source is drawn directly. A
        // 4000x3000 source at scale 0.25 gives a 1000x750 copy.
        if (scale < 1) {
            int width = Math.max(1, Math.round(source.getWidth() * scale));
            int height = Math.max(1, Math.round(source.getHeight() * scale));
            display = Bitmap.createScaledBitmap(source, width, height, true);
        }
        // The cached preview was rendered at the old display size, so it must go.
        clearPreview();
    }

    public void setTranslateValues(int value) {
        translate = value;
        clearPreview();
    }

    public void setMode(int mode) {
        this.mode = mode;
        clearPreview();
    }

    /**
     * The effect at screen size (the source's size when no matrix shrinks it).
     */
    public Bitmap getPreview() {
        // Rendered lazily on first draw, then reused by every later onDraw until clearPreview.
        if (preview == null) {
            preview = render(display, mode, translate);
        }
        return preview;
    }

    /**
     * The effect at the source's full size, as a new bitmap.
     */
    public Bitmap getResultBitmap() {
        // Not cached, and a new bitmap on each call.
        return render(source, mode, translate);
    }

    public void release() {
        clearPreview();
        if (display != source) {
            display.recycle();
        }
        // A null display makes onDraw return without drawing.
        display = null;
    }

    private void clearPreview() {
        if (preview != null) {
            preview.recycle();
            preview = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (display == null) {
            return;
        }
        Matrix matrix = new Matrix(setUpMatrix);
        // The matrix was built for the source, so the preview is first scaled up to the source's
        // size: a 4000-wide source with a 1000-wide display gets a factor of 4.
        matrix.preScale((float) source.getWidth() / display.getWidth(), (float) source.getHeight() / display.getHeight());
        canvas.drawBitmap(getPreview(), matrix, paint);
    }

    private static Bitmap render(Bitmap bitmap, int mode, int amount) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] in = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = apply(in, w, h, mode, amount);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int[] apply(int[] p, int w, int h, int mode, int t) {
        int[] o = new int[p.length];
        // Step size in pixels, relative to the longer side: t = 50 gives 100 on an 800-pixel
        // preview and 500 on a 4000-pixel result. It is at least 1, so t = 0 still shifts by one
        // pixel.
        int s = Math.max(1, Math.round(t * Math.max(w, h) / 400f));
        // The circle used by swirl and bulge touches the shorter sides.
        float cx = w / 2f, cy = h / 2f, radius = Math.min(w, h) / 2f;
        // Seeded with the mode, so each render of one mode at one size gets the same bands and,
        // for mode 19, the same noise.
        Random random = new Random(mode);
        int[] rowShift = new int[h];
        // Bands are about a twentieth of the height (at least 2 rows); each shifts with chance 1
        // in 3, by -2s to 2s, so s = 10 gives -20 to 20.
        for (int y = 0, band = Math.max(2, h / 20); y < h; y += band) {
            int shift = random.nextInt(3) == 0 ? random.nextInt(4 * s + 1) - 2 * s : 0;
            for (int i = y; i < Math.min(h, y + band); i++) {
                rowShift[i] = shift;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x];
                // Unsigned shift keeps alpha within 0 to 255.
                int a = c >>> 24, r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                int lum = (r * 299 + g * 587 + b * 114) / 1000;
                float dx = x - cx, dy = y - cy, dist = (float) Math.hypot(dx, dy);
                switch (mode) {
                    case 0:
                        // Red comes from s pixels left, green from s pixels above, blue from s
                        // pixels right.
                        c = argb(a, red(at(p, w, h, x - s, y)), green(at(p, w, h, x, y - s)), blue(at(p, w, h, x + s, y)));
                        break;
                    case 1:
                        c = argb(a, red(at(p, w, h, x - s, y)), g, blue(at(p, w, h, x + s, y)));
                        break;
                    case 2:
                        c = argb(a, r, green(at(p, w, h, x - s, y)), blue(at(p, w, h, x + s, y)));
                        break;
                    case 3:
                        c = argb(a, red(at(p, w, h, x - s, y)), green(at(p, w, h, x + s, y)), b);
                        break;
                    case 4:
                        c = argb(a, 255 - r, 255 - g, 255 - b);
                        break;
                    case 5:
                        if (dist < radius) {
                            // The turn falls from t percent of a full circle at the centre to zero
                            // at the rim: at t = 50, half the radius out turns by a quarter of pi.
                            // Pixels outside the circle keep their colour.
                            double angle = t / 100.0 * 2 * Math.PI * Math.pow(1 - dist / radius, 2);
                            double cos = Math.cos(angle), sin = Math.sin(angle);
                            c = at(p, w, h, (int) (cx + dx * cos - dy * sin), (int) (cy + dx * sin + dy * cos));
                        }
                        break;
                    case 6: {
                        int block = Math.max(2, s);
                        // Each block takes the colour of its centre pixel: with block 10, x = 23
                        // samples x = 25.
                        c = at(p, w, h, x / block * block + block / 2, y / block * block + block / 2);
                        break;
                    }
                    case 9: {
                        float gain = 1 + t / 20f;
                        // Diagonal luminance difference around mid-grey 128, with gain rising from
                        // 1 at t = 0 to 6 at t = 100.
                        int v = Math.round(128 + (luminance(at(p, w, h, x + 1, y + 1)) - luminance(at(p, w, h, x - 1, y - 1))) * gain);
                        c = argb(a, v, v, v);
                        break;
                    }
                    case 10: {
                        // Share of sepia runs from half at t = 0 to full at t = 100.
                        float k = Math.min(1, 0.5f + t / 200f);
                        c = argb(a, mix(r, .393f * r + .769f * g + .189f * b, k), mix(g, .349f * r + .686f * g + .168f * b, k),
                                mix(b, .272f * r + .534f * g + .131f * b, k));
                        break;
                    }
                    case 11:
                        if (dist < radius && dist > 0) {
                            // Samples from radius times (dist / radius) raised to 1 + t / 50, so
                            // inner pixels read nearer the centre and the middle swells; t = 0
                            // gives exponent 1 and no change. dist > 0 avoids dividing by zero at
                            // the centre.
                            double sr = radius * Math.pow(dist / radius, 1 + t / 50.0) / dist;
                            c = at(p, w, h, (int) (cx + dx * sr), (int) (cy + dy * sr));
                        }
                        break;
                    case 12: {
                        int spacing = Math.max(3, 2 * s);
                        // Pixels darker than 160 get one diagonal, darker than 90 both; floorMod
                        // keeps negative x - y on the grid. Others are washed 70 percent toward
                        // white.
                        boolean line = (lum < 160 && (x + y) % spacing == 0) || (lum < 90 && Math.floorMod(x - y, spacing) == 0);
                        c = line ? argb(a, 0, 0, 0) : argb(a, mix(255, r, .3f), mix(255, g, .3f), mix(255, b, .3f));
                        break;
                    }
                    case 13: {
                        int sx = x - rowShift[y];
                        // Red and blue are read on opposite sides of the shifted position, s / 2 +
                        // 1 apart from green.
                        c = argb(a, red(at(p, w, h, sx + s / 2 + 1, y)), green(at(p, w, h, sx, y)), blue(at(p, w, h, sx - s / 2 - 1, y)));
                        break;
                    }
                    case 14: {
                        int gx = luminance(at(p, w, h, x + 1, y)) - luminance(at(p, w, h, x - 1, y));
                        int gy = luminance(at(p, w, h, x, y + 1)) - luminance(at(p, w, h, x, y - 1));
                        // Gradient size boosted by 1 + t / 25 and capped at 1, so flat areas go
                        // black and edges keep up to twice their colour.
                        float edge = Math.min(1, (Math.abs(gx) + Math.abs(gy)) * (1 + t / 25f) / 128f);
                        c = argb(a, 2 * r * edge, 2 * g * edge, 2 * b * edge);
                        break;
                    }
                    case 15: {
                        float f = Math.min(0.7f, 0.3f + t / 250f), u = x, v = y;
                        // While the point lies in the inner box of f times half the size, it is
                        // zoomed out by 1 / f, at most 8 times; f runs from 0.3 up to 0.7.
                        for (int i = 0; i < 8 && Math.abs(u - cx) < f * cx && Math.abs(v - cy) < f * cy; i++) {
                            u = cx + (u - cx) / f;
                            v = cy + (v - cy) / f;
                        }
                        c = at(p, w, h, (int) u, (int) v);
                        break;
                    }
                    case 16: {
                        int lineHeight = Math.max(1, s / 2);
                        // Every other band of lineHeight rows is darkened to 55 percent.
                        if (y / lineHeight % 2 == 1) {
                            c = argb(a, r * .55f, g * .55f, b * .55f);
                        }
                        break;
                    }
                    case 17: {
                        // Luminance contrast is stretched around 128, then mapped from a dark red
                        // at 0 to a paper tone at 1.
                        float v = Math.max(0, Math.min(255, (lum - 128) * (1 + t / 50f) + 128)) / 255f;
                        c = argb(a, mix(90, 250, v), mix(10, 235, v), mix(20, 220, v));
                        break;
                    }
                    case 18: {
                        // t of 0 to 100 maps onto 0 to 360 degrees; 100 wraps to 0, the same hue
                        // as 0.
                        int tint = hue(t / 100f * 360);
                        c = argb(a, mix(r, lum * red(tint) / 255f, .6f), mix(g, lum * green(tint) / 255f, .6f), mix(b, lum * blue(tint) / 255f, .6f));
                        break;
                    }
                    case 19: {
                        // Only rows in a shifted band whose index is a multiple of 3 move; odd
                        // rows are dimmed to 80 percent, and noise of -20 to 20 is scaled by t /
                        // 50, reaching 40 at t = 100.
                        int sx = x - (rowShift[y] != 0 && y % 3 == 0 ? rowShift[y] : 0);
                        float dim = y % 2 == 0 ? 1 : .8f;
                        int noise = (int) ((random.nextInt(41) - 20) * t / 50f);
                        c = argb(a, red(at(p, w, h, sx - s, y)) * dim + noise, green(at(p, w, h, sx, y)) * dim + noise,
                                blue(at(p, w, h, sx + s, y)) * dim + noise);
                        break;
                    }
                    default:
                        break;
                }
                o[y * w + x] = c;
            }
        }
        return o;
    }

    private static int at(int[] p, int w, int h, int x, int y) {
        // Out-of-range coordinates are clamped, so reads past an edge repeat the border pixel.
        return p[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
    }

    private static int red(int c) {
        return (c >> 16) & 255;
    }

    private static int green(int c) {
        return (c >> 8) & 255;
    }

    private static int blue(int c) {
        return c & 255;
    }

    private static int luminance(int c) {
        return (red(c) * 299 + green(c) * 587 + blue(c) * 114) / 1000;
    }

    private static float mix(float from, float to, float k) {
        return from + (to - from) * k;
    }

    private static int argb(int a, float r, float g, float b) {
        // Alpha is placed as given; callers pass a source alpha or 255.
        return a << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(float v) {
        // Rounds before clamping to 0 to 255.
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    /**
     * The fully saturated, full-brightness colour of the given hue in degrees.
     */
    private static int hue(float degrees) {
        // h is the sixty-degree sector and x the rising or falling channel within it; min(5) keeps
        // the index among the six rows.
        float h = (degrees % 360) / 60f, x = 1 - Math.abs(h % 2 - 1);
        float[][] rgb = {{1, x, 0}, {x, 1, 0}, {0, 1, x}, {0, x, 1}, {x, 0, 1}, {1, 0, x}};
        float[] c = rgb[Math.min(5, (int) h)];
        return argb(255, c[0] * 255, c[1] * 255, c[2] * 255);
    }
}
