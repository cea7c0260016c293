/*
 * Maps a plug-in manager object to its plug-in collection by casting it and calling getPlugins.
 */
package com.pelnenor.plugins;

import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypes;

final class NPluginManager$PluginCollection$ObjectToCollection implements NTypes.TargetTransform {

	public NPluginManager$PluginCollection$ObjectToCollection() {
	}

	@Override
	public Object transform(NObject object) {
		return ((NPluginManager) object).getPlugins();
	}

}
