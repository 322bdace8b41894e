/*
 * Shows an update notice built from the stored ActivateEntity and, on confirm, starts
 * ApkDownloader to fetch its link into a file under FileUtils' download path. showDialog loads the
 * entity and sets the static isShowing flag. onSaveInstanceState writes the entity to the bundle,
 * and onCreateView reads it back when the system rebuilds the dialog. If it is still null,
 * initViews loads it from GameStateUtils. When the entity is marked must, cancel is hidden and
 * confirm starts the download without closing the dialog.
 */
package com.zenrotra.cjmgamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

import com.zenrotra.cjmgamesdk.R;
import com.zenrotra.cjmgamesdk.entity.ActivateEntity;
import com.zenrotra.cjmgamesdk.media.ApkDownloader;
import com.zenrotra.cjmgamesdk.utils.FileUtils;
import com.zenrotra.cjmgamesdk.utils.GameStateUtils;

public class UpdateDialog extends DialogFragment {
    private View rootView;
    private TextView tvContent, tvCancel, tvConfirm;

    private void initViews() {
        tvContent = rootView.findViewById(R.id.cjm_update_tvContent);
        tvCancel = rootView.findViewById(R.id.cjm_update_tvCancel);
        tvConfirm = rootView.findViewById(R.id.cjm_update_tvConfirm);
        // A fragment rebuilt without a saved entity gets the stored one here, so the explain text
        // can always be set.
        if (entity == null) {
            entity = GameStateUtils.getActivateEntity(activity);
        }

        tvContent.setText(entity.getExplain());
        // A required update hides cancel. Since the dialog is not cancelable either, the dialog
        // stays open.
        if (entity.isMust()) {
            tvCancel.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an entity there is nothing to download, so confirm just closes the
                // dialog.
                if (entity != null) {
                    if (!entity.isMust()) {
                        dismissDialog();
                    }
                    String name = entity.getName();
                    String ver = entity.getVer();
                    // getName keeps only the last path part. With name a/b and ver 1 the string is
                    // a/b1.zip and the file name becomes b1.zip, so neither field can add folders
                    // to the download path.
                    String fileName = new File(name + ver + ".zip").getName();
                    ApkDownloader.download(activity, entity.getLink(), FileUtils.getDownloadPath(activity, fileName));
                } else {
                    dismissDialog();
                }
            }
        });
    }

    public void dismissDialog() {
        dismiss();
        isShowing = false;
    }

    private static Activity activity;
    private static boolean isShowing = false;
    private ActivateEntity entity;
    private Bundle args;

    /**
     * The flag is checked and set before the entity is read, so a second call while the dialog is
     * shown does nothing.
     */
    public void showDialog(Activity activity) {
        if (isShowing) {
            return;
        }
        isShowing = true;
        this.activity = activity;
        entity = GameStateUtils.getActivateEntity(activity);
        args = new Bundle();
        args.putSerializable("activateEntity", entity);
        activity.runOnUiThread(() -> {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.add(UpdateDialog.this, "UpdateDialog");
            ft.commitAllowingStateLoss();
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        isShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
        activity = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The entity comes back from the saved state first, taking priority over the
        // GameStateUtils fallback in initViews.
        if (savedInstanceState != null) {
            entity = (ActivateEntity) savedInstanceState.getSerializable("activateEntity");
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        // A dialog that the system rebuilds has not been through showDialog.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.cjm_update, container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    /**
     * Uses the same key that onCreateView reads, so the entity survives the dialog being rebuilt.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("activateEntity", entity);
    }
}
