/*
 * Builds an AlertDialog from values stored in the fragment's argument Bundle, so the configuration
 * is kept when the fragment is recreated. The static factories write the title and text, given as
 * resource ids or plain strings, optional button resource ids and a popupInstance flag under keys
 * prefixed with the class name. onCreateDialog reads these back and reports button clicks to the
 * target fragment as a DialogResultListener, passing it the same Bundle.
 */
package com.obsatro.business.commons.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obsatro.business.logbook.R;

/**
 * A dialog fragment which allows to display a modal text and provide up to three different answers, positive,
 * negative and neutral, by the user.
 */
@Deprecated
public class MessageDialogFragment extends DialogFragment {

    /**
     * The class-name prefix keeps these keys apart from extra entries that callers put into the
     * same Bundle, which the listener gets back.
     */
    private static final String argPrefix = MessageDialogFragment.class.getName() + ".";

    /**
     * @param titleTextId
     *            Use 0 if you don't want a title text.
     * @param textId
     *            Resource id of the message text.
     */
    public static MessageDialogFragment newInstance(final int titleTextId, final int textId) {
        return newInstance(titleTextId, textId, null);
    }

    /**
     * Marks the dialog as a popup, which hides the negative button. When a Bundle is given, the
     * keys are written into the caller's Bundle, not into a copy.
     */
    public static MessageDialogFragment newInstance(final int titleTextId, final int textId, final Bundle args) {
        final Bundle outArgs = args == null ? new Bundle() : args;
        outArgs.putBoolean(argPrefix + "popupInstance", true);
        return newInstance(titleTextId, textId, null, null, null, outArgs);
    }

    /**
     * args must not be null, because keys are written into it directly. A null button id stores no
     * key, so onCreateDialog falls back to the platform yes and no labels, or omits the neutral
     * button.
     */
    public static MessageDialogFragment newInstance(final int titleTextId, final int textId,
            final Integer positiveButtonId, final Integer neutralButtonId, final Integer negativeButtonId,
            final Bundle args) {
        final MessageDialogFragment messageDialog = new MessageDialogFragment();
        final Bundle outArgs = args;
        outArgs.putInt(argPrefix + "titleTextResId", titleTextId);
        outArgs.putInt(argPrefix + "textResId", textId);
        if (positiveButtonId != null) {
            outArgs.putInt(argPrefix + "positiveButtonResId", positiveButtonId);
        }
        if (negativeButtonId != null) {
            outArgs.putInt(argPrefix + "negativeButtonResId", negativeButtonId);
        }
        if (neutralButtonId != null) {
            outArgs.putInt(argPrefix + "neutralButtonResId", neutralButtonId);
        }
        messageDialog.setArguments(outArgs);
        return messageDialog;
    }

    public static MessageDialogFragment newNotYetSavedInstance(//
            final Integer positiveButtonId, final Integer neutralButtonId, final Integer negativeButtonId) {
        // No popupInstance flag is set, so the negative button is shown.
        return newInstance(R.string.logbook_entry_detail_not_yet_saved_title, R.string.logbook_entry_detail_not_yet_saved_question,
                positiveButtonId, neutralButtonId, negativeButtonId, new Bundle());
    }

    public static MessageDialogFragment newGooglePlayServicesInstance(final String userRecoverableMessage) {
        final Bundle args = new Bundle();
        args.putBoolean(argPrefix + "popupInstance", true);
        args.putString(argPrefix + "text", userRecoverableMessage);
        // textId 0 makes resolveText use the plain message string stored under the text key.
        return newInstance(R.string.about_google_play_services, 0, null, null, null, args);
    }

    public static MessageDialogFragment newTitledInstance(final String title, final Integer positiveResId,
            final Integer negativeResId, final Bundle args) {
        // With title resource 0 the title comes from this string. args must be non-null and gets
        // no popupInstance flag, so a negative button appears.
        args.putString(argPrefix + "titleText", title);
        return newInstance(0, R.string.select_vehicle_for_next_trip_load_logbook_library_entry_question, positiveResId,
                null, negativeResId, args);
    }

    private String resolveText(final int textResId, final String textStr) {
        // A non-zero resource id takes precedence over the plain string; when both are absent the
        // result is null.
        if (textResId != 0) {
            return getActivity().getString(textResId);
        } else {
            return textStr;
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // getInt returns 0 for a missing key, which sends resolution to the titleText string.
        final String titleText = resolveText(args.getInt(argPrefix + "titleTextResId"), args.getString(argPrefix + "titleText"));
        final int textResId = args.getInt(argPrefix + "textResId");
        final String text = args.getString(argPrefix + "text");
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(resolveText(textResId, text));
        // The positive button always appears, labelled with the platform yes text unless a
        // resource id was stored.
        builder.setTitle(titleText) //
                .setCancelable(false) //
                .setPositiveButton(args.containsKey(argPrefix + "positiveButtonResId") ? args
                        .getInt(argPrefix + "positiveButtonResId") : android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int id) {
                        // Only the positive button checks the target type; the negative and
                        // neutral buttons cast directly and throw if the target is not a
                        // DialogResultListener.
                        if (getTargetFragment() instanceof DialogResultListener) {
                            ((DialogResultListener) getTargetFragment()).onDialogResult(DialogResultListener.Result.POSITIVE, args);
                        }
                    }
                });
        // A missing flag reads as false, so the negative button is shown unless one of the popup
        // factories set the flag.
        if (!args.getBoolean(argPrefix + "popupInstance", false)) { // cancel button does not make sense for confirm dialogs
            builder.setNegativeButton(args.containsKey(argPrefix + "negativeButtonResId") ? args
                    .getInt(argPrefix + "negativeButtonResId") : android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int id) {
                    ((DialogResultListener) getTargetFragment()).onDialogResult(DialogResultListener.Result.NEGATIVE, args);
                }
            });
        }
        // The neutral button exists only when a resource id was stored, because it has no default
        // label.
        if (args.containsKey(argPrefix + "neutralButtonResId")) {
            builder.setNeutralButton(args.getInt(argPrefix + "neutralButtonResId"), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    ((DialogResultListener) getTargetFragment()).onDialogResult(DialogResultListener.Result.NEUTRAL, args);
                }
            });
        }
        return builder.create();
    }
}
