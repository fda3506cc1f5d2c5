/*
 * Builds the About dialog. It fills an inflated layout with the app's version name and code, an
 * optional revision string and a fixed database version. It then wires tappable texts that each
 * open a further message dialog showing a license or the end-user agreement. All of this happens
 * in onCreateDialog, which returns an AlertDialog whose only button closes it.
 */
package com.obsatro.business.logbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obsatro.business.commons.util.MessageDialogFragment;
import com.obsatro.business.commons.util.ViewHelper;

public final class AboutDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.about);
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        final View content = LayoutInflater.from(getActivity()).inflate(R.layout.about_fragment, null);
        final ViewHelper viewHelper = new ViewHelper(content);
        try {
            // Flag 0 requests no extra package data, since only versionName and versionCode are
            // read. If the lookup throws, the version name, version code and revision fields all
            // keep whatever the layout gave them.
            final PackageInfo packageInfo =
                getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // Concatenating an empty string turns the int versionCode into text, and turns a null
            // versionName into the text "null" rather than passing null on.
            viewHelper.setText(R.id.about_version_name_text, packageInfo.versionName + "");
            viewHelper.setText(R.id.about_version_code_text, packageInfo.versionCode + "");
            try {
                // When the revision resource is absent, the exception is swallowed and the field
                // keeps its layout default, while the version texts already set stay in place.
                viewHelper.setText(R.id.about_revision_text, getResources().getString(R.string.git_hash));
            } catch (Resources.NotFoundException ignore) {
                // GITHASH was not defined/set
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        viewHelper.setText(R.id.about_version_db_text, "2");

        // The label is upper-cased with the default locale and then underlined over its full
        // length. SPAN_EXCLUSIVE_EXCLUSIVE keeps the underline from growing if text were inserted
        // at either edge.
        final String showEula = getActivity().getString(R.string.about_show_eula).toUpperCase();
        final SpannableStringBuilder ss = new SpannableStringBuilder(showEula);
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHelper.setText(R.id.about_show_eula_text, ss);
        viewHelper.setOnClick(R.id.about_show_eula_text, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MessageDialogFragment infoDialog =
                    MessageDialogFragment.newInstance(R.string.eula_title, R.string.eula);
                infoDialog.show(getFragmentManager(), null);
            }
        });
        // Both library license texts open the same Apache 2 title and body resources.
        viewHelper.setOnClick(R.id.about_action_bar_sherlock_license_text, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MessageDialogFragment infoDialog =
                    MessageDialogFragment.newInstance(R.string.apache_license_2_title, R.string.apache_license_2);
                infoDialog.show(getFragmentManager(), null);
            }
        });
        viewHelper.setOnClick(R.id.about_opencsv_license_text, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MessageDialogFragment infoDialog =
                    MessageDialogFragment.newInstance(R.string.apache_license_2_title, R.string.apache_license_2);
                infoDialog.show(getFragmentManager(), null);
            }
        });
        viewHelper.setOnClick(R.id.about_google_play_services_license_text, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // This license text is fetched from the Play Services library at tap time rather
                // than from app resources, so it goes through its own factory method.
                String licenseInfo = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(getActivity());
                MessageDialogFragment infoDialog = MessageDialogFragment.newGooglePlayServicesInstance(licenseInfo);
                infoDialog.show(getFragmentManager(), null);
            }
        });

        final AlertDialog dialog = builder.create();
        // The view is set on the created dialog with zero spacing on every side, which removes the
        // padding the dialog would otherwise put around the custom layout.
        dialog.setView(content, 0, 0, 0, 0);
        return dialog;
    }

}
