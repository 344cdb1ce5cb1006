/*
 * A one-button notice dialog. newInstance puts the title and message into the fragment's
 * arguments, and onCreateDialog reads them back to fill an inflated layout, hides the cancel
 * button and stretches the window to full width. setOnClickListner must be called before the user
 * taps confirm for the callback to run; confirm always dismisses first.
 */
package com.beltaro.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.beltaro.R;

/**
 * A notice with a title, a message and one confirm button. The confirm button closes it and then
 * calls the listener, when one is set.
 */
public class CommonDialogFragment extends DialogFragment {

    /**
     * Keys shared by newInstance and onCreateDialog; changing one side alone leaves the text
     * empty.
     */
    private static final String ARGS_TITLE = "title";
    private static final String ARGS_MESSAGE = "message";

    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onBtnConfirmOnClick(View v);
    }

    /**
     * Use this instead of the constructor, since onCreateDialog reads the arguments and a bare
     * instance has none.
     */
    public static CommonDialogFragment newInstance(String title, String message) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TITLE, title);
        bundle.putString(ARGS_MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener lives only in a field, not in the arguments, so a fragment the system recreates
     * has none until this is called again.
     */
    public void setOnClickListner(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppDialog);
        // Inflated with a null parent because the view is handed to the dialog below, which
        // attaches it.
        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_message_dialog, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        // Throws NullPointerException when the fragment was built without newInstance, because
        // getArguments is then null.
        tv_title.setText(getArguments().getString(ARGS_TITLE));
        TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
        tv_message.setText(getArguments().getString(ARGS_MESSAGE));
        // A notice: only the confirm button is offered.
        v.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        Button btn_confirm = (Button) v.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback, so the callback must not expect it to be
                // showing.
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onBtnConfirmOnClick(view);
                }
            }
        });
        dialog.setContentView(v);
        // Window attributes are changed after setContentView; the layout width becomes full screen
        // while the height wraps the content.
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        return dialog;
    }
}
