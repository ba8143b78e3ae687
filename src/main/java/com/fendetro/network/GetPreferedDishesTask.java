/*
 * Network task whose request and response hooks both have empty bodies.
 */
package com.fendetro.network;

public class GetPreferedDishesTask extends NetworkTask {

	@Override
	public void prepareJSONRequest() {
	}
	
	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {
	}
}
