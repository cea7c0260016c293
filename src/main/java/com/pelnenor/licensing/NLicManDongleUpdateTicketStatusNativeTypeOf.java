/*
 * Lets NTypeMap.addEnum query the enum's native type by forwarding to
 * NLicManDongleUpdateTicketStatusTypeOf.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;

final class NLicManDongleUpdateTicketStatusNativeTypeOf implements NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference pType) {
		return NLicManDongleUpdateTicketStatus.NLicManDongleUpdateTicketStatusTypeOf(pType);
	}

}
