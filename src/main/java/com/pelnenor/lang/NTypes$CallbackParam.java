package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;

import java.lang.ref.WeakReference;
import java.util.EventListener;

/**
 * Holds what a listener callback needs. The target is kept only weakly, so the callback does not
 * keep it alive.
 */
public final class NTypes$CallbackParam {
	private final WeakReference<NObject> target;
	private final NTypes$TargetTransform targetTransform;
	private final Object param;
	private final EventListener listener;

	NTypes$CallbackParam(NObject target, NTypes$TargetTransform targetTransform, Object param, EventListener listener) {
		if (listener == null) throw new NullPointerException("listener");
		this.target = target == null ? null : target.getWeakThis();
		this.targetTransform = targetTransform;
		this.param = param;
		this.listener = listener;
	}

	/**
	 * Equality and hash use the listener alone, so params that differ only in target or param are
	 * equal.
	 */
	@Override
	public final boolean equals(Object obj) {
		NTypes$CallbackParam other = obj instanceof NTypes$CallbackParam ? (NTypes$CallbackParam) obj : null;
		return other != null && listener.equals(other.listener);
	}

	public final EventListener getListener() {
		return listener;
	}

	public final Object getParam() {
		return param;
	}

	/**
	 * When there is no target or it has been collected, the target is wrapped from hObject. The
	 * transform is then applied if one is set.
	 */
	public final <T extends NObject> Object getTarget(HNObject hObject, Class<T> cls) {
		NObject object = target == null ? null : target.get();
		if (object == null) {
			object = NObject.fromHandle(hObject, false, true, cls);
		}
		return targetTransform != null ? targetTransform.transform(object) : object;
	}

	@Override
	public final int hashCode() {
		return listener.hashCode();
	}

}
