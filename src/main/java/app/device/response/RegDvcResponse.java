/*
 * Root RegDvcRes response with aver and ts attributes and an optional ResDvcData body, which is
 * null when that element is missing.
 */
package app.device.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RegDvcRes", strict = false)
public class RegDvcResponse {

	@Attribute(name = "aver", required = false)
	public String aver;

	@Attribute(name = "ts", required = false)
	public String ts;

	@Element(name = "ResDvcData", required = false)
	public ResDvcData resDvcData;

}
