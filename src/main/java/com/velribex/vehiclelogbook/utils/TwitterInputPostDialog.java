/*
 * Shows the dialog_twitter_input layout under the input title and exposes its edit field and two
 * buttons as public fields, so the caller attaches the button listeners and reads the typed text.
 */
package com.velribex.vehiclelogbook.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.velribex.vehiclelogbook.R;

public class TwitterInputPostDialog extends Dialog {

	public EditText editTextContent;
	public Button btnCancel,btnOk;
	
	public TwitterInputPostDialog(Context mContext) {
		super(mContext);
		setContentView(R.layout.dialog_twitter_input);
		setTitle(mContext.getString(R.string.text_input_twitter));
		
		editTextContent = (EditText)findViewById(R.id.edittext_post);
		btnCancel       = (Button)findViewById(R.id.btn_cancel);
		btnOk			= (Button)findViewById(R.id.btn_ok);
	}

}
