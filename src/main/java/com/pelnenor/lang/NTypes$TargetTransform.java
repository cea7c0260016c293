package com.pelnenor.lang;

/**
 * Replaces the target object before CallbackParam.getTarget returns it.
 */
public interface NTypes$TargetTransform {

	Object transform(NObject target);

}
