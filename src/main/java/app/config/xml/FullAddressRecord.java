/*
 * Simple XML binding for a Pfa element. With strict = false and required = false, extra attributes
 * are ignored and missing ones stay null.
 */
package app.config.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root( name = "Pfa", strict = false )
public class FullAddressRecord
{
	@Attribute(name = "ms", required = false)
	public String ms;

	@Attribute(name = "mv", required = false)
	public String mv;

	@Attribute(name = "av", required = false)
	public String av;

	@Attribute(name = "lav", required = false)
	public String lav;

	@Attribute(name = "lmv", required = false)
	public String lmv;
}
