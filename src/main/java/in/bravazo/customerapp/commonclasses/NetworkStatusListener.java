/*
 * The stored state is shared by both paths: a listener that is a Context refreshes it when added,
 * and any broadcast replaces it.
 */
package in.bravazo.customerapp.commonclasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.bravazo.customerapp.CommonUtilityClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiver for connectivity changes. A listener is told the current state when it is added, and
 * every listener again when a connectivity broadcast changes the state.
 */
public class NetworkStatusListener extends BroadcastReceiver {

	public interface NetworkStateReceiverListener {
		void networkAvailable();

		void networkUnavailable();
	}

	private List<NetworkStateReceiverListener> listeners = new ArrayList<NetworkStateReceiverListener>();
	/**
	 * Null until first measured; while it is null, a listener added without a Context hears
	 * nothing.
	 */
	private Boolean connected;

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean now = CommonUtilityClass.isConnectingToInternet(context);
		// A broadcast notifies when no state was stored yet or when it flips, e.g. stored true and
		// now false; a repeat of the same state is ignored.
		if (connected == null || connected != now) {
			connected = now;
			for (NetworkStateReceiverListener listener : listeners) {
				notifyState(listener);
			}
		}
	}

	public void addListener(NetworkStateReceiverListener listener) {
		listeners.add(listener);
		if (listener instanceof Context) {
			// Setting the state here is not followed by notifying the listeners added earlier.
			connected = CommonUtilityClass.isConnectingToInternet((Context) listener);
		}
		notifyState(listener);
	}

	private void notifyState(NetworkStateReceiverListener listener) {
		if (connected == null) {
			return;
		}
		if (connected) {
			listener.networkAvailable();
		} else {
			listener.networkUnavailable();
		}
	}
}
