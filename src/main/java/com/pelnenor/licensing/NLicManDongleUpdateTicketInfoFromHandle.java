/*
 * Factory given to NTypeMap that wraps a native handle in a new NLicManDongleUpdateTicketInfo with
 * isFetched false.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;

final class NLicManDongleUpdateTicketInfoFromHandle implements FromHandle {

	@Override
	public NObject fromHandle(HNObject handle) {
		return new NLicManDongleUpdateTicketInfo(handle, false);
	}

}
