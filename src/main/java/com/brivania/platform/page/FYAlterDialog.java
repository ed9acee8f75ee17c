/*
 * Shows a confirm/cancel dialog that runs a request supplied by its creator only when the confirm
 * button is pressed, while cancel just closes it. The constructor stores the collaborators,
 * onCreateView inflates the layout by resource name and wires both buttons to onClick, and onClick
 * tells them apart by looking each id up again by name.
 */
package com.brivania.platform.page;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivania.platform.control.FYBaseReq;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.help.FyGetViewUtils;
import com.brivania.platform.view.widget.FYLoginLoadingDialog;

/**
 * 文件名: FYAlterDialog
 * 描述: 提示弹窗
 */
public class FYAlterDialog extends DialogFragment implements View.OnClickListener {
    private Activity activity;
    private Button cancelok;
    private Button deleteok;
    private View view;
    private FYBaseReq request;
    private FYLoginLoadingDialog fyLoadingDialog;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The request is taken through the constructor, so it must be non-null before the confirm
     * button is clicked.
     */
    public FYAlterDialog(Activity activity, FYBaseReq request, FYLoginLoadingDialog fyLoadingDialog) {
        this.activity = activity;
        this.request = request;
        this.fyLoadingDialog = fyLoadingDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "alterdilog"), container, false);
        deleteok = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "deleteok"));
        cancelok = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "cancelok"));
        deleteok.setOnClickListener(this);
        cancelok.setOnClickListener(this);
        // Touching outside cannot close the dialog, and the transparent window background lets the
        // layout's own shape show instead of the default frame.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYReSourceUtil.getId(getActivity(), "deleteok")) {
            // Confirm starts the caller's request and then closes the dialog.
            request.execute();
            dismiss();

        } else if (id == FYReSourceUtil.getId(getActivity(), "cancelok")) {
            dismiss();
        }
    }


}
