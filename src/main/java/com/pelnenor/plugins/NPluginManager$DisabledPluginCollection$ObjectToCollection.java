/*
 * Maps a plug-in manager object to its disabled plug-in collection by casting it and calling
 * getDisabledPlugins.
 */
package com.pelnenor.plugins;

import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypes;

final class NPluginManager$DisabledPluginCollection$ObjectToCollection implements NTypes.TargetTransform {

	public NPluginManager$DisabledPluginCollection$ObjectToCollection() {
	}

	@Override
	public Object transform(NObject object) {
		return ((NPluginManager) object).getDisabledPlugins();
	}

}
