/*
 * Exception type raised by the network tasks. It keeps its own copy of the message and an optional
 * flag asking for a toast to be shown. A static record of the last toasted message stops the same
 * text from being flagged twice in a row.
 */
package com.fendetro.network;

/**
 * Exception thrown by network tasks.
 */
public class NetworkServiceException extends Exception{
    private static final long serialVersionUID = 1l;
    private String errorMessage;
    public boolean isShowToast = false;
    /**
     * Static, so it is shared by every instance across all tasks.
     */
    private static String previousErrorMsg = "";
    
    /**
     * errorMessage stays null here, so getMessage returns null.
     */
    public NetworkServiceException() {
        super();
    }
    public NetworkServiceException(String detailMessage) {
        super(detailMessage);
        errorMessage = (detailMessage == null) ? "" : detailMessage;
    }
    public NetworkServiceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        errorMessage = (detailMessage == null) ? "" : detailMessage;
    }
    public NetworkServiceException(String detailMessage,boolean _isShowToast) {
        super(detailMessage);
        errorMessage = (detailMessage == null) ? "" : detailMessage;
        // If two exceptions are built in a row with the same text and true, the second one keeps
        // isShowToast false. A different message in between resets this.
        if(_isShowToast && !previousErrorMsg.equals(errorMessage)){
        	isShowToast = _isShowToast;
        	previousErrorMsg = errorMessage;
        }
    }
    public NetworkServiceException(Throwable throwable) {
        super(throwable);
        // Throwable's cause constructor sets the message to the cause's toString when the cause is
        // non-null.
        errorMessage = super.getMessage();
    }
    
    @Override
    public String getMessage(){
        return errorMessage;
    }
}
