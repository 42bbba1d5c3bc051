/*
 * Maps the attributes of a "Pa" XML element onto public string fields through the Simple XML
 * framework, and DemoRecord reads it as its pa child. With strict set to false, unknown attributes
 * and child elements are ignored instead of failing the read.
 */
package app.config.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root( name = "Pa", strict = false )
public class AddressRecord
{
	/**
	 * Every attribute is optional, so one absent from the XML leaves its field null.
	 */
	@Attribute(name = "co", required = false)
	public String co;
	
	@Attribute(name = "house", required = false)
	public String house;
	
	@Attribute(name = "street", required = false)
	public String street;
	
	@Attribute(name = "lm", required = false)
	public String lm;
	
	@Attribute(name = "loc", required = false)
	public String loc;
	
	@Attribute(name = "vtc", required = false)
	public String vtc;
	
	@Attribute(name = "subdist", required = false)
	public String subdist;
	
	@Attribute(name = "dist", required = false)
	public String dist;
	
	@Attribute(name = "state", required = false)	
	public String state;
	
	@Attribute(name = "pc", required = false)
	public String pc;
	
	@Attribute(name = "po", required = false)
	public String po;
	
	@Attribute(name = "country", required = false)
	public String country;
	
	@Attribute(name = "ms", required = false)
	public String ms;
}
