/*
 * Shows an update prompt for a JaUpdateVO passed in the "updata" intent extra. onCreate closes the
 * activity at once when the extra is missing. Otherwise a dialog that cannot be cancelled shows
 * the new size, the update notes, and the new and current versions. The update type then sets up
 * the buttons. Type 1 offers a choice between later and now, type 2 leaves only a confirm button,
 * and any other value closes everything. Accepting opens the file URL through an ACTION_VIEW
 * intent and then quits the whole app through ApplicationSet.
 */
package com.dorroza.wenshuapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.vo.JaUpdateVO;

import net.dorroza.mobilelib.utils.NumberUtil;

public class UpdateActivity extends Activity {

    private AlertDialog dialog;

    /**
     * ApplicationSet handles the app-wide exit. Calling finish() as well also closes this
     * activity.
     */
    private void exitApp() {
        ApplicationSet.getInstance().exit();
        finish();
    }

    private void showUpdateDialog(final JaUpdateVO updateVO) {
        // The ContextThemeWrapper gives the dialog the Holo light dialog theme whatever theme the
        // activity has.
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this,
                        android.R.style.Theme_Holo_Light_Dialog));
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no root because the dialog becomes its parent through setView.
        final View dialogview = inflater.inflate(
                R.layout.dialog_updata_layout, null);


        final TextView tvNewApkSize = (TextView) dialogview
                .findViewById(R.id.tv_NewApkSize);
        final TextView tvNewApkContent = (TextView) dialogview
                .findViewById(R.id.tv_NewApkContent);
        final TextView tvNewServsion = (TextView) dialogview
                .findViewById(R.id.tv_NewServsion);
        final TextView tvNowServsion = (TextView) dialogview
                .findViewById(R.id.tv_NowServsion);
        final TextView tvNewApktitle = (TextView) dialogview
                .findViewById(R.id.tv_NewApktitle);

        final Button btn_future = (Button) dialogview
                .findViewById(R.id.btn_future);

        final Button btn_force = (Button) dialogview
                .findViewById(R.id.btn_force);

        tvNewApkSize.setText(updateVO.getFilesize());
        // The current version comes from the package manager, so it is an empty string when the
        // lookup fails.
        tvNowServsion.setText(getVersionName());
        tvNewApkContent.setText(updateVO.getUpdinfo());
        tvNewServsion.setText(updateVO.getSversion());
        tvNewApktitle.setText(R.string.newUpdatetitle);

        builder.setView(dialogview);
        // With both cancel paths turned off, neither the back key nor a tap outside closes the
        // dialog, and the user has to press a button.
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before the type is checked, so in the default branch it appears
        // briefly and is then dismissed.
        dialog.show();

        // Only 1 and 2 are handled, and anything else, including the 0 fallback given to parseInt,
        // goes to the default branch.
        switch (NumberUtil.parseInt(updateVO
                .getUpdtype(), 0)) {
            case 1:

                // Type 1 is optional: "later" only closes the dialog and this activity, and the
                // app keeps running.
                btn_future.setText(R.string.future);

                btn_future.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });

                btn_force.setText(R.string.nowUpdate);

                btn_force.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW); // 设置Action
                        i.setData(Uri.parse(updateVO
                                .getFileurl()));
                        // The viewer for the URL is started before the app exits, so the intent
                        // has been sent before the activities are torn down.
                        startActivity(i);
                        dialog.dismiss();
                        exitApp();
                    }
                });

                break;
            case 2:
                // Type 2 is mandatory: hiding the "later" button leaves confirm as the only way
                // out, and it also ends in exitApp.
                btn_future.setVisibility(View.GONE);

                btn_force.setText("确认");

                btn_force.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW); // 设置Action
                        i.setData(Uri.parse(updateVO
                                .getFileurl()));
                        startActivity(i);
                        dialog.dismiss();
                        exitApp();
                    }
                });
                break;

            default:
                dialog.dismiss();
                finish();
                // The early return skips nothing that is left. It closes the prompt for an unknown
                // type.
                return;
        }

    }

    private String getVersionName() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo;
        String version = "";
        try {
            // Flag 0 asks for the basic package info only. If the lookup throws, the stack trace
            // is printed and "" is returned.
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "updata" must match the one the starting intent used, or the activity simply
        // finishes.
        JaUpdateVO ua = (JaUpdateVO) this.getIntent().getSerializableExtra("updata");
        if (ua == null) {
            finish();
            return;
        }
        showUpdateDialog(ua);
    }
}
