/*
 * SAX handler that loads an XML data file into a WepsDBFile. addXmlFile points currentFile at the
 * target and parses, and the callbacks gather element text into fields. Each param element's name
 * and value go to currentFile.addParm, and each actionvalue is bracketed by startActionNode and
 * endActionNode, the latter given the OpAction found from the code and id read inside identity.
 * When isCropXml is false the parameter name gets the current id appended. Failures go to
 * ErrorSink instead of being thrown, and all parse state lives in fields, so one instance parses
 * one file at a time.
 */
package ex1;

import de.schlichtherle.io.File;
import de.schlichtherle.io.FileInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DataFileParser extends DefaultHandler 
{

  /**
   * The grab flags say which element's text characters() is collecting; inIdSection limits code
   * and id collection to those inside identity.
   */
  private boolean grabCode, grabId, inIdSection, grabObjectName, isCropXml;
  private String theCode, theId;
  public String objectName;
  private WepsDBFile currentFile;
  private String mcrew_cfg;
  private String name, theVal;
  private boolean grabName, grabValue;
  DefnFileParser pListing;

  public DataFileParser( DefnFileParser pListing, String mcrew_cfg, boolean isCropXml ) 
  {
    this.pListing   = pListing;
    this.isCropXml  = isCropXml;
    // Adds a trailing separator so entity file names can be appended directly.
    if ( !mcrew_cfg.endsWith( "/" ) && !mcrew_cfg.endsWith( "\\" ) ) {
      mcrew_cfg += "/";
    }
    this.mcrew_cfg = mcrew_cfg;
  }  
  
  public void addXmlFile( WepsDBFile xmlFile ) 
  {
    SAXParserFactory spf = SAXParserFactory.newInstance();
    File xmlF = new File( xmlFile.getPathName() );
    // Set before parsing, since every callback writes into this file.
    currentFile = xmlFile;

    try {
      SAXParser parser = spf.newSAXParser();
      parser.parse( new FileInputStream( xmlF ), this );
    } catch ( Throwable t ) {
        // Any parse or I/O failure is printed and swallowed, and the file keeps whatever was
        // loaded before the failure.
        t.printStackTrace();
    }    
  }

  // ---------------------------------------------------------------------------
  public void startDocument() throws SAXException { inIdSection = false; }  
  public void endDocument() throws SAXException   { }
  
  //------------------------------------------------------------------------------
  // external entities are looked up by file name in the config directory
  public InputSource resolveEntity(String pubid, String sysid) {
    // Only the file name part of the system id is kept and resolved in the config directory:
    // "dtd/crop.dtd" becomes "file:" plus the config path plus "crop.dtd".
    File dtdFile = new File(sysid);
    sysid = "file:" + mcrew_cfg + dtdFile.getName();
    return new InputSource(sysid);
  }
  
  //---------------------------------------------------------------------------
  public void startElement( String namespaceURI, String localName,
                            String qName, Attributes atts)
                            throws SAXException 
  {
    String elementName = localName;
    // Without namespace processing the local name is empty, so the qualified name is used.
    if ("".equals(elementName)) { elementName = qName; }
    if ( elementName.equals( "operationname" )) {
      // Operation and crop names share one field, and either one becomes the file's object name at
      // its end tag.
      objectName = ""; grabObjectName = true;
    }
    else if ( elementName.equals( "cropname" )) {
      objectName = ""; grabObjectName = true;
    }
    else if ( elementName.equals( "name" )) { name = "";  grabName = true; }
    else if ( elementName.equals( "value" )) {theVal = ""; grabValue = true;} 
    else if ( elementName.equals( "actionvalue" )) { currentFile.startActionNode(); }     
    else if ( elementName.equals( "identity" )) {   inIdSection = true;     }    
    else if ( elementName.equals( "code" )) {
      if ( inIdSection ) { grabCode = true; theCode = "";}
    }
    else if ( elementName.equals( "id" )) {
      if ( inIdSection ) { grabId = true; theId = "";}
    }
  }

  // ----------------------------------------------------------------------
  public void endElement( String namespaceURI, String localName, String qName)
                          throws SAXException 
  {
    String elementName = localName;
    if ("".equals(elementName)) { elementName = qName; }
    if ( elementName.equals( "operationname" )) {
      grabObjectName = false;
      currentFile.objectName = objectName;
    }     
    else if ( elementName.equals( "cropname" )) {
      grabObjectName = false;
      currentFile.objectName = objectName;
    }    
    else if ( elementName.equals( "param" )) { 
      String parmName = name;
      // For operation files the name gets the current id appended: name "speed" with id "3"
      // becomes "speed3".
      if ( !isCropXml ) parmName = parmName.concat( theId );     
      boolean res = currentFile.addParm( parmName, theVal );
      if ( ! res ) {
        String error = "";
        if ( !isCropXml ) {
          error = "Could not set parm value: '" + name + "' to " + theVal + 
          " in process/group " + theId + " source file: " + currentFile.getFileName();                                    
        } else {
          error = "Could not set parm value: '" + parmName + "' to " + theVal + 
          " source file: " + currentFile.getFileName();
        }
        ErrorSink.add( error );
      }
      // A later param without a value element gets no value, not this one.
      theVal = null;
    }
    else if ( elementName.equals( "identity" )) {
      inIdSection = false;
    }
    else if ( elementName.equals( "actionvalue" )) {
      // Uses the last code and id read inside identity; when no match is found an error is
      // reported and endActionNode is not called for this node.
      OpAction opA = pListing.findOpAction( theCode, theId );
      if (opA == null ) {
        ErrorSink.add( "Could not find process/group: " + theCode + " " + theId +
            " source file: " + currentFile.getFileName() );
      }
      else currentFile.endActionNode( opA);                    
    }    
    else if ( elementName.equals( "name" )) { grabName = false; 
        // Text is trimmed only at the end tag because characters() may deliver it in pieces.
        name = name.trim();      
    }
    else if ( elementName.equals( "value" )) {  
        grabValue = false; theVal = theVal.trim(); 
    }
    else if ( elementName.equals( "code" )) {
      if ( inIdSection ) {
        theCode = theCode.trim(); grabCode = false;
       }
    }
    else if ( elementName.equals( "id" )) {
      if ( inIdSection ) {
        grabId = false; theId = theId.trim();
      }
    }
  }

  //---------------------------------------------------------------------------
  public void characters( char chars[], int start, int len ) throws SAXException 
  {    
    // SAX may split an element's text over several calls, so each piece is appended, and only the
    // first set flag in this order collects it.
    String s = new String( chars, start, len );
    if ( grabName ) name = name.concat( s );
    else if ( grabValue ) theVal = theVal.concat( s );
    else if ( grabCode ) theCode = theCode.concat( s );
    else if ( grabId ) theId = theId.concat( s );   
    else if ( grabObjectName ) objectName = objectName.concat( s );
  }
}
