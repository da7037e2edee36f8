package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.exceptions.ErrorResponseException;

/**
 * parseForError must run before isError or getErrorMessage are read, since both hold the result of
 * its last call.
 */
public abstract class Parser {
	

	protected boolean isError;
	protected String errorMessage;
	
	/**
	 * Package-private, so only subclasses in this package can extend it.
	 */
	Parser()
	{
		isError=false;
		errorMessage="";
	}
	
	protected boolean isError()
	{
		return this.isError;
	}
	
	protected String getErrorMessage()
	{
		return this.errorMessage;
	}
	
	protected void parseForError(String xmlResponse)
	{
		 // Any response containing the literal text <error> anywhere counts as an error.
		 if(xmlResponse.contains("<error>"))
		 {
			 isError=true;
			 errorMessage=getTag(xmlResponse,"errordesc");
		 }
		 else
		 {
			 isError=false;
			 errorMessage="";
		 }
	}
	
	/*Returns the trimmed text between the first <tag ...> start tag, whatever its attributes,
	  and the </tag> end tag after it in the given XML string; "" when either is missing.*/
	 protected String getTag(String XMLString,String tag)
	 {
		 int start = XMLString.indexOf("<"+tag), open = XMLString.indexOf('>', start)+1, end = XMLString.indexOf("</"+tag+">", open);
		 if(start < 0 || open <= 0 || end < 0) return "";
		 return XMLString.substring(open,end).trim();
		 
	 }
	
	 public abstract void parseXML
	 (
				String XMLResponse
	 ) throws ErrorResponseException;
}
