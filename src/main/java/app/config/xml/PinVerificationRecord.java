/*
 * Reads the optional otp and pin attributes of a "Pv" element; absent ones stay null.
 */
package app.config.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root( name = "Pv", strict = false )
public class PinVerificationRecord
{
	@Attribute( name = "otp", required = false )
	public String otp;
	
	@Attribute( name = "pin", required = false )
	public String pin;
}
