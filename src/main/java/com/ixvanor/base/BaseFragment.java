/*
 * Fragment counterpart of BaseActivity. The view comes from the subclass's layout id, and once it
 * exists onViewCreated builds the shared loading dialog and calls initData, then setListener. A
 * second form of loading puts the loading layout inside any container instead of a dialog. It
 * keeps that one view in loadingView so that finishLoading(ViewGroup) can remove it.
 */
package com.ixvanor.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ixvanor.R;

public abstract class BaseFragment extends Fragment {

    public Dialog dialog;
    private View loadingView;

    public abstract int setContentView();

    public abstract void initData();

    public void setListener() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog = BaseActivity.loadingDialog(requireContext());
        initData();
        setListener();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void loading() {
        dialog.show();
    }

    public void finishLoading() {
        dialog.dismiss();
    }

    // Shows the loading animation inside the given container until finishLoading(view)
    public void loading(ViewGroup view) {
        // Clearing first means repeated calls on one container leave a single loading view; only
        // the latest view is remembered.
        finishLoading(view);
        loadingView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_loading, view, false);
        view.addView(loadingView, 0);
        Glide.with(this).asGif().load(R.mipmap.loading).into((ImageView) loadingView.findViewById(R.id.iv_loading));
    }

    public void finishLoading(ViewGroup view) {
        view.removeView(loadingView);
    }
}
