/*
 * Base activity that builds its screen in a fixed order. onCreate registers a connectivity
 * receiver, runs the subclass's initData, inflates one of two shell layouts chosen by
 * getToolbarType, then looks up the content and progress views. Connection changes reach
 * showMessage, which does nothing here unless overridden.
 */
package sweet.beauty.camera.pesenter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import blur.effect.NetworkUtil;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.utility.ads.inter.TextViewNunitoBoldFont;

public abstract class AbstractActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public FrameLayout contentLayout;
    public TextViewNunitoBoldFont titleText;
    public Context context;
    public BroadcastReceiver networkReceiver;
    public ProgressBar progressBar;

    public enum ToolbarType {
        NAVI,
        NONE
    }

    public abstract ToolbarType getToolbarType();

    public abstract void initData();

    public void showMessage(int resId) {
    }

    public AbstractActivity() {
        // Built in the constructor so the receiver exists before onCreate registers it; each
        // broadcast picks the connected or the not-connected string by NetworkUtil's check and
        // passes it to showMessage.
        this.networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetworkUtil.isConnected()) {
                    AbstractActivity.this.showMessage(R.string.msg_network_connected);
                } else {
                    AbstractActivity.this.showMessage(R.string.msg_network_notify);
                }
            }
        };
    }

    public void setupNavigation() {
        // getSupportActionBar is non-null only after initToolbar has called setSupportActionBar,
        // so this must run after it, as setupLayout does.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractActivity.this.finish();
            }
        });
    }

    public void initToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        this.titleText = this.toolbar.findViewById(R.id.tb_tv_title);
        this.toolbar.setNavigationIcon(R.drawable.ic_editor_back);
        this.toolbar.setBackgroundResource(R.drawable.main_title_background);
        setSupportActionBar(this.toolbar);
        // The action bar's own title is blanked so that only the tb_tv_title view inside the
        // toolbar shows text.
        getSupportActionBar().setTitle("");
    }

    public final void initViews() {
        this.contentLayout = findViewById(R.id.content_main);
        this.progressBar = findViewById(R.id.progress);
    }

    public void registerNetworkReceiver() {
        registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setToolbarTitle(String title) {
        // titleText is assigned only in initToolbar, so this works only for the NAVI toolbar type.
        this.titleText.setText(title);
    }

    public final void setupLayout() {
        // NAVI inflates the toolbar layout, wires the back arrow to finish the activity and
        // returns; NONE inflates the bare content layout.
        if (getToolbarType() == ToolbarType.NAVI) {
            setContentView(R.layout._base_nav);
            initToolbar();
            setupNavigation();
            return;
        }
        if (getToolbarType() == ToolbarType.NONE) {
            setContentView(R.layout._base_content);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // initData runs before any layout exists, so it must not look up views; initViews comes
        // last because findViewById needs the content view set by setupLayout.
        registerNetworkReceiver();
        initData();
        setupLayout();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.networkReceiver);
    }
}
