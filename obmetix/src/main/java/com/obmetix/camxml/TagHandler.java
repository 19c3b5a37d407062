/*
 * Parses an XML stream with SAX as soon as it is built, and keeps the text of each element that
 * has no attributes and no child elements as name/value pairs in document order. startElement
 * resets the text buffer and records the attribute count, characters appends text, and endElement
 * stores a pair only while the last opened tag still has a zero count. After parsing, getElement
 * returns every stored value whose name matches, ignoring case. For <a><b>1</b><c x="y">2</c></a>
 * the only pair is {b, 1}: c has an attribute, and a closes after tagLength was reset.
 */
package com.obmetix.camxml;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TagHandler extends DefaultHandler{

	/**
	 * Text of the element being read, emptied at every start tag so a leaf holds only its own
	 * text.
	 */
	private String temp						= null;
	private int elementPosition         	= 0;
	private boolean xmlFlag					= true;
	/**
	 * Zero, so the pair arrays start empty and grow by one row for each stored element.
	 */
	private int arrayMax				= 0;
	/**
	 * Attribute count of the last opened tag; set to -1 after a pair is stored, so enclosing
	 * elements that end later are skipped.
	 */
	private int tagLength                   = -1;
	private XMLObj xmlObj                   = null;
	private String [][] xmlArray			= null;
	
	private InputStream iStream;
	private InputSource inputSource;

	private class XMLObj{

		String [][] xmlVal                  = null;
		String [][] xmlTempVal              = null;

		XMLObj(int arrayMaxValue){

			xmlVal  	= new String[arrayMaxValue][2];
			xmlTempVal	= new String[arrayMaxValue][2];

		}

		/**
		 * Writes at the outer elementPosition, which must point at the row just added by
		 * increaseArraySize; blank names or values are stored as null.
		 */
		void set(String elementName, String elementValue){

			if( elementName.trim().length() == 0 ){
				elementName = null;
			}

			if( elementValue.trim().length() == 0 ){
				elementValue = null;
			}

			xmlVal[elementPosition][0]	= elementName;
			xmlVal[elementPosition][1]	= elementValue;

		}

		String [][] getValues(){
			return xmlVal;
		}

		/**
		 * Leaves xmlVal one row longer, with the old rows copied through xmlTempVal and the new
		 * last row empty.
		 */
		void increaseArraySize(){

			xmlTempVal	= new String[xmlVal.length + 1][2];

			for(int i = 0; i < xmlVal.length; i++){

				xmlTempVal[i][0]   = xmlVal[i][0];
				xmlTempVal[i][1]   = xmlVal[i][1];

			}

			xmlVal   	= new String[xmlTempVal.length][2];

			for(int i = 0; i < xmlTempVal.length; i++){

				xmlVal[i][0]   = xmlTempVal[i][0];
				xmlVal[i][1]   = xmlTempVal[i][1];

			}

		}

	}

	public TagHandler(InputStream inputStream) {
		iStream			= inputStream;
		inputSource		= new InputSource(iStream);
		parse();
	}

	private void parse(){

		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();

		// keep external entities from being resolved; ignored where the parser lacks the feature
		try{
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		}catch(Exception ignored){
		}
		try{
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch(Exception ignored){
		}

		// If parsing fails, the pairs read before the error are still kept in xmlArray.
		try{

			SAXParser saxParser = saxParserFactory.newSAXParser();


			saxParser.parse(inputSource, this );

		}catch(SAXException se){
			se.printStackTrace();
		}catch(ParserConfigurationException pce){
			pce.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// no start tag was read: there are no values
		xmlArray = xmlObj == null ? new String[0][2] : xmlObj.getValues();

	}

	/**
	 * Counts the matches first to size the result, then fills it in document order; with no match
	 * it returns an empty array.
	 */
	public String[] getElement(String element)throws ArrayIndexOutOfBoundsException{

		String[] xmlValue;
		
		int counter = 0;
		for (int i = 0; i < xmlArray.length; i++){            
			
			if ((xmlArray[i][0]).equalsIgnoreCase(element))
				counter += 1;
		}
		
		// once length is known we create the array based on the 
			// length
		xmlValue = new String[counter];
		
		// we then collect only the values that match to return
		counter = 0; 
		for (int i = 0; i < xmlArray.length; i++){            
			
			if ((xmlArray[i][0]).equalsIgnoreCase(element)){
				xmlValue[counter] = xmlArray[i][1]; 
				counter += 1;
			} 
		}
		return xmlValue;

	}

	@Override
	public void startElement(String uri, String localName,String qName,
			Attributes attributes) throws SAXException {


		tagLength 	= attributes.getLength();
		temp		= "";

		if(xmlFlag){

			xmlObj		= new XMLObj(arrayMax);
			xmlFlag 	= false;

		}

	}

	public void characters(char[] ch, int start, int length)throws SAXException {

		// The parser may hand one element's text over in several calls.
		temp += new String(ch, start, length);

	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {

		if(tagLength == 0){

			xmlObj.increaseArraySize();
			xmlObj.set(qName, temp);
			tagLength = -1;
			elementPosition++;

		}

	}

}
