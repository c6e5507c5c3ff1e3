package pictureselect.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.pictureselect.R;

public class ToastUtils {

    /**
     * Despite its name, the argument is the text that is shown.
     */
    public static void showToast(Context context, String resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    private static void showToast(Context context, String s, int duration) {
        Toast toast = Toast.makeText(context, s, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The custom layout's root must be a TextView, since the cast below relies on it.
        View view = View.inflate(context, R.layout.layout_toast,null);
        TextView textView = (TextView) view;
        // The spaces pad the text inside the toast background.
        textView.setText(" "+s + " ");
        toast.setView(view);
        toast.show();
    }

}
