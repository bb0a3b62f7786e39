package sweet.beauty.camera.utility.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * When creating multiple TextViews with custom fonts, every time a new instance of the custom font is created.
 * Minimize this by retaining a reference to a single instance of the font.
 */
public class TextViewWithFont extends TextView {

  public TextViewWithFont(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Process-wide cache filled by the first view built. It is public, so assigning it changes the
   * font of views created afterwards.
   */
  public static Typeface sharedTypeface = null;

  public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    if (sharedTypeface == null) {
      sharedTypeface =
          Typeface.createFromAsset(context.getAssets(), "fonts/Hornbill-Personal-Regular.otf");
    }
    this.setTypeface(sharedTypeface);
  }
}
