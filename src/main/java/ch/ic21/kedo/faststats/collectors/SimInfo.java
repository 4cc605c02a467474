/*
 * Reads the SIM and network operator name and code from the telephony service once, at
 * construction, when that service is available.
 */
package ch.ic21.kedo.faststats.collectors;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimInfo {
	
	private final Context context;
	
	public SimInfo(Context context) {
		super();
		this.context = context;
		
		readSimOperators();
	}	
	
	private void readSimOperators() {
		
		TelephonyManager api = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		if (api != null){
		
			// the values are queried but not kept
			api.getSimOperatorName();
			api.getSimOperator();
			api.getNetworkOperatorName();
			api.getNetworkOperator();	
		}
			
	}
}
