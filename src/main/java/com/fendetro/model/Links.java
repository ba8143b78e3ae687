/*
 * Pairs a relation name with an href and offers two lookups on the href: a substring test and
 * extraction of the text after a "/token/" segment.
 */
package com.fendetro.model;

public class Links {

	private static final long serialVersionUID = -441418406744984553L;

	private String rel;
    private String href;
    
    public Links() {
    }

    public Links(String relation, String href) {
        rel = relation;
        this.href = href;
    }
    
    public String getRel() {
        return rel;
    }
    
    public void setRel(String relation) {
        rel = relation;
    }
    
    public String getHref() {
        return href;
    }
    
    public void setHref(String endPointUri) {
        href = endPointUri;
        
    }
    
    /**
     * Plain substring test on the href, so "user" also matches "/users/"; a null href throws
     * NullPointerException.
     */
    public boolean containsIDFor(String searchToken)
    {
    	return (getHref().contains(searchToken));
    }
    
    /**
     * Returns the rest of the href after "/searchToken/", or an empty string
     * when the rel matches neither "self" nor searchToken, or nothing follows.
     * @param searchToken
     * @return
     */
    public String getIDFromLink(String searchToken)
    {
    	String strRet = "";
    	if (getRel().contains("self") || getRel().contains(searchToken))
    	{
	    	String searchString = "/" + searchToken +"/";
	    	int indexOfSearchString = getHref().indexOf(searchString);
	    	// Example: href "/api/users/42" with token "users" finds "/users/" at 4, so indexOfID
	    	// is 11 and the result is "42"; any later segments stay attached.
	    	int indexOfID = indexOfSearchString + searchString.length();
	    	if (indexOfSearchString >= 0 && indexOfID < getHref().length())
	    	{
	    		strRet = getHref().substring(indexOfSearchString + searchString.length());
	    	}
    	}
    	return strRet;
    }
}
