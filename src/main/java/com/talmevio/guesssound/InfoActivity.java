/*
 * Shows the info screen by building a BaseView on a GuessSceneFactory, starting its SCENE_INFO
 * scene, then making that view the content.
 */
package com.talmevio.guesssound;

import android.app.Activity;
import android.os.Bundle;

import com.talmevio.util.BaseView;

public class InfoActivity extends Activity
{
	BaseView baseView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		baseView = new BaseView(this, new GuessSceneFactory());
		baseView.initScene(GuessSceneFactory.SCENE_INFO);
		setContentView(baseView);
	}
}
