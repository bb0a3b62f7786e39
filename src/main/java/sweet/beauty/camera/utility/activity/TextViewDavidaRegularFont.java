/*
 * A TextView whose constructors apply a cursive typeface loaded from app assets, with the
 * two-argument form passing a default style of 0.
 */
package sweet.beauty.camera.utility.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewDavidaRegularFont extends TextView {

  public TextViewDavidaRegularFont(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextViewDavidaRegularFont(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // createFromAsset builds a new Typeface for each instance constructed.
    setTypeface(Typeface.createFromAsset(context.getAssets(), "font_text/smoothy_cursive.ttf"));
}
}
