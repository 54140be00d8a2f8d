/*
 * Wraps a separate, styled ProgressDialog. showMessage turns the inner dialog into a
 * non-cancelable spinner with the given text and shows it. dismiss closes that inner dialog, not
 * this outer instance, which this class never shows.
 */
package app.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelvatro.quizyapp.R;

public class LoadingDialog extends ProgressDialog {
    public ProgressDialog dialog;
    public LoadingDialog(Context context) {
        super(context);
        dialog = new ProgressDialog(context,R.style.AppCompatAlertDialogStyle);
    }

    public void showMessage(String message){
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.show();
    }

    @Override
    public void dismiss() {
        if (dialog != null){
            dialog.dismiss();
        }
    }
}
