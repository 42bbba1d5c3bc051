/*
 * Maps the UC child of ResDvcData as optional String attributes, each left null when absent.
 */
package app.device.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "UC", strict = false)
public class UcInfo {

	@Attribute(name = "sCi", required = false)
	public String sCi;

	@Attribute(name = "pCi", required = false)
	public String pCi;

	@Attribute(name = "ppCi", required = false)
	public String ppCi;

	@Attribute(name = "sPub", required = false)
	public String sPub;

	@Attribute(name = "pPub", required = false)
	public String pPub;

	@Attribute(name = "ppPub", required = false)
	public String ppPub;

	@Attribute(name = "actn", required = false)
	public String actn;

	/**
	 * entryTime has no explicit name, so its attribute name comes from the field name, as it does
	 * in SysConfig.
	 */
	@Attribute(required = false)
	public String entryTime;

}
