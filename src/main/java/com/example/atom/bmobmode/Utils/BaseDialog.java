/*
 * A Dialog subclass with a protected constructor, so only subclasses or classes in this package
 * can create one.
 */
package com.example.atom.bmobmode.Utils;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    protected BaseDialog(Context context) {
        super(context);
    }
}
