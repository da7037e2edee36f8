package ixrotec.app.medicotantra.xml;

import ixrotec.app.medicotantra.config.MedicoConfig;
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
	
	/*Returns the trimmed text between the first <tag xmlns="NAMESPACE"> start tag
	  and the first </tag> end tag of the given XML string.*/
	 protected String getTag(String XMLString,String tag)
	 {
		 // The start tag must match exactly, including the namespace attribute and its quoting.
		 String startTag ="<"+tag+" xmlns=\""+MedicoConfig.NAMESPACE+"\">", endTag ="</"+tag+">";
		 return XMLString.substring(XMLString.indexOf(startTag)+startTag.length(),XMLString.indexOf(endTag)).trim();
		 
	 }
	
	 public abstract void parseXML
	 (
				String XMLResponse
	 ) throws ErrorResponseException;
}
