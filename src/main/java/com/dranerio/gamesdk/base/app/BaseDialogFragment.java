/*
 * Base class for the SDK's dialogs: it keeps the context it is attached to, applies a title-less
 * SDK dialog style, and takes its content view from a view binding that a subclass supplies. The
 * fragment lifecycle fixes the order. onAttach stores mContext, onCreate sets the style,
 * onCreateView calls getBinding and returns its root, and onViewCreated calls initView. So
 * mContext and the inflated views are both ready by the time initView runs.
 */
package com.dranerio.gamesdk.base.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBinding;

import com.dranerio.gamesdk.R;
import com.dranerio.gamesdk.ui.view.BaseDialog;

/**
 * View-binding DialogFragment with the SDK's dialog style. Subclasses inflate their binding in
 * getBinding and set it up in initView, which runs once the view exists.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public Context mContext;
    public BaseDialog.OnBtnClickListener mListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog; after that it no
        // longer applies.
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getBinding runs again each time the view is recreated, and only its root is kept here,
        // so initView can reach the views only through a binding the subclass holds on to itself.
        return getBinding(inflater, container, savedInstanceState).getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public abstract ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView();
}
