package com.fendetro.basenetwork;

/**
 * The requests supported by the network service.
 */
public class BaseNetworkReq {
	public static final String REQ_API_EVENTS = "";

	/**
	 * Task ids travel to BaseNetworkService in the "TASK_ID" intent extra.
	 */
	public static final int SPLASH_TASK = 5010;
	public static final int REQ_IDX_EVENTS_TASK = 5011;

	public static BaseNetworkTask getBaseNetworkTask(int nTaskId) {
		return null;
	}

}
