// Stand-in for the Tapjoy SDK's TapjoyFullScreenAdNotifier callback.
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
	void getFullScreenAdResponse();

	void getFullScreenAdResponseFailed(int error);
}
