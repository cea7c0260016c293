/*
 * Read-only view over the events that an NObjectPartInfo declares. It maps the count, indexed-item
 * and bulk hooks onto the owner's native declared-event functions; the bulk fetch fills a native
 * pointer array plus its length. The change-notification hooks and the NObjectArray fill hook
 * throw UnsupportedOperationException, so the view never reports changes.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NObjectPartInfo$DeclaredEventCollection extends NObjectReadOnlyCollection<NEventInfo>
{
    /**
     * Only NObjectPartInfo constructs this view; the owner and NEventInfo.class are passed on to
     * the base collection.
     */
    NObjectPartInfo$DeclaredEventCollection(final NObjectPartInfo objectPartInfo)
    {
        super(NEventInfo.class, objectPartInfo);
    }

    protected boolean isCache()
    {
        return false;
    }

    protected NTypes.TargetTransform getObjectToCollection()
    {
        throw new UnsupportedOperationException();
    }

    protected int getAllNative(HNObject nType, NObjectArray<NEventInfo> nObjectArray, int i)
    {
        throw new UnsupportedOperationException();
    }

    protected int sizeNative(HNObject handle, IntByReference pElementCount)
    {
        return NObjectPartInfo.NObjectPartInfoGetDeclaredEventCount(handle, pElementCount);
    }

    protected int getNative(HNObject handle, int index, HNObjectByReference pValue)
    {
        return NObjectPartInfo.NObjectPartInfoGetDeclaredEvent(handle, index, pValue);
    }

    /**
     * Subscribing to collection changes is not supported for declared events, so this and the
     * matching remove hook throw.
     */
    protected int addCollectionChangedNative(HNObject handle, HNCallback callback)
    {
        throw new UnsupportedOperationException();
    }

    protected int removeCollectionChangedNative(HNObject handle, HNCallback callback)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Returning true selects the pointer-and-length path in getAllOutNative, since getAllNative
     * throws.
     */
    protected boolean supportsGetAllOut() {
		return true;
	}

	protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference pLength) {
		return NObjectPartInfo.NObjectPartInfoGetDeclaredEvents(handle, pArray, pLength);
	}
}
