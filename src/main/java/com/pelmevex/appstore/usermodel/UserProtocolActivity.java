/*
 * Shows the user protocol screen by setting its layout. It has no further logic.
 */
package com.pelmevex.appstore.usermodel;

import android.app.Activity;
import android.os.Bundle;

import com.pelmevex.appstore.R;

public class UserProtocolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);
	}
}
