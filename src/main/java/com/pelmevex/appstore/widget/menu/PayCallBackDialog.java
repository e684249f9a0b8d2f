/*
 * Single-button dialog with an editable text field. The constructor inflates its layout, caches
 * the field and the left button, and sets a system-alert window type. Callers label the button and
 * attach its handler through setNegativeButton, and read the typed text with getMessage.
 */
package com.pelmevex.appstore.widget.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.pelmevex.appstore.R;

public class PayCallBackDialog extends Dialog {

	private Button mLeftBtn;

	private EditText mMessage;

	private Context mContext = null;

	public PayCallBackDialog(Context context) {
		this(context, R.style.dialog_style);
	}

	public PayCallBackDialog(Context context, int theme) {
		super(context, R.style.selectorDialog);
		this.mContext = context;

		setContentView(R.layout.pay_call_back_dialog);

		mMessage = (EditText) findViewById(R.id.custom_tv);
		mLeftBtn = (Button) findViewById(R.id.left_btn);
		getWindow().setBackgroundDrawableResource(R.drawable.tips_background);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	public String getMessage() {
		return mMessage.getText().toString();
	}

	public void setNegativeButton(int text, View.OnClickListener clickListener) {
		// The label is a string resource id resolved through the stored context.
		mLeftBtn.setText(mContext.getString(text));
		mLeftBtn.setOnClickListener(clickListener);
	}

}
