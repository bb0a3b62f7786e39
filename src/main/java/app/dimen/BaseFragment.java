/*
 * Template for fragments: subclasses supply a layout id and fill in the hooks, and the lifecycle
 * calls initData in onCreate, then inflates the layout, then binds views before setting up
 * listeners.
 */
package app.dimen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public Context context;
    public abstract int getLayoutId();
    public abstract void bindViews(View view);
    public abstract void setupListeners();
    public abstract void initData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before initData so initData can use it; it is the hosting activity.
        context = getActivity();
        initData();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment framework attaches the returned view.
        return inflater.inflate(getLayoutId() , container , false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        setupListeners();
    }
}
