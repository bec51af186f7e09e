package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for an IMAP account. A known service fills in its host and port. The account comes in
 * under StringActivity.EXTRA_VALUE and goes back under EXTRA_RESULT.
 */
public class EmailAccountActivity extends ActivityExt implements AdapterView.OnItemSelectedListener {

	public static String EXTRA_TITLE = "com.norbetra.android.elixir.widgets.params.TITLE";
	public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";

	protected EditText email;
	protected EditText password;
	protected EditText host;
	protected EditText port;
	protected EditText folder;
	protected CheckBox emailLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_params_email_account);

		((TextView) findViewById(R.id.title_text)).setText(Utils.coalesce(intent.getStringExtra(EXTRA_TITLE), ""));

		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		host = (EditText) findViewById(R.id.host);
		port = (EditText) findViewById(R.id.port);
		folder = (EditText) findViewById(R.id.folder);
		emailLogin = (CheckBox) findViewById(R.id.email_login);

		// The first entry is "other": host and port are then typed in.
		List<String> services = new ArrayList<String>();
		services.add(getString(R.string.param_email_service_other));
		for (EmailService service : EmailService.values())
			services.add(service.getName());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, services);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner service = (Spinner) findViewById(R.id.service);
		service.setAdapter(adapter);

		EmailAccountValue value = intent.getParcelableExtra(StringActivity.EXTRA_VALUE);
		if (value != null) {
			email.setText(value.getEmail());
			password.setText(value.getPassword());
			host.setText(value.getInHost());
			port.setText(Integer.toString(value.getInPort()));
			folder.setText(value.getFolder());
			emailLogin.setChecked(value.getEmailLogin());
			EmailService known = EmailService.getServiceByInHost(value.getInHost());
			if (known != null)
				service.setSelection(known.ordinal() + 1);
		} else {
			port.setText(Integer.toString(EmailAccountValue.DEFAULT_IMAP_PORT));
			emailLogin.setChecked(true);
		}
		service.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position > 0) {
			EmailService service = EmailService.values()[position - 1];
			host.setText(service.getInHost());
			port.setText(Integer.toString(service.getInPort()));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void ok(View view) {
		int inPort;
		try {
			inPort = Integer.parseInt(port.getText().toString().trim());
		} catch (NumberFormatException e) {
			inPort = EmailAccountValue.DEFAULT_IMAP_PORT;
		}
		EmailAccountValue value = new EmailAccountValue(email.getText().toString().trim(), emailLogin.isChecked(), password.getText()
				.toString(), EmailAccountValue.IN_PROTOCOL_IMAPS, host.getText().toString().trim(), inPort, folder.getText().toString().trim());
		Intent intent = new Intent();
		intent.putExtra(EXTRA_RESULT, value);
		setResult(RESULT_OK, intent);
		finish();
	}

}
