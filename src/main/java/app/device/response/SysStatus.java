/*
 * Maps the SysStatus child of ResDvcData to four optional String attributes, each null when the
 * element omits it.
 */
package app.device.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "SysStatus", strict = false)
public class SysStatus {

	@Attribute(name = "sStatus", required = false)
	public String sStatus;

	@Attribute(name = "tStatus", required = false)
	public String tStatus;

	@Attribute(name = "iUsD", required = false)
	public String iUsD;

	@Attribute(name = "iUser", required = false)
	public String iUser;

}
