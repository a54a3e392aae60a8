/*
 * Collects a receiver name, phone and address, all three required. Saves them to preferences under
 * "name", "phone" and "address" and returns them as extras with result code 1357, the keys and
 * code Vr_pay reads.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.utils.PreferencesUtils;

public class Receiver_address extends BaseActivity implements View.OnClickListener {

	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_address);
	}

	@Override
	protected void initView() {
		
		((TextView)findViewById(R.id.Receiver).findViewById(R.id.tv_title)).setText(getTitle());
		findViewById(R.id.Receiver).findViewById(R.id.lay_result).setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.concact_name);
		phoneEdit = (EditText) findViewById(R.id.concactnum);
		addressEdit = (EditText) findViewById(R.id.concactaddress);
		confirmButton = (Button) findViewById(R.id.button1);
		confirmButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lay_result:

			finish();

			break;

		case R.id.button1:

			String nameStr = nameEdit.getText().toString().trim();
			String phoneStr = phoneEdit.getText().toString().trim();
			String addressStr = addressEdit.getText().toString().trim();

			// Each field is trimmed first, so whitespace-only input counts as empty and blocks the
			// save.
			if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(addressStr)) {

				showToast("为确保能收到货物，请填写所有信息!");
			} else {
				// The launching intent is reused as the result data, so any extras it already
				// carried go back as well.
				Intent intent = getIntent();

				intent.putExtra("name", nameStr);
				intent.putExtra("phone", phoneStr);
				intent.putExtra("address", addressStr);

				// Saving here lets Vr_pay prefill the receiver text in initData the next time it
				// opens.
				PreferencesUtils.getInstance(Receiver_address.this).putString("name", nameStr);
				PreferencesUtils.getInstance(Receiver_address.this).putString("phone", phoneStr);
				PreferencesUtils.getInstance(Receiver_address.this).putString("address", addressStr);

				setResult(1357, intent);

				finish();
			}

			break;

		default:
			break;
		}

	}

}
