/*
 * Shows the help screen: an activity whose whole content is the activity_help layout, with no
 * logic of its own.
 */
package com.talmevio.guesssound;

import android.app.Activity;
import android.os.Bundle;

import com.talmevio.crazysound80.R;

public class HelpActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
