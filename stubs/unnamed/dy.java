// Stand-in for outside code that is not here: an android.app.AlertDialog
// with its builder dy.a: b(String) message, a(int, listener) positive button, b(View) content,
// b() the dialog.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class dy extends AlertDialog {
    private dy(Context context) {
        super(context);
    }

    public static class a {
        private final Context context;
        private String message;
        private int positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private View view;

        public a(Context context) {
            this.context = context;
        }

        public a b(String message) {
            this.message = message;
            return this;
        }

        public a a(int textId, DialogInterface.OnClickListener listener) {
            positiveText = textId;
            positiveListener = listener;
            return this;
        }

        public a b(View view) {
            this.view = view;
            return this;
        }

        public dy b() {
            dy dialog = new dy(context);
            if (message != null) {
                dialog.setMessage(message);
            }
            if (positiveListener != null) {
                dialog.setButton(BUTTON_POSITIVE, context.getString(positiveText), positiveListener);
            }
            if (view != null) {
                dialog.setView(view);
            }
            return dialog;
        }
    }
}
