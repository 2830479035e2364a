// Stand-in for androidx.appcompat's AlertDialog (served only as an AAR that Debian's aapt cannot
// compile): the framework builder, with icons put on the positive and negative buttons.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {
        private Drawable positiveIcon, negativeIcon;

        public Builder(Context context) {
            super(context);
        }

        public Builder setPositiveButtonIcon(Drawable icon) {
            positiveIcon = icon;
            return this;
        }

        public Builder setNegativeButtonIcon(Drawable icon) {
            negativeIcon = icon;
            return this;
        }

        @Override
        public android.app.AlertDialog create() {
            android.app.AlertDialog dialog = super.create();
            // The buttons exist only once the dialog is shown.
            dialog.setOnShowListener(shown -> {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setCompoundDrawablesWithIntrinsicBounds(positiveIcon, null, null, null);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setCompoundDrawablesWithIntrinsicBounds(negativeIcon, null, null, null);
            });
            return dialog;
        }
    }
}
