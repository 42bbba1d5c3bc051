/*
 * Body of RegDvcRes combining status, configuration, DK, UC and error children. Each is optional,
 * so callers check for null, and the mapping allows errInfo to appear alongside the others.
 */
package app.device.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ResDvcData", strict = false)
public class ResDvcData {

	@Element(name = "SysStatus", required = false)
	public SysStatus sysStatus;

	@Element(name = "SysConfig", required = false)
	public SysConfig sysConfig;


	@Element(name = "DK", required = false)
	public KeyInfo dk;

	@Element(name = "UC", required = false)
	public UcInfo uc;

	@Element(name = "ErrInfo", required = false)
	public ErrInfo errInfo;
}
