/*
 * Groups the DvcDetail and SysDetail children under ReqDvcData with an optional dyk attribute.
 * Every part is optional, so any of them may be null after reading.
 */
package app.device.request;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ReqDvcData", strict = false)
public class ReqDvcData {

    @Attribute(name = "dyk", required = false)
    public String dyk;

	@Element(name="DvcDetail", required = false)
	public DeviceDetail dvcDetail;

    @Element(name="SysDetail", required=false)
    public SysDetail sysDetail;


}
