/*
 * Shows a computed hash and lets the user type a known one. As they type, it compares the two
 * ignoring case, colours the typed text black or red, and retitles the dialog to match or not
 * match. getInstance builds the dialog from a ShowCompareDialogEvent and passes the hash in the
 * fragment arguments.
 */
package dzy.moper3.hash.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import dzy.moper3.hash.R;
import dzy.moper3.hash.event.ShowCompareDialogEvent;

public class CompareDialog extends DialogFragment {

    private static final String KEY_ARG_HASH = "hash";

    public static CompareDialog getInstance(ShowCompareDialogEvent event) {
        CompareDialog compareDialog = new CompareDialog();
        Bundle bundle = new Bundle();
        // Kept in the arguments rather than a field, so the value is restored if the system
        // recreates the fragment.
        bundle.putString(KEY_ARG_HASH, event.getHash());
        compareDialog.setArguments(bundle);
        return compareDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title)
                .setView(view)
                .setPositiveButton(R.string.dialog_positive, null)
                .create();
        TextView calcView = view.findViewById(R.id.dialog_hash_calc_view);
        TextView knownView = view.findViewById(R.id.dialog_hash_known_view);
        String text = "?";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle, a missing key or a null hash all leave the shown text as ?.
            text = bundle.getString(KEY_ARG_HASH, "?");
        }
        calcView.setText(text);
        knownView.requestFocus();
        // The copy is needed because text is reassigned, and the anonymous watcher can capture
        // only an effectively final local.
        String finalText = text;
        knownView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateUI(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both callbacks call updateUI, so each edit runs the comparison twice with the
                // same result.
                updateUI(s);
            }

            private void updateUI(CharSequence s) {
                // For example, a calculated ab12 and a typed AB12 match, which gives black text
                // and the match title.
                boolean isSame = finalText.equalsIgnoreCase(s.toString());
                knownView.setTextColor(isSame ? Color.BLACK : Color.RED);
                dialog.setTitle(isSame ? R.string.dialog_match : R.string.dialog_not_match);
            }
        });
        return dialog;
    }
}
