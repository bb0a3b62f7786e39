package app.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the home screens. onCreate hands over to onInit, then onCreateContent. The constructor
 * touches no Context, so a subclass may also be made with new and used as a presenter.
 */
public abstract class AppBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit(savedInstanceState);
        onCreateContent(savedInstanceState);
    }

    /**
     * Sets up the screen; runs first after super.onCreate.
     */
    public void onInit(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Screen-specific content; runs after onInit.
     */
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
    }

    public abstract String getDownloadInfoUrl();

    public abstract int getAppCode();
}
