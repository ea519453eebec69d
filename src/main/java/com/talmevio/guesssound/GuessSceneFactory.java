/*
 * Turns a scene-type id into a scene: the three ids below give PlayScene, InfoScene and
 * StartScene, each built with the context and virtual screen size. BaseView calls createScene with
 * these ids, as PlayActivity shows.
 */
package com.talmevio.guesssound;

import android.content.Context;

import com.talmevio.util.Scene;
import com.talmevio.util.SceneFactory;

public class GuessSceneFactory extends SceneFactory
{	
	public static final int SCENE_START = 1;
	public static final int SCENE_INFO = 2;
	public static final int SCENE_PLAY = 3;
	
	public GuessSceneFactory()
	{
		super();
	}
	
	@Override
	public Scene createScene(int type, Context context, int vScreenWidth, int vScreenHeight)
	{
		Scene scene = null;
		if (type == SCENE_PLAY)
		{
			scene = new PlayScene(context, vScreenWidth, vScreenHeight);
		}
		else if(type == SCENE_INFO)
		{
			scene = new InfoScene(context, vScreenWidth, vScreenHeight);
		}
		else if(type == SCENE_START)
		{
			scene = new StartScene(context, vScreenWidth, vScreenHeight);
		}
		else
		{
			// Unknown ids are passed to the base factory, so any scene types it knows still work.
			scene = super.createScene(type, context, vScreenWidth, vScreenHeight);
		}
		return scene;
	}
}
