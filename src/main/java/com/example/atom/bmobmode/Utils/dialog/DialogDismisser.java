/*
 * Dismisses the held dialog when one is set and does nothing while the field is null.
 */
package com.example.atom.bmobmode.Utils.dialog;

import android.app.Dialog;

public class DialogDismisser {

    private Dialog dialog;

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
