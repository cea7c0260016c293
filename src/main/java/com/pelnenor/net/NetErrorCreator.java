/*
 * Maps native result codes to Java exceptions for the net module: code -31 becomes an
 * NSocketException, and any other code yields null.
 */
package com.pelnenor.net;

import com.pelnenor.lang.ErrorCreator;

import java.util.Collection;

public class NetErrorCreator extends ErrorCreator {

	public NetErrorCreator() {
	}

	@Override
	protected Throwable create(int result, String extendedInfo, String singleModuleName, int moduleErrorCode, String errorModuleName, Collection<? extends Throwable> reasons) {
		// Only the first reason becomes the cause, and a null or empty collection gives no cause.
		Throwable reason = reasons == null || reasons.size() == 0 ? null : reasons.iterator().next();
		switch (result) {
			case -31:
				return new NSocketException(result, extendedInfo, errorModuleName, reason);
			default :
				return null;
		}
	}

}
