package com.fendetro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendetro.R;

import java.io.Serializable;

/**
 * Wraps a plain Dialog around an inflated layout; all views are looked up once in the constructor.
 */
public class DialogConfirmMessage implements Serializable {
    private Dialog alertDialog;
    private Button btnNegative, btnPositive, btnNeutral;

    private Context dialogContext;
    private View dialogView;
    public static final int BUTTON_NEGATIVE = 0;
    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_NEUTRAL = 3;

    private TextView txtTitle, txtMessage;
    private EditText edtText;

    /**
     * Creates the dialog with the default dialog_confirm_message layout.
     *
     * @param context
     */
    public DialogConfirmMessage(Context context) {
        this(context, R.layout.dialog_confirm_message);

    }

    /**
     * Note the layout should have at least two textviews and two buttons having ids txtDialogTitle,
     * txtDialogMessage, btnDialogPositive, btnDialogNegative
     */
    protected DialogConfirmMessage(Context context, int layout) {
        // show() casts this context to Activity, so it must be one.
        if (context == null)
            throw new IllegalArgumentException("Context cant be Null");
        this.dialogContext = context;
        initiateViews(layout);
        createDialog();
    }

    /**
     * Inflates the given layout and looks up the dialog's views.
     *
     * @param viewID
     */
    private void initiateViews(int viewID) {
        dialogView = LayoutInflater.from(dialogContext).inflate(viewID, null);
        if (dialogView != null) {
            txtTitle = (TextView) dialogView.findViewById(R.id.txtDialogTitle);
            txtMessage = (TextView) dialogView.findViewById(R.id.txtDialogMessage);
            btnPositive = (Button) dialogView.findViewById(R.id.btnDialogPositive);
            btnNegative = (Button) dialogView.findViewById(R.id.btnDialogNegative);
            btnNeutral = (Button) dialogView.findViewById(R.id.btnDialogNeutral);
            // btnDialogNeutral and delas_redeemcode_edt are optional in the layout. When present,
            // both start hidden.
            if (btnNeutral != null)
                btnNeutral.setVisibility(View.GONE);
            edtText=(EditText) dialogView.findViewById(R.id.delas_redeemcode_edt);
            if (edtText != null)
                edtText.setVisibility(View.GONE);

            // These four views are required; if any is missing, the constructor throws.
            if (txtTitle == null || txtMessage == null || btnPositive == null || btnNegative == null) {
                throw new IllegalArgumentException(" TextView with id R.id.txtDialogTitle is must" +
                        "  TextView with id R.id.txtDialogMessage id must" +
                        " Button with id R.id.btnDialogPositive is must" +
                        "  Button with id R.id.btnDialogNegative is must");

            }
        } else {
            throw new IllegalArgumentException(" unable to inflate layout for given id : " + viewID);
        }
    }

    private void createDialog() {
        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after content is added.
        alertDialog = new Dialog(dialogContext);
        // remove the dialog's title
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // inflate the dialog with custom view
        alertDialog.setContentView(dialogView);
        // Swallow the search key so it does not act on the dialog.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key; all other keys go to default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Use this method to set message on, handles dismiss/ show of text view
     *
     * @param message
     * @throws NullPointerException
     */
    public void setMessage(String message) throws NullPointerException {
        // A null message leaves the view as it is, and an empty one hides it.
        if (txtMessage != null && message != null) {
            if (message.length() > 0) {
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText(message);

            } else {
                txtMessage.setVisibility(View.GONE);
                txtMessage.setText("");
            }
        }
    }

    /**
     * Use this method to set title on, handles dismiss/ show of text view
     *
     * @param message
     * @throws NullPointerException
     */
    public void setTitle(String message) throws NullPointerException {
        // Same rules as setMessage: null is ignored and empty hides the title.
        if (txtTitle != null && message != null) {
            if (message.length() > 0) {
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(message);

            } else {
                txtTitle.setVisibility(View.GONE);
                txtTitle.setText("");
            }
        }
    }

    public void show() {
        // Dismisses first, so repeated calls show the dialog only once.
        if (alertDialog != null) {
            dismiss();
        }
        // The dialog is not shown while the Activity is finishing, because its window may be gone.
        if (!((Activity) dialogContext).isFinishing()) {
            alertDialog.show();
        }
    }

    public void dismiss() {
        alertDialog.dismiss();


    }

    /**
     * use this method  to register clicks on various buttons
     *
     * @param whichButton
     * @return
     */
    public Button getButton(int whichButton) {
        // BUTTON_NEUTRAL is 3, not 2; any other id returns null.
        Button btnProspectiveButton = null;
        switch (whichButton) {
            case BUTTON_NEGATIVE:
                btnProspectiveButton = btnNegative;
                break;
            case BUTTON_POSITIVE:
                btnProspectiveButton = btnPositive;
                break;
            case BUTTON_NEUTRAL:
                btnProspectiveButton = btnNeutral;
                break;

            default:
                break;
        }
        return btnProspectiveButton;
    }
    /**
     * This field starts GONE; callers make it visible themselves.
     */
    public EditText getEditText(){
        return edtText;
    }

    protected View getViewFromId(int id) {
        return dialogView.findViewById(id);
    }


    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        alertDialog.setOnCancelListener(onCancelListener);
    }

    public void setCancellable(boolean cancelable) {
        if (alertDialog != null)
            alertDialog.setCancelable(cancelable);
    }
}
