/* Stand-in for Baidu LocSDK 4.x BDLocationListener: receives fixes from LocationClient on the main thread. */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
