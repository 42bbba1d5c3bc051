/*
 * Root mapping for a "Demo" XML element: an optional lang attribute and up to four optional child
 * elements, each read into its own record class.
 */
package app.config.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root( name = "Demo", strict = false )
public class DemoRecord
{
	@Attribute( name = "lang", required = false )
	public String lang;
	
	/**
	 * A missing child element leaves its field null, so readers must null-check pi, pfa, pa and
	 * pv.
	 */
	@Element( name = "Pi", required = false )
	public PersonalInfoRecord pi;
	
	@Element( name = "Pfa", required = false )
	public FullAddressRecord pfa;
	
	@Element( name = "Pa", required = false )
	public AddressRecord pa;
	
	@Element( name = "Pv", required = false )
	public PinVerificationRecord pv;
}
