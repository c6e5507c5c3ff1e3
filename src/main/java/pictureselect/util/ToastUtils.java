/*
 * Shows a short, centered toast whose view is a TextView inflated from a custom layout.
 */
package pictureselect.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.pictureselect.R;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    private static void showToast(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The custom layout's root must be a TextView, since the cast relies on it.
        TextView textView = (TextView) View.inflate(context, R.layout.layout_toast,null);
        // The text is padded with one space on each side, and this custom view replaces the
        // toast's default view.
        textView.setText(" "+text + " ");
        toast.setView(textView);
        toast.show();
    }

}
