/*
 * Default factory that ignores the scene id and always returns a plain base Scene.
 */
package com.talmevio.util;

import android.content.Context;

public class SceneFactory {
	public Scene createScene(int sceneId, Context context, int vScreenWidth, int vScreenHeight){
		return new Scene(context, vScreenWidth, vScreenHeight);
	}
}
