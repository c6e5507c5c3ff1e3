package com.example.atom.bmobmode.Utils;

import android.app.Dialog;

/**
 * Passes a null Context to Dialog; building one throws, since Dialog reads the context at
 * construction.
 */
public class BaseDialog extends Dialog {

    protected BaseDialog() {
        super(null);
    }
}
