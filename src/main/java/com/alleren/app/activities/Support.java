/*
 * Collects recipient, CC, subject and message from a form and passes them to an email app the user
 * picks from a system chooser; cancel closes the screen.
 */
package com.alleren.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alleren.app.R;

public class Support extends FragmentActivity {

	private Button sendButton,cancelButton;

	EditText toEmail;
	EditText ccEmail;
	EditText subjectEmail;
	EditText messageEmail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support);
		
		toEmail=(EditText)findViewById(R.id.to_email);
		ccEmail=(EditText)findViewById(R.id.cc_email);
		subjectEmail=(EditText)findViewById(R.id.subject_email);
		messageEmail=(EditText)findViewById(R.id.message_email);
		sendButton=(Button)findViewById(R.id.send_email);
		cancelButton=(Button)findViewById(R.id.cancel_email);
		 
		
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				// Each field is read as typed, without trimming; recipient and CC each go as a
				// one-element array, so an empty CC is sent as an array holding "".
				String sendTo=toEmail.getText().toString();
   				String subject=subjectEmail.getText().toString();
   				String message=messageEmail.getText().toString();
   				Intent email = new Intent(Intent.ACTION_SEND);
   				email.putExtra(Intent.EXTRA_EMAIL, new String[]{ sendTo }); 
   				email.putExtra(Intent.EXTRA_CC, new String[]{ ccEmail.getText().toString() });
   				email.putExtra(Intent.EXTRA_SUBJECT, subject);
   				email.putExtra(Intent.EXTRA_TEXT, message);
   				// The message/rfc822 type limits the chooser to mail-capable apps, and
   				// createChooser shows the picker each time.
   				email.setType("message/rfc822");
   				startActivity(Intent.createChooser(email, "Choose an Email client :"));
   				
   				
				
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns to the previous screen with nothing sent.
				Support.this.finish();
				
			}
		});
		
	}
}
